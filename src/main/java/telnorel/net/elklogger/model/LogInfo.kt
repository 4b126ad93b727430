/*
 * Input to LogFactory.createLog: a payload plus an edition string.
 */
package telnorel.net.elklogger.model

data class LogInfo(val logContent: LogContent, val edition: String)
