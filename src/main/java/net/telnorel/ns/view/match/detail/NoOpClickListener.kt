/*
 * Click listener whose only action is reporting each click to the GrowingIO VdsAgent; it is
 * private to this file.
 */
package net.telnorel.ns.view.match.detail

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

private object NoOpClickListener : View.OnClickListener {
    @Instrumented
    override fun onClick(view: View?) {
        VdsAgent.onClick(this, view)
    }
}
