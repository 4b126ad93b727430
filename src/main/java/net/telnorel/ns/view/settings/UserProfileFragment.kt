/*
 * Shows the user profile screen, with a guest state and a signed-in state, and sends its buttons
 * to other screens. onCreateView takes UserProfileViewModel from the hosting activity, so the
 * fragment and that activity share one instance. onViewCreated then observes the view model's
 * three LiveData streams. Each onResume asks the view model to reload the profile and the
 * notification count. The profile stream switches the header between a guest look, where the name
 * and id lines open login, and a user look showing a name, id and avatar.
 */
package net.telnorel.ns.view.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.def.ns.R
import net.telnorel.api.BuildConfig
import net.telnorel.api.LoginGuard
import net.telnorel.api.getSportType
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.GuestProfileData
import net.telnorel.ns.entity.UserProfile
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.view.FeedbackActivity
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.registration.InternationalLoginActivity
import net.telnorel.ns.view.registration.LoginActivity
import net.telnorel.ns.view.settings.profile.ProfileEditActivity
import net.telnorel.api.GlideOptionUser

class UserProfileFragment : androidx.fragment.app.Fragment() {

    private fun startProfileEdit() {
        context?.let { ProfileEditActivity.start(it) }
    }

    /**
     * Runs on every resume. It reloads both values into the view model, updates MainActivity's tab
     * badge when hosted there, and attaches one observer to its refresh trigger so that each later
     * trigger reloads the notification count.
     */
    private fun refreshProfile() {
        viewModel.run {
            refreshNotificationCount()
            refreshUserProfile()
        }

        (activity as? MainActivity)?.apply {
            updateTabBadge()
            // Earlier observers are removed first because this runs on every resume. Without the
            // removal each resume would add another observer, and one trigger would reload the
            // count once per past resume.
            getRefreshTrigger().removeObservers(viewLifecycleOwner)
            getRefreshTrigger().observe(viewLifecycleOwner, Observer<Boolean> {
                this@UserProfileFragment.viewModel.refreshNotificationCount()
            })
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws because the property is lateinit.
     */
    protected lateinit var viewModel: UserProfileViewModel

    private fun bindViewModel() {
        // Must run after the view exists, because every branch calls requireView(), which throws
        // if the fragment has no view.
        viewModel.userProfileLiveData.observe(viewLifecycleOwner, Observer<UserProfile> {
            when (it) {
                is GuestProfileData -> {
                    requireView().findViewById<View>(R.id.vgEditProfile).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvUserName).text = getString(R.string.text_tap_to_login)
                    requireView().findViewById<TextView>(R.id.tv_guid).text = getString(R.string.hint_login_to_use_service)

                    // The build flag picks the screen: LoginActivity when redirectLoginPage equals
                    // "china", InternationalLoginActivity otherwise.
                    val navigateToLogin = {
                        TrackingUtil.trackEvent("NS_Personal_Click_Login")
                        if (BuildConfig.redirectLoginPage == "china")
                            LoginActivity.startActivity(context!!)
                        else
                            InternationalLoginActivity.start(context!!)
                    }

                    requireView().findViewById<TextView>(R.id.tvUserName).setOnClickListener { navigateToLogin() }
                    requireView().findViewById<TextView>(R.id.tv_guid).setOnClickListener { navigateToLogin() }

                    Glide.with(this).load(R.drawable.ic_default_avatar).apply(RequestOptions.circleCropTransform()).into(requireView().findViewById<ImageView>(R.id.iv_avatar))
                }
                is UserProfileData -> {
                    // Shows the nickname only when LoginGuard reports that one exists; otherwise
                    // it shows the account.
                    requireView().findViewById<TextView>(R.id.tvUserName).text = if (LoginGuard.hasNickname())
                        it.nickname
                    else
                        it.account

                    requireView().findViewById<View>(R.id.vgEditProfile).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_guid).text = it.guid
                    // Clearing the listeners removes the login handlers the guest branch may have
                    // set, because both branches reuse the same views.
                    requireView().findViewById<TextView>(R.id.tvUserName).setOnClickListener(null)
                    requireView().findViewById<TextView>(R.id.tv_guid).setOnClickListener(null)
                    val glide = Glide.with(this).load(it.avatarURL)
                    glide.apply(RequestOptions.circleCropTransform())
                    glide.apply(GlideOptionUser)
                    glide.into(requireView().findViewById<ImageView>(R.id.iv_avatar))
                }
            }
        })

        // True only for a signed-in profile, so favorites, my posts and the notification section
        // stay hidden for guests.
        viewModel.shouldShowFavoritePickOption.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                requireView().findViewById<Button>(R.id.btnFavorite).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.section_notification).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btnMyPost).visibility = View.VISIBLE
            } else {
                requireView().findViewById<Button>(R.id.btnMyPost).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnFavorite).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.section_notification).visibility = View.GONE
            }
        })

        // A count of zero or below hides both the icon and the badge. Larger counts are capped in
        // the text: 7 shows "7" and 150 shows "99+".
        viewModel.notificationCount.observe(viewLifecycleOwner, Observer<Int> { count ->
            if (count <= 0) {
                requireView().findViewById<ImageView>(R.id.iv_notification).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_notification_count).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_notification_count).text = if (count > 99) "99+" else count.toString()
                requireView().findViewById<ImageView>(R.id.iv_notification).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_notification_count).visibility = View.VISIBLE
            }
        })

        // The handlers below call activity!!, which throws if a click arrives while the fragment
        // is detached from its activity.
        requireView().findViewById<TextView>(R.id.vgEditProfile).setOnClickListener { startProfileEdit() }
        requireView().findViewById<Button>(R.id.btnFavorite).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_FavoriteSetting")
            viewModel.openFavoritePicker(activity!!)
        }
        requireView().findViewById<Button>(R.id.btnShare).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_Share")
            viewModel.shareApp(activity!!)
        }
        requireView().findViewById<Button>(R.id.btnAbout).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_About")
            AboutUsOptionsActivity.start(activity!!)
        }
        requireView().findViewById<Button>(R.id.btnFeedback).setOnClickListener { FeedbackActivity.start(activity!!) }
        requireView().findViewById<Button>(R.id.btnAppConfig).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_Setting")
            AppConfigActivity.start(activity!!)
        }
        requireView().findViewById<Button>(R.id.btnFeedback).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_Feedback")
            FeedbackActivity.start(activity!!)
        }
        requireView().findViewById<ConstraintLayout>(R.id.section_notification).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_NotificationCenter")
            // Opens the notification center and passes the sport type that getSportType reads from
            // the current activity.
            NotificationActivity.start(activity!!, 3643, getSportType(activity!!))
        }
        requireView().findViewById<Button>(R.id.btnMyPost).setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_MyPost")
            MyPostActivity.start(activity!!, 3645)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflate = inflater.inflate(R.layout.fragment_profile, container, false)
        // Scoped to the activity rather than the fragment, so the view model outlives this
        // fragment's view and keeps its last posted values.
        viewModel = ViewModelProviders.of(activity!!).get(UserProfileViewModel::class.java)
        return inflate
    }

    override fun onPause() {
        super.onPause()
        TrackingUtil.trackEvent("NS_Personal_Pageview_ExitTime")
    }

    /**
     * Refreshing here, and not only at creation, reloads the profile and the count each time the
     * screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        TrackingUtil.trackEvent("NS_Personal_Pageview_EnterTime")
        refreshProfile()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
    }

    companion object {
        /**
         * Takes no arguments; all displayed data comes from the shared view model.
         */
        fun newInstance() = UserProfileFragment()
    }
}
