/*
 * Shows the no-content text when the observed flag is true and collapses it with GONE when false,
 * looking the text view up inside the given root on every change.
 */
package net.telnorel.ns.view.statistic

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import net.telnorel.def.ns.R

internal class NoContentObserver(
    private val content: View
): Observer<Boolean> {

    override fun onChanged(it: Boolean) {
        if (it) {
            content.findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
        } else {
            content.findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
        }
    }

}
