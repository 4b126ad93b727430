/*
 * Shows a full-screen splash advertisement and then hands over to MainActivity. It asks
 * FullscreenAdsViewModel to load ads and reacts to three LiveData streams: an own ad shown in
 * NsFullscreenAdsFragment, a third-party provider shown in a vendor fragment, or a no-ads event. A
 * null own ad and the no-ads event both go straight to MainActivity and finish this screen. An
 * optional BannerEntry passed to start is carried through to MainActivity.
 */
package net.telnorel.ns.view.advertise

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import net.telnorel.def.ns.R
import net.telnorel.extension.tt.ads.TtAdvertisementProvider
import net.telnorel.extension.tt.ads.TtFullscreenAdsFragment
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.MainActivity

class FullscreenAdsActivity : BaseActivity() {
    private var screenName = "fullscreen_advertisement"
    override fun getPageName() = screenName

    private lateinit var viewModel: FullscreenAdsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hides the status and navigation bars in sticky immersive mode, so a swipe reveals them
        // only for a moment.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        setContentView(R.layout.activity_fullscreen_ads)

        viewModel = ViewModelProvider(this).get(FullscreenAdsViewModel::class.java)
        // Loading starts before the observers attach. LiveData still delivers its latest value to
        // each observer once it is registered and the activity is active.
        viewModel.loadAds()

        viewModel.adsLiveData.observe(this, Observer {
            if (it == null) {
                openMainActivity()
                finish()
            } else {
                val fragment = NsFullscreenAdsFragment.newInstance(it)
                addFragment(fragment)
            }
        })

        viewModel.thirdPartyAdsLiveData.observe(this, Observer {
            when (it) {
                is TtAdvertisementProvider -> {
                    val fragment = TtFullscreenAdsFragment.newInstance()
                    addFragment(fragment)
                }
                else -> throw IllegalStateException("undefined vendor ${it.javaClass.name}")
            }
        })

        viewModel.noAdsEventLiveData.observe(this, Observer {
            openMainActivity()
            finish()
        })
    }

    override fun onDestroy() {
        handler.removeCallbacks(finishRunnable)
        super.onDestroy()
    }

    private fun addFragment(fragment: androidx.fragment.app.Fragment) {
        // Only the first fragment to reach the container is shown. commitNow makes it visible to
        // this check at once, so a later own or third-party ad is ignored.
        if (supportFragmentManager.findFragmentById(R.id.vg_ad_container) != null) return
        supportFragmentManager.beginTransaction()
                .add(R.id.vg_ad_container, fragment)
                .commitNow()
    }

    private val handler = Handler()

    private val finishRunnable = Runnable {
        openMainActivity()
        finish()
    }

    fun openMainActivity() {
        // Forwards the banner stored by start, or null when none was given.
        MainActivity.start(this, intent.extras?.getParcelable("param_banner_for_main_activity"))
    }

    companion object FullscreenLauncher {
        fun start(context: Context, entry: BannerEntry? = null) {
            val intent = Intent(context, FullscreenAdsActivity::class.java)
            entry?.let {
                intent.putExtra("param_banner_for_main_activity", it)
            }
            context.startActivity(intent)
        }
    }
}
