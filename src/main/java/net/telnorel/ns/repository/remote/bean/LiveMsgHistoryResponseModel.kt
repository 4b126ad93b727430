/*
 * Unwraps a live-message history response into domain play-by-play messages.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.PlayByPlayMessage

data class LiveMsgHistoryResponseModel(
    val Data: LiveMessageData
) : ResponseModelBase<List<PlayByPlayMessage>>() {

    /**
     * Converts each raw message in response order, so the output has the same length.
     */
    override fun transform(): List<PlayByPlayMessage> {
        return Data.play_by_play_msgs.map {
            it.toPlayByPlayMessage()
        }
    }
}
