/*
 * Plays the audio of a football article from the home feed and follows the audio bar of
 * MainActivity through its control icon's resource: ic_stop while playing and ic_play while
 * paused. After the cancel section is tapped, the stop is read from the MediaClient's playback
 * state, and the bar must be gone.
 */
package net.telnorel.ns.view.media

import android.content.ComponentName
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.def.ns.R
import net.telnorel.ns.AppDriver
import net.telnorel.ns.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** J13: an article's audio from the home feed plays, pauses and stops through the audio bar. */
@RunWith(RobolectricTestRunner::class)
class AudioPlaybackTest {

    @Test
    fun audioPlaysPausesAndStops() {
        // the host's media player knows the stub's audio: ten minutes long, ready at once
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        val d = AppDriver.start()
        val title = "转会传闻：费拉里或将续约至2030年" // the seed's article with audio (football)
        // Toggles to football only when the feed does not already show it.
        if (!d.view<ToggleButton>(R.id.tbtnSportTypeIsFootball)!!.isChecked) d.click(R.id.tbtnSportTypeIsFootball)
        val feed = d.view<RecyclerView>(R.id.recyclerView)!!
        fun row(): View? = feed.children.firstOrNull { it.findViewById<TextView>(R.id.tv_title)?.text == title }
        // Scrolls 200 px on each poll until the row is laid out. The run block returns false, so
        // until keeps waiting.
        d.until(what = "the audio article") { row() != null || run { feed.scrollBy(0, 200); false } }
        row()!!.findViewById<View>(R.id.iv_Cover).performClick()

        val bar = (d.top as MainActivity).findViewById<View>(R.id.audio_bar)
        // Robolectric's drawable shadow records the resource the icon was created from.
        fun control() = shadowOf(bar.findViewById<ImageView>(R.id.iv_control).drawable).createdFromResId
        d.until(what = "playing") { bar.isShown && control() == R.drawable.ic_stop }
        assertEquals(title, bar.findViewById<TextView>(R.id.tv_title).text)
        d.click(R.id.section_control).until(what = "paused") { control() == R.drawable.ic_play }
        d.click(R.id.section_control).until(what = "playing again") { control() == R.drawable.ic_stop }
        d.click(R.id.section_cancel).until(what = "stopped") {
            // Reads the state from the MediaClient's live data, because the bar's icon does not
            // tell a stop from a pause.
            MediaClient.getInstance(d.top, ComponentName(d.top, MediaService::class.java)).playbackLiveData.value?.state == PlaybackStateCompat.STATE_STOPPED
        }
        assertEquals(View.GONE, bar.visibility)
    }
}
