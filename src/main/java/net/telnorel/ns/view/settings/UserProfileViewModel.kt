/*
 * Holds the profile screen's state as LiveData and carries out its share and favorite-picker
 * actions. The refresh methods read current values from RepoCore repositories and post them.
 * Because they use postValue, they can be called from any thread, and observers receive the values
 * on the main thread. shouldShowFavoritePickOption is derived from userProfileLiveData and is
 * recomputed whenever a profile is posted while it has an active observer.
 */
package net.telnorel.ns.view.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.bumptech.glide.Glide
import net.telnorel.def.ns.R
import net.telnorel.api.BuildConfig
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.UserProfile
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.view.ShareOptionDialog

class UserProfileViewModel(application: Application) : ScopedViewModel(application) {

    fun refreshNotificationCount() {
        notificationCount.postValue(RepoCore.localStorageRepo.getNotificationCount())
    }

    fun openFavoritePicker(activity: Activity) {
        TrackingUtil.trackEvent("enter_from_member_center")
        InterestPreferencePickerActivity.start(activity)
    }

    fun refreshUserProfile() {
        userProfileLiveData.postValue(RepoCore.accountRepo.userProfile)
    }

    fun shareApp(activity: FragmentActivity) {
        val content = activity.getString(R.string.share_app_desc)
        val title = activity.getString(R.string.share_app_title)
        // One message serves both share paths: the dialog receives all of it, while the fallback
        // intent uses only its title and link.
        val shareMessage = ShareOptionDialog.ShareMessage.WebpageMessage(
                title = title,
                desc = content,
                link = "https://app.example",
                imgRequestBuilder = Glide.with(activity).asBitmap().apply {
                    this.load(R.mipmap.ic_launcher)
                })

        // The dialog is used only when it supports this message and the build's share option
        // equals "china". Otherwise a plain-text send intent goes through the system chooser,
        // titled with the description text.
        if (ShareOptionDialog.isSupported(shareMessage) &&
                BuildConfig.appShareOption == "china"
        ) ShareOptionDialog(shareMessage, activity).show(activity.supportFragmentManager, null)
        else {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, shareMessage.title)
                putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_article_content,
                        shareMessage.title,
                        shareMessage.link))
            }
            activity.startActivity(Intent.createChooser(shareIntent, content))
        }
        // Recorded after either path once the share UI is started, whether or not the user
        // completes a share.
        TrackingUtil.trackEvent("member_center_refer")

    }

    //region live data
    val userProfileLiveData: MutableLiveData<UserProfile> by lazy {
        MutableLiveData<UserProfile>()
    }

    val shouldShowFavoritePickOption: LiveData<Boolean> by lazy {
        // True for UserProfileData and false for any other UserProfile, such as the guest type;
        // until a profile is posted it emits nothing.
        Transformations.map(userProfileLiveData) { it is UserProfileData }
    }

    val notificationCount: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    //endregion
}
