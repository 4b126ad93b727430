/*
 * Pads every RecyclerView item by spacing at the sides and twice spacing above and below; spacing
 * 8 gives 32 pixels between stacked items.
 */
package net.telnorel.ns.view.match.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = spacing * 2
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing * 2
    }
}
