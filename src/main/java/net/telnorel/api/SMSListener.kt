/*
 * Handles incoming SMS broadcasts by rebuilding each message from its PDUs and pulling a 6-digit
 * code out of messages that carry the app's tag. Each code found is published through the shared
 * smsCode LiveData, which any observer can watch. Any failure while reading the broadcast is
 * swallowed, so nothing is posted.
 */
package net.telnorel.api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage
import androidx.lifecycle.MutableLiveData
import com.growingio.android.sdk.autoburry.VdsAgent

class SMSListener : BroadcastReceiver() {

    companion object {
        /**
         * One instance shared by every receiver instance. postValue lets onReceive publish off the
         * main thread, and observers see only the latest value.
         */
        val smsCode: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    }

    override fun onReceive(context: Context, intent: Intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent)
        val smsBundle = intent.extras
        if (smsBundle != null) try {
        var smsCode: String?
            val pdusObj = smsBundle.get("pdus") as Array<Any>
            for (srt in pdusObj) {
                val smsMessage = SmsMessage.createFromPdu(srt as ByteArray)
                // Only messages carrying the app's tag hold a 6-digit verification code
                if (smsMessage.displayMessageBody.contains("【示例应用】")) {
                    val pattern = "[0-9]{6}".toRegex()
                    // Takes the first run of six digits, so a longer digit run yields its first
                    // six. When several tagged parts arrive, each code found is posted and the
                    // last one posted stays in the LiveData.
                    smsCode = pattern.find(smsMessage.displayMessageBody)?.value
                    if (smsCode != null) {
                        SMSListener.smsCode.postValue(smsCode)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
