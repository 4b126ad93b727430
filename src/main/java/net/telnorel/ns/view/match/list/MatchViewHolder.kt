/*
 * Fills one match row: league label, status text, scores, win markers, team names and logos, click
 * handling and background. bind sets everything from a MatchEntry and calls updateScoreColors only
 * for live or finished matches, which reads itemViewType from the adapter to choose which win
 * drawable sits on which side. Views are recycled, so each bind overwrites the click listener and
 * background rather than relying on earlier state.
 */
package net.telnorel.ns.view.match.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import net.telnorel.api.League
import net.telnorel.def.ns.R
import net.telnorel.ns.R as NsR
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import java.text.SimpleDateFormat
import java.util.Date
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.getPlaceholderOptions

class MatchViewHolder(private val rootView: View, private var listener: MatchClickListener?) : RecyclerView.ViewHolder(rootView) {
    /**
     * Tied to the row view, so image loads follow that view's lifecycle.
     */
    private val glide: RequestManager = Glide.with(rootView)
    /**
     * Captured once at creation so a recycled row that was highlighted can be restored to its own
     * background.
     */
    private val defaultBackground = rootView.background

    fun bind(data: MatchEntry, highlight: Boolean = false) {
        // NBA and CBA rows show the league name itself; every other league shows the round number
        // through a format string.
        if (data.leagueName == rootView.context.getString(R.string.league_nba) || data.leagueName == rootView.context.getString(R.string.league_cba)) {
            rootView.findViewById<TextView>(NsR.id.tv_league).text = data.leagueName
        } else {
            rootView.findViewById<TextView>(NsR.id.tv_league).text = String.format(rootView.context.getString(R.string.legue_round), data.round)
        }
        // Any other status falls into the empty branch and leaves status, scores and win markers
        // as the previous bind set them.
        when (data.live_status) {
            MatchStatus.PREPARED, MatchStatus.PRESET -> {
                // Not-yet-started matches show the status plus start time as HH:mm, formatted from
                // data.date as milliseconds in the device's default time zone.
                rootView.findViewById<TextView>(NsR.id.tv_gameStatus).text = data.status + " " + SimpleDateFormat("HH:mm").format(Date(data.date))
                rootView.findViewById<TextView>(NsR.id.tv_gameStatus).setTextColor(rootView.context.getColor(R.color.match_text_gray))
                // Placeholder scores and hidden win markers, so values from a recycled finished
                // match don't stay visible.
                rootView.findViewById<TextView>(NsR.id.tv_homeScore).text = "--"
                rootView.findViewById<TextView>(NsR.id.tv_awayScore).text = "--"
                rootView.findViewById<ImageView>(NsR.id.iv_homeWin).visibility = View.GONE
                rootView.findViewById<ImageView>(NsR.id.iv_awayWin).visibility = View.GONE
                rootView.findViewById<TextView>(NsR.id.tv_homeScore).setTextColor(rootView.context.getColor(R.color.match_text_gray))
                rootView.findViewById<TextView>(NsR.id.tv_awayScore).setTextColor(rootView.context.getColor(R.color.match_text_gray))
            }
            MatchStatus.PLAYING -> {
                rootView.findViewById<TextView>(NsR.id.tv_gameStatus).text = data.status
                rootView.findViewById<TextView>(NsR.id.tv_gameStatus).setTextColor(rootView.context.getColor(R.color.match_text_red))
                rootView.findViewById<TextView>(NsR.id.tv_homeScore).text = data.homeScore
                rootView.findViewById<TextView>(NsR.id.tv_awayScore).text = data.awayScore
                // homeScore and awayScore must be integer strings here; toInt throws
                // NumberFormatException otherwise.
                updateScoreColors(data.homeScore.toInt(), data.awayScore.toInt())
            }
            MatchStatus.FINISHED -> {
                rootView.findViewById<TextView>(NsR.id.tv_gameStatus).text = data.status
                rootView.findViewById<TextView>(NsR.id.tv_gameStatus).setTextColor(rootView.context.getColor(R.color.match_text_gray))
                rootView.findViewById<TextView>(NsR.id.tv_homeScore).text = data.homeScore
                rootView.findViewById<TextView>(NsR.id.tv_awayScore).text = data.awayScore
                updateScoreColors(data.homeScore.toInt(), data.awayScore.toInt())
            }
            else -> {}
        }
        // Finds the League whose slug equals the lowercased league name, falling back to NBA; it
        // only chooses the placeholder images for the team logos.
        var league: League? = null
        for (l in League.values()) {
            if (l.slug == data.leagueName.toLowerCase()) {
                league = l
                break
            }
        }
        if (league == null) league = League.NBA

        rootView.findViewById<TextView>(NsR.id.tv_homeName).text = data.homeName
        rootView.findViewById<TextView>(NsR.id.tv_awayName).text = data.awayName
        glide.load(data.homeIconURL).apply(getPlaceholderOptions(league)).apply(GlideOptionSmall).into(rootView.findViewById<ImageView>(NsR.id.iv_HomeIcon))
        glide.load(data.awayIconURL).apply(getPlaceholderOptions(league)).apply(GlideOptionSmall).into(rootView.findViewById<ImageView>(NsR.id.iv_awayIcon))
        // Set on every bind so the click reports the entry currently shown, not one bound earlier.
        rootView.setOnClickListener {
            listener?.onMatchClick(data)
        }
        if (highlight) {
            rootView.setBackgroundResource(R.color.bg_dark_gray)
        } else {
            rootView.background = defaultBackground
        }
    }

    /**
     * For type 0 rows the home marker gets the host drawable; in mirrored rows the two drawables
     * swap between the marker views. Then the higher side gets its marker shown and tab_text
     * colour, e.g. 102 to 98 shows only iv_homeWin and greys the away score, while a tie hides
     * both markers and greys both scores.
     */
    private fun updateScoreColors(homeScore: Int, awayScore: Int) {
        when (itemViewType) {
            0 -> {
                rootView.findViewById<ImageView>(NsR.id.iv_awayWin).setImageResource(R.drawable.ic_guest_win)
                rootView.findViewById<ImageView>(NsR.id.iv_homeWin).setImageResource(R.drawable.ic_host_win)
            }
            else -> {
                rootView.findViewById<ImageView>(NsR.id.iv_homeWin).setImageResource(R.drawable.ic_guest_win)
                rootView.findViewById<ImageView>(NsR.id.iv_awayWin).setImageResource(R.drawable.ic_host_win)
            }
        }
        when {
            homeScore > awayScore -> {
                rootView.findViewById<ImageView>(NsR.id.iv_homeWin).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(NsR.id.iv_awayWin).visibility = View.GONE
                rootView.findViewById<TextView>(NsR.id.tv_homeScore).setTextColor(rootView.context.getColor(R.color.tab_text))
                rootView.findViewById<TextView>(NsR.id.tv_awayScore).setTextColor(rootView.context.getColor(R.color.match_text_gray))
            }
            homeScore == awayScore -> {
                rootView.findViewById<ImageView>(NsR.id.iv_homeWin).visibility = View.GONE
                rootView.findViewById<ImageView>(NsR.id.iv_awayWin).visibility = View.GONE
                rootView.findViewById<TextView>(NsR.id.tv_homeScore).setTextColor(rootView.context.getColor(R.color.match_text_gray))
                rootView.findViewById<TextView>(NsR.id.tv_awayScore).setTextColor(rootView.context.getColor(R.color.match_text_gray))
            }
            homeScore < awayScore -> {
                rootView.findViewById<ImageView>(NsR.id.iv_homeWin).visibility = View.GONE
                rootView.findViewById<ImageView>(NsR.id.iv_awayWin).visibility = View.VISIBLE
                rootView.findViewById<TextView>(NsR.id.tv_homeScore).setTextColor(rootView.context.getColor(R.color.match_text_gray))
                rootView.findViewById<TextView>(NsR.id.tv_awayScore).setTextColor(rootView.context.getColor(R.color.tab_text))
            }
        }
    }
}
