/*
 * Records a tracking event whenever the contact field gains or loses focus.
 */
package net.telnorel.ns.view

import android.view.View

import net.telnorel.api.TrackingUtil

object ContactFocusListener: View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        TrackingUtil.trackEvent("NS_Personal_Input_Feedback_Contact")
    }

}
