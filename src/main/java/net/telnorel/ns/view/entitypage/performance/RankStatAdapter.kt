/*
 * Shows ranked statistics as RecyclerView rows, each with a translated label, value, rank and a
 * level indicator. The adapter builds its label table once, when it is created, from the league it
 * is given. Callers store a list with setRankStats. Both getItemCount and onBindViewHolder read
 * that stored list, so each position indexes into whatever list was set most recently. Row
 * backgrounds alternate between two colours, and the order of the two colours depends on the
 * league.
 */
package net.telnorel.ns.view.entitypage.performance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.api.NSApplication
import net.telnorel.ns.R.id
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.view.NSLevelView
import net.telnorel.api.getFootballStandingLabels
import net.telnorel.api.getTeamStandingLabels

class RankStatAdapter(
    private val leagueType: League
) : RecyclerView.Adapter<RankStatAdapter.RankStatViewHolder>() {

    /**
     * Used only to resolve the label strings while labelMap is built.
     */
    private val application = NSApplication.getInstance()

    /**
     * Maps a RankStatData key to its display name. Each put replaces any entry with the same key
     * from the base map, so a shared key such as "fouls" gets the basketball string for NBA and
     * CBA and the football string for every other league.
     */
    private val labelMap = when (leagueType) {
        League.NBA, League.CBA -> getTeamStandingLabels().toMutableMap().apply {
            put("field_goal_percent", application.getString(R.string.performance_stat_field_goal_percent))
            put("three_point_shot", application.getString(R.string.performance_stat_three_point_shot))
            put("three_point_shot_att", application.getString(R.string.performance_stat_three_point_shot_att))
            put("three_point_shot_percent", application.getString(R.string.performance_stat_three_point_shot_percent))
            put("free_throw", application.getString(R.string.performance_stat_free_throw))
            put("free_throw_percent", application.getString(R.string.performance_stat_free_throw_percent))
            put("rounds", application.getString(R.string.performance_stat_rounds))
            put("fouls", application.getString(R.string.performance_stat_fouls))
            put("lose_points", application.getString(R.string.performance_stat_lose_points))
            put("minutes", application.getString(R.string.performance_stat_minutes))
            put("off_reb", application.getString(R.string.performance_stat_off_reb))
            put("def_reb", application.getString(R.string.performance_stat_def_reb))
            put("field_goal", application.getString(R.string.performance_stat_field_goal))
            put("field_goal_att", application.getString(R.string.performance_stat_field_goal_att))
            put("free_throw_att", application.getString(R.string.performance_stat_free_throw_att))
        }
        else -> getFootballStandingLabels().toMutableMap().apply {
            put("goals", application.getString(R.string.football_performance_stat_goals))
            put("assists", application.getString(R.string.football_performance_stat_assists))
            put("goals_against", application.getString(R.string.football_performance_stat_goals_against))
            put("penalty", application.getString(R.string.football_performance_stat_penalty))
            put("shots", application.getString(R.string.football_performance_stat_shots))
            put("shots_on_target", application.getString(R.string.football_performance_stat_shots_on_target))
            put("key_passes", application.getString(R.string.football_performance_stat_key_passes))
            put("tackles", application.getString(R.string.football_performance_stat_tackles))
            put("interceptions", application.getString(R.string.football_performance_stat_interceptions))
            put("fouls", application.getString(R.string.football_performance_stat_fouls))
            put("yellow_cards", application.getString(R.string.football_performance_stat_yellow_cards))
            put("red_cards", application.getString(R.string.football_performance_stat_red_cards))
        }
    }

    /**
     * Null means no data, and getItemCount then reports 0.
     */
    private var rankStats: List<RankStatData>? = null

    /**
     * Only stores the list, and the adapter is not notified here.
     */
    fun setRankStats(stats: List<RankStatData>?) {
        rankStats = stats
    }

    override fun getItemCount(): Int = rankStats?.size ?: 0

    override fun onBindViewHolder(holder: RankStatViewHolder, position: Int) {
        // The non-null assertion depends on getItemCount returning 0 while the list is null, so
        // RecyclerView binds no row in that case.
        val stat = rankStats!![position]
        val context = holder.rootView.context

        with(holder) {

            val res = context.resources
            // NBA rows use colorPrimary at even positions and colorPrimaryDark at odd ones, and
            // every other league uses the reverse. For example, position 0 is colorPrimary for NBA
            // but colorPrimaryDark for CBA, because CBA takes the else branch.
            if (leagueType == League.NBA) {
                itemView.setBackgroundColor(
                    if (position % 2 == 1)
                        res.getColor(R.color.colorPrimaryDark, null)
                    else
                        res.getColor(R.color.colorPrimary, null)
                )
            } else {
                itemView.setBackgroundColor(
                    if (position % 2 == 1)
                        res.getColor(R.color.colorPrimary, null)
                    else
                        res.getColor(R.color.colorPrimaryDark, null)
                )
            }

            // Produces label, value, a slash, the ranking string and the rank. A key with no entry
            // in labelMap interpolates as the text "null".
            labelView.text = "${labelMap[stat.key]} ${stat.value} / ${res.getString(R.string.ranking)}${stat.rank}"

            levelView.level = stat.level
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankStatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_performance, parent, false)
        return RankStatViewHolder(view)
    }

    /**
     * The child views are looked up once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    class RankStatViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val labelView = itemView.findViewById<TextView>(id.tvLabel)
        val levelView = itemView.findViewById<NSLevelView>(id.levelView)
    }

}
