/*
 * Receives taps on the two clickable page kinds shown in the home banner pager.
 */
package net.telnorel.ns.view.home

import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement

interface BannerClickListener {
    fun onBannerClick(entry: BannerEntry)
    fun onAdClick(advertisement: NativeAdvertisement)
}
