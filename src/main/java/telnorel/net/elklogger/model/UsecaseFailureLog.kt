package telnorel.net.elklogger.model

import telnorel.net.elklogger.Logger

/**
 * This model is used to trace the failure of a usecase in application.
 * @param method The method which a failure happened.
 * @param desc Description of failure.
 * @param level The level of impact of failure.
 */
data class UsecaseFailureLog(val method: String, val desc: String, val level: Logger.Level) :
    LogContent()
