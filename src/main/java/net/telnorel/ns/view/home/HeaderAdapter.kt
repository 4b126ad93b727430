/*
 * A header/footer wrapper whose wrapped content is the supplied RecyclerView adapter.
 */
package net.telnorel.ns.view.home

import androidx.recyclerview.widget.RecyclerView

import net.telnorel.ns.view.section.HeaderFooterAdapter

class HeaderAdapter(override val wrappedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : HeaderFooterAdapter<RecyclerView.ViewHolder>()
