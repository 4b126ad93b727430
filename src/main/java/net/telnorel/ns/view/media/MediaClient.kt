/*
 * Connects to a media browser service and exposes its playback state and metadata as LiveData for
 * the UI. The constructor posts placeholder values and starts an asynchronous connection. When
 * ConnectionCallback.onConnected runs, it builds mediaController from the service's session token
 * and registers MediaControllerCallback, which forwards state and metadata changes into the two
 * LiveData fields. The play, pause, stop and playAudio methods all go through transportControls,
 * so they need onConnected to have run first.
 */
package net.telnorel.ns.view.media

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData
import net.telnorel.api.DebugLogger
import net.telnorel.ns.entity.AudioBarEntry

class MediaClient(context: Context, serviceComponent: ComponentName) {

    //Live data
    val playbackLiveData = MutableLiveData<PlaybackStateCompat>()
    val metadataLiveData = MutableLiveData<MediaMetadataCompat>()

    //connection holder
    private val connectionCallback: ConnectionCallback
    var browser: MediaBrowserCompat
        private set

    //current controller
    lateinit var mediaController: MediaControllerCompat
    /**
     * Reading this before onConnected has assigned mediaController throws
     * UninitializedPropertyAccessException.
     */
    val transportControls: MediaControllerCompat.TransportControls
        get() {
            return mediaController.transportControls
        }

    /*************************************
     *                                   *
     *      Init         *
     *                                   *
     *************************************/
    init {
        // postValue delivers later on the main thread, so observers first see STATE_NONE and the
        // empty metadata. If another post happens before that dispatch, only the newer value
        // reaches them.
        playbackLiveData.postValue(initialPlaybackState)
        metadataLiveData.postValue(emptyMetadata)

        // The callback must exist before the browser because the MediaBrowserCompat constructor
        // takes it. connect() returns at once, and the outcome arrives in onConnected or
        // onConnectionFailed.
        connectionCallback = ConnectionCallback(context)
        browser = MediaBrowserCompat(
            context,
            serviceComponent,
            connectionCallback,
            null
        )
        browser.connect()
    }

    /*************************************
     *                                   *
     *      Companion      *
     *                                   *
     *************************************/
    /**
     * Build MediaClient Instance by
     * - context
     * - serviceComponent: Who provide media service
     */
    companion object {
        @Volatile
        private var instance: MediaClient? = null

        //initial playback state
        val initialPlaybackState = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0,0f)
            .build()

        //empty metadata
        val emptyMetadata = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "")
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, "")
            .putString(MediaService.articleLeagueKey, "")
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, "")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L)
            .build()

        fun getInstance(context: Context, serviceComponent: ComponentName): MediaClient = instance ?: synchronized(this) {
            instance ?: MediaClient(context, serviceComponent).also {
                instance = it
            }
        }
    }

    /*************************************
     *                                   *
     *      Player Control      *
     *                                   *
     *************************************/
    fun play() {
        transportControls.play()
    }

    fun pause() {
        transportControls.pause()
    }

    fun stop() {
        transportControls.stop()
        // Observers receive null here rather than emptyMetadata, so they must handle a null value.
        metadataLiveData.postValue(null)
    }

    /**
     * The extras keys match the ones MediaService.onPlayFromUri reads to build session metadata.
     * url becomes the player's data source, while audioUrl only ends up as METADATA_KEY_MEDIA_URI.
     */
    fun playAudio(url: String, audioBarData: AudioBarEntry) {
        val uri = Uri.parse(url)
        val bundle = Bundle().apply {
            putString(MediaService.articleIdKey, audioBarData.id)
            putString(MediaService.articleTitleKey, audioBarData.title)
            putString(MediaService.articleImageUrlKey, audioBarData.imageURL)
            putString(MediaService.articleLeagueKey, audioBarData.leagueName)
            putLong(MediaService.articleAudioDurationKey, audioBarData.audioDuration)
            putString(MediaService.articleAudioUrlKey, audioBarData.audioUrl)
        }
        transportControls.playFromUri(uri, bundle)
    }


    /**
     * Connection callback
     */
    private inner class ConnectionCallback(private val context: Context) : MediaBrowserCompat.ConnectionCallback() {

        override fun onConnected() {
            mediaController = MediaControllerCompat(context, browser.sessionToken).apply {
                registerCallback(MediaControllerCallback())
            }
            // Pushes whatever metadata the session already holds, so the UI reflects the current
            // item right after connecting.
            metadataLiveData.postValue(mediaController.metadata)
        }

        override fun onConnectionFailed() {
            super.onConnectionFailed()
            DebugLogger.log(MediaService.logTag, "media connection failed")
        }
    }

    /**
     * MediaController callback
     * - callback from Service
     */
    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // A null state falls back to initialPlaybackState, so playback observers never receive
            // null.
            playbackLiveData.postValue(state ?: initialPlaybackState)
        }
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadataLiveData.postValue(metadata)
        }
        override fun onSessionDestroyed() {
            // ConnectionCallback does not override onConnectionSuspended, so this runs the base
            // MediaBrowserCompat.ConnectionCallback behaviour.
            connectionCallback.onConnectionSuspended()
        }
    }
}
