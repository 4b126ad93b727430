/*
 * Hosts a media session and a single MediaPlayer inside a MediaBrowserServiceCompat, so clients
 * such as MediaClient drive playback through the session's transport controls. onCreate wires the
 * session to SessionCallback, publishes its token, and installs player listeners that turn
 * prepare, completion and error events into session playback states. SessionCallback keeps
 * playbackState as the last published state and checks it to decide which player calls to make.
 * Article details arrive as extras under the companion keys and become MediaMetadataCompat for the
 * session.
 */
package net.telnorel.ns.view.media

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Toast
import androidx.media.MediaBrowserServiceCompat
import net.telnorel.def.ns.R
import net.telnorel.api.DebugLogger

class MediaService: MediaBrowserServiceCompat() {

    companion object {
        //keys
        //brower service id
        private var rootId = "ns_media_id_root"

        //data
        var articleIdKey = "ns_media_article_id"
            private set
        var articleTitleKey = "ns_media_article_tile"
            private set
        /**
         * Also used directly as a custom metadata key, both in onPlayFromUri and in
         * MediaClient.emptyMetadata.
         */
        var articleLeagueKey = "ns_media_article_league"
            private set
        var articleImageUrlKey = "ns_media_article_image_url"
            private set
        var articleAudioDurationKey = "ns_media_article_audio_duration"
            private set
        var articleAudioUrlKey = "ns_media_article_audio_url"
            private set
        var logTag = "NSMEDIA"
            private set

    }

    //session
    private lateinit var mediaSession: MediaSessionCompat
    private val sessionCallback = SessionCallback()
    /**
     * Mirrors the last state handed to mediaSession. SessionCallback compares against this field
     * instead of querying the player, so each change assigns it and publishes it together.
     */
    private lateinit var playbackState: PlaybackStateCompat
    //player
    private val mediaPlayer = MediaPlayer()
    /**
     * Holds the metadata last built for the session, starting from the shared empty placeholder.
     */
    private var metadata = MediaClient.emptyMetadata

    /*************************************
     *                                   *
     *      LifeCircle      *
     *                                   *
     *************************************/
    override fun onCreate() {
        super.onCreate()

        // Position 0 and speed 1f are used for every state this service publishes, so position is
        // not tracked.
        playbackState = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0, 1f)
            .build()
        mediaSession = MediaSessionCompat(this, "MediaService").apply {
            setPlaybackState(playbackState)
            setCallback(sessionCallback)
        }
        val mediaController = MediaControllerCompat(this, mediaSession)
        mediaController.registerCallback(ControllerCallback())
        // Assigning sessionToken is what lets MediaBrowserCompat clients connect and build
        // controllers from browser.sessionToken.
        sessionToken = mediaSession.sessionToken

        mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer) {
                // Runs after prepareAsync in onPlayFromUri completes. PLAYING was already
                // published there, so this publishes it again once sound actually starts.
                mediaPlayer.start()
                playbackState = PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1f)
                    .build()
                mediaSession.setPlaybackState(playbackState)
            }
        })

        mediaPlayer.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(p0: MediaPlayer?) {
                playbackState = PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 1f)
                    .build()
                mediaSession.setPlaybackState(playbackState)
            }
        })

        mediaPlayer.setOnErrorListener(object: MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // The user sees a short toast. The session then returns to NONE, while the
                // metadata is left as it was.
                Toast.makeText(this@MediaService, getString(R.string.media_error_message), Toast.LENGTH_SHORT).show()
                playbackState = PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 1f)
                    .build()
                mediaSession.setPlaybackState(playbackState)
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()

        mediaSession.isActive = false
        mediaSession.release()
        mediaPlayer.release()
    }

    /*************************************
     *                                   *
     *      Browser Service Method      *
     *                                   *
     *************************************/

    override fun onGetRoot(clientPackageName: String,
                           clientUid: Int,
                           rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
        return MediaBrowserServiceCompat.BrowserRoot(rootId, null)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        DebugLogger.log(logTag, parentId)
        result.sendResult(null)
    }

    /***********************************************
     *                                             *
     *      MediaController Callback      *
     *                                             *
     ***********************************************/
    private inner class ControllerCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {

        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)

        }
    }

    /*************************************
     *                                   *
     *      Media Session Callback      *
     *                                   *
     *************************************/
    /**
     * Player relative controller
     */
    private inner class SessionCallback : MediaSessionCompat.Callback() {

        override fun onPlay() {
            DebugLogger.log(logTag, "onPlay")
            // Only a PAUSED state resumes the player with start(); in every other state this call
            // changes nothing.
            if(playbackState.state == PlaybackStateCompat.STATE_PAUSED) {
                mediaPlayer.start()
                playbackState = PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1f)
                    .build()
                mediaSession.setPlaybackState(playbackState)
            }
        }

        override fun onPause() {
            DebugLogger.log(logTag, "onPause")
            if(playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                // stop() then reset() returns the player to Idle with no data source, and the
                // state published is NONE.
                mediaPlayer.stop()
                mediaPlayer.reset()
                playbackState = PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 1f)
                    .build()
                mediaSession.setPlaybackState(playbackState)
            }
        }

        override fun onStop() {
            DebugLogger.log(logTag, "onStop")
            if(playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                playbackState.state == PlaybackStateCompat.STATE_NONE) {
                // stop() is called only when the state is PLAYING. reset() is valid from any
                // player state, including Error, and returns the player to Idle.
                if(playbackState.state == PlaybackStateCompat.STATE_PLAYING) mediaPlayer.stop()
                mediaPlayer.reset()
                playbackState = PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_STOPPED, 0, 1f)
                    .build()
                mediaSession.setPlaybackState(playbackState)
                metadata = MediaClient.emptyMetadata
            }
        }

        override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
            try {
                DebugLogger.log(logTag, "onPlayFromUri")
                // PLAYING is published before the asynchronous prepare completes, so clients show
                // playing while the source loads. The prepared listener confirms it later.
                playbackState = PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0,1f)
                    .build()

                //MetaData & prepare
                val articleId = extras?.getString(MediaService.articleIdKey)
                val articleTitle = extras?.getString(MediaService.articleTitleKey)
                val articleImageUrl = extras?.getString(MediaService.articleImageUrlKey)
                val articleLeague = extras?.getString(MediaService.articleLeagueKey)
                // Bundle.getLong returns 0 for a missing key, so articleDuration is null only when
                // extras itself is null.
                val articleDuration = extras?.getLong(MediaService.articleAudioDurationKey)
                val articleUrl = extras?.getString(MediaService.articleAudioUrlKey)
                metadata = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, articleId ?: "")
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, articleTitle ?: "")
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, articleImageUrl ?: "")
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, articleUrl ?: "")
                    .putString(MediaService.articleLeagueKey, articleLeague ?: "")
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, articleDuration ?: 0L)
                    .build()
                mediaSession.setPlaybackState(playbackState)
                mediaSession.setMetadata(metadata)

                // reset() comes first because setDataSource is only legal in the Idle state,
                // whatever state the previous item left the player in. A null uri throws at uri!!
                // and lands in the catch.
                mediaPlayer.reset()
                mediaPlayer.setDataSource(this@MediaService, uri!!)
                // Returns at once. The prepared listener starts playback, or the error listener
                // reports the failure and falls back to NONE.
                mediaPlayer.prepareAsync()
            } catch (e: Exception) {
                // On any failure the session goes back to NONE and the metadata is cleared.
                Toast.makeText(this@MediaService, getString(R.string.media_error_message), Toast.LENGTH_SHORT).show()
                playbackState = PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 1f)
                    .build()
                mediaSession.setPlaybackState(playbackState)
                metadata = MediaClient.emptyMetadata
                mediaSession.setMetadata(metadata)
                e.printStackTrace()
            }
        }
    }
}
