/*
 * Turns a LogInfo into the ElkLog record to be sent, picking a type label, a category and a level
 * from the runtime class of the wrapped content. Every branch fills the other fields the same way:
 * the app version from Logger, a DeviceInfo built from the Android Build constants and the default
 * Locale read at the moment of the call, the edition as issue info, and the content itself. The
 * usecase failure branch is the only one with a different label and level; the other branches
 * differ only by category.
 */
package telnorel.net.elklogger.model

import android.os.Build

import telnorel.net.elklogger.Logger

import java.util.Locale

/**
 * A singleton implementing LogFactory that holds nothing but constants, so each call builds a
 * fresh ElkLog and calls need no order.
 */
object NationalSportLogFactory : LogFactory {

    /**
     * These labels are passed as the first ElkLog argument. Every branch except the usecase
     * failure one uses this label, the user API branch included.
     */
    const val TYPE_MARKETING_REQUIREMENTS = "Marketing Requirements"
    const val TYPE_API_FAILED = "API Failed"
    /**
     * Used only for UsecaseFailureLog content.
     */
    const val TYPE_USECASE_FAILED = "Usecase Failed"

    /**
     * Builds the log for one LogInfo. The content is matched by its type and then stored as
     * logContent exactly as given, so the fields of each content class travel inside the record
     * unchanged.
     */
    override fun createLog(inFo: LogInfo): ElkLog {

        // This is used as the returned expression and has no else branch, so the compiler requires
        // the branches to cover every kind of content. Adding a new LogContent subtype means
        // adding a branch here.
        return when (inFo.logContent) {
            is UserAPILog -> {
                // User API content is filed at INFO under the marketing requirements label with
                // the USERAPI category.
                ElkLog(
                    TYPE_MARKETING_REQUIREMENTS,
                    LogCategory.USERAPI.category,
                    Logger.Level.INFO,
                    Logger.appVersion,
                    buildDeviceInfo = DeviceInfo(
                        osVersion = Build.VERSION.RELEASE,
                        brand = Build.BRAND,
                        model = Build.MODEL,
                        locale = DeviceLocale(
                            language = Locale.getDefault().language,
                            country = Locale.getDefault().country
                        )
                    ),
                    buildIssueInfo = inFo.edition,
                    logContent = inFo.logContent
                )

            }
            is UsecaseFailureLog -> {
                // This is the only ERROR branch. The level is fixed here, so the level field
                // inside UsecaseFailureLog does not change the ElkLog level and only travels
                // inside the content.
                ElkLog(
                    TYPE_USECASE_FAILED,
                    LogCategory.USECASE.category,
                    Logger.Level.ERROR,
                    Logger.appVersion,
                    buildDeviceInfo = DeviceInfo(
                        osVersion = Build.VERSION.RELEASE,
                        brand = Build.BRAND,
                        model = Build.MODEL,
                        locale = DeviceLocale(
                            language = Locale.getDefault().language,
                            country = Locale.getDefault().country
                        )
                    ),
                    buildIssueInfo = inFo.edition,
                    logContent = inFo.logContent
                )

            }
            is MarketingRequiredLog -> {
                //默认是Marketing log类型
                ElkLog(
                    TYPE_MARKETING_REQUIREMENTS,
                    LogCategory.USERTRACKING.category,
                    Logger.Level.INFO,
                    Logger.appVersion,
                    buildDeviceInfo = DeviceInfo(
                        osVersion = Build.VERSION.RELEASE,
                        brand = Build.BRAND,
                        model = Build.MODEL,
                        locale = DeviceLocale(
                            language = Locale.getDefault().language,
                            country = Locale.getDefault().country
                        )
                    ),
                    buildIssueInfo = inFo.edition,
                    logContent = inFo.logContent
                )

            }
            is AdvertisingLog -> {
                //Ad tracking
                ElkLog(
                    TYPE_MARKETING_REQUIREMENTS,
                    LogCategory.ADTRACKING.category,
                    Logger.Level.INFO,
                    Logger.appVersion,
                    buildDeviceInfo = DeviceInfo(
                        osVersion = Build.VERSION.RELEASE,
                        brand = Build.BRAND,
                        model = Build.MODEL,
                        locale = DeviceLocale(
                            language = Locale.getDefault().language,
                            country = Locale.getDefault().country
                        )
                    ),
                    buildIssueInfo = inFo.edition,
                    logContent = inFo.logContent
                )

            }
            is ChannelTrackingLog -> {
                // Channel tracking content is filed at INFO under the CHANNEL_TRACKING category.
                ElkLog(
                    TYPE_MARKETING_REQUIREMENTS,
                    LogCategory.CHANNEL_TRACKING.category,
                    Logger.Level.INFO,
                    Logger.appVersion,
                    buildDeviceInfo = DeviceInfo(
                        osVersion = Build.VERSION.RELEASE,
                        brand = Build.BRAND,
                        model = Build.MODEL,
                        locale = DeviceLocale(
                            language = Locale.getDefault().language,
                            country = Locale.getDefault().country
                        )
                    ),
                    buildIssueInfo = inFo.edition,
                    logContent = inFo.logContent
                )

            }
            is AudioTrackingLog -> {
                // Audio tracking content gets the same CHANNEL_TRACKING category as the branch
                // above, so the category alone does not separate the two; only the content type
                // does.
                ElkLog(
                    TYPE_MARKETING_REQUIREMENTS,
                    LogCategory.CHANNEL_TRACKING.category,
                    Logger.Level.INFO,
                    Logger.appVersion,
                    buildDeviceInfo = DeviceInfo(
                        osVersion = Build.VERSION.RELEASE,
                        brand = Build.BRAND,
                        model = Build.MODEL,
                        locale = DeviceLocale(
                            language = Locale.getDefault().language,
                            country = Locale.getDefault().country
                        )
                    ),
                    buildIssueInfo = inFo.edition,
                    logContent = inFo.logContent
                )

            }
            is BannerTrackingLog -> {
                // Banner tracking content is filed at INFO under BANNER_TRACKING.
                ElkLog(
                    TYPE_MARKETING_REQUIREMENTS,
                    LogCategory.BANNER_TRACKING.category,
                    Logger.Level.INFO,
                    Logger.appVersion,
                    buildDeviceInfo = DeviceInfo(
                        osVersion = Build.VERSION.RELEASE,
                        brand = Build.BRAND,
                        model = Build.MODEL,
                        locale = DeviceLocale(
                            language = Locale.getDefault().language,
                            country = Locale.getDefault().country
                        )
                    ),
                    buildIssueInfo = inFo.edition,
                    logContent = inFo.logContent
                )
            }
            is InAppFeedbackTrackingLog -> {
                // In-app feedback content is filed under IN_APP_FEEDBACK. As in every branch,
                // device details are rebuilt on each call, so a change of default locale shows up
                // in the next log.
                ElkLog(
                    TYPE_MARKETING_REQUIREMENTS,
                    LogCategory.IN_APP_FEEDBACK.category,//在app中反馈日志
                    Logger.Level.INFO,
                    Logger.appVersion,
                    buildDeviceInfo = DeviceInfo(
                        osVersion = Build.VERSION.RELEASE,
                        brand = Build.BRAND,
                        model = Build.MODEL,
                        locale = DeviceLocale(
                            language = Locale.getDefault().language,
                            country = Locale.getDefault().country
                        )
                    ),
                    buildIssueInfo = inFo.edition,
                    logContent = inFo.logContent
                )
            }
        }
    }
}
