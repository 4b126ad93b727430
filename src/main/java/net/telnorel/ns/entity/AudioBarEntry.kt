/*
 * Carries what the audio bar shows and plays.
 */
package net.telnorel.ns.entity

import android.text.format.DateUtils

data class AudioBarEntry(
    val id: String,
    val title: String,
    val imageURL: String,
    val leagueName: String,
    val audioDuration: Long,
    val audioUrl: String,
    var playbackState: Int
) {
    /**
     * Reads audioDuration as seconds, e.g. 125 gives "02:05".
     */
    val displayLength: String
        get() = DateUtils.formatElapsedTime(audioDuration)

}
