/*
 * Builds, caches and fills the cards of a FIBA knockout bracket from the assigned FIBATreeData:
 * four quarterfinals, two semifinals and a final. getView inflates one card per group, fills it
 * through bindData and keeps it in viewCache. getTextView and getWinTeam serve only the four
 * quarterfinal groups. Team icons load through Glide with one shared listener, which calls
 * callback whenever an icon is ready. Until data is set, the public methods return blank views or
 * WIN_TEAM.NONE, or do nothing.
 */
package net.telnorel.ns.entity

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.telnorel.api.League
import net.telnorel.api.R
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.api.getPlaceholderOptions

class FIBATreeAdapter (var context:Context) {

    /**
     * Source of every match shown; while it is null, each public method falls back to a blank
     * result.
     */
    var data:FIBATreeData? = null

    /**
     * Runs once for each team icon that loads, so one card can trigger it twice; it does nothing
     * by default.
     */
    var callback:()->Unit = {}

    /**
     * Holds one inflated card per group, so later getView calls skip inflating and binding.
     */
    var viewCache:HashMap<FIBA_GROUP, View> = HashMap()

    /**
     * Shared by both icon requests of every card.
     */
    var listener:RequestListener<Drawable> = object:RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves the failure to Glide's normal handling.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false after the callback lets Glide still put the drawable into the target
            // ImageView.
            callback.invoke()
            return false
        }


    }

    /**
     * Fills a card from one match, with the home team on the right and the away team on the left.
     * It sets the default colors first, then overrides them for each live status.
     */
    private fun bindData(view:View, data: MatchEntry){
        // Shows the start time from data.date as epoch milliseconds, in month-day and time form;
        // the PLAYING case replaces this text below.
        view.findViewById<TextView>(R.id.tv_state).text = SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(Date(data.date))
        view.findViewById<TextView>(R.id.tv_state).setTextColor(context.getColor(net.telnorel.def.ns.R.color.colorNotSelectedCategory))
        view.findViewById<TextView>(R.id.tv_right_score).setTextColor(context.getColor(net.telnorel.def.ns.R.color.match_text_gray))
        view.findViewById<TextView>(R.id.tv_left_score).setTextColor(context.getColor(net.telnorel.def.ns.R.color.match_text_gray))
        when(data.live_status){
            MatchStatus.PRESET,MatchStatus.PREPARED ->{
                view.findViewById<TextView>(R.id.tv_right_score).text = "--"
                view.findViewById<TextView>(R.id.tv_left_score).text = "--"
            }
            MatchStatus.FINISHED -> {
                view.findViewById<TextView>(R.id.tv_state).setTextColor(context.getColor(net.telnorel.def.ns.R.color.colorNotSelectedCategory))
                view.findViewById<TextView>(R.id.tv_right_score).text = data.homeScore
                view.findViewById<TextView>(R.id.tv_left_score).text = data.awayScore
                // Highlights the winner's score: home 90 and away 85 highlight the right score,
                // and a tie highlights neither. If either score is not an integer, parseInt throws
                // and both scores stay gray.
                try{
                    val home = Integer.parseInt(data.homeScore)
                    val away = Integer.parseInt(data.awayScore)
                    if(home>away){
                        view.findViewById<TextView>(R.id.tv_right_score).setTextColor(context.getColor(net.telnorel.def.ns.R.color.btn_highlight_text))
                    }
                    else if(home<away){
                        view.findViewById<TextView>(R.id.tv_left_score).setTextColor(context.getColor(net.telnorel.def.ns.R.color.btn_highlight_text))
                    }
                }catch (e:Exception){

                }
            }
            MatchStatus.PLAYING -> {
                // While the match is played, the state line shows the status text in red instead
                // of the time.
                view.findViewById<TextView>(R.id.tv_state).text = data.status
                view.findViewById<TextView>(R.id.tv_state).setTextColor(context.getColor(net.telnorel.def.ns.R.color.match_text_red))
                view.findViewById<TextView>(R.id.tv_right_score).text = data.homeScore
                view.findViewById<TextView>(R.id.tv_left_score).text = data.awayScore
            }
        }
        // Both icons use the FIBA placeholder options and the shared listener.
        val homeReq = Glide.with(view).load(data.homeIconURL)
        homeReq.listener(listener)
        homeReq.apply(getPlaceholderOptions(League.FIBA))
        homeReq.into(view.findViewById<ImageView>(R.id.iv_right_team_icon))
        val awayReq = Glide.with(view).load(data.awayIconURL)
        awayReq.listener(listener)
        awayReq.apply(getPlaceholderOptions(League.FIBA))
        awayReq.into(view.findViewById<ImageView>(R.id.iv_left_team_icon))
    }

    /**
     * Names a winner only for a finished match; any other status gives NONE. Home maps to RIGHT
     * and away to LEFT, the same sides bindData uses.
     */
    private fun findWinTeam(data:MatchEntry) : WIN_TEAM {
        if(data.live_status == MatchStatus.FINISHED) {
            // Compare numerically when both scores are numbers
            val home = data.homeScore.toIntOrNull()
            val away = data.awayScore.toIntOrNull()
            // Example: home 85 and away 78 give RIGHT.
            if (home != null && away != null)
                return when {
                    home > away -> WIN_TEAM.RIGHT
                    home < away -> WIN_TEAM.LEFT
                    else -> WIN_TEAM.NONE
                }
            // If either score is not an integer, the raw strings are compared lexicographically
            // instead.
            return when{
                (data.homeScore > data.awayScore) -> WIN_TEAM.RIGHT
                (data.homeScore < data.awayScore) -> WIN_TEAM.LEFT
                else -> WIN_TEAM.NONE
            }
        }
        return WIN_TEAM.NONE
    }

    /**
     * Only quarterfinal groups A to D report a winner; the semifinal and final groups, and a null
     * data, give NONE.
     */
    fun getWinTeam(group: FIBA_GROUP):WIN_TEAM{
        data?.run {
           return when(group){
                FIBA_GROUP.A -> findWinTeam(quarterFinalA)
                FIBA_GROUP.B -> findWinTeam(quarterFinalB)
                FIBA_GROUP.C -> findWinTeam(quarterFinalC)
                FIBA_GROUP.D -> findWinTeam(quarterFinalD)
                else -> WIN_TEAM.NONE
            }
        }
        return WIN_TEAM.NONE

    }

    /**
     * Returns the card for a group and builds it on the first request. While data is null it
     * returns a blank View and does not cache it.
     */
    fun getView(group: FIBA_GROUP):View{
        data?.run {
            if(viewCache.containsKey(group))
                return viewCache[group]!!
            val md = when(group){
                FIBA_GROUP.A -> quarterFinalA
                FIBA_GROUP.B -> quarterFinalB
                FIBA_GROUP.C -> quarterFinalC
                FIBA_GROUP.D -> quarterFinalD
                FIBA_GROUP.AB -> semiFinalAB
                FIBA_GROUP.CD -> semiFinalCD
                FIBA_GROUP.FINAL -> final
            }
            // The final has its own card layout; every other group shares the match card layout.
            val layoutId = if (group == FIBA_GROUP.FINAL) net.telnorel.def.ns.R.layout.view_tree_final_card else net.telnorel.def.ns.R.layout.view_tree_match_card
            // Inflated without a parent, so the caller has to attach it.
            val tmp = LayoutInflater.from(context).inflate(layoutId, null)
            bindData(tmp, md)
            when(group){
                // Only quarterfinal cards carry the dim cover: it shows once the match is finished
                // and stays hidden otherwise.
                FIBA_GROUP.A,FIBA_GROUP.B,FIBA_GROUP.C,FIBA_GROUP.D -> {
                    if(md.live_status == MatchStatus.FINISHED)
                        tmp.findViewById<View>(R.id.view_dim_cover).visibility = View.VISIBLE
                    else
                        tmp.findViewById<View>(R.id.view_dim_cover).visibility = View.INVISIBLE
                }
                else -> {}
            }
            viewCache[group] = tmp
            return tmp
        }
        return View(context)
    }

    /**
     * Builds a new title label on every call, without caching, and for a quarterfinal names the
     * away team and then the home team. Other groups, and a null data, get a blank TextView.
     */
    fun getTextView(group: FIBA_GROUP) : TextView{
        data?.run {
            val tmp = LayoutInflater.from(context).inflate(net.telnorel.def.ns.R.layout.view_tree_match_card_title, null) as TextView
            val md = when(group){
                FIBA_GROUP.A -> quarterFinalA
                FIBA_GROUP.B -> quarterFinalB
                FIBA_GROUP.C -> quarterFinalC
                FIBA_GROUP.D -> quarterFinalD
                else -> null
            }
            if(md != null){
                tmp.text = String.format(
                    context.getString(net.telnorel.def.ns.R.string.fiba_tree_card_match_title),
                    md.awayName, md.homeName
                )
            } else {
                return TextView(context)
            }
            return tmp
        }
        return TextView(context)
    }

    /**
     * Opens the match page for the group's match, passing League.FIBA and 0; it does nothing while
     * data is null.
     */
    fun onMatchClicked(group: FIBA_GROUP){
        data?.run {
            val md = when(group){
                FIBA_GROUP.A -> quarterFinalA
                FIBA_GROUP.B -> quarterFinalB
                FIBA_GROUP.C -> quarterFinalC
                FIBA_GROUP.D -> quarterFinalD
                FIBA_GROUP.AB -> semiFinalAB
                FIBA_GROUP.CD -> semiFinalCD
                FIBA_GROUP.FINAL -> final
            }
            MatchPageActivity.start(context, md, League.FIBA, 0)
        }
    }
}
