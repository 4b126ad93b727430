/*
 * Copies each observed Boolean onto the refresh indicator of the SwipeRefreshLayout inside the
 * given root view, so the spinner shows while the value is true.
 */
package net.telnorel.ns.view.statistic

import android.view.View

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import net.telnorel.def.ns.R

internal class RefreshObserver(
    private val content: View
): Observer<Boolean> {

    override fun onChanged(it: Boolean) {
        content.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = it
    }

}
