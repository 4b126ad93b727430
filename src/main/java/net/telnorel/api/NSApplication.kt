package net.telnorel.api

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import cn.jpush.android.api.JPushInterface
import net.telnorel.ns.repository.advertisement.AdvertisementProvider
import net.telnorel.def.ns.R
import telnorel.net.elklogger.Logger

class NSApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Logger.init(this)
        Logger.deliver = Logger.HttpDeliver("${getServerUrl()}/logApi")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel("NS_NOTIFICATION", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
        }
        advertisementProvider.init(this)
        JPushInterface.setDefaultPushNotificationBuilder(PushNotificationBuilder().also { it.context = this })
    }

    companion object {
        private lateinit var instance: NSApplication

        @JvmStatic
        fun getInstance(): NSApplication = instance

        @JvmStatic
        val advertisementProvider: AdvertisementProvider = AppConfig.ADVERTISEMENT_PROVIDER
    }
}
