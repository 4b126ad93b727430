package net.telnorel.extension.tt.ads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.bytedance.sdk.openadsdk.TTSplashAd
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import net.telnorel.def.ns.R
import net.telnorel.ns.view.advertise.FullscreenAdsActivity

class TtFullscreenAdsFragment : Fragment() {
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * The host must be a FullscreenAdsActivity, or the cast throws; the main screen is opened
     * before the ad screen finishes.
     */
    fun closeAd() {
        (requireActivity() as FullscreenAdsActivity).apply {
            openMainActivity()
            finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_tt_fullscreen_ads, container, false)
    }

    override fun onDestroyView() {
        // Disposing drops the pending load and its 3000 ms timeout; late SDK callbacks then see a
        // disposed emitter and are ignored.
        disposables.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val disposable: Disposable = TtAdvertisementProvider.getSplashAdvertisements()
                .subscribe(
                        { ad ->
                            val splashView = ad.splashView
                            // The ad may arrive after the host has gone or started finishing;
                            // checking activity first keeps requireActivity from throwing.
                            if (splashView == null || activity == null || requireActivity().isFinishing) {
                                closeAd()
                            } else {
                                // Clearing first leaves the splash view as the container's only
                                // child.
                                requireView().findViewById<FrameLayout>(net.telnorel.ns.R.id.container).apply {
                                    // 添加开屏view到容器即可
                                    removeAllViews()
                                    addView(splashView)
                                }
                            }

                            // 设置开屏view的交互watchers
                            ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                                override fun onAdClicked(view: View?, type: Int) {
                                    return
                                }
                                override fun onAdShow(view: View?, type: Int) {
                                    return
                                }
                                // Skip and time-over are what end a shown splash; clicks and shows
                                // change nothing.
                                override fun onAdSkip() {
                                    closeAd()
                                }
                                override fun onAdTimeOver() {
                                    closeAd()
                                }
                            })
                        },
                        { throwable ->
                            throwable.printStackTrace()
                            // Load errors, the SDK's own timeout and the 3000 ms stream timeout
                            // all end here and go straight to the main screen.
                            closeAd()
                        }
                )

        disposable.addTo(disposables)
    }

    companion object {

        fun newInstance(): TtFullscreenAdsFragment {
            val fragment = TtFullscreenAdsFragment()
            return fragment
        }
    }
}
