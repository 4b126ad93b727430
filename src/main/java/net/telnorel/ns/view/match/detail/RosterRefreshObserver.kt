/*
 * Turns the swipeRefreshLayout spinner inside the given roster view on or off to match each
 * observed refresh flag.
 */
package net.telnorel.ns.view.match.detail

import android.view.View
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.fragment_foot_ball_roster.view.*

internal class RosterRefreshObserver(private val view: View) : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {
        view.swipeRefreshLayout.isRefreshing = value!!
    }

}
