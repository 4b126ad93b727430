package net.telnorel.ns.repository.advertisement

import android.content.Context
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import i.a.l_2

interface AdvertisementProvider {
    fun init(context: Context)
    /**
     * The splash result is nullable, so callers must handle having no splash ad.
     */
    fun getSplashAdvertisements(): l_2<TTSplashAd?>
    fun getBannerAdvertisements(): l_2<List<TTNativeExpressAd>>
    fun getStreamAdvertisements(): l_2<List<TTNativeExpressAd>>
}
