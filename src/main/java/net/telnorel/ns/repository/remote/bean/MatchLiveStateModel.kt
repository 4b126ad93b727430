/*
 * Unwraps a live-state socket message into a MatchLiveState, passing the channel id and state
 * through unchanged.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.MatchLiveState

data class MatchLiveStateModel(
    val Data: MatchLiveStateData
): SocketModelBase() {
    fun toMatchLiveState(): MatchLiveState {
        return MatchLiveState(Data.channel_id, Data.live_state)
    }
}
