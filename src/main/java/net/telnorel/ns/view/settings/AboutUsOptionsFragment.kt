/*
 * Shows a set of about-related buttons. Each click first logs a tracking event and then opens a
 * page. One button opens the privacy-protection instruction activity, and the others open
 * AboutUsWebViewActivity with a page key string.
 */
package net.telnorel.ns.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil

class AboutUsOptionsFragment : Fragment() {

    companion object {
        fun newInstance() = AboutUsOptionsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.about_us_options_fragment, container, false)
    }

    /**
     * Listeners are attached here because the view exists at this point, so requireView returns it
     * instead of throwing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btnUserPrivacyProtectInstruction)
            .setOnClickListener {
                TrackingUtil.trackEvent("NS_Personal_Click_About_PersonalPolicy")
                // The non-null assertion assumes the fragment is still attached to its activity
                // when the button is tapped.
                UserPrivacyProtectInstructionActivity.start(activity!!)
            }

        requireView().findViewById<Button>(R.id.btnPrivacyPolicy).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_About_Privacy")
            // The key string tells the web view activity which page to show. The four keys used
            // here are "privacy_policy", "user_agreement", "about" and "forum_post_instruction".
            AboutUsWebViewActivity.start(activity!!, "privacy_policy")
        }
        requireView().findViewById<Button>(R.id.btnUserAgreement).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_About_UserPolicy")
            AboutUsWebViewActivity.start(activity!!, "user_agreement")
        }
        // The tracking event is sent before navigation, so it is recorded even if the launch
        // fails.
        requireView().findViewById<Button>(R.id.btnAboutCompany).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_About_AboutUs")
            AboutUsWebViewActivity.start(activity!!, "about")
        }
        requireView().findViewById<Button>(R.id.btnForumPostInstruction).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_About_PostRule")
            AboutUsWebViewActivity.start(activity!!, "forum_post_instruction")
        }
    }

}
