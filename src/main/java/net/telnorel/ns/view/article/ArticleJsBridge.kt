/*
 * Exposes two methods to JavaScript in a WebView: logout closes the host activity with RESULT_OK,
 * and requireLogin opens the login screen for a result with the given requestCode.
 */
package net.telnorel.ns.view.article

import android.app.Activity
import android.webkit.JavascriptInterface
import net.telnorel.api.DebugLogger
import net.telnorel.ns.view.registration.LoginActivity

class ArticleJsBridge(private val activity: Activity, private val requestCode: Int) {

    @JavascriptInterface
    fun logout() {
        DebugLogger.log("JsUseLogOut", "Log out tag")
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    @JavascriptInterface
    fun requireLogin() {
        LoginActivity.startActivityForResult(requestCode, activity)
    }
}
