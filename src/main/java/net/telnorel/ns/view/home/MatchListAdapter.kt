/*
 * Shows match entries in a RecyclerView and picks one of two card layouts for each row.
 * getItemViewType turns an entry's league name and sport type into view type 0 or 1, and
 * onCreateViewHolder inflates the layout for that type. onBindViewHolder passes the entry and the
 * adapter's displayMode to MatchViewHolder.bind. submitList replaces the whole backing list and
 * redraws every row.
 */
package net.telnorel.ns.view.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.repository.remote.bean.SportType

class MatchListAdapter(private var displayMode: Int) :
    RecyclerView.Adapter<MatchViewHolder>() {

    private val matchList = mutableListOf<MatchEntry>()

    override fun getItemViewType(position: Int): Int {
        val match = matchList[position]
        // Unknown league names fall back to NBA, so a basketball entry from any unlisted league
        // also gets view type 0.
        val league = when (match.leagueName) {
            "CBA" -> League.CBA
            "德甲" -> League.BUNDESLIGA
            "意甲" -> League.SERIE_A
            "英超" -> League.PREMIER
            "西甲" -> League.LA_LIGA
            "K联赛" -> League.K
            else -> League.NBA
        }
        // Only basketball entries whose league resolves to NBA get type 0; a basketball CBA entry
        // or any non-basketball entry gets type 1.
        if (match.sportType == SportType.BASKETBALL) {
            when (league) {
                League.NBA -> return 0
                else -> {}
            }
        }
        return 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MatchViewHolder {
        return when (viewType) {
            0 -> MatchViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_match_card,
                    parent,
                    false
                )
            )
            1 ->
                MatchViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.view_match_card_football,
                        parent,
                        false
                    )
                )
            else -> onCreateViewHolder(parent, 0)
        }
    }

    override fun onBindViewHolder(holder: MatchViewHolder, position: Int) {
        val data = matchList[position]
        // displayMode goes into bind's position parameter.
        holder.bind(data, displayMode)
    }

    override fun getItemCount(): Int = matchList.size

    /**
     * Clears and refills the list, then reports a full data change, so rows are not diffed or
     * animated one by one.
     */
    fun submitList(newList: List<MatchEntry>) {
        matchList.clear()
        matchList.addAll(newList)
        notifyDataSetChanged()
    }
}
