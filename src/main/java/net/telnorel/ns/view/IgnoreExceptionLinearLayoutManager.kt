/*
 * A linear layout manager that catches IndexOutOfBoundsException during child layout and prints
 * it, so that layout pass ends without crashing.
 */
package net.telnorel.ns.view

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IgnoreExceptionLinearLayoutManager(context: Context, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Exceptions of other types still propagate.
            e.printStackTrace()
        }
    }
}
