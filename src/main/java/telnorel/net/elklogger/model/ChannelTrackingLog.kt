package telnorel.net.elklogger.model

import org.json.b

/**
 * Wraps an openInstall value of type b as one of the LogContent subtypes.
 */
data class ChannelTrackingLog(
        val openInstall: b ) : LogContent() {

}
