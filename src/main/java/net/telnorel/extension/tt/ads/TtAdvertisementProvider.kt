/*
 * Wraps the ad SDK's callback-based loaders in RxJava Observables for splash, stream and banner
 * ads. The singleton initializes the SDK at most once and lazily creates the manager and a shared
 * native loader on first access. Each getter returns an empty Observable when AppConfig.ENABLED is
 * false; otherwise it builds an AdSlot and wraps it in a source. Because Observable.create runs
 * the source per subscriber, no request is made until subscription, and each subscription starts a
 * new one. Each listener forwards the SDK's result to the emitter as a single item followed by
 * completion, or as an error.
 */
package net.telnorel.extension.tt.ads

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.MainThread
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import net.telnorel.api.AppConfig
import net.telnorel.api.NSApplication
import net.telnorel.ns.repository.advertisement.AdvertisementProvider
import java.util.concurrent.TimeUnit

object TtAdvertisementProvider : AdvertisementProvider {
    /**
     * Set after the first init call, so later calls skip TTAdSdk.init.
     */
    private var initialized = false
    /**
     * Created on first access rather than when the object loads.
     */
    val ttAdManager: TTAdManager by lazy { TTAdSdk.getAdManager() }
    /**
     * Built with the application instance, not a caller's Context, and shared by the stream and
     * splash sources.
     */
    val ttAdNative: TTAdNative by lazy { ttAdManager.createAdNative(NSApplication.getInstance()) }

    private fun createConfig(context: Context): TTAdConfig {
        return TTAdConfig.Builder()
                // 必填项：穿山甲分配给应用的AppID
                .appId("YOUR_APP_ID")
                // 必填项：应用的名称
                .appName("Example App")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                // 允许直接下载的网络类型
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .httpStack(HttpStack())
                .build()
    }


    /**
     * Only the first call's context is used; later calls return without doing anything.
     */
    override fun init(context: Context) {
        if (!initialized) {
            TTAdSdk.init(context, createConfig(context))
            initialized = true
        }
    }

    /**
     * The lint suppression is there because timeout without a scheduler argument runs on RxJava's
     * computation scheduler.
     */
    @SuppressLint("RxDefaultScheduler")
    override fun getSplashAdvertisements(): Observable<TTSplashAd> {
        if (!AppConfig.ENABLED) {
            return Observable.empty()
        }
        val slot = AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build()
        return Observable
                .create(SplashAdSource(slot))
                .timeout(3000, TimeUnit.MILLISECONDS)
    }

    override fun getStreamAdvertisements(): Observable<List<TTNativeExpressAd>> {
        if (!AppConfig.ENABLED) {
            return Observable.empty()
        }
        val resources = NSApplication.getInstance().resources
        // 屏幕宽度（dp）减去左右边距
        val width = resources.displayMetrics.widthPixels / resources.displayMetrics.density - 32
        val slot = AdSlot.Builder()
                .setCodeId("YOUR_STREAM_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(width, width / 2)
                .setAdCount(1)
                .build()
        // No Rx timeout here, so the Observable waits for the SDK callback.
        return Observable.create(StreamAdSource(slot))
    }

    override fun getBannerAdvertisements(): Observable<List<TTNativeExpressAd>> {
        if (!AppConfig.ENABLED) {
            return Observable.empty()
        }
        val resources = NSApplication.getInstance().resources
        // 屏幕宽度（dp）减去左右边距
        val width = resources.displayMetrics.widthPixels / resources.displayMetrics.density - 32
        val slot = AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, width / 2)
                .build()
        // Unlike the stream source, this passes a newly created TTAdNative on each call instead of
        // the shared lazy one.
        return Observable.create(BannerAdSource(ttAdManager.createAdNative(NSApplication.getInstance()), slot))
    }


    private class BannerAdSource(
            private val ttAdNative: TTAdNative,
            private val slot: AdSlot
    ) : ObservableOnSubscribe<List<TTNativeExpressAd>> {
        override fun subscribe(emitter: ObservableEmitter<List<TTNativeExpressAd>>) {
            ttAdNative.loadBannerExpressAd(slot, BannerAdListener(emitter))
        }
    }

    private class BannerAdListener(private val emitter: ObservableEmitter<List<TTNativeExpressAd>>) : TTAdNative.NativeExpressAdListener {
        /**
         * Always emits exactly one list, which may be empty, and then completes, so subscribers
         * see a single onNext.
         */
        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
            if (ads.isEmpty()) {
                emitter.onNext(emptyList())
            } else {
                emitter.onNext(ads)
            }
            emitter.onComplete()
        }

        override fun onError(code: Int, message: String) {
            // The SDK's code and message are carried only in the exception text.
            emitter.onError(RuntimeException("code : $code, message : $message"))
        }
    }

    private class StreamAdSource(
            private val slot: AdSlot
    ) : ObservableOnSubscribe<List<TTNativeExpressAd>> {
        override fun subscribe(emitter: ObservableEmitter<List<TTNativeExpressAd>>) {
            TtAdvertisementProvider.ttAdNative.loadNativeExpressAd(slot, StreamAdListener(emitter))
        }
    }

    private class StreamAdListener(private val emitter: ObservableEmitter<List<TTNativeExpressAd>>) : TTAdNative.NativeExpressAdListener {
        /**
         * Same contract as the banner listener: one list, possibly empty, then completion.
         */
        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
            if (ads.isEmpty()) {
                emitter.onNext(emptyList())
            } else {
                emitter.onNext(ads)
            }
            emitter.onComplete()
        }

        override fun onError(code: Int, message: String) {
            emitter.onError(RuntimeException("code : $code, message : $message"))
        }
    }

    private class SplashAdSource(
            private val slot: AdSlot
    ) : ObservableOnSubscribe<TTSplashAd> {
        override fun subscribe(emitter: ObservableEmitter<TTSplashAd>) {
            // The third argument is the SDK's own 3000 ms timeout; when it expires, onTimeout is
            // called.
            TtAdvertisementProvider.ttAdNative.loadSplashAd(slot, SplashAdListener(emitter), 3000)
        }
    }

    private class SplashAdListener(private val emitter: ObservableEmitter<TTSplashAd>) : TTAdNative.SplashAdListener {
        @MainThread
        override fun onSplashAdLoad(ad: TTSplashAd?) {
            // If the Rx timeout has already disposed the chain, a late callback is dropped.
            // Emitting into a disposed create() emitter would send errors to RxJava's global error
            // handler.
            if (emitter.isDisposed) {
            } else if (ad == null) {
                // A null ad is turned into an error, so subscribers never receive null.
                emitter.onError(NullPointerException("no splash advertisement provided"))
            } else {
                emitter.onNext(ad)
                emitter.onComplete()
            }
        }

        @MainThread
        override fun onTimeout() {
            if (emitter.isDisposed) {
            } else {
                emitter.onError(RuntimeException("request timeout"))
            }
        }

        @MainThread
        override fun onError(code: Int, message: String) {
            if (emitter.isDisposed) {
            } else {
                emitter.onError(RuntimeException("code : $code, message : $message"))
            }
        }
    }
}
