/*
 * Base for screens that share push-start reporting, page tracking and an in-app feedback prompt.
 * Each resume registers a broadcast receiver and reports the page start, and each pause undoes
 * both. Subclasses supply the page name.
 */
package net.telnorel.ns.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import anet.channel.util.Utils

import com.umeng.message.PushAgent

import net.telnorel.api.TrackingUtil
import net.telnorel.ns.repository.RepoCore
import net.telnorel.api.DebugLogger

abstract class BaseActivity: AppCompatActivity(), Thread.UncaughtExceptionHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PushAgent.getInstance(Utils.context).onAppStart()
    }

    /**
     * Shows the feedback dialog only when the stored last-open time falls on a different calendar
     * day than now.
     */
    private val inAppFeedbackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!NsUtils.isSameDay(System.currentTimeMillis(), RepoCore.localStorageRepo.lastOpenInAppFeedbackTime)) {
                InAppFeedBackDialog(true).show(supportFragmentManager, null)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // This is paired with the registration in onResume, so the receiver is registered only
        // while the screen is in the foreground and is never unregistered twice.
        unregisterReceiver(inAppFeedbackReceiver)
        TrackingUtil.trackActivityStop(this, getPageName())
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(inAppFeedbackReceiver, IntentFilter("net.telnorel.def.ns.countdown_br"))
        TrackingUtil.trackActivityStart(this, getPageName())
    }

    protected abstract fun getPageName(): String

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        DebugLogger.log("NS", "uncaughtException\n$e")
        e?.printStackTrace()
    }
}
