/*
 * Renders statistic tables in a RecyclerView for one stat kind, chosen by the StatViewType given
 * at construction. setItems stores a list whose first element is itself the list of rows, and both
 * getItemCount and onBindViewHolder read only that inner list. onCreateViewHolder inflates a row
 * layout for the type, and onBindViewHolder hands the row to one of four binders; each binder
 * clears the row's stat container and refills it with one TextView per value. createHeaderView
 * builds a header from the same layouts, labels and key lists, so its columns line up with the
 * rows. Row clicks reach the optional StatClickListener as a TeamEntry or PlayerEntry.
 */
package net.telnorel.ns.view.statistic

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.def.ns.R as DefR
import net.telnorel.api.League
import net.telnorel.ns.R
import net.telnorel.ns.entity.FootballSeasonStatEntry
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerMatchStat
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TeamSeasonStat
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.formatDuration
import net.telnorel.api.formatSlashDate
import net.telnorel.api.getBasketballPlayerStatKeys
import net.telnorel.api.getBasketballPlayerStatKeysAlt
import net.telnorel.api.getBasketballStandingKeys
import net.telnorel.api.getFootballStandingKeys
import net.telnorel.api.getFootballStandingLabels
import net.telnorel.api.getPlaceholderOptions
import net.telnorel.api.getPlayerStatLabels
import net.telnorel.api.getTeamStandingKeys
import net.telnorel.api.getTeamStandingLabels

/**
 * The inflater is used only by createHeaderView; rows are inflated from the parent's context
 * instead.
 */
class StatAdapter(private val inflater: LayoutInflater,
                  type: StatViewType,
                  private var leagueType: League,
                  private var listener: StatClickListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Only read after construction, so the layout, labels, keys and binder stay fixed for the
   * adapter's lifetime.
   */
  private var statType: StatViewType = type
  /**
   * Element 0 must be a List of row objects and any later elements are ignored. A null list, an
   * empty list, or a first element that is not a List all give an empty table.
   */
  private var items: List<*>? = null


  override fun getItemCount(): Int {
    // For example, setItems(listOf(listOf(a, b, c))) gives 3, while setItems(null) gives 0.
    return (items?.firstOrNull() as? List<*>)?.size ?: 0
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The rows are held in the first element of the item list
    items?.get(0).let { arr ->
      when (arr) {
        is List<*> -> {
          // The row's class must match statType, or the cast inside previewView throws
          // ClassCastException.
          val b = arr[position]
          // Rows alternate colours: positions 1, 3, 5 get the gray background and positions 0, 2,
          // 4 get the dark one.
          if (position % 2 != 0) {
            holder.itemView.setBackgroundResource(DefR.color.bg_gray)
          } else {
            holder.itemView.setBackgroundResource(DefR.color.bg_dark)
          }
          fun previewView(view: View, b: Any?) {
            when (statType) {
              StatViewType.PLAYER_MATCH -> bindPlayerStat(view, b as PlayerStat)
              StatViewType.PLAYER_PAGE_MATCH -> bindPlayerMatchStat(view, b as PlayerMatchStat)
              StatViewType.FOOTBALL_TEAM_SEASON -> bindFootballSeasonStat(view, b as FootballSeasonStatEntry)
              // NBA and FIBA rows share one binder; the position is passed along so a rank can be
              // derived when none is used from the data.
              StatViewType.NBA_TEAM_SEASON, StatViewType.FIBA_RANK -> bindTeamSeasonStat(view, b as TeamSeasonStat, position)
            }
          }

          previewView(holder.itemView, b)
        }
      }

    }

  }

  /**
   * viewType is ignored, because every row of one adapter uses the same layout for its statType.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    var view: View? = null
    when (statType) {
      StatViewType.PLAYER_MATCH -> view = LayoutInflater.from(parent.context).inflate(DefR.layout.view_match_stat_item, parent, false)
      StatViewType.PLAYER_PAGE_MATCH -> view = LayoutInflater.from(parent.context).inflate(DefR.layout.view_match_stat_list_item, parent, false)
      else -> {
        // Covers NBA_TEAM_SEASON, FIBA_RANK and FOOTBALL_TEAM_SEASON, which matches the header
        // layout chosen in getLayoutResIdForStatType.
        view = LayoutInflater.from(parent.context).inflate(DefR.layout.view_tesm_season_stat_item, parent, false)
      }
    }
    // The inflated row is passed as both constructor arguments; binders reach its children through
    // holder.itemView.
    val holder = StatViewHolder(view!!, view)
    return holder
  }

  /**
   * Replaces the rows without calling any notify method, so the list redraws only once the caller
   * notifies the adapter.
   */
  fun setItems(list: List<*>?) {
    this.items = list
  }

  private class StatViewHolder(private val view: View, itemView: View) : RecyclerView.ViewHolder(itemView)

  /**
   * Labels and keys are fetched first. The fixed header fields are filled next, and then one
   * column is appended per key. Inflating with a null parent means the layout params come from
   * wherever the caller attaches the view.
   */
  fun createHeaderView(): View {
    val headerLayoutResId = getLayoutResIdForStatType()
    val view = inflater.inflate(headerLayoutResId, null, false)
    val statLabels = getStatLabels()
    val statKeys = getStatKeys()
    setTextColor(view)

    setHeaderTextViews(view, statLabels)
    addStatViews(view, statKeys, statLabels)

    return view
  }

  /**
   * The when is exhaustive over the five view types, so adding a type makes this fail to compile
   * until it is mapped here.
   */
  private fun getLayoutResIdForStatType(): Int {
    return when (statType) {
      StatViewType.PLAYER_MATCH -> DefR.layout.view_match_stat_item
      StatViewType.PLAYER_PAGE_MATCH -> DefR.layout.view_match_stat_list_item
      StatViewType.NBA_TEAM_SEASON, StatViewType.FIBA_RANK, StatViewType.FOOTBALL_TEAM_SEASON -> DefR.layout.view_tesm_season_stat_item
    }
  }

  private fun getStatLabels(): Map<String, String> {
    var statLabels = emptyMap<String, String>()
    when (statType) {
      StatViewType.PLAYER_MATCH, StatViewType.PLAYER_PAGE_MATCH -> statLabels = getPlayerStatLabels()

      StatViewType.NBA_TEAM_SEASON, StatViewType.FIBA_RANK -> statLabels = getTeamStandingLabels()

      StatViewType.FOOTBALL_TEAM_SEASON -> statLabels = getFootballStandingLabels()
    }
    return statLabels
  }

  /**
   * PLAYER_MATCH uses the Alt keys, matching bindPlayerStat, and PLAYER_PAGE_MATCH uses the plain
   * keys, matching bindPlayerMatchStat; this keeps header and row columns equal. Team rows instead
   * take their columns from their own data.
   */
  private fun getStatKeys(): Iterable<String> {
    var statKeys = listOf<String>()
    when (statType) {
      StatViewType.PLAYER_MATCH -> statKeys = getBasketballPlayerStatKeysAlt()

      StatViewType.PLAYER_PAGE_MATCH -> statKeys = getBasketballPlayerStatKeys()

      StatViewType.NBA_TEAM_SEASON -> statKeys = getTeamStandingKeys()

      StatViewType.FIBA_RANK -> statKeys = getBasketballStandingKeys()

      StatViewType.FOOTBALL_TEAM_SEASON -> statKeys = getFootballStandingKeys()
    }
    return statKeys
  }

  /**
   * Applies the stat_header_text colour resource as the header's background.
   */
  private fun setTextColor(view: View) {
    view.setBackgroundResource(DefR.color.stat_header_text)
  }

  /**
   * Every label lookup throws IllegalStateException when its key is missing from the map, so one
   * absent label makes header creation fail.
   */
  private fun setHeaderTextViews(view: View, statLabels: Map<String, String>) {
    when (statType) {
      StatViewType.PLAYER_MATCH -> {
        view.findViewById<TextView>(R.id.tv_name).text = statLabels["name"] ?: throw IllegalStateException("??")
        view.findViewById<TextView>(R.id.tv_position).text = statLabels["position"] ?: throw IllegalStateException("??")
      }

      StatViewType.NBA_TEAM_SEASON, StatViewType.FIBA_RANK, StatViewType.FOOTBALL_TEAM_SEASON -> {
        view.findViewById<TextView>(R.id.tv_rank).text = statLabels["rank"] ?: throw IllegalStateException("??")
        view.findViewById<TextView>(R.id.tv_name).text = statLabels["team_name"] ?: throw IllegalStateException("??")
        view.findViewById<TextView>(R.id.tv_name).gravity = Gravity.START
        // INVISIBLE keeps the icon's space, so the header's name column stays aligned with rows
        // that do show an icon.
        view.findViewById<ImageView>(R.id.iv_icon).visibility = View.INVISIBLE
      }

      StatViewType.PLAYER_PAGE_MATCH -> {
        view.findViewById<TextView>(R.id.tv_date).text = statLabels["date"] ?: throw IllegalStateException("??")
        view.findViewById<TextView>(R.id.tv_team).text = statLabels["team"] ?: throw IllegalStateException("??")
        view.findViewById<TextView>(R.id.tv_opponent).text = statLabels["opponent"] ?: throw IllegalStateException("??")
        view.findViewById<TextView>(R.id.tv_win).text = statLabels["isWin"] ?: throw IllegalStateException("??")
        view.findViewById<TextView>(R.id.tv_position).text = statLabels["position"] ?: throw IllegalStateException("??")
      }
    }
  }

  /**
   * Adds one TextView per key, in key order, to layout_statContainer. A key with no label throws.
   */
  private fun addStatViews(view: View, statKeys: Iterable<String>, statLabels: Map<String, String>) {
    statKeys.forEach {
      val statView = view.context.createStatTextView().apply {
        text = statLabels[it] ?: throw IllegalStateException("??")
      }
      view.findViewById<LinearLayout>(R.id.layout_statContainer).addView(statView, view.createColumnParams())
    }
  }

  /**
   * Shared by the header and all binders, so every column has the same StatValueStyle look and
   * centred text.
   */
  private fun Context.createStatTextView(): TextView {
    return TextView(this).apply {
      setTextAppearance(DefR.style.StatValueStyle)
      gravity = Gravity.CENTER
    }
  }

  private fun View.createColumnParams(): LinearLayout.LayoutParams {
    // Each column starts at stat_column_width and takes weight 1, so any spare width in the
    // container is split equally among the columns.
    return LinearLayout.LayoutParams(context.resources.getDimension(DefR.dimen.stat_column_width).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT).apply { weight = 1f }
  }

  /**
   * Uses the item's own rank only for FIBA_RANK when that rank is non-null; otherwise it shows
   * index + 1, so position 0 shows "1".
   */
  private fun bindTeamSeasonStat(view: View, b: TeamSeasonStat, index: Int) {
    view.findViewById<TextView>(R.id.tv_rank).text = if (statType == StatViewType.FIBA_RANK && b.rank != null) {
      b.rank
    } else {
      (index + 1).toString()
    }
    view.findViewById<TextView>(R.id.tv_name).text = b.name
    b.iconURL.let {
      Glide.with(view).load(it).apply(getPlaceholderOptions(leagueType))
          .apply(GlideOptionSmall)
          .into(view.findViewById<ImageView>(R.id.iv_icon))
    }
    // Recycled rows still hold the columns from their last binding, and clearing them stops the
    // columns from piling up.
    view.findViewById<LinearLayout>(R.id.layout_statContainer).removeAllViews()
    // statList must be non-null at this point. Empty values are shown as "--".
    b.statList!!.forEach {
      val statView = view.context.createStatTextView().apply {
        text = if (it.isNotEmpty()) it else "--"
      }
      view.findViewById<LinearLayout>(R.id.layout_statContainer).addView(statView,
          view.createColumnParams())

    }
    // The click handler is attached only when a listener exists at bind time. It builds the
    // TeamEntry from the bound item.
    listener?.let {
      view.setOnClickListener {
        listener?.onTeamClick(TeamEntry(teamID = b.teamID, name = b.name, iconURL = b.iconURL, entityId = b.teamEntityID))
      }
    }
  }

  /**
   * Builds four columns: played, win/draw/loss in one cell, goals for/against in one cell, and
   * points. Any empty field shows as "--".
   */
  private fun bindFootballSeasonStat(view: View, b: FootballSeasonStatEntry) {
    view.findViewById<TextView>(R.id.tv_rank).text = if (b.rank.isNotEmpty()) b.rank else "--"
    view.findViewById<TextView>(R.id.tv_name).text = if (b.name.isNotEmpty()) b.name else "--"
    b.iconURL.let {
      Glide.with(view).load(it).apply(RequestOptions.circleCropTransform())
              .apply(GlideOptionSmall)
              .into(view.findViewById<ImageView>(R.id.iv_icon))
    }

    view.findViewById<LinearLayout>(R.id.layout_statContainer).removeAllViews()

    val playedView = view.context.createStatTextView().apply {
      text = if (b.played.isNotEmpty()) b.played else "--"
    }

    val winStr = if (b.win.isNotEmpty()) b.win else "--"
    val loseStr = if (b.loss.isNotEmpty()) b.loss else "--"
    val drawStr = if (b.draw.isNotEmpty()) b.draw else "--"
    val threeStat = view.context.createStatTextView().apply {
      // The arguments go in the order win, draw, loss. For example, win "5", draw "" and loss "2"
      // pass "5", "--", "2" to the format string.
      text = String.format(view.context.getString(DefR.string.football_stat_three_slash_data), winStr, drawStr, loseStr)
    }

    val scoredStr = if (b.goals.isNotEmpty()) b.goals else "--"
    val lostStr = if (b.goalsAgainst.isNotEmpty()) b.goalsAgainst else "--"
    val twoStat = view.context.createStatTextView().apply {
      text = String.format(view.context.getString(DefR.string.football_stat_two_slash_data), scoredStr, lostStr)
    }

    val pointsView = view.context.createStatTextView().apply {
      text = if (b.points.isNotEmpty()) b.points else "--"
    }

    view.findViewById<LinearLayout>(R.id.layout_statContainer).addView(playedView,
            view.createColumnParams())
    view.findViewById<LinearLayout>(R.id.layout_statContainer).addView(threeStat,
            view.createColumnParams())
    view.findViewById<LinearLayout>(R.id.layout_statContainer).addView(twoStat,
            view.createColumnParams())
    view.findViewById<LinearLayout>(R.id.layout_statContainer).addView(pointsView,
            view.createColumnParams())

    listener?.let {
      view.setOnClickListener {
        listener?.onTeamClick(TeamEntry(teamID = b.teamID, name = b.name, iconURL = b.iconURL, entityId = b.teamEntityID))
      }
    }
  }

  /**
   * Rebuilds statList from statMap in the Alt key order, replacing whatever statList held before.
   * Any key missing from statMap throws IllegalStateException.
   */
  private fun bindPlayerStat(view: View, b: PlayerStat) {
    val strings = mutableListOf<String>()
    getBasketballPlayerStatKeysAlt().forEach {
      b.statMap[it]?.let { s ->
        when (it) {
          // Numeric minutes are shown as a formatted duration
          "minutes" -> {
            // A numeric minutes value such as "34.6" goes through toFloat and toInt to become 34,
            // which is then passed to formatDuration. An empty value or the literal "minutes" is
            // kept unchanged, and any other non-numeric text throws NumberFormatException.
            strings.add(if (s.isNotEmpty() && s != "minutes") {
              formatDuration(s.toFloat().toInt())
            } else {
              s
            })
          }
          else -> strings.add(s)
        }
      } ?: throw IllegalStateException("")
    }
    b.statList = strings
    view.findViewById<TextView>(R.id.tv_name).text = b.name
    view.findViewById<TextView>(R.id.tv_position).text = b.position
    view.findViewById<LinearLayout>(R.id.layout_statContainer).removeAllViews()
    b.statList!!.forEach {
      val statView = view.context.createStatTextView().apply {
        text = if (it.isNotEmpty()) it else "--"
      }
      view.findViewById<LinearLayout>(R.id.layout_statContainer).addView(statView,
          view.createColumnParams())

    }
    // The avatar is loaded with a circle crop into iv_avatar.
    b.avatarURL.let {
      Glide.with(view).load(it).apply(RequestOptions.circleCropTransform())
          .apply(GlideOptionSmall)
          .into(view.findViewById<ImageView>(R.id.iv_avatar))
    }
    listener?.let {
      view.setOnClickListener {
        listener?.onPlayerClick(PlayerEntry(b.playerID, b.name, b.avatarURL, b.position))
      }
    }
  }

  /**
   * Works like bindPlayerStat but uses the plain key list and fills the date, team, opponent and
   * result fields. No click handler is attached here.
   */
  private fun bindPlayerMatchStat(view: View, b: PlayerMatchStat) {
    val strings = mutableListOf<String>()
    getBasketballPlayerStatKeys().forEach {
      b.statMap[it]?.let { s ->
        when (it) {
          // Numeric minutes are shown as a formatted duration
          "minutes" -> {
            strings.add(if (s.isNotEmpty() && s != "minutes") {
              formatDuration(s.toFloat().toInt())
            } else {
              s
            })
          }
          else -> strings.add(s)
        }
      } ?: throw IllegalStateException("")
    }
    b.statList = strings
    view.findViewById<TextView>(R.id.tv_date).text = b.date.formatSlashDate()
    view.findViewById<TextView>(R.id.tv_team).text = b.team
    view.findViewById<TextView>(R.id.tv_opponent).text = b.opponent
    // Shows one of two fixed labels depending on whether b.win is true.
    view.findViewById<TextView>(R.id.tv_win).text = if (b.win) "胜" else "负"
    view.findViewById<TextView>(R.id.tv_position).text = b.position

    view.findViewById<LinearLayout>(R.id.layout_statContainer).removeAllViews()
    b.statList!!.forEach {
      val statView = view.context.createStatTextView().apply {
        text = if (it.isNotEmpty()) it else "--"
      }
      view.findViewById<LinearLayout>(R.id.layout_statContainer).addView(statView,
          view.createColumnParams())

    }
  }
}
