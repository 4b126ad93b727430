/*
 * Reserves the divider's intrinsic height under each child in getItemOffsets and paints the
 * drawable into that gap in onDraw, so both methods must use the same height.
 */
package net.telnorel.ns.view.section

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a divider below every child except the last one, respecting the parent's padding
 * when it clips to padding and optionally skipping the first item.
 */
class ListDividerDecoration(private val skipFirstItem: Boolean, private val divider: Drawable) : RecyclerView.ItemDecoration() {

    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The save/restore pair undoes the padding clip so later drawing on the canvas is
        // unaffected.
        canvas.save()
        var left: Int
        var right: Int
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right,
                            parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        // The first divider is skipped only when the layout manager is linear and the first
        // attached child is adapter position 0.
        val firstItem = skipFirstItem && parent.layoutManager is LinearLayoutManager &&
                (parent.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0

        val childCount = parent.childCount
        // The loop stops at childCount - 2, so the last attached child gets no divider; with zero
        // or one child the range is empty.
        for (i in 0..childCount - 2) {
            if (!firstItem || i != 0) {
                val child = parent.getChildAt(i)
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // Adding translationY keeps the divider with a child while it animates. The top is
                // measured up from the bottom so the divider fills exactly the reserved offset.
                val bottom = bounds.bottom + Math.round(child.translationY)
                val top = bottom - divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
        }
        canvas.restore()
    }
}
