package telnorel.net.elklogger.model

import org.json.JSONObject

/**
 * Wraps an openInstall value of type JSONObject as one of the LogContent subtypes.
 */
data class ChannelTrackingLog(
        val openInstall: JSONObject ) : LogContent() {

}
