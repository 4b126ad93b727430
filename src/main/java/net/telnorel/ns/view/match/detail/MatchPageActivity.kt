/*
 * Shows one match in detail. It reads the match entry, league and sport type from the launching
 * intent, picks a basketball or football layout and pager adapter, and binds the view model's
 * LiveData (match data, live score pushes, odds, share requests) to the header views. The view
 * model drives the data: onCreate asks it to load, onStart and onStop join and leave the live
 * channel for matches in play, and onResume and onPause report page entry and exit through the
 * tracker that initTracker builds. For a basketball match that has not started, a handler loop
 * swaps the info and odds panels every 20 seconds while isPolling is set. The companion object
 * builds the intent and starts nothing for a PRESET match.
 */
package net.telnorel.ns.view.match.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_match.*
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.api.PageTrackingListener
import net.telnorel.api.TrackingUtil
import net.telnorel.api.formatDuration
import net.telnorel.api.getPlaceholderOptions
import net.telnorel.api.GlideOptionSmall
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.MatchData
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchOdd
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.entity.MatchUpdateInfo
import net.telnorel.ns.repository.remote.bean.SportType
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.ShareOptionDialog

class MatchPageActivity : BaseActivity() {
    private lateinit var viewModel: MatchPageViewModel
    private lateinit var matchEntry: MatchEntry
    private lateinit var league: League
    /**
     * Gate for the info/odds swap loop. It is set only for basketball matches that have not
     * started and is cleared in onStop; nothing here sets it again afterwards.
     */
    private var isPolling = false
    /**
     * Falls back to 1 when the extra is absent and is only handed on to the pager adapter.
     */
    private var sportType: Int = 0
    /**
     * True while gameInfo is the visible panel and gameOdd is hidden; toggleLayout flips it after
     * each swap.
     */
    private var showingInfo = true
    /**
     * Stays empty for any live status other than PREPARED, PLAYING or FINISHED, and getPageName
     * returns it unchanged.
     */
    private var pageName: String = ""
    /**
     * Assigned in initTracker from onCreate; onResume and onPause dereference it, so onCreate must
     * finish first.
     */
    private lateinit var tracker: PageTrackingListener
    /**
     * Created on first use, which only happens from scheduleRefresh, so pages that never poll
     * never build a Handler.
     */
    private val handler by lazy { Handler() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The hard casts throw when the extras are missing, so the activity can only be opened
        // through newIntent or an intent carrying the same keys.
        matchEntry = intent.extras?.get("param_match_entry") as MatchEntry
        league = intent.extras?.get("param_league") as League
        sportType = intent.getIntExtra("param_sport_type", 1)

        // True for every basketball entry, not only NBA ones; it selects the layout, the adapter,
        // the score order test and whether odds polling starts.
        val isNBA = matchEntry.sportType == SportType.BASKETBALL

        // Must run before any synthetic view property such as toolbar is touched, since those look
        // views up in the inflated layout.
        setContentView(if (isNBA) R.layout.activity_match else R.layout.activity_match_football)
        setSupportActionBar(toolbar.toolbarDelegate)
        // 獲取廣告來源Tracking
        lifecycle.addObserver(TrackingUtil.TrackerForBannerLifecycleObserver(intent.extras!!))

        // Scoped to this activity, so the same view model and its LiveData survive a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(MatchPageViewModel::class.java)
        pageName = when (matchEntry.live_status) {
            MatchStatus.PREPARED -> "game_unstarted_page"
            MatchStatus.PLAYING -> "game_ongaming_page"
            MatchStatus.FINISHED -> "game_result_page"
            else -> ""
        }


        tv_league.text = matchEntry.leagueName
        title = matchEntry.status
        // onButtonClicked casts this adapter according to league rather than isNBA, so both
        // choices must stay consistent with the leagues that reach each layout.
        gamePager.adapter = if (isNBA) {
            MatchPagerAdapter(
                    matchEntry,
                    matchEntry.live_status,
                    resources,
                    league,
                    sportType,
                    supportFragmentManager
            )
        } else
            MatchDetailPagerAdapter(
                    matchEntry,
                    matchEntry.live_status,
                    resources,
                    league,
                    sportType,
                    supportFragmentManager
            )


        // Has to come before addOnPageChangeListener(tracker), because tracker is lateinit and is
        // only assigned inside initTracker.
        initTracker()
        gamePager.addOnPageChangeListener(tracker)
        pagerTab.setupWithViewPager(gamePager)
        // Keeps up to four pages on each side of the current one alive, so moving between the tabs
        // does not destroy and rebuild their fragments.
        gamePager.offscreenPageLimit = 4

        // Rebuilds the whole header from each full match snapshot: team names and icons, the
        // ordered score text, the status line and the win markers.
        viewModel.matchData.observe(this, Observer { data: MatchData ->
            data.run {
                // For CBA the home slots get the away team's name and icon and the away slots get
                // the home team's. Every other league fills them as named.
                if (league == League.CBA) {
                    tv_homeName.text = awayName
                    Glide.with(this@MatchPageActivity)
                        .load(matchEntry.awayIconURL)
                        .apply(getPlaceholderOptions(league))
                        .apply(GlideOptionSmall)
                        .into(iv_HomeIcon)

                    tv_awayName.text = homeName
                    Glide.with(this@MatchPageActivity)
                        .load(matchEntry.homeIconURL)
                        .apply(getPlaceholderOptions(league))
                        .apply(GlideOptionSmall)
                        .into(iv_awayIcon)
                } else {
                    tv_homeName.text = homeName
                    Glide.with(this@MatchPageActivity)
                        .load(matchEntry.homeIconURL)
                        .apply(getPlaceholderOptions(league))
                        .apply(GlideOptionSmall)
                        .into(iv_HomeIcon)

                    tv_awayName.text = awayName
                    Glide.with(this@MatchPageActivity)
                        .load(matchEntry.awayIconURL)
                        .apply(getPlaceholderOptions(league))
                        .apply(GlideOptionSmall)
                        .into(iv_awayIcon)
                }

                val homeScore: String
                val awayScore: String
                // The local names hold the order of display, left then right. Only a basketball
                // entry in the NBA league keeps data.awayScore on the left; every other case shows
                // data.homeScore on the left.
                if (isNBA && league == League.NBA) {
                    awayScore = this.awayScore
                    homeScore = this.homeScore
                } else {
                    awayScore = this.homeScore
                    homeScore = this.awayScore
                }

                // The text is built once and coloured below. With left "98" and right "95" it is
                // "98 : 95", seven characters long.
                val homescoreSapnnable =
                        SpannableString("$awayScore : $homeScore")
                // Basketball leagues show the remaining time formatted by formatDuration, while
                // other leagues show footballMinutes. The PREPARED and FINISHED branches below
                // replace this with the bare status.
                if (league == League.NBA || league == League.CBA)
                    tv_gameStatus.text = "$status  ${formatDuration(remainTime)}"
                else
                    tv_gameStatus.text = "$status  $footballMinutes"

                when (matchStatus) {
                    MatchStatus.PREPARED -> {
                        tv_gameStatus.setTextColor(getColor(R.color.match_text_gray))
                        tv_gameStatus.text = status
                        tv_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        // The pattern comes from a string resource and uses the default locale;
                        // date is treated as epoch milliseconds by Date.
                        tv_info.text =
                                SimpleDateFormat(getString(R.string.match_start_time)).format(Date(date))
                    }
                    MatchStatus.PLAYING -> {
                        tv_gameStatus.setTextColor(getColor(R.color.match_text_red))
                        tv_info.text = "$awayScore : $homeScore"

                        // Once a match is live the odds panel is hidden for good in this observer,
                        // whatever the toggle state was.
                        gameOdd.visibility = View.INVISIBLE
                        // Both scores must be integer strings; parseInt throws
                        // NumberFormatException on empty or non-numeric values and ends the
                        // callback.
                        if (Integer.parseInt(awayScore) > Integer.parseInt(homeScore)) {

                            // Colours the leading side. With "98 : 95", end index 2 + 2 = 4 covers
                            // "98 :" (exclusive end), leaving " 95" uncoloured.
                            homescoreSapnnable.setSpan(
                                    ForegroundColorSpan(getColor(R.color.tab_text)),
                                    0, awayScore.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            tv_info.text = homescoreSapnnable
                        } else if (Integer.parseInt(awayScore) == Integer.parseInt(homeScore)) {
                            // Only a tie changes the win markers while the match is being played;
                            // the two other branches leave them as they were.
                            iv_homeWin.visibility = View.GONE
                            iv_awayWin.visibility = View.GONE
                            tv_info.text = homescoreSapnnable
                        } else {
                            // Colours the trailing side. With "95 : 98", start index 2 and end 7
                            // cover " : 98".
                            homescoreSapnnable.setSpan(
                                    ForegroundColorSpan(getColor(R.color.tab_text)),
                                    awayScore.length, homescoreSapnnable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            tv_info.text = homescoreSapnnable
                        }
                    }
                    MatchStatus.FINISHED -> {
                        tv_gameStatus.text = status
                        gameOdd.visibility = View.INVISIBLE
                        if (Integer.parseInt(awayScore) > Integer.parseInt(homeScore)) {

                            homescoreSapnnable.setSpan(
                                    ForegroundColorSpan(getColor(R.color.tab_text)),
                                    0, awayScore.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // For NBA and CBA a larger left score lights the away marker; other
                            // leagues light the home marker. This follows the left and right order
                            // chosen above.
                            if (league==League.NBA||league==League.CBA) {
                                iv_homeWin.visibility = View.GONE
                                iv_awayWin.visibility = View.VISIBLE
                            }else{
                                iv_homeWin.visibility = View.VISIBLE
                                iv_awayWin.visibility = View.GONE
                            }
                            tv_info.text = homescoreSapnnable
                        } else if (Integer.parseInt(awayScore) == Integer.parseInt(homeScore)) {
                            iv_homeWin.visibility = View.GONE
                            iv_awayWin.visibility = View.GONE
                            tv_info.text = homescoreSapnnable
                        } else {
                            // Mirrors the branch above: when the right score is larger, basketball
                            // leagues mark home and other leagues mark away.
                            if (league==League.NBA||league==League.CBA) {
                                iv_homeWin.visibility = View.VISIBLE
                                iv_awayWin.visibility = View.GONE
                            }else{
                                iv_homeWin.visibility = View.GONE
                                iv_awayWin.visibility = View.VISIBLE
                            }
                            homescoreSapnnable.setSpan(
                                    ForegroundColorSpan(getColor(R.color.tab_text)),
                                    awayScore.length, homescoreSapnnable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            tv_info.text = homescoreSapnnable
                        }
                    }
                    else -> {}
                }
            }
        })

        // Applies pushed live updates. It uses the same order and colouring rules as the PLAYING
        // branch above, but leaves text colour, the odds panel and the winner markers untouched
        // except on a tie.
        viewModel.matchLiveInfo.observe(this, Observer { info: MatchUpdateInfo ->
            val homeScore: String
            val awayScore: String
            // The order choice must match the one in the matchData observer, or live pushes would
            // flip the sides shown by the full snapshot.
            if (isNBA && league == League.NBA) {
                awayScore = info.awayScore
                homeScore = info.homeScore
            } else {
                awayScore = info.homeScore
                homeScore = info.awayScore
            }

            val homescoreSapnnable =
                    SpannableString("$awayScore : $homeScore")

            if (Integer.parseInt(awayScore) > Integer.parseInt(homeScore)) {

                homescoreSapnnable.setSpan(
                        ForegroundColorSpan(getColor(R.color.tab_text)),
                        0, awayScore.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                tv_info.text = homescoreSapnnable
            } else if (Integer.parseInt(awayScore) == Integer.parseInt(homeScore)) {
                iv_homeWin.visibility = View.GONE
                iv_awayWin.visibility = View.GONE
                tv_info.text = homescoreSapnnable
            } else {
                homescoreSapnnable.setSpan(
                        ForegroundColorSpan(getColor(R.color.tab_text)),
                        awayScore.length, homescoreSapnnable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv_info.text = homescoreSapnnable
            }
            // Uses the same split as the snapshot observer: remaining time for NBA and CBA,
            // footballTime for every other league.
            if (league == League.NBA||league == League.CBA)
                tv_gameStatus.text = "${info.status}  ${formatDuration(info.remainTime)}"
            else
                tv_gameStatus.text = "${info.status}  ${info.footballTime}"

        })


        // Fills the odds panel. formatOdd turns -1.0 into "--", so that value marks an odd that is
        // absent.
        viewModel.matchOdd.observe(this, Observer<MatchOdd> {
            it.run {
                tv_homeOdd.text = home.formatOdd()
                tv_awayOdd.text = away.formatOdd()
                tv_handicap.text = handicap.formatOdd()
            }
        })

        // Receives share requests produced by shareMatch. Supported messages open
        // ShareOptionDialog; otherwise a webpage message falls back to the system share sheet.
        viewModel.shareIntentLiveData.observe(this, Observer {
            it.let { share ->
                // flavour values are fixed at build time
                if (ShareOptionDialog.isSupported(share) && "china" == "china") {
                    ShareOptionDialog(share, this).show(supportFragmentManager, null)
                } else {
                    when (share) {
                        is ShareOptionDialog.ShareMessage.WebpageMessage -> {
                            // Plain-text ACTION_SEND wrapped in a chooser, with the title as
                            // subject and the title and link formatted into the body text.
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.type = "text/plain"
                            intent.putExtra(Intent.EXTRA_SUBJECT, share.title)
                            intent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    getString(
                                            R.string.share_article_content,
                                            share.title,
                                            share.link
                                    )
                            )
                            startActivity(
                                    Intent.createChooser(
                                            intent,
                                            getString(R.string.item_share)
                                    )
                            )
                        }
                        else -> throw NotImplementedError("not implemented message: $share")
                    }
                }
            }
        })

        // Requested after every observer is registered, so the first result reaches the header.
        viewModel.loadMatchData(matchEntry.matchID)
        // Only matches in play subscribe to channel state. Joining and leaving the channel itself
        // happen in onStart and onStop.
        if (matchEntry.live_status == MatchStatus.PLAYING) {
            // flavour values are fixed at build time
            if ("production" != "production") {
                viewModel.socketConnectionStatus.observe(this, Observer {
                    tv_league.setTextColor(if (it) getColor(R.color.match_text_gray) else Color.RED)
                })
            }
            // When the view model reports the live channel closed, the page ends instead of
            // showing stale scores.
            viewModel.channelClosed.observe(this, Observer {
                finish()
            })
        }
        // For a basketball match that has not started: load the odds once, let a tap on either
        // panel swap them, and start the 20-second automatic swap loop.
        if (matchEntry.live_status == MatchStatus.PREPARED && isNBA) {
            viewModel.loadMatchOdd(matchEntry.matchID)
            isPolling = true
            gameInfo.setOnClickListener { toggleLayout() }
            gameOdd.setOnClickListener { toggleLayout() }
            scheduleRefresh()
        }

        // A second page listener, separate from tracker, that sends click events per tab. Event
        // names combine league.slug with a tab label chosen by live status, league and position.
        gamePager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // Positions with no entry send nothing. For example, a PLAYING NBA or CBA match has
            // labels only for positions 0 to 2, so any other position is ignored.
            override fun onPageSelected(position: Int) {
                when (matchEntry.live_status) {
                    MatchStatus.PREPARED -> when (league) {
                        League.NBA, League.CBA -> {
                            when (position) {
                                0 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_Team", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                1 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_Compare", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                2 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_Record", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                3 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_News", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                            }
                        }
                        else -> {
                            when (position) {
                                0 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_Team", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                1 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_Record", mutableMapOf("Match_id" to matchEntry.matchID))

                                }

                            }
                        }
                    }
                    MatchStatus.PLAYING -> when (league) {
                        League.NBA, League.CBA -> {
                            when (position) {
                                0 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_LiveStream", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                1 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_ReviewData", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                2 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_News", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                            }
                        }
                        else -> {
                            when (position) {
                                0 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_Team", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                1 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_KeyEvent", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                2 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_LiveStream", mutableMapOf("Match_id" to matchEntry.matchID))

                                }

                            }
                        }
                    }

                    MatchStatus.FINISHED -> when (league) {
                        League.NBA, League.CBA -> {
                            when (position) {
                                0 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_Compare", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                1 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_ReviewData", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                2 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_Review", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                3 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_News", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                            }
                        }
                        else -> {
                            when (position) {
                                0 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_Team", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                1 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_KeyEvent", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                                2 -> {
                                    TrackingUtil.trackEvent("NS_Match_${league.slug}_Click_Tab_Review", mutableMapOf("Match_id" to matchEntry.matchID))

                                }
                            }
                        }
                    }
                    else -> {}
                }

            }

        })


    }

    /**
     * Reports the status-based name chosen in onCreate.
     */
    override fun getPageName(): String = pageName

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        return when (id) {
            // The toolbar's up arrow acts like the back key; every other item goes to the base
            // class.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with reportPageEntered in onResume, so each visible stretch of the page is
        // reported once.
        tracker.reportPageLeft()
    }

    override fun onResume() {
        super.onResume()
        tracker.reportPageEntered()
    }

    /**
     * Only starts the request; the share result arrives asynchronously through
     * shareIntentLiveData.
     */
    fun onShareClick(v: View) {
        viewModel.shareMatch(Glide.with(this), league)
    }


    override fun onStart() {
        super.onStart()
        // Join and leave are paired across onStart and onStop, so the live feed runs only while
        // the activity is started.
        if (matchEntry.live_status == MatchStatus.PLAYING) {
            viewModel.joinChannel(matchEntry.matchID)
        }
    }

    override fun onStop() {
        super.onStop()
        if (matchEntry.live_status == MatchStatus.PLAYING) {
            viewModel.leaveChannel()
        }
        // The pending handler callback is not removed. It sees the cleared flag when it fires and
        // stops rescheduling.
        isPolling = false

    }

    /**
     * btn_send stops live updates in the current adapter and btn_back_to_top starts them. The cast
     * follows league, so it assumes NBA and CBA pages hold MatchPagerAdapter and all others
     * MatchDetailPagerAdapter.
     */
    fun onButtonClicked(v: View) {
        with(v) {
            if (id == R.id.btn_send) {
                when (league) {
                    League.NBA, League.CBA -> (gamePager.adapter as MatchPagerAdapter).stopLive()
                    else -> (gamePager.adapter as MatchDetailPagerAdapter).stopLiveUpdates()
                }
            }
            if (id == R.id.btn_back_to_top) {
                when (league) {
                    League.NBA, League.CBA -> (gamePager.adapter as MatchPagerAdapter).startLive()
                    else -> (gamePager.adapter as MatchDetailPagerAdapter).startLiveUpdates()
                }
            }
        }
    }

    /**
     * Builds the page-view tracker mapping tab positions to page names. A PREPARED NBA or CBA
     * match gets four names, any other PREPARED match three, PLAYING three, FINISHED four, and
     * other statuses none.
     */
    fun initTracker() {
        tracker = when (matchEntry.live_status) {
            MatchStatus.PREPARED -> PageTrackingListener(
                    when (league) {
                        League.NBA -> mapOf(
                                0 to "game_unstarted_players",
                                1 to "game_unstarted_comparison",
                                2 to "game_unstarted_history",
                                3 to "game_unstarted_news"
                        )
                        League.CBA -> mapOf(
                                0 to "game_unstarted_players",
                                1 to "game_unstarted_comparison",
                                2 to "game_unstarted_history",
                                3 to "game_unstarted_news"
                        )
                        else -> mapOf(
                                0 to "game_unstarted_players",
                                1 to "game_unstarted_comparison",
                                2 to "game_unstarted_news"
                        )
                    }
            )
            MatchStatus.PLAYING -> PageTrackingListener(
                    mapOf(
                            0 to "game_ongaming_broadcast",
                            1 to "game_ongaming_statistics",
                            2 to "game_ongaming_news"
                    )
            )
            MatchStatus.FINISHED -> PageTrackingListener(
                    mapOf(
                            0 to "game_result_comparison",
                            1 to "game_result_statistics",
                            2 to "game_result_broadcast",
                            3 to "game_result_news"
                    )
            )
            else -> PageTrackingListener(mapOf())
        }
    }

    /**
     * A value of -1.0 becomes "--"; anything else uses Double.toString, so 1.5 shows as "1.5" and
     * 2.0 as "2.0".
     */
    private fun Double.formatOdd(): String {
        return if (this == -1.0) "--" else this.toString()
    }

    /**
     * Self-rescheduling loop. It checks the flag before posting and again when the callback fires,
     * so after isPolling turns false at most one callback runs and does nothing.
     */
    private fun scheduleRefresh() {
        if (isPolling) {
            handler.postDelayed({
                if (isPolling) {
                    // Each tick swaps panels, so with polling on the odds appear at 20 s, the info
                    // at 40 s, and so on. Manual taps shift this phase because they flip the same
                    // flag.
                    toggleLayout()
                    scheduleRefresh()
                }
            }, 20_000L)
        }
    }

    /**
     * Hides whichever panel is showing and fades in the other, then records the new state; calls
     * must alternate through this method to keep showingInfo in sync.
     */
    private fun toggleLayout() {
        if (showingInfo) {
            gameInfo.swapViews(gameOdd)
        } else {
            gameOdd.swapViews(gameInfo)
        }
        showingInfo = !showingInfo
    }

    /**
     * Hides the receiver at once and fades other from transparent to opaque over 300 ms.
     * setListener(null) clears any listener left on the view's shared animator.
     */
    private fun View.swapViews(other: View) {
        this.visibility = View.INVISIBLE

        with(other) {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setDuration(300).setListener(null)
        }
    }

    /**
     * Every entry point refuses PRESET matches and starts nothing for them.
     */
    companion object {
        /**
         * Builds the normal intent and lets trackedBanner add the banner entry, position and sport
         * type, which the lifecycle observer in onCreate reads back from the extras.
         */
        fun startFromBanner(
                activity: Activity,
                matchEntry: MatchEntry,
                league: League,
                bannerEntry: BannerEntry,
                bannerPosition: Int,
                sportType: Int
        ) {
            if (matchEntry.live_status != MatchStatus.PRESET) {
                activity.startActivity(
                        with(TrackingUtil.TrackerForBannerLifecycleObserver) {
                            newIntent(activity, matchEntry, league, sportType).trackedBanner(
                                    bannerEntry,
                                    bannerPosition,
                                    sportType
                            )
                        }
                )
            }
        }

        /**
         * Behaves the same as open: both skip PRESET matches and start the activity with
         * newIntent.
         */
        fun start(context: Context, matchEntry: MatchEntry, league: League, sportType: Int) {
            if (matchEntry.live_status != MatchStatus.PRESET) {
                context.startActivity(newIntent(context, matchEntry, league, sportType))
            }
        }

        fun open(context: Context, matchEntry: MatchEntry, league: League, sportType: Int) {
            if (matchEntry.live_status != MatchStatus.PRESET) {
                context.startActivity(newIntent(context, matchEntry, league, sportType))
            }
        }

        /**
         * The extra keys must match those read in onCreate, where missing entries throw;
         * MatchEntry and League must be types that Intent.putExtra accepts.
         */
        fun newIntent(context: Context, matchEntry: MatchEntry, league: League, sportType: Int): Intent {
            val intent = Intent(context, MatchPageActivity::class.java)
            intent.putExtra("param_match_entry", matchEntry)
            intent.putExtra("param_league", league)
            intent.putExtra("param_sport_type", sportType)
            return intent
        }
    }
}
