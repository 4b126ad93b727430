/*
 * Sealed base type for every payload stored in ElkLog's content field.
 */
package telnorel.net.elklogger.model

sealed class LogContent
