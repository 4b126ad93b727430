/*
 * Observer that writes each emitted like count as plain text into the tv_numLike view, looking it
 * up under the given root view on every change.
 */
package net.telnorel.ns.view

import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import net.telnorel.api.R

internal class LikeCountObserver(private val rootView: View) : Observer<Int> {
    override fun onChanged(likeCount: Int) {
        val likesStr = likeCount.toString()
        rootView.findViewById<TextView>(R.id.tv_numLike).text = likesStr
    }
}
