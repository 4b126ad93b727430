/*
 * Fetches the CMS advertisement dictionary on an IO thread and turns its loading-page list into
 * one of three outcomes for the screen that observes this model: the first native ad, the
 * third-party provider, or a "no ads" event. Each successful load posts to exactly one of the
 * three LiveData. Values are posted, not set, because the subscriber runs off the main thread.
 */
package net.telnorel.ns.view.advertise

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.schedulers.Schedulers
import net.telnorel.extension.tt.ads.TtAdvertisementProvider
import net.telnorel.api.BuildConfig
import net.telnorel.api.NSApplication
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.advertisement.AdvertisementProvider
import net.telnorel.ns.repository.remote.bean.AdvertiseDictionary
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.section.SingleEventLiveData

class FullscreenAdsViewModel(application: Application) : ScopedViewModel(application) {
    val adsLiveData: MutableLiveData<NativeAdvertisement> by lazy {
        MutableLiveData<NativeAdvertisement>()
    }
    val thirdPartyAdsLiveData: MutableLiveData<AdvertisementProvider> by lazy {
        MutableLiveData<AdvertisementProvider>()
    }
    val noAdsEventLiveData: SingleEventLiveData<Any> by lazy {
        SingleEventLiveData<Any>()
    }

    fun loadAds() {
        // The subscription is kept in the disposables inherited from ScopedViewModel.
        disposables.add(RepoCore.cmsRepo.getAdvertises()
            // 接口返回错误时，广告页是不存在的
            .onErrorReturn { AdvertiseDictionary(listOf(), listOf(), listOf()) }
            .map { it.loadingPage }
            .subscribeOn(Schedulers.io())
            .subscribe({ loadingPage ->

                if (loadingPage.isNotEmpty()) {
                    // Only the first entry is shown; a list of three ads yields index 0.
                    adsLiveData.postValue(loadingPage[0])
                } else if (BuildConfig.isStreamAdsEnabled && NSApplication.advertisementProvider == TtAdvertisementProvider) {
                    thirdPartyAdsLiveData.postValue(NSApplication.advertisementProvider)
                } else {
                    // The null carries no data; the event itself tells the observer nothing is to
                    // be shown.
                    noAdsEventLiveData.postValue(null)
                }
            }, {
                // onErrorReturn has already replaced failures from getAdvertises, so this branch
                // sees errors raised later in the chain, such as in map.
                if (it is RetrofitException) {
                    it.showToast()
                }
                throw it
            }))
    }
}
