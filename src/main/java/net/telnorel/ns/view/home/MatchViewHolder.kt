/*
 * Fills one match card from a MatchEntry and opens the match page when the card is tapped. bind
 * works out the league once, uses it for the icon placeholders and the click target, then sets the
 * names, scores, league label, date or status text and the status badge. live_status drives most
 * of these choices: PLAYING and FINISHED show real scores and status text, while any other status
 * shows dashes and the start time. Every view is looked up with findViewById on each bind, and the
 * Glide request manager and resources are taken once from the parent view.
 */
package net.telnorel.ns.view.home

import android.content.res.Resources
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import net.telnorel.api.League
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.def.ns.R
import net.telnorel.api.getPlaceholderOptions

class MatchViewHolder(private val parentView: View) : RecyclerView.ViewHolder(parentView) {

    /**
     * Created once per holder and reused for both team icon loads on every bind.
     */
    private val glide = Glide.with(parentView)
    private val resources: Resources = parentView.context.resources

    fun getParentView() = parentView

    /**
     * The value passed as position goes straight to MatchPageActivity.start. MatchListAdapter
     * passes its displayMode here. League names not in the table map to NBA, and the league also
     * picks the icon placeholder.
     */
    fun bind(match: MatchEntry, position: Int) {
        // This table matches the one in MatchListAdapter.getItemViewType, so the layout type and
        // the league sent to the match page agree only while both tables stay the same.
        val league = when (match.leagueName) {
            "CBA" -> League.CBA
            "德甲" -> League.BUNDESLIGA
            "意甲" -> League.SERIE_A
            "英超" -> League.PREMIER
            "西甲" -> League.LA_LIGA
            "K联赛" -> League.K
            else -> League.NBA
        }
        // Home
        parentView.findViewById<TextView>(R.id.tv_homeName).apply {
            text = match.homeName
        }
        parentView.findViewById<TextView>(R.id.tv_homeScore).apply {
            // The score string shows, in the tab_text color, only for PLAYING or FINISHED; any
            // other status shows dimmed dashes in place of the score.
            text = when (match.live_status) {
                MatchStatus.PLAYING, MatchStatus.FINISHED ->
                    SpannableString(match.homeScore)
                        .apply {
                            // The span runs from 0 to the full length, so the whole score takes
                            // the color.
                            setSpan(
                                ForegroundColorSpan(resources.getColor(R.color.tab_text, null)),
                                0,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                else ->
                    SpannableString("- -")
                        .apply {
                            setSpan(
                                ForegroundColorSpan(Color.parseColor("#73FFFFFF")),
                                0,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
            }
        }
        // The outer Kotlin apply returns the same builder, so into() runs after the league's
        // placeholder options are applied inside the block.
        glide.load(match.homeIconURL)
            .apply { apply(getPlaceholderOptions(league)) }
            .into(parentView.findViewById(R.id.iv_homeIcon))
        // Away
        parentView.findViewById<TextView>(R.id.tv_awayName).apply {
            text = match.awayName
        }
        parentView.findViewById<TextView>(R.id.tv_awayScore).apply {
            // Same rule as the home score; the two statuses are only listed in the other order.
            text = when (match.live_status) {
                MatchStatus.FINISHED, MatchStatus.PLAYING ->
                    SpannableString(match.awayScore)
                        .apply {
                            setSpan(
                                ForegroundColorSpan(resources.getColor(R.color.tab_text, null)),
                                0,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                else ->
                    SpannableString("- -")
                        .apply {
                            setSpan(
                                ForegroundColorSpan(Color.parseColor("#73FFFFFF")),
                                0,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
            }
        }
        glide.load(match.awayIconURL)
            .apply { apply(getPlaceholderOptions(league)) }
            .into(parentView.findViewById(R.id.iv_awayIcon))
        // League
        parentView.findViewById<TextView>(R.id.tv_league).apply {
            text = match.leagueName
        }
        // Date
        parentView.findViewById<TextView>(R.id.tv_date).apply {
            // A live or finished match shows its status text, each in its own color; any other
            // status shows the start time taken from match.date, in white.
            text = when (match.live_status) {
                MatchStatus.PLAYING ->
                    match.status.let {
                        SpannableString(it)
                            .apply {
                                setSpan(
                                    ForegroundColorSpan(0xFFC3232A.toInt()),
                                    0,
                                    it.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                    }
                MatchStatus.FINISHED ->
                    match.status.let {
                        SpannableString(it)
                            .apply {
                                setSpan(
                                    ForegroundColorSpan(0x99FFFFFF.toInt()),
                                    0,
                                    it.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                    }
                else -> (if (DateUtils.isToday(match.date)) {
                    // match.date is read as epoch milliseconds; a match later today at 19:30 shows
                    // as 今日 19:30.
                    SimpleDateFormat("今日 HH:mm").format(Date(match.date))
                } else {
                    // A match on another day shows its month and day followed by the time; no year
                    // is shown, and a new formatter is built on each bind with the default locale
                    // and time zone.
                    SimpleDateFormat("M月d日 HH:mm").format(Date(match.date))
                }).let {
                    SpannableString(it)
                        .apply {
                            setSpan(
                                ForegroundColorSpan(Color.WHITE),
                                0,
                                it.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                }
            }
        }
        // The icon is hidden for every status except PLAYING and FINISHED, and its image is set in
        // the block below.
        parentView.findViewById<ImageView>(R.id.iv_playingIcon).apply {
            visibility = when (match.live_status) {
                MatchStatus.PLAYING, MatchStatus.FINISHED -> View.VISIBLE
                else -> View.GONE
            }
        }
        // Every branch sets the league background, so a recycled card never keeps the previous
        // match's background; the else branch leaves the icon image alone because the icon is
        // already gone.
        when (match.live_status) {
            MatchStatus.PLAYING -> {
                parentView.findViewById<FrameLayout>(R.id.section_league).apply {
                    setBackgroundResource(R.drawable.bg_match_card_league_red)
                }
                parentView.findViewById<ImageView>(R.id.iv_playingIcon).apply {
                    setImageResource(R.drawable.ic_playing_game)
                }
            }
            MatchStatus.FINISHED -> {
                parentView.findViewById<FrameLayout>(R.id.section_league).apply {
                    setBackgroundResource(R.drawable.bg_match_card_league_dark)
                }
                parentView.findViewById<ImageView>(R.id.iv_playingIcon).apply {
                    setImageResource(R.drawable.ic_game_end)
                }
            }
            else -> {
                parentView.findViewById<FrameLayout>(R.id.section_league).apply {
                    setBackgroundResource(R.drawable.bg_match_card_league_dark)
                }
            }
        }
        //Click
        parentView.setOnClickListener {
            // The event name includes the sport type's enum name, giving
            // NS_Home_Click_BASKETBALL_MatchCard for a basketball entry.
            TrackingUtil.trackEvent("NS_Home_Click_${match.sportType.name}_MatchCard", mutableMapOf("Match_id" to match.matchID))
            // The listener is replaced on each bind and captures that bind's match, league and
            // position, so a recycled card opens its current match.
            MatchPageActivity.start(
                parentView.context,
                match,
                league,
                position
            )
        }
    }
}
