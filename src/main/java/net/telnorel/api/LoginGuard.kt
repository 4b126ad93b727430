/*
 * Gates user actions on the account state held in RepoCore.accountRepo. Guests are sent to a login
 * dialog and members without a nickname go to profile editing; only after both checks does the
 * requested action run. WidgetGuard applies the same checks to input views, either disabling them
 * or opening profile editing when they are touched.
 */
package net.telnorel.api

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.GuestProfileData
import net.telnorel.ns.entity.Role
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.registration.LoginActivity
import net.telnorel.ns.view.settings.profile.ProfileEditActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object LoginGuard {

    val isNotGuest: Boolean
        get() = RepoCore.accountRepo.userProfile != GuestProfileData.INSTANCE

    /**
     * Profiles that are not members fall back to Role.USER.
     */
    val currentRole: Role
        get() = RepoCore.accountRepo.userProfile.asMemberOrNull?.role ?: Role.USER

    fun hasNickname(): Boolean {
        // Returns false for a non-member profile as well as for a null or blank nickname.
        return !RepoCore.accountRepo.userProfile.asMemberOrNull?.nickname.isNullOrBlank()
    }

    fun isWithinOpenHours(): Boolean {
        val sdf = SimpleDateFormat("HH:mm")
        val now = Calendar.getInstance()
        val begin = Calendar.getInstance()
        val end = Calendar.getInstance()
        // Formatting and reparsing as HH:mm drops the date and the seconds. All three calendars
        // then sit on the same base day, so only the time of day is compared.
        now.time = sdf.parse(sdf.format(Date()))
        begin.time = sdf.parse("08:00")
        end.time = sdf.parse("20:00")
        // Both bounds are exclusive: exactly 08:00 or 20:00 returns false, while 19:59:45 becomes
        // 19:59 and returns true.
        return now.after(begin) && now.before(end)
    }

    fun guardWidget(activity: AppCompatActivity, widget: View) {
        when {
            !RepoCore.accountRepo.isAbleToReply() ->
                WidgetGuard.disableWidget(widget)

            // When replying is allowed, this branch binds prompts only for non-guest profiles, and
            // guests are left unchanged.
            !RepoCore.accountRepo.userProfile.isGuest ->
                WidgetGuard.bindLoginPrompt(activity, widget)
        }
    }

    fun runWhenProfileComplete(activity: AppCompatActivity, action: () -> Unit) {
        when {
            // The guest check comes first, so guests see the login dialog rather than profile
            // editing.
            RepoCore.accountRepo.userProfile.isGuest ->
                showLoginDialog(activity)

            !hasNickname() ->
                ProfileEditActivity.start(activity)

            else -> action()
        }
    }

    fun runWhenLoggedIn(activity: AppCompatActivity, action: () -> Unit) {
        when {
            RepoCore.accountRepo.userProfile.isGuest ->
                showLoginDialog(activity)

            !hasNickname() ->
                ProfileEditActivity.start(activity)

            else -> action()
        }
    }

    fun showLoginDialog(activity: AppCompatActivity) {
        NsDialog.Builder(activity).run {
            setMessage("尚未登录")
            setTitle("您需要登录后才可以使用功能")
            // The negative button dismisses the dialog and opens LoginActivity; the positive skip
            // button only cancels.
            setNegativeButton("现在登录") { d, _ ->
                d.dismiss()
                WidgetGuard.openLoginScreen(activity)
            }
            setPositiveButton(R.string.au_dialog_option_skip) { d, _ -> d.cancel() }
            show(activity.supportFragmentManager, null)
        }
    }

    object WidgetGuard {
        fun disableWidget(widget: View) {
            if (widget is EditText) {
                widget.isEnabled = false
                // A disabled EditText also shows the edit_text_blocked_hint string as its hint.
                widget.hint = NSApplication.getInstance().getString(R.string.edit_text_blocked_hint)
            } else {
                widget.isEnabled = false
            }
        }

        fun bindLoginPrompt(
            context: Context,
            widget: View
        ) {
            // Only EditText widgets get listeners, and other views are left as they are. The
            // nickname is checked at each focus or click, not when the listeners are bound.
            if (widget is EditText) {
                widget.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus && !hasNickname()) {
                        ProfileEditActivity.start(context)
                    }
                }
                widget.setOnClickListener {
                    if (!hasNickname()) {
                        ProfileEditActivity.start(context)
                    }
                }
            }
        }

        fun openLoginScreen(activity: AppCompatActivity) {
            LoginActivity.startActivity(activity)
        }
    }
}
