/*
 * Builds a complete ElkLog from the payload and edition in LogInfo.
 */
package telnorel.net.elklogger.model

interface LogFactory {
    fun createLog(logInfo: LogInfo): ElkLog
}
