/*
 * Wraps whatever adapter it is given in SingleHeaderFooterAdapter, adding an optional header, a
 * footer and a list divider, and keeps that wrapper so submitList can feed it items. The
 * setAdapter override routes plain calls through the same wrapping, with a divider and the default
 * footer. A null adapter leaves the current one in place.
 */
package net.telnorel.ns.view.section

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.def.ns.R

class NSRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    private var footerWrapper: SingleHeaderFooterAdapter? = null
    private var divider: ItemDecoration? = null

    fun setAdapterWithFooter(adapter: Adapter<out ViewHolder>, withDivider: Boolean) {
        setAdapterWithFooter(adapter, null, null, withDivider)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        adapter?.let {
            setAdapterWithFooter(it, true)
        }
    }

    fun setAdapterWithFooter(adapter: Adapter<out ViewHolder>, header: View? = null, footer: View? = null,
                             withDivider: Boolean = true, footerFullSpan: Boolean = false) {
        var useFooter = footer
        // A divided list with no explicit footer gets the default footer layout.
        if (withDivider && useFooter == null) {
            useFooter = LayoutInflater.from(context).inflate(R.layout.view_list_footer, null)
        }
        // The footer is inflated with no parent, so it is given its own params here: full width
        // and its own height.
        useFooter?.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        footerWrapper = SingleHeaderFooterAdapter(header, useFooter, adapter, footerFullSpan)
        // The divider of an earlier adapter is replaced, not stacked.
        divider?.let { removeItemDecoration(it) }
        divider = if (!withDivider) null else ListDividerDecoration(header != null,
                resources.getDrawable(R.drawable.divider, resources.newTheme())).also { addItemDecoration(it) }
        // Calls the superclass directly, because this class's setAdapter would wrap the adapter
        // again without end.
        super.setAdapter(footerWrapper)
    }

    fun submitList(it: List<*>?) {
        // Does nothing until an adapter has been set.
        footerWrapper?.setItems(it)
    }
}
