/*
 * Shadows that join MediaSession and MediaController in one process through two shared tables:
 * callbacks keyed by session token, and every controller built so far. Session records its
 * callback and handler, and it pushes new metadata to each controller on its token. Controller
 * adds itself when it is constructed. Transport looks up the callback through its controller's
 * token and posts the action to that callback's handler. The resetter clears both tables between
 * tests.
 */
package net.telnorel.ns

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The part of Android's media session service that Robolectric lacks (its sessions and controllers are not joined):
 * a controller's transport controls reach its session's callback, and the session's metadata reaches its controllers.
 * src/test/resources/robolectric.properties installs these for every test.
 */
object MediaSessionHost {
    /**
     * One entry per token: a later setCallback replaces it, and a stored null callback makes
     * transport actions do nothing.
     */
    private val callbacks = HashMap<MediaSession.Token, Pair<MediaSession.Callback?, Handler>>()
    /**
     * Controllers are removed only by resetHost, so each stays until the test ends.
     */
    private val controllers = ArrayList<MediaController>()

    @Implements(MediaSession::class)
    class Session : ShadowMediaSession() {
        @RealObject private lateinit var session: MediaSession

        @Implementation
        protected fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
            // With no handler given, callbacks run on the main looper, so a test must idle that
            // looper before their effects show.
            callbacks[session.sessionToken] = callback to (handler ?: Handler(Looper.getMainLooper()))
            // The framework's own setCallback still runs, so the session's state matches what
            // Android would hold.
            reflector(Real::class.java, session).setCallback(callback, handler)
        }

        @Implementation
        protected fun setMetadata(metadata: MediaMetadata?) {
            reflector(Real::class.java, session).setMetadata(metadata)
            // Only controllers built on this session's token are updated; each gets its shadow's
            // metadata set and its onMetadataChanged callbacks run.
            controllers.filter { it.sessionToken == session.sessionToken }.forEach {
                (org.robolectric.shadow.api.Shadow.extract<ShadowMediaController>(it)).run { setMetadata(metadata); executeOnMetadataChanged(metadata) }
            }
        }

        companion object {
            /**
             * Robolectric calls the resetter between tests, so sessions and controllers from one
             * test do not reach the next.
             */
            @Resetter @JvmStatic
            fun resetHost() { callbacks.clear(); controllers.clear() }
        }
    }

    @Implements(MediaController::class)
    class Controller : ShadowMediaController() {
        @RealObject private lateinit var controller: MediaController

        @Implementation
        override fun __constructor__(context: Context, token: MediaSession.Token) {
            super.__constructor__(context, token)
            // Registered after the shadow's constructor has run, so the token is already set when
            // setMetadata filters by it.
            controllers += controller
        }
    }

    @Implements(MediaController.TransportControls::class)
    class Transport {
        @RealObject private lateinit var controls: MediaController.TransportControls

        private fun send(action: MediaSession.Callback.() -> Unit) {
            // this$0 is the inner class's reference to its enclosing MediaController, whose token
            // selects the session.
            val controller = ReflectionHelpers.getField<MediaController>(controls, "this$0")
            // If no session has set a callback for this token, the action is dropped.
            val (callback, handler) = callbacks[controller.sessionToken] ?: return
            // Posted rather than run inline, so the callback runs only when the handler's looper
            // is idled.
            handler.post { callback?.action() }
        }

        @Implementation protected fun play() = send { onPlay() }
        @Implementation protected fun pause() = send { onPause() }
        @Implementation protected fun stop() = send { onStop() }
        @Implementation protected fun playFromUri(uri: Uri, extras: Bundle?) = send { onPlayFromUri(uri, extras) }
    }

    /**
     * Direct calls reach the framework methods themselves, not the shadow's, so Session does not
     * call back into itself.
     */
    @ForType(MediaSession::class)
    interface Real {
        @Direct fun setCallback(callback: MediaSession.Callback?, handler: Handler?)
        @Direct fun setMetadata(metadata: MediaMetadata?)
    }
}
