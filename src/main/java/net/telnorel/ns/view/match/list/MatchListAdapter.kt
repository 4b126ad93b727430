/*
 * Shows match rows in a RecyclerView, using one layout that is flipped right-to-left for any row
 * that is not an NBA basketball match. getItemViewType picks the direction, onCreateViewHolder
 * applies it, and onBindViewHolder hands each entry to MatchViewHolder with an optional highlight
 * on odd rows.
 */
package net.telnorel.ns.view.match.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.repository.remote.bean.SportType

class MatchListAdapter(
    private var listener: MatchClickListener? = null,
    private var highlightAlternate: Boolean = false
) : RecyclerView.Adapter<MatchViewHolder>() {
    var matches: ArrayList<MatchEntry>? = null

    override fun getItemCount(): Int {
        return matches?.size ?: 0
    }

    /**
     * Any league name not listed falls back to NBA, so a basketball match with an unknown league
     * gets type 0, while a CBA basketball match gets type 1.
     */
    override fun getItemViewType(position: Int): Int {
        // get League
        var league: League = when (matches!![position].leagueName) {
            "CBA" -> League.CBA
            "意甲" -> League.SERIE_A
            "英超" -> League.PREMIER
            "德甲" -> League.BUNDESLIGA
            "西甲" -> League.LA_LIGA
            "K联赛" -> League.K
            else -> League.NBA
        }
        // 0: NBA basketball layout, 1: mirrored layout for everything else
        return if ((matches!![position].sportType == SportType.BASKETBALL) && (league == League.NBA)) 0 else 1
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): MatchViewHolder {
        var resource = R.layout.view_matchlist_item
        var view = LayoutInflater.from(viewGroup.context).inflate(resource, viewGroup, false)
        if (type == 1) view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        return MatchViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: MatchViewHolder, pos: Int) {
        if (matches.isNullOrEmpty()) return
        // With highlightAlternate set, positions 1, 3, 5 and so on are highlighted and even
        // positions are not.
        matches?.get(pos)?.let { holder.bind(it, (highlightAlternate && pos % 2 != 0)) }
    }
}
