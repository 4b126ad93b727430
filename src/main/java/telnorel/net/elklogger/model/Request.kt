/*
 * Holds request headers and body, both of which may be null.
 */
package telnorel.net.elklogger.model

data class Request(
    val header: Map<String, String>?,
    val body: String?
)
