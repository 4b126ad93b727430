/*
 * Draws one home-versus-away stat row: the label, both values and two proportional bars coloured
 * win, lose or tie. Player cards also get names and icons. bind fills the text, then updateBars
 * sizes and colours the bars, then it sets the row background. For PLAYER only, bindNamesAndIcons
 * runs last. PLAYER bars grow in height and TEAM bars in width, both scaled from the home bar's
 * inflated length. For CBA, home values go into the views named away, and away values into those
 * named home.
 */
package net.telnorel.ns.view.match.detail

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.view_match_compare_player_card.view.*
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.entity.StatCompare
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.getPlayerStatLabels

class StatCompareViewHolder(private val view: View, private val type: CompareType) : RecyclerView.ViewHolder(view) {

  private val requestManager = Glide.with(view)

  /**
   * Captured once from the inflated layout, because updateBars overwrites these layout params with
   * each row's scaled length.
   */
  private val fullBarLength =
      if (type == CompareType.PLAYER) view.view_home.layoutParams.height else view.view_home.layoutParams.width

  private fun bindNamesAndIcons(compare: StatCompare, oddRow: Boolean, league: League) {
    when (league) {
      League.CBA -> {
        // For CBA, align player names and icons with stats that is right for away team and left for home team
        view.tv_homeName.text = compare.awayPlayer?.name
        requestManager.load(compare.awayPlayer?.iconURL).apply {
          apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
          apply(GlideOptionSmall)
          into(view.iv_homeIcon)
        }
        view.tv_awayName.text = compare.homePlayer?.name
        requestManager.load(compare.homePlayer?.iconURL).apply {
          apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
          apply(GlideOptionSmall)
          into(view.iv_awayIcon)
        }
      }
      else -> {
        view.tv_homeName.text = compare.homePlayer?.name
        requestManager.load(compare.homePlayer?.iconURL).apply {
          apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
          apply(GlideOptionSmall)
          into(view.iv_homeIcon)
        }
        view.tv_awayName.text = compare.awayPlayer?.name
        requestManager.load(compare.awayPlayer?.iconURL).apply {
          apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
          apply(GlideOptionSmall)
          into(view.iv_awayIcon)
        }
      }
    }
  }

  fun bind(data: StatCompare, evenRow: Boolean, league: League) {
    // A key with no label throws IllegalStateException, so every key must appear in
    // getPlayerStatLabels.
    view.tv_key.text = getPlayerStatLabels()[data.key] ?: error("??")

    when (league) {
      League.CBA -> {
        view.tv_homeStat.text = data.awayData
        view.tv_awayStat.text = data.homeData
        // Values that do not parse as numbers fall back to 0 and 0, which draws tie-coloured bars
        // one pixel long.
        try {
          // Home data is passed as home but drawn into the away-named views, matching the swapped
          // text above.
          updateBars(type, data.homeData.toDouble(), data.awayData.toDouble(),
              view.tv_awayStat, view.tv_homeStat, view.view_away, view.view_home)
        } catch (e: Exception) {
          updateBars(type, 0.0, 0.0, view.tv_awayStat, view.tv_homeStat, view.view_away, view.view_home)
        }
      }
      else -> {
        view.tv_homeStat.text = data.homeData
        view.tv_awayStat.text = data.awayData
        try {
          updateBars(type, data.homeData.toDouble(), data.awayData.toDouble(),
              view.tv_homeStat, view.tv_awayStat, view.view_home, view.view_away)
        } catch (e: Exception) {
          updateBars(type, 0.0, 0.0, view.tv_homeStat, view.tv_awayStat, view.view_home, view.view_away)
        }
      }
    }

    // Clearing the background with 0 is needed because recycled holders keep the shading of their
    // previous row.
    if (evenRow) {
      view.setBackgroundResource(R.color.bg_gray)
    } else {
      view.setBackgroundResource(0)
    }
    if (type == CompareType.PLAYER) bindNamesAndIcons(data, evenRow, league)
  }

  private fun updateBars(type: CompareType,
                         home: Double,
                         away: Double,
                         homeStat: TextView,
                         awayStat: TextView,
                         homeView: View, awayView: View
  ) {
    val barLength = fullBarLength
    val homeColor: Int
    val awayColor: Int
    // Equal values, including two zeros, take the tie colour on both sides.
    when {
      home > away -> {
        homeColor = R.color.comp_bar_win
        awayColor = R.color.comp_bar_lose
      }
      home < away -> {
        homeColor = R.color.comp_bar_lose
        awayColor = R.color.comp_bar_win
      }
      else -> {
        homeColor = R.color.comp_bar_tie
        awayColor = R.color.comp_bar_tie
      }
    }
    homeView.setBackgroundResource(homeColor)
    awayView.setBackgroundResource(awayColor)
    if (type == CompareType.TEAM) {
      // Team cards also colour the numbers to match their bars.
      homeStat.setTextColor(resolveColor(homeColor))
      awayStat.setTextColor(resolveColor(awayColor))
    }

    // With a full length of 200, home 30 and away 10 give 200*30/40 = 150 plus 1, so 151, and 50
    // plus 1, so 51. The added 1 keeps a zero bar visible. When both values are 0, the NaN
    // quotient converts to 0, giving 1 each.
    val denominator = home + away
    val homeHeight = (barLength * home / denominator).toInt() + 1
    val awayHeight = (barLength * away / denominator).toInt() + 1

    if (type == CompareType.PLAYER) {
      homeView.layoutParams.height = homeHeight
      awayView.layoutParams.height = awayHeight
    } else {
      val homeDrawable = GradientDrawable()
      val awayDrawable = GradientDrawable()
      homeDrawable.setColor(resolveColor(homeColor))
      awayDrawable.setColor(resolveColor(awayColor))

      // Radii go in pairs for top-left, top-right, bottom-right and bottom-left. So the home bar
      // is rounded at its right end and the away bar at its left.
      homeDrawable.cornerRadii = floatArrayOf(0f, 0f, 100f, 100f, 100f, 100f, 0f, 0f)
      awayDrawable.cornerRadii = floatArrayOf(100f, 100f, 0f, 0f, 0f, 0f, 100f, 100f)
      homeView.layoutParams.width = homeHeight
      awayView.layoutParams.width = awayHeight
      homeView.background = homeDrawable
      awayView.background = awayDrawable
    }
  }

  private fun resolveColor(colorRes: Int): Int {
    return view.context.getColor(colorRes)
  }


}
