package net.telnorel.ns.repository.advertisement

import android.content.Context
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import io.reactivex.Observable

interface AdvertisementProvider {
    fun init(context: Context)
    /**
     * The splash stream may end without an ad, so callers must handle having no splash ad.
     */
    fun getSplashAdvertisements(): Observable<TTSplashAd>
    fun getBannerAdvertisements(): Observable<List<TTNativeExpressAd>>
    fun getStreamAdvertisements(): Observable<List<TTNativeExpressAd>>
}
