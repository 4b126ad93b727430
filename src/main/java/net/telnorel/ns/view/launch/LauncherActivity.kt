/*
 * Runs the startup screen: it checks for an app update, may show an update dialog, then either
 * opens the privacy instruction screen or goes straight to auto-login, and finally hands off to
 * the next screen and finishes. Control moves forward through LauncherViewModel LiveData observed
 * in onCreate: autoUpdateLiveData drives the update dialog, showUserPrivacyProtectInstruction
 * opens the instruction screen for a result, and userProfileLiveData triggers navigation.
 * Deep-link data is turned into a BannerEntry extra on the current intent, whose extras are later
 * passed to NsNotificationLauncher.navigate. Permission results for phone state (175) and storage
 * (104) come back through onRequestPermissionsResult.
 */
package net.telnorel.ns.view.launch

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import androidx.annotation.RequiresPermission
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson

import telnorel.net.elklogger.Logger
import telnorel.net.elklogger.model.ChannelTrackingLog

import net.telnorel.def.ns.R
import net.telnorel.api.CountDownTimerService
import net.telnorel.api.StartupType
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.NoticeType
import net.telnorel.ns.entity.ReplyAndPostNsNotification
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.NsUtils
import net.telnorel.ns.view.advertise.FullscreenAdsActivity
import net.telnorel.ns.view.settings.NotificationViewModel
import net.telnorel.ns.view.settings.UserPrivacyProtectInstructionActivity
import net.telnorel.extension.tt.ads.TtAdvertisementProvider

import org.json.JSONObject
import net.telnorel.api.getMarketingLog
import net.telnorel.api.isInstalledFromPlayStore

/**
 * Implements NavigatorCallback so that NsNotificationLauncher.navigate can report the chosen
 * destination back through onReplyAndPost, onBannerEntry or onFallback.
 */
class LauncherActivity : BaseActivity(), NsNotificationLauncher.NavigatorCallback {

    lateinit var viewModel: LauncherViewModel

    private lateinit var notificationViewModel: NotificationViewModel

    override fun getPageName(): String = "launch_page"

    /**
     * Every caller invokes this only after READ_PHONE_STATE is granted: the granted branch of
     * onResume, or a granted result for request code 175.
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private fun logLaunch() {
        Logger.logMarketingRequired(getMarketingLog(StartupType.LAUNCH), "china")
    }

    override fun onFallback() {
        FullscreenAdsActivity.start(this@LauncherActivity)
    }

    // Compares the major, minor and patch numbers with the built-in version
    private fun isNewerThanCurrent(currentURI: String): Boolean {
        // Example: "1.18.0" gives minor 18 > 17, so true; "1.17.0" gives false because its patch
        // is not greater; "2.0" has only two parts, so false. Parts after the third are ignored,
        // and a non-numeric part makes toInt throw NumberFormatException.
        val firstNumArray =
                currentURI.split(".")

        val lastNumArray = "1.17.0".split(".")
        return if (firstNumArray.size >= 3 && lastNumArray.size >= 3) {
            if (firstNumArray[0].toInt() > lastNumArray[0].toInt()) true
            else if (firstNumArray[0].toInt() < lastNumArray[0].toInt()) false
            else if (firstNumArray[1].toInt() > lastNumArray[1].toInt()) true
            else if (firstNumArray[1].toInt() < lastNumArray[1].toInt()) false
            else firstNumArray[2].toInt() > lastNumArray[2].toInt()
        } else false

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 5463 is the request code passed to UserPrivacyProtectInstructionActivity.startForResult
        // in onCreate; only an OK result continues to auto-login, and otherwise no login is
        // started here.
        if(resultCode == Activity.RESULT_OK && requestCode == 5463) {
            viewModel.autoLogin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(LauncherViewModel::class.java)
        notificationViewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)

        // The update check always posts a value, even on error, so this observer is what moves
        // startup forward. A dialog appears only when the offered version differs from the
        // built-in one, differs from the version saved by saveAuVersion, and is newer; e.g.
        // offered "1.18.2" with "1.18.2" already saved skips straight to next().
        viewModel.autoUpdateLiveData.observe(this, Observer { t ->
            val next = { viewModel.checkPrivacyInstruction() }
            if (t.version != "1.17.0" && t.version != viewModel.currentAuVersion &&
                    isNewerThanCurrent(t.version)
            ) {
                val au = NsDialog.Builder(this@LauncherActivity)
                au.setMessage(R.string.au_dialog_title)
                au.setTitle(String.format(getString(R.string.au_dialog_content), t.version))
                // Play Store installs open the store page; other installs save the version and
                // keep the URL in downloadUrl, so a storage-permission result with code 104 can
                // restart the same download.
                au.setNegativeButton(R.string.au_dialog_option_update) { dialog, _ ->
                    if (isInstalledFromPlayStore(this@LauncherActivity)) {
                        val url = "market://details?id=net.telnorel.def.ns"
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } else {
                        viewModel.saveAuVersion(t.version)
                        downloadUrl = t.downloadURL
                        viewModel.startDownload(this@LauncherActivity, downloadUrl)
                    }
                    dialog.dismiss()
                }
                // A mandatory update gets no skip button, and because the dialog is not
                // cancelable, the update button is the only way out.
                if (!t.mandatory) {
                    // Saving the skipped version makes the currentAuVersion check above suppress
                    // the same offer on later launches.
                    au.setPositiveButton(R.string.au_dialog_option_skip) { dialog, _ ->
                        viewModel.saveAuVersion(t.version)
                        next()
                        dialog.dismiss()
                    }
                }
                au.setCancelable(false)
                au.show(supportFragmentManager, null)
            } else next()
        })
        h.c.a.a.a(intent, deepLinkCallback)
        viewModel.checkUpdateVersion()

        viewModel.showUserPrivacyProtectInstruction.observe(this, Observer {
            UserPrivacyProtectInstructionActivity.startForResult(this, 5463)
        })

        // The profile is posted by autoLogin or login2 and is a guest profile when there is no
        // saved account or the login fails. Notifications are fetched only for a signed-in user,
        // and finish removes the launcher once navigation has started.
        viewModel.userProfileLiveData.observe(this, Observer {
            NsNotificationLauncher.navigate(this, intent.extras, this)
            if (!it.isGuest) {
                notificationViewModel.fetchNotificationListWhenLogin()
            }
            finish()
        })
        TtAdvertisementProvider.ttAdManager.requestPermissionIfNecessary(this)
        // The countdown service is started only when in-app feedback is not yet done and feedback
        // was not last opened on the same day.
        if (RepoCore.localStorageRepo.inAppFeedbackDone ||
            NsUtils.isSameDay(
                System.currentTimeMillis(),
                RepoCore.localStorageRepo.lastOpenInAppFeedbackTime
            )
        ) {
        } else {
            startService(Intent(this, CountDownTimerService::class.java))
        }
    }

    /**
     * The data string is parsed as JSON. "type" selects the NoticeType whose value's string form
     * matches, or NONE. "name" and "image" are optional and default to empty. For ARTICLE,
     * "content" is itself a JSON string whose "key" becomes the entry's content; other types use
     * "content" as it is. Bad JSON or a missing "type" or "content" throws, and the outer catch
     * swallows it, so no banner extra is set. The channel log is sent before "type" is read, so it
     * is written even when later parsing fails.
     */
    private val deepLinkCallback = object : h.c.a.l.a() {
        override fun a(appData: h.c.a.m.a) {
            try {
                val data = appData.b()
                val jObject = JSONObject(data)
                val gson = Gson()
                val json = gson.toJson(appData)
                val channel = ChannelTrackingLog(JSONObject(json))
                Logger.logChannelTracking(channel, "china")

                val value = NoticeType.values().firstOrNull { v -> v.value.toString() == jObject.getString("type") }
                        ?: NoticeType.NONE
                var idValue = ""
                var imageValue = ""
                try {
                    idValue = jObject.getString("name")
                } catch (e: Exception) {
                    // Do nothing.
                }
                try {
                    imageValue = jObject.getString("image")
                } catch (e: Exception) {
                    // Do nothing.
                }
                // The entry is stored under the same key that createIntent uses, so navigation
                // treats a deep link like a banner passed in from a notification.
                if (value == NoticeType.ARTICLE) {
                    intent.putExtra(
                            "param_banner_entry",
                            BannerEntry(
                                    idValue,
                                    JSONObject(jObject.getString("content")).getString("key"),
                                    imageValue,
                                    value
                            )
                    )
                } else {
                    intent.putExtra(
                            "param_banner_entry",
                            BannerEntry(idValue, jObject.getString("content"), imageValue, value)
                    )
                }
            } catch (ex: Exception) {
            }
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes the deep-link extra and the extras later given to navigate
        // refer to the newest intent.
        setIntent(intent)
        h.c.a.a.a(intent, deepLinkCallback)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // launchAccount runs on every permission result, granted or not; the download resumes only
        // for code 104 and the launch log only for code 175.
        viewModel.launchAccount()
        if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
            when (requestCode) {
                104 -> viewModel.startDownload(this@LauncherActivity, downloadUrl)
                175 -> logLaunch()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // phoneStateRequested makes the permission request happen once. Trace: the first resume
        // without permission sends the request and sets the flag; the result calls launchAccount
        // and logLaunch; the next resume, now granted, skips them because the flag is set, then
        // clears it. After a denial the flag stays set, so the request is not repeated.
        if (ContextCompat.checkSelfPermission(
                        this@LauncherActivity,
                        Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!phoneStateRequested) {
                phoneStateRequested = true
                ActivityCompat.requestPermissions(
                        this@LauncherActivity, arrayOf(Manifest.permission.READ_PHONE_STATE),
                        175
                )
            }
        } else {
            if (!phoneStateRequested) {
                viewModel.launchAccount()
                logLaunch()
            }
            phoneStateRequested = false
            TrackingUtil.trackEvent("launch")
        }
    }

    /**
     * Kept so a granted storage permission (code 104) can restart the download with the same URL.
     */
    private var downloadUrl: String = ""

    private var phoneStateRequested = false

    override fun onReplyAndPost(replyContent: ReplyAndPostNsNotification) {
        MainActivity.start(this@LauncherActivity, null, replyContent)
    }

    override fun onBannerEntry(bannerEntry: BannerEntry) {
        FullscreenAdsActivity.start(this@LauncherActivity, bannerEntry)
    }

    companion object IntentFactory {

        fun start(context: Context) {
            val intent = Intent(context, LauncherActivity::class.java)
            // Only when called with the application context is the existing task cleared.
            if (context == context.applicationContext) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * An application context has no activity task, so Android requires FLAG_ACTIVITY_NEW_TASK
         * to start the activity; that is added here together with clearing the task.
         */
        fun createIntent(
                context: Context,
                bannerEntry: BannerEntry? = null,
                replyAndPostNsNotification: ReplyAndPostNsNotification? = null
        ): Intent {
            return Intent(context, LauncherActivity::class.java).also {
                if (bannerEntry != null) {
                    it.putExtra("param_banner_entry", bannerEntry)
                }
                if (replyAndPostNsNotification != null) {
                    // 来自订阅回复的推送
                    it.putExtra("param_ns_notification", replyAndPostNsNotification)
                }
                if (context == context.applicationContext) {
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
        }
    }

}
