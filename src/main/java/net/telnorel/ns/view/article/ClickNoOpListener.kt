/*
 * A shared view click listener whose only effect is reporting the click to VdsAgent.
 */
package net.telnorel.ns.view.article

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal object ClickNoOpListener : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
    }
}
