package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

/**
 * Groups native advertisements by placement: loading page, banner and news stream.
 */
data class AdvertiseDictionary(
    @SerializedName("loading_page") val loadingPage: List<NativeAdvertisement>,
    val banner: List<NativeAdvertisement>,
    @SerializedName("news_stream") val newsStream: List<NativeAdvertisement>
)
