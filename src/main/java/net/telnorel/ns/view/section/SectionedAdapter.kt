/*
 * Flattens a list of sections into one RecyclerView list where each section starts with a title
 * row, then one row for the optional header view when it is given, then that section's items.
 * Subclasses supply counts, item view types, holders and titles. locate maps a flat position to a
 * section and an offset, and getItemCount, getItemViewType and onBindViewHolder must all follow
 * that same row layout. Title and header rows are built here, while item rows are handed to the
 * subclass.
 */
package net.telnorel.ns.view.section

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.def.ns.R

abstract class SectionedAdapter<VH:RecyclerView.ViewHolder>(private val headerView:View? = null,private val gravity: Int = Gravity.CENTER):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View types returned by getItemViewTypeIn must differ from these two codes, or
         * onCreateViewHolder builds a title or header row for them.
         */
        private const val VIEW_TYPE_SECTION = 123452
        private const val VIEW_TYPE_HEADER = 129379
    }

    /**
     * position is the item index within section; negative values mark the rows before the items:
     * -2 is the title and -1 the header when a header view exists, otherwise -1 is the title.
     */
    data class Position(val section:Int,val position:Int)

    abstract fun sectionCount():Int

    abstract fun getSectionItemCount(section:Int):Int

    abstract fun getItemViewTypeIn(section:Int,position:Int):Int

    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType:Int):VH

    abstract fun onBindItemViewHolder(holder:VH, section:Int,position:Int)

    abstract fun getSectionTitle(section:Int):String

    private fun locate(position:Int):Position{
        val sectionCount = sectionCount()
        var start = 0
        var s = 0
        var offset = 0
        for (section in 0 until sectionCount){
            // Each section takes its items plus one title row and, with a header view, one header
            // row. Example with a header: sections of 2 and 3 items end at 4 and 9, so position 5
            // falls in section 1 with offset 5-4-1-1 = -1, the header row.
            val count = start + getSectionItemCount(section) + 1 + (if(headerView != null) 1 else 0) //1 for the section title, 1 for the header
            if(position >= count) {
                start = count
                continue
            }
            else {
                s = section
                offset = position - start - 1
                if(headerView != null){
                    offset -= 1
                }
                break
            }
        }
        // A position past the last section leaves the defaults and yields Position(0, 0).
        return Position(s,offset)
    }

    override fun getItemCount() :Int{
        val sectionCount = sectionCount()
        var total = 0
        for (section in 0 until sectionCount){
            total += getSectionItemCount(section)
            if(headerView != null) total += 1
        }
        return total + sectionCount //plus section titles
    }

    override fun getItemViewType(position: Int): Int {
        val pos = locate(position)
        var type = VIEW_TYPE_SECTION
        // Offset -2 occurs only when a header view exists, so it is always the title; -1 is the
        // header in that case and the title otherwise.
        if(pos.position<0) type = if(pos.position == -2) VIEW_TYPE_SECTION else
            if(headerView!=null) VIEW_TYPE_HEADER else VIEW_TYPE_SECTION
        else
            type = getItemViewTypeIn(pos.section,pos.position)
        return type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pos = locate(position)
        if(headerView!=null) {
            if(pos.position == -2){
                (holder.itemView as? TextView)?.text = getSectionTitle(pos.section)
                return
            }
            if(pos.position == -1) return
        }else{
            if (pos.position == -1) {
                (holder.itemView as? TextView)?.text = getSectionTitle(pos.section)
                return
            }
        }
        // The cast to VH is unchecked and relies on item rows having been created through
        // onCreateItemViewHolder.
        onBindItemViewHolder(holder as VH,pos.section,pos.position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType){
            VIEW_TYPE_SECTION -> {
                val context = parent.context
                // The view is inflated without a parent, so its layout params are set here: full
                // width, a height from dimension resources, and equal start and end margins.
                val v = LayoutInflater.from(context).inflate(R.layout.view_section_header, null)
                val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,context.resources.getDimensionPixelOffset(R.dimen.herder_height)).apply {
                    val tinyMargin = context.resources.getDimensionPixelOffset(R.dimen.defaule_margin)
                    marginStart = tinyMargin
                    marginEnd = tinyMargin
                }
                v.layoutParams = params
                if (v is TextView){
                    v.gravity = gravity
                }
                return SimpleViewHolder(v)
            }
            VIEW_TYPE_HEADER -> {
                return SimpleViewHolder(headerView!!)
            }
            else->return onCreateItemViewHolder(parent, viewType)
        }
    }

}
