/*
 * Shows one native full-screen ad passed in through its arguments, then leaves the hosting
 * FullscreenAdsActivity for the main screen by one of three paths: tapping the image, tapping the
 * skip button, or a 5-second auto-close. The skip button appears only after 3 seconds. Tapping the
 * image also opens the ad URL in AdsWebViewActivity and records a click. Both tap paths cancel the
 * pending autoCloseRunnable on the shared handler, so the main activity is not opened a second
 * time. The host must be FullscreenAdsActivity, because every path casts the activity to it.
 */
package net.telnorel.ns.view.advertise

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement

class NsFullscreenAdsFragment : Fragment() {
    /**
     * Handler() uses the looper of the thread that creates the fragment, so posted runnables run
     * on that thread.
     */
    private val handler = Handler()
    /**
     * activity?.let skips the close if the fragment is no longer attached when the timer fires.
     */
    private val autoCloseRunnable = Runnable {
       activity?.let {
           (it as FullscreenAdsActivity).openMainActivity()
           it.finish()
       }
    }
    /**
     * Set in onCreate; reading it before then throws.
     */
    private lateinit var advertisement: NativeAdvertisement

    companion object Factory {
        fun newInstance(advertisement: NativeAdvertisement): NsFullscreenAdsFragment {
            val fragment = NsFullscreenAdsFragment()
            val args = Bundle()
            // This key must match the one read in onCreate.
            args.putSerializable("param_advertisement", advertisement)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without newInstance.
        val ad = requireArguments().getSerializable("param_advertisement")
        advertisement = ad as NativeAdvertisement
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is looked up again because it may be gone after the 3000 ms delay.
        handler.postDelayed({
            if (this.view?.findViewById<Button>(R.id.btnSkip) != null) {
                this.view?.findViewById<Button>(R.id.btnSkip)?.visibility = View.VISIBLE
            }
        }, 3000L)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (requireView().findViewById<Button>(R.id.btnSkip).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.setMargins(it.leftMargin, it.topMargin + getStatusBarHeight(), it.rightMargin, it.bottomMargin)
        }
        (requireView().findViewById<TextView>(R.id.tvLabel).layoutParams as? ViewGroup.MarginLayoutParams)
            ?.let {
                it.setMargins(
                    it.leftMargin,
                    it.topMargin + getStatusBarHeight(),
                    it.rightMargin,
                    it.bottomMargin
                )
            }
        Glide.with(this)
            .load(advertisement.image)
            .into(requireView().findViewById<ImageView>(R.id.ivAdvertisement))
        // Order matters: the main activity is opened first, then the web view on top of it, and
        // the timer is cancelled before this activity finishes.
        requireView().findViewById<ImageView>(R.id.ivAdvertisement).setOnClickListener {
            val activity = requireActivity() as FullscreenAdsActivity
            activity.openMainActivity()
            AdsWebViewActivity.start(activity, advertisement.url)
            handler.removeCallbacks(autoCloseRunnable)
            TrackingUtil.trackAdClick(advertisement, "landing")
            activity.finish()
        }
        requireView().findViewById<Button>(R.id.btnSkip).setOnClickListener {
            val activity = requireActivity() as FullscreenAdsActivity
            handler.removeCallbacks(autoCloseRunnable)
            activity.openMainActivity()
            activity.finish()
        }
        // Auto-close fires 5000 ms after setup, 2 seconds after the skip button appears.
        handler.postDelayed(autoCloseRunnable, 5000)
        TrackingUtil.trackAdExpose(advertisement, "landing")
    }

    fun getStatusBarHeight(): Int {
        // Looks up the platform dimen by name; if it is not found the id is 0, and the method
        // returns 0 with no inset added.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    override fun onResume() {
        super.onResume()
        val resumeTimestamp = System.currentTimeMillis()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ns_fullscreen_ads, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
