/*
 * Lists substitutions through a ListAdapter, which diffs each submitted list against the previous
 * one using SubstituteDiffCallback. Each row is inflated from view_football_subsitute_roster_card
 * and filled by SubstituteViewHolder.
 */
package net.telnorel.ns.view.match.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.ns.entity.FootballSubstituteEntry
import net.telnorel.def.ns.R

class SubstituteAdapter : ListAdapter<FootballSubstituteEntry, SubstituteViewHolder>(SubstituteDiffCallback) {
    override fun onBindViewHolder(holder: SubstituteViewHolder, position: Int) {
        // getItem reads from the list most recently passed to submitList.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubstituteViewHolder {
        return SubstituteViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_football_subsitute_roster_card, parent, false)
        )
    }
}
