/*
 * Displays a match's football incidents in a RecyclerView, using seven row layouts and appending a
 * waiting row while no END incident is in the list. The ListAdapter holds the committed list.
 * getItemViewType maps each incident's type, and for scoring types whether an assist player is
 * present, to a view type. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder passes the incident to that holder's bind. The showWaiting flag is set in
 * onCurrentListChanged and read by getItemCount, getItemViewType and onBindViewHolder, so the
 * extra row always sits at index currentList.size, after every incident.
 */
package net.telnorel.ns.view.match.detail

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import net.telnorel.def.ns.R
import net.telnorel.ns.R as NsR
import net.telnorel.ns.entity.TeamType
import net.telnorel.ns.repository.remote.bean.FootballIncident
import net.telnorel.ns.repository.remote.bean.FootballIncident.IncidentType.*

class FootballIncidentAdapter : ListAdapter<FootballIncident, FootballIncidentAdapter.IncidentViewHolder>(FootballIncidentDiffCallback) {

    // A trailing "waiting" row is shown until the list contains an END incident
    private var showWaiting: Boolean = false

    // True only for the extra row after the last incident. With 5 incidents and no END, position 5
    // is the waiting row and positions 0–4 are incidents.
    fun isWaitingPosition(position: Int): Boolean = showWaiting && position == currentList.size

    // super.getItemCount() counts currentList, so the waiting row adds exactly one: 5 incidents
    // give 6 rows while waiting and 5 once an END is present.
    override fun getItemCount() = if (!showWaiting) super.getItemCount() else super.getItemCount() + 1

    override fun getItemViewType(position: Int): Int {
        // Checked first because currentList[position] would be out of bounds at the waiting
        // position.
        if (isWaitingPosition(position)) return TYPE_WAITING
        return currentList[position].let {
            when (it.incidentType) {
                // Scoring types split on the assist. A GOAL with a non-null assistPlayer gets the
                // support layout, and a PENALTY without one gets the plain score layout.
                GOAL, OWN_GOAL, PENALTY -> {
                    if (it.assistPlayer != null) TYPE_SCORE_WITH_SUPPORT
                    else TYPE_NORMAL_WITH_SCORE
                }
                SUBSTITUTION -> TYPE_SUB
                START, END -> TYPE_START_AND_END
                // Types not named above, such as the card and missed-penalty types, fall to
                // TYPE_NORMAL, whose holder gives an icon only to four of them.
                INJURY_TIME, INTERMISSION -> TYPE_STATUS
                else -> TYPE_NORMAL
            }
        }
    }

    // ListAdapter calls this after a submitted list has been committed, so currentList here is
    // already the new list.
    override fun onCurrentListChanged(previousList: MutableList<FootballIncident>, currentList: MutableList<FootballIncident>) {
        super.onCurrentListChanged(previousList, currentList)
        // Recomputed after every committed list. An empty list has no END, so it still shows the
        // waiting row and the item count becomes 1. The row's coming or going is notified at its
        // place after the incidents, where the list's own changes have already been applied.
        val waiting = (currentList.find { it.incidentType == END } == null)
        if (waiting != showWaiting) {
            showWaiting = waiting
            if (waiting) notifyItemInserted(currentList.size) else notifyItemRemoved(currentList.size)
        }
    }

    fun replaceIncidents(newList: List<FootballIncident>) {
        // Announces removal of every row in the list held now, then submits the new list,
        // announces newList.size inserted rows and finally a full data change. The waiting row
        // lies outside both ranges, and onCurrentListChanged still adds or removes it.
        notifyItemRangeRemoved(0, currentList.size)
        submitList(newList)
        notifyItemRangeInserted(0, newList.size)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncidentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each view type inflates its own layout into a new holder, and an id outside the seven
        // constants throws.
        return when (viewType) {
            TYPE_START_AND_END -> {
                val view = inflater.inflate(R.layout.view_football_incident_start_and_end, parent, false)
                IncidentViewHolder.StartEndViewHolder(view)
            }
            TYPE_NORMAL_WITH_SCORE -> {
                val view = inflater.inflate(R.layout.view_football_incident_normal_with_score, parent, false)
                IncidentViewHolder.NormalWithScoreViewHolder(view)
            }
            TYPE_SCORE_WITH_SUPPORT -> {
                val view = inflater.inflate(R.layout.view_football_incident_score_with_support, parent, false)
                IncidentViewHolder.ScoreWithSupportViewHolder(view)
            }
            TYPE_NORMAL -> {
                val view = inflater.inflate(R.layout.view_football_incident_normal, parent, false)
                IncidentViewHolder.NormalViewHolder(view)
            }
            TYPE_STATUS -> {
                val view = inflater.inflate(R.layout.view_football_incident_status, parent, false)
                IncidentViewHolder.StatusViewHolder(view)
            }
            TYPE_SUB -> {
                val view = inflater.inflate(R.layout.view_football_incident_substitution, parent, false)
                IncidentViewHolder.SubstitutionViewHolder(view)
            }
            TYPE_WAITING -> {
                val view = inflater.inflate(R.layout.view_football_incident_waiting, parent, false)
                IncidentViewHolder.WaitingViewHolder(view)
            }
            else -> error("undefined view type : $viewType")
        }
    }

    override fun onBindViewHolder(holder: IncidentViewHolder, position: Int) {
        // The waiting row has no incident behind it, so bind is skipped, because getItem at that
        // position would be past the end of the list.
        if (!isWaitingPosition(position)) {
            holder.bind(getItem(position))
        }
    }

    // Sealed, so every row kind is one of the nested holders, and each bind fills its row from a
    // single incident.
    sealed class IncidentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(data: FootballIncident)

        class StartEndViewHolder(itemView: View) : IncidentViewHolder(itemView) {
            // Start and end rows take nothing from the incident, so binding leaves the inflated
            // layout as it is.
            override fun bind(data: FootballIncident) {}
        }

        class NormalViewHolder(itemView: View) : IncidentViewHolder(itemView) {
            override fun bind(data: FootballIncident) {
                // A null teamType throws here, before any view is touched.
                val teamType = data.teamType!!
                val player = data.player
                // Only the three card types and PENALTY_MISSED have an icon. Any other type that
                // reaches this holder throws.
                val iconResId = when (data.incidentType) {
                    YELLOW_CARDS -> R.drawable.ic_yellow_card
                    RED_CARD -> R.drawable.ic_red_card
                    YELLOW_TO_RED -> R.drawable.ic_yellow_to_red_card
                    PENALTY_MISSED -> R.drawable.ic_penalty_80ffffff
                    else -> error("Unexpected incident type ${data.incidentType}")
                }
                val playerNameTextView: TextView
                val eventIconImageView: ImageView
                val visibleViews: List<View>
                val hiddenViews: List<View>
                // Home incidents use the home player-name and icon views and away incidents use
                // the away ones. The opposite pair is collected so it can be hidden.
                if (teamType == TeamType.HOME) {
                    playerNameTextView = itemView.findViewById(NsR.id.tv_homePlayer)
                    eventIconImageView = itemView.findViewById(NsR.id.iv_homeEventIcon)
                    visibleViews = listOf(
                            itemView.findViewById<TextView>(NsR.id.tv_homePlayer),
                            itemView.findViewById<ImageView>(NsR.id.iv_homeEventIcon)
                    )
                    hiddenViews = listOf(
                            itemView.findViewById<TextView>(NsR.id.tv_awayPlayer),
                            itemView.findViewById<ImageView>(NsR.id.iv_awayEventIcon)
                    )
                } else {
                    playerNameTextView = itemView.findViewById(NsR.id.tv_awayPlayer)
                    eventIconImageView = itemView.findViewById(NsR.id.iv_awayEventIcon)
                    visibleViews = listOf(
                            itemView.findViewById<TextView>(NsR.id.tv_awayPlayer),
                            itemView.findViewById<ImageView>(NsR.id.iv_awayEventIcon)
                    )
                    hiddenViews = listOf(
                            itemView.findViewById<TextView>(NsR.id.tv_homePlayer),
                            itemView.findViewById<ImageView>(NsR.id.iv_homeEventIcon)
                    )
                }

                // A null player sets null text, which the TextView shows as empty.
                playerNameTextView.text = player?.name
                Glide.with(itemView).load(iconResId).into(eventIconImageView)
                // The minute is shown with a trailing apostrophe, so an incidentTime of 45 gives
                // 45', and a null time prints null'.
                itemView.findViewById<TextView>(NsR.id.tv_time).text = "${data.incidentTime}'"

                // Both sides are set on every bind because holders are recycled. A row last bound
                // to a home incident would otherwise keep its home views visible when reused for
                // an away one.
                visibleViews.forEach { it.visibility = View.VISIBLE }
                hiddenViews.forEach { it.visibility = View.GONE }
            }
        }

        class NormalWithScoreViewHolder(itemView: View) : IncidentViewHolder(itemView) {
            override fun bind(data: FootballIncident) {
                val teamType = data.teamType!!
                // A null home or away score throws. The strictly higher side is drawn in white and
                // the other in the second color, so 2–1 makes home white, while 1–1 or 1–2 makes
                // away white.
                data.homeScore!!.let {
                    val (homeScoreColor, awayScoreColor) = if (it > data.awayScore!!) {
                        Color.WHITE to 0xff939394.toInt()
                    } else {
                        0xff939394.toInt() to Color.WHITE
                    }
                    itemView.findViewById<TextView>(NsR.id.tv_homeScore).let { tv_homeScore ->
                        tv_homeScore.text = data.homeScore!!.toString()
                        tv_homeScore.setTextColor(homeScoreColor)
                    }
                    itemView.findViewById<TextView>(NsR.id.tv_awayScore).let { tv_awayScore ->
                        tv_awayScore.text = data.awayScore!!.toString()
                        tv_awayScore.setTextColor(awayScoreColor)
                    }
                }
                val player = data.player
                // Goals, own goals and penalties have an icon here. Any other type routed to this
                // holder throws.
                val iconResId = when (data.incidentType) {
                    GOAL -> R.drawable.ic_goal
                    OWN_GOAL -> R.drawable.ic_own_goal
                    PENALTY -> R.drawable.ic_penalty_white
                    else -> error("Unexpected incident type ${data.incidentType}")
                }
                val playerNameTextView: TextView
                val eventIconImageView: ImageView
                val visibleViews: List<View>
                val hiddenViews: List<View>
                if (teamType == TeamType.HOME) {
                    playerNameTextView = itemView.findViewById(NsR.id.tv_homePlayer)
                    eventIconImageView = itemView.findViewById(NsR.id.iv_homeEventIcon)
                    visibleViews = listOf(
                            itemView.findViewById<TextView>(NsR.id.tv_homePlayer),
                            itemView.findViewById<ImageView>(NsR.id.iv_homeEventIcon)
                    )
                    hiddenViews = listOf(
                            itemView.findViewById<TextView>(NsR.id.tv_awayPlayer),
                            itemView.findViewById<ImageView>(NsR.id.iv_awayEventIcon)
                    )
                } else {
                    playerNameTextView = itemView.findViewById(NsR.id.tv_awayPlayer)
                    eventIconImageView = itemView.findViewById(NsR.id.iv_awayEventIcon)
                    visibleViews = listOf(
                            itemView.findViewById<TextView>(NsR.id.tv_awayPlayer),
                            itemView.findViewById<ImageView>(NsR.id.iv_awayEventIcon)
                    )
                    hiddenViews = listOf(
                            itemView.findViewById<TextView>(NsR.id.tv_homePlayer),
                            itemView.findViewById<ImageView>(NsR.id.iv_homeEventIcon)
                    )
                }

                playerNameTextView.text = player?.name
                Glide.with(itemView).load(iconResId).into(eventIconImageView)
                itemView.findViewById<TextView>(NsR.id.tv_time).text = "${data.incidentTime}'"

                visibleViews.forEach { it.visibility = View.VISIBLE }
                hiddenViews.forEach { it.visibility = View.GONE }
            }
        }

        class ScoreWithSupportViewHolder(itemView: View) : IncidentViewHolder(itemView) {
            /**
             * The label text is read once when the holder is created and reused on every bind.
             */
            private val assistsLabel = itemView.resources.getText(R.string.stat_assists)

            override fun bind(data: FootballIncident) {
                val teamType = data.teamType!!
                val player = data.player
                val assistPlayer = data.assistPlayer
                val playerNameTextView: TextView
                val eventIconImageView: ImageView
                val eventTextView: TextView
                val supportPlayerTextView: TextView
                val visibleViews: List<View>
                val hiddenViews: List<View>
                // Same score coloring as the plain score row: home is white only when strictly
                // ahead, so a tie leaves away white.
                data.homeScore!!.let {
                    val (homeScoreColor, awayScoreColor) = if (it > data.awayScore!!) {
                        Color.WHITE to 0xff939394.toInt()
                    } else {
                        0xff939394.toInt() to Color.WHITE
                    }
                    itemView.findViewById<TextView>(NsR.id.tv_homeScore).let { tv_homeScore ->
                        tv_homeScore.text = data.homeScore!!.toString()
                        tv_homeScore.setTextColor(homeScoreColor)
                    }
                    itemView.findViewById<TextView>(NsR.id.tv_awayScore).let { tv_awayScore ->
                        tv_awayScore.text = data.awayScore!!.toString()
                        tv_awayScore.setTextColor(awayScoreColor)
                    }
                }
                // Four views belong to each side here: scorer name, icon, event text and assisting
                // player. The two views of the other side's assist pair are hidden together with
                // its name and icon.
                if (teamType == TeamType.HOME) {
                    playerNameTextView = itemView.findViewById(NsR.id.tv_homePlayer)
                    eventIconImageView = itemView.findViewById(NsR.id.iv_homeEventIcon)
                    eventTextView = itemView.findViewById(NsR.id.tv_supportHomeEventText)
                    supportPlayerTextView = itemView.findViewById(NsR.id.tv_supportHomePlayer)
                    visibleViews = listOf(playerNameTextView, eventIconImageView, eventTextView, supportPlayerTextView)
                    hiddenViews = listOf(
                            itemView.findViewById<TextView>(NsR.id.tv_awayPlayer),
                            itemView.findViewById<ImageView>(NsR.id.iv_awayEventIcon),
                            itemView.findViewById<TextView>(NsR.id.tv_supportAwayPlayer),
                            itemView.findViewById<TextView>(NsR.id.iv_supportAwayEventText)
                    )
                } else {
                    playerNameTextView = itemView.findViewById(NsR.id.tv_awayPlayer)
                    eventIconImageView = itemView.findViewById(NsR.id.iv_awayEventIcon)
                    eventTextView = itemView.findViewById(NsR.id.iv_supportAwayEventText)
                    supportPlayerTextView = itemView.findViewById(NsR.id.tv_supportAwayPlayer)
                    visibleViews = listOf(playerNameTextView, eventIconImageView, eventTextView, supportPlayerTextView)
                    hiddenViews = listOf(
                            itemView.findViewById<TextView>(NsR.id.tv_homePlayer),
                            itemView.findViewById<ImageView>(NsR.id.iv_homeEventIcon),
                            itemView.findViewById<TextView>(NsR.id.tv_supportHomePlayer),
                            itemView.findViewById<TextView>(NsR.id.tv_supportHomeEventText)
                    )
                }

                playerNameTextView.text = player?.name
                // The goal icon is loaded for every type routed to this holder, whether GOAL,
                // OWN_GOAL or PENALTY.
                Glide.with(itemView).load(R.drawable.ic_goal).into(eventIconImageView)
                itemView.findViewById<TextView>(NsR.id.tv_time).text = "${data.incidentTime}'"

                // getItemViewType sends only incidents with an assistPlayer here, so this block
                // runs for each such row. The label is set only when the assist player's id is not
                // -1; otherwise the event text is left as it is.
                assistPlayer?.run {
                    supportPlayerTextView.text = name
                    if (id != -1) eventTextView.text = assistsLabel
                }

                visibleViews.forEach { it.visibility = View.VISIBLE }
                hiddenViews.forEach { it.visibility = View.GONE }
            }
        }

        class StatusViewHolder(itemView: View) : IncidentViewHolder(itemView) {
            override fun bind(data: FootballIncident) {
                // The status row shows only the incident type's typeName, which is how INJURY_TIME
                // and INTERMISSION rows are drawn.
                itemView.findViewById<TextView>(NsR.id.tv_state).text = data.incidentType.typeName
            }
        }

        class SubstitutionViewHolder(itemView: View) : IncidentViewHolder(itemView) {

            /**
             * Both substitution rows are looked up once per holder. They contain the same child
             * ids, so bindSubstitutionPlayer searches each one within its own group.
             */
            private val subInGroup = itemView.findViewById<View>(NsR.id.vg_subIn)
            private val subOutGroup = itemView.findViewById<View>(NsR.id.vg_subOut)

            override fun bind(data: FootballIncident) {
                val teamType = data.teamType!!
                // A null teamType, a null player on either side or a null incidentTime throws.
                // Both rows share the team and the minute and differ only in player and icon.
                bindSubstitutionPlayer(subInGroup, teamType, data.subInPlayer!!, R.drawable.ic_sub_in_green, data.incidentTime!!)
                bindSubstitutionPlayer(subOutGroup, teamType, data.subOutPlayer!!, R.drawable.ic_sub_out_red, data.incidentTime!!)
            }

            /**
             * Fills one of the two substitution rows, shows its team's name and icon and hides the
             * opposite team's within that row.
             */
            private fun bindSubstitutionPlayer(view: View, type: TeamType, info: FootballIncident.Info, @DrawableRes iconResId: Int, time: Int) {
                val playerNameTextView: TextView
                val eventIconImageView: ImageView
                val hiddenViews: List<View>
                if (type == TeamType.HOME) {
                    playerNameTextView = view.findViewById(NsR.id.tv_homePlayer)
                    eventIconImageView = view.findViewById(NsR.id.iv_homeEventIcon)
                    hiddenViews = listOf(
                            view.findViewById<TextView>(NsR.id.tv_awayPlayer),
                            view.findViewById<ImageView>(NsR.id.iv_awayEventIcon)
                    )
                } else {
                    playerNameTextView = view.findViewById(NsR.id.tv_awayPlayer)
                    eventIconImageView = view.findViewById(NsR.id.iv_awayEventIcon)
                    hiddenViews = listOf(
                            view.findViewById<TextView>(NsR.id.tv_homePlayer),
                            view.findViewById<ImageView>(NsR.id.iv_homeEventIcon)
                    )
                }
                // The name comes from the Info passed in: the incoming player for the first row
                // and the outgoing player for the second.
                playerNameTextView.text = info.name
                Glide.with(itemView).load(iconResId).into(eventIconImageView)

                // The minute is written into the row's own tv_time, so both rows show it, for
                // example 60' for a time of 60.
                view.findViewById<TextView>(NsR.id.tv_time).text = "$time'"
                listOf(playerNameTextView, eventIconImageView).forEach { it.visibility = View.VISIBLE }
                hiddenViews.forEach { it.visibility = View.GONE }
            }
        }

        class WaitingViewHolder(itemView: View) : IncidentViewHolder(itemView) {
            /**
             * Never called for the waiting row, because onBindViewHolder skips that position.
             */
            override fun bind(data: FootballIncident) {
            }

        }
    }

    // View type ids, shared by getItemViewType and onCreateViewHolder. TYPE_WAITING is -1, apart
    // from the incident types 0–5.
    companion object {
        private const val TYPE_START_AND_END = 0
        private const val TYPE_NORMAL_WITH_SCORE = 1
        private const val TYPE_NORMAL = 2
        private const val TYPE_SCORE_WITH_SUPPORT = 3
        private const val TYPE_STATUS = 4
        private const val TYPE_SUB = 5
        private const val TYPE_WAITING = -1
    }
}
