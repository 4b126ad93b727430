/*
 * App settings panel that shows the version and cache size and offers an update check, cache
 * clearing, logout and account deletion. A fragment-scoped AppConfigViewModel does the work, while
 * the fragment wires buttons to its methods and reacts to its LiveData. Update info becomes a
 * dialog, and the cache size becomes a label. Setup runs in onActivityCreated, which comes before
 * onStart, so viewModel is already initialised when onStart refreshes the cache size.
 */
package net.telnorel.ns.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.view.NsDialog

class AppConfigFragment : Fragment() {
    private lateinit var viewModel: AppConfigViewModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.app_config_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AppConfigViewModel::class.java)
        // Observing with the view lifecycle stops delivery once the view is destroyed, so results
        // never reach a dead view.
        viewModel.updateInfoLiveData().observe(viewLifecycleOwner, Observer { info ->
            // Same version as this build: nothing to update
            if (info.version == "1.17.0")
                NsDialog.Builder(context!!).also {
                    it.setTitle("当前已是最新版本")
                    it.setNegativeButton("確定") { di, _ -> di.dismiss() }
                }.show(fragmentManager!!, null)
            else
                NsDialog.Builder(context!!).also {
                    it.setMessage(R.string.au_dialog_title)
                    it.setTitle(String.format(getString(R.string.au_dialog_content), info.version))
                    // Here the negative button is the update action: it hands the download URL to
                    // the view model and then closes the dialog.
                    it.setNegativeButton(R.string.au_dialog_option_update) { di, _ ->
                        viewModel.startUpdateDownload(activity!!, info.downloadURL)
                        di.dismiss()
                    }
                    // A mandatory update gets no skip button, which leaves update as the only
                    // button.
                    if (info.mandatory.not()) it.setPositiveButton(R.string.au_dialog_option_skip) { di, _ -> di.dismiss() }
                }.show(fragmentManager!!, null)
        })

        // The posted text is shown as is, so the view model decides its formatting.
        viewModel.cacheSizeLiveData().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvCacheSize).text = it
        })
        requireView().findViewById<TextView>(R.id.tvAppVersion).text = viewModel.getVersion()
        requireView().findViewById<Button>(R.id.btnDelAccount).setOnClickListener {
            DeleteAccountActivity.start(activity!!)
        }
        requireView().findViewById<ConstraintLayout>(R.id.vgClearCache).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_Setting_ClearCache")
            viewModel.clearCache()
        }
        // Only records the tap; no other action follows.
        requireView().findViewById<ConstraintLayout>(R.id.btnAppConfig).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_Setting_Version")
        }
        requireView().findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_Setting_CheckNewVersion")
            viewModel.checkUpdateVersion()
        }
        requireView().findViewById<Button>(R.id.btnLogout).setOnClickListener { view ->
            NsDialog.Builder(view.context).also {
                it.setMessage(R.string.logout_confirm_title)
                it.setTitle(R.string.logout_confirm_content)
                // The dialog closes before logout runs.
                it.setNegativeButton(R.string.logout_confirm_button) { di, _ ->
                    di.dismiss()
                    viewModel.logout(activity!!)
                }
                it.setPositiveButton(R.string.au_dialog_option_skip) { di, _ -> di.dismiss() }
                // Not cancelable, so the user must pick either logout or skip.
                it.setCancelable(false)
            }.show(fragmentManager!!, null)
        }
        // For guests both account buttons are hidden. The else branch shows them explicitly rather
        // than relying on the layout's default.
        if (viewModel.isGuest()) {
            requireView().findViewById<Button>(R.id.btnLogout).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btnDelAccount).visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.btnLogout).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnDelAccount).visibility = View.VISIBLE
        }
    }

    /**
     * Runs on every return to the screen. The new size then arrives through the cacheSizeLiveData
     * observer and updates the label.
     */
    override fun onStart() {
        super.onStart()
        viewModel.refreshCacheSize()
    }

    companion object {
        fun newInstance() = AppConfigFragment()
    }
}
