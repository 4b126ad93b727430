package net.telnorel.ns.repository

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.bean.SportType

/**
 * Keeps the app's local settings in SharedPreferences. The preferences are opened on first use, so
 * this can be built before the application has started. Saves use apply() and reach the disk in
 * the background, except savePreferSportTypeImmediately, which writes before it returns.
 */
class LocalStorageRepo {
    companion object {
        private const val PREF_NAME = "ns_local_storage"
        private const val KEY_ACCOUNT = "account"
        private const val KEY_PRIVACY_INSTRUCTION_ADMITTED = "privacy_instruction_admitted"
        private const val KEY_FORUM_POST_INSTRUCTION_ADMITTED = "forum_post_instruction_admitted"
        private const val KEY_CURRENT_AU_VERSION = "current_au_version"
        private const val KEY_NOTIFICATION_COUNT = "notification_count"
        private const val KEY_NOTIFICATION_TOKEN = "notification_token"
        private const val KEY_FAVORITE_SETUP_CHECK_TIME = "favorite_setup_check_time"
        private const val KEY_PREFER_SPORT_TYPE = "prefer_sport_type"
        private const val KEY_LAST_OPEN_IN_APP_FEEDBACK_TIME = "last_open_in_app_feedback_time"
        private const val KEY_IN_APP_FEEDBACK_DONE = "in_app_feedback_done"
        private const val KEY_TUTORIAL_READ = "tutorial_read"
        private const val KEY_SHOW_SPORT_TYPE_TOOLTIP = "show_sport_type_tooltip"
    }

    private val sp: SharedPreferences by lazy {
        NSApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    private val gson = Gson()

    //region Account

    /**
     * The last logged-in account, password included, so it can log in again at launch. Null when
     * none is saved or the saved one can't be read.
     */
    fun readAccountFromSP(): UserProfileData? {
        val json = sp.getString(KEY_ACCOUNT, null) ?: return null
        return try {
            gson.fromJson(json, UserProfileData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun saveAccountToSP(profile: UserProfileData) {
        sp.edit().putString(KEY_ACCOUNT, gson.toJson(profile)).apply()
    }

    fun clearAccountInSP() {
        sp.edit().remove(KEY_ACCOUNT).apply()
    }

    //endregion

    //region Instructions

    fun isUserPrivacyProtectInstructionAdmitted(): Boolean = sp.getBoolean(KEY_PRIVACY_INSTRUCTION_ADMITTED, false)

    fun saveUserPrivacyProtectInstructionAdmission() {
        sp.edit().putBoolean(KEY_PRIVACY_INSTRUCTION_ADMITTED, true).apply()
    }

    /**
     * After this the privacy instruction is shown again at the next launch.
     */
    fun revokeUserPrivacyProtectInstructionAdmission() {
        sp.edit().putBoolean(KEY_PRIVACY_INSTRUCTION_ADMITTED, false).apply()
    }

    fun isForumPostInstructionAdmitted(): Boolean = sp.getBoolean(KEY_FORUM_POST_INSTRUCTION_ADMITTED, false)

    fun saveForumPostInstructionAdmission() {
        sp.edit().putBoolean(KEY_FORUM_POST_INSTRUCTION_ADMITTED, true).apply()
    }

    //endregion

    //region Auto update

    /**
     * The update version the user was last told about; null until one is saved.
     */
    fun getCurrentAUVersion(): String? = sp.getString(KEY_CURRENT_AU_VERSION, null)

    fun saveCurrentAUVersion(version: String) {
        sp.edit().putString(KEY_CURRENT_AU_VERSION, version).apply()
    }

    //endregion

    //region Notification

    /**
     * Unread notifications; 0 until a count is saved.
     */
    fun getNotificationCount(): Int = sp.getInt(KEY_NOTIFICATION_COUNT, 0)

    fun saveNotificationCount(count: Int) {
        sp.edit().putInt(KEY_NOTIFICATION_COUNT, count).apply()
    }

    /**
     * The push token to register with the server after login; empty until the push service has
     * given one.
     */
    var notificationToken: String
        get() = sp.getString(KEY_NOTIFICATION_TOKEN, null) ?: ""
        set(value) {
            sp.edit().putString(KEY_NOTIFICATION_TOKEN, value).apply()
        }

    //endregion

    //region Preferences

    /**
     * When the favourite setup prompt was last put off, in milliseconds; null if it never was.
     */
    fun getFavoriteSetupCheckTime(): Long? =
        if (sp.contains(KEY_FAVORITE_SETUP_CHECK_TIME)) sp.getLong(KEY_FAVORITE_SETUP_CHECK_TIME, 0L) else null

    fun saveFavoriteSetupCheckTime(time: Long) {
        sp.edit().putLong(KEY_FAVORITE_SETUP_CHECK_TIME, time).apply()
    }

    /**
     * Null when no sport type was saved or the saved name is no longer a SportType.
     */
    val preferSportType: SportType?
        get() = sp.getString(KEY_PREFER_SPORT_TYPE, null)?.let { name ->
            SportType.values().find { it.name == name }
        }

    /**
     * Written with commit(), so the value is on disk when this returns.
     */
    fun savePreferSportTypeImmediately(sportType: SportType) {
        sp.edit().putString(KEY_PREFER_SPORT_TYPE, sportType.name).commit()
    }

    fun shouldShowSportTypeTooltip(): Boolean = sp.getBoolean(KEY_SHOW_SPORT_TYPE_TOOLTIP, true)

    fun setShouldShowSportTypeTooltip(show: Boolean) {
        sp.edit().putBoolean(KEY_SHOW_SPORT_TYPE_TOOLTIP, show).apply()
    }

    val tutoroalReadToSp: Boolean
        get() = sp.getBoolean(KEY_TUTORIAL_READ, false)

    fun saveTutoroalReadToSp() {
        sp.edit().putBoolean(KEY_TUTORIAL_READ, true).apply()
    }

    //endregion

    //region In-app feedback

    /**
     * When the in-app feedback dialog was last opened, in milliseconds; 0 if it never was.
     */
    val lastOpenInAppFeedbackTime: Long
        get() = sp.getLong(KEY_LAST_OPEN_IN_APP_FEEDBACK_TIME, 0L)

    fun saveLastOpenInAppFeedbackTime(time: Long) {
        sp.edit().putLong(KEY_LAST_OPEN_IN_APP_FEEDBACK_TIME, time).apply()
    }

    val inAppFeedbackDone: Boolean
        get() = sp.getBoolean(KEY_IN_APP_FEEDBACK_DONE, false)

    fun saveInAppFeedbackDone() {
        sp.edit().putBoolean(KEY_IN_APP_FEEDBACK_DONE, true).apply()
    }

    //endregion
}
