/*
 * Wraps the Tencent SDK for QQ login. One shared Tencent instance is created when the object is
 * first used; it checks whether QQ is installed and starts login with the "get_user_info" scope.
 * BaseUiListener turns the SDK callbacks into the three QqLoginListener methods.
 */
package net.telnorel.ns.view.registration

import android.app.Activity
import android.content.Context
import android.util.Log
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import net.telnorel.api.NSApplication
import org.json.JSONObject

object QqLoginManager {

    val tencent: Tencent = Tencent.createInstance("YOUR_QQ_APP_ID", NSApplication.getInstance())

    fun isRegistered(context: Context): Boolean = tencent.isQQInstalled(context)

    fun login(context: Activity, baseUiListener: BaseUiListener) {
        tencent.login(context, "get_user_info", baseUiListener)
    }

    class BaseUiListener(private val qqLoginListener: QqLoginListener) : IUiListener {

        /**
         * A failed cast or a missing "access_token" field is caught and reported through onError,
         * so the caller still gets one outcome.
         */
        override fun onComplete(o: Any?) {
            try {
                val jsonObject = o as JSONObject
                val accessToken = jsonObject.getString("access_token")
                // Logs only that a token arrived, not its value.
                Log.d("QqLogin", "accessToken received")
                qqLoginListener.onSuccess(accessToken)
            } catch (e: Exception) {
                e.printStackTrace()
                qqLoginListener.onError()
            }
        }

        override fun onError(uiError: UiError) {
            qqLoginListener.onError()
        }

        override fun onCancel() {
            qqLoginListener.onCancel()
        }
    }

    interface QqLoginListener {
        fun onError()
        fun onSuccess(token: String)
        fun onCancel()
    }
}
