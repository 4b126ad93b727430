/*
 * Gives the UI the current audio playback state and forwards play, pause and stop requests to a
 * MediaClient. On construction it observes the client's metadata and playback LiveData forever,
 * and onCleared removes those observers. Each metadata or playback change rebuilds the now-playing
 * bar entry from both current values. Playback changes also mark which article in articleAudioList
 * is playing. Instances come from the nested factory, which supplies the application singleton.
 */
package net.telnorel.ns.view.home

import android.app.Application
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.AudioBarEntry
import net.telnorel.ns.view.media.MediaClient
import net.telnorel.ns.view.media.MediaService
import net.telnorel.ns.view.ScopedViewModel

class AudioViewModel(
    application: Application,
    private val mediaServiceConnection:MediaClient
): ScopedViewModel(application) {

    /**
     * Set by other code; the playback observer changes its entries in place and reposts the same
     * list.
     */
    val articleAudioList by lazy { MutableLiveData<List<ArticleEntry>>() }
    val nowPlaying by lazy { MutableLiveData<AudioBarEntry>() }
    private val nowPlayingPlaybackState by lazy { MutableLiveData<Int>() }

    val hideConfig by lazy { MutableLiveData<Boolean>() }

    fun play(audioBarEntry: AudioBarEntry){
        mediaServiceConnection.playAudio(audioBarEntry.audioUrl,audioBarEntry)
    }

    fun showHideConfig() {
        hideConfig.postValue(true)
    }

    fun pause() {
        mediaServiceConnection.pause()
    }

    fun togglePlayPause() {
        // Needs nowPlaying to hold an entry. Before any metadata arrives, or after empty metadata
        // has been posted, this throws.
        val entry = nowPlaying.value!!
        if(entry.playbackState == PlaybackStateCompat.STATE_PLAYING ){
            mediaServiceConnection.pause()
        }else{
            mediaServiceConnection.playAudio(entry.audioUrl,entry)
        }
    }

    fun stop() {
        mediaServiceConnection.stop()
    }


    override fun onCleared() {
        super.onCleared()
        // Observers added with observeForever are not tied to a lifecycle, so they must be removed
        // here or the client keeps this ViewModel reachable.
        mediaServiceConnection.metadataLiveData.removeObserver(mediaMetadataObserver)
        mediaServiceConnection.playbackLiveData.removeObserver(playbackStateObserver)
    }


    private val playbackStateObserver = Observer<PlaybackStateCompat> {
        // Null values fall back to the client's initial state and empty metadata, so the bar entry
        // built below stays null until real metadata exists.
        val playbackState = it ?: MediaClient.initialPlaybackState
        val metadata = mediaServiceConnection.metadataLiveData.value ?: MediaClient.emptyMetadata
        // Entries are changed in place: the article being played gets the session's state, every
        // other one STATE_NONE.
        articleAudioList.value?.forEach{
            it.playbackState = if (it.articleID == metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) playbackState.state
                else PlaybackStateCompat.STATE_NONE
        }
        // Reposting the same changed list is what notifies observers of articleAudioList about the
        // new states.
        articleAudioList.postValue(articleAudioList.value)
        val audioDropDown = buildAudioBarEntry(metadata, playbackState)
        nowPlaying.postValue(audioDropDown)
    }

    private val mediaMetadataObserver = Observer<MediaMetadataCompat> { metadata ->
        val playbackState = mediaServiceConnection.playbackLiveData.value ?: MediaClient.initialPlaybackState
        val mediaMetadata = metadata ?: MediaClient.emptyMetadata
        val audioDropDown = buildAudioBarEntry(mediaMetadata, playbackState)
        nowPlaying.postValue(audioDropDown)
    }

    /**
     * Must come after the observer properties, because initializers run in declaration order;
     * placed above them, this block would register null observers.
     */
    init {
        mediaServiceConnection.metadataLiveData.observeForever(mediaMetadataObserver)
        mediaServiceConnection.playbackLiveData.observeForever(playbackStateObserver)
    }

    fun buildAudioBarEntry(metadataCompat: MediaMetadataCompat, playbackState: PlaybackStateCompat) : AudioBarEntry?{
        // Returns null only for the client's empty metadata. Otherwise fields are read by standard
        // metadata keys plus MediaService's league key.
        return if (metadataCompat == MediaClient.emptyMetadata) null else AudioBarEntry(
            metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            ,metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE),
            metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI),
            metadataCompat.getString(MediaService.articleLeagueKey),
            metadataCompat. getLong(MediaMetadataCompat.METADATA_KEY_DURATION),
            metadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI),
            playbackState.state
            )
    }


    class ViewModelFactory(private val mediaServiceConnection: MediaClient) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts only AudioViewModel or its supertypes, which keeps the unchecked cast below
            // valid.
            if (!modelClass.isAssignableFrom(AudioViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class : ${modelClass.name}")
            }
            return AudioViewModel(NSApplication.getInstance(), mediaServiceConnection) as T
        }

    }
}
