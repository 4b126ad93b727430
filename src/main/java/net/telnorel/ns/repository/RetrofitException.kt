/*
 * Runtime exception carrying a status and message that can display itself as a short toast.
 */
package net.telnorel.ns.repository

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import net.telnorel.api.NSApplication

class RetrofitException(val status: Int, val ErrMsg: String) : RuntimeException() {

    fun showToast(){
        // Posting to the main looper lets showToast be called from any thread, since toasts must
        // be shown on a looper thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(NSApplication.getInstance(), "$ErrMsg\n($status)", Toast.LENGTH_SHORT).show()
        }
    }

}
