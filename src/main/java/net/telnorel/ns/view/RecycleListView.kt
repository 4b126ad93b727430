/*
 * A ListView that reads the appcompat RecycleListView padding attributes and removes the divider
 * between rows; NsDialog builds one for each item list.
 */
package net.telnorel.ns.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import androidx.appcompat.R

class RecycleListView(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RecycleListView).also { styledAttributes ->
            styledAttributes.getDimensionPixelOffset(R.styleable.RecycleListView_paddingBottomNoButtons, -1)
            styledAttributes.getDimensionPixelOffset(R.styleable.RecycleListView_paddingTopNoTitle, -1)
            // Dividers are cleared for every instance, whatever the attrs supply.
            divider = null
            styledAttributes.recycle()
        }
    }
}
