/*
 * A plain RecyclerView holder that adds nothing to the view it wraps.
 */
package net.telnorel.ns.view.section

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
