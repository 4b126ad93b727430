/*
 * Binds a list of PlayByPlayMessage items into rows inflated from view_playbyplay_msg, one
 * PlayByPlayViewHolder per row. Row changes are computed by PlayByPlayDiffCallback.
 */
package net.telnorel.ns.view.match.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.def.ns.R
import net.telnorel.ns.entity.PlayByPlayMessage

class PlayByPlayAdapter : ListAdapter<PlayByPlayMessage, PlayByPlayViewHolder>(PlayByPlayDiffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayByPlayViewHolder {
        return PlayByPlayViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_playbyplay_msg, parent, false))
    }

    override fun onBindViewHolder(holder: PlayByPlayViewHolder, position: Int) {
        // getItem reads the list most recently given to submitList.
        holder.bind(getItem(position))
    }
}
