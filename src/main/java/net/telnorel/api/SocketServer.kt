/*
 * Socket server base URLs, one for each deployment stage from DEV to PROD.
 */
package net.telnorel.api

enum class SocketServer(val url: String) {
    DEV("http://203.0.113.10:8581"), STAGE(
        "https://ssocket.service.example:8581"
    ),
    SOFTLAUNCH("https://slsocket.service.example:8581"), PROD(
        "https://socket.service.example:8581"
    );
}
