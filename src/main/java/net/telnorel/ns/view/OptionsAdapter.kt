/*
 * Backs a list dialog with Option rows, each showing an icon and a text. For each position it
 * inflates a new row view or reuses one, then fills it from the Option array. getItem returns the
 * Option itself, so a click handler can reach its callback, and item ids are simply the positions.
 */
package net.telnorel.ns.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import net.telnorel.def.ns.R
import net.telnorel.api.R.id

internal class OptionsAdapter(
    private val context: Context,
    private val items: Array<Option>
) : BaseAdapter() {

  private val inflater: LayoutInflater = LayoutInflater.from(context)

  override fun getCount(): Int {
    return items.size
  }

  override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
    // A recycled row is reused as is; only its icon and text are overwritten below.
    val rowView = view ?: inflater.inflate(
        R.layout.view_dialog_options,
        viewGroup,
        false)
    val item = items[position]
    // Glide replaces an earlier request on the same ImageView, so a recycled row does not keep the
    // previous option's icon.
    Glide.with(rowView).load(item.iconRes).into(rowView.findViewById<ImageView>(id.ivIcon))
    (rowView.findViewById(id.tvText) as TextView).text = item.text
    return rowView
  }

  override fun getItem(position: Int): Option {
    return items[position]
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  data class Option constructor(
      val text: CharSequence,
      @DrawableRes val iconRes: Int,
      val callback: () -> Unit
  )
}
