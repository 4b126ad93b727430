package net.telnorel.api

import android.app.Service
import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder

/**
 * Started by the launcher at most once a day: once the app has been in use for a while it sends
 * the "net.telnorel.def.ns.countdown_br" broadcast, on which the open screen offers the in-app
 * feedback dialog, and stops.
 */
class CountDownTimerService : Service() {

    private val timer = object : CountDownTimer(3 * 60 * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            sendBroadcast(Intent("net.telnorel.def.ns.countdown_br"))
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        timer.start()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
