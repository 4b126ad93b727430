/*
 * Lays out a team's matches as a sectioned list in which every match is its own section holding
 * exactly one row, titled by that match's formatted date. Rows are laid out right-to-left unless
 * the league is NBA or CBA. Tapping a row opens the match page with this adapter's league and
 * sportType.
 */
package net.telnorel.ns.view.entitypage.team

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.api.MatchDateFormat
import net.telnorel.ns.repository.remote.bean.SportType
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.ns.view.match.list.MatchClickListener
import net.telnorel.ns.view.match.list.MatchViewHolder
import net.telnorel.ns.view.section.SectionedAdapter

class MatchListAdapter(val league: League, private var matches: List<MatchEntry>? = null, val sportType: Int) : SectionedAdapter<MatchViewHolder>(gravity = 3) {

  /**
   * Uses the section index as the match index, so section 2 is titled with the date of the third
   * match; a null list gives an empty title.
   */
  override fun getSectionTitle(section: Int): String {
    return matches?.let { MatchDateFormat.format(it[section].date) } ?: ""
  }

  fun setMatches(date: List<MatchEntry>?) {
    matches = date
  }

  /**
   * One section per match: three matches give three sections of one row each, and a null list
   * gives 0.
   */
  override fun sectionCount(): Int {
    return matches?.size ?: 0
  }

  override fun onBindItemViewHolder(holder: MatchViewHolder, sectionIndex: Int, itemIndex: Int) {
    matches?.let { matchList -> holder.bind(matchList[sectionIndex]) }
  }

  override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): MatchViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_matchlist_item, parent, false)
    if (league != League.NBA && league != League.CBA) {
      view.layoutDirection = View.LAYOUT_DIRECTION_RTL
    } else {
      view.layoutDirection = View.LAYOUT_DIRECTION_LTR
    }
    return MatchViewHolder(view, object : MatchClickListener {
      override fun onMatchClick(match: MatchEntry) {
        MatchPageActivity.start(parent.context, match, league, sportType)
      }
    })
  }

  /**
   * Basketball matches get view type 0, and every other sport gets 1.
   */
  override fun getItemViewTypeIn(section: Int, item: Int): Int {
    return if (matches!![section].sportType == SportType.BASKETBALL) {
      0
    } else {
      1
    }
  }

  override fun getSectionItemCount(section: Int): Int {
    return 1
  }
}
