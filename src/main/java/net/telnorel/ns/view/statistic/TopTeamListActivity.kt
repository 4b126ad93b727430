/*
 * Shows the teams ranked for one statistic in a league, with a spinner to pick the season. Callers
 * start it through Launcher.start, which puts the extras that onCreate reads back. onResume asks
 * for seasons, and the season observer fills the spinner. When a season is selected, the spinner's
 * listener loads that season's team stats. The team-stat observer picks the entry whose key
 * matches the top key, hands its list to TeamStatAdapter, and switches between the list and a
 * no-content view. Tapping a team opens its team page.
 */
package net.telnorel.ns.view.statistic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import net.telnorel.api.League
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TopTeamStateData
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.entitypage.team.TeamPageActivity
import net.telnorel.def.ns.R

class TopTeamListActivity : BaseActivity() {

    private lateinit var viewModel: StatViewModel
    private lateinit var adapter: TeamStatAdapter
    private lateinit var league: League
    private lateinit var seasonAdapter: ArrayAdapter<CharSequence>
    private var sportType:Int = 0
    private lateinit var statType:String
    /**
     * This is set only by the season observer, and the spinner listener indexes into it.
     */
    private lateinit var seasonList: List<SeasonEntry>
    private lateinit var currentSeason: SeasonEntry
    /**
     * It is returned from getPageName as this screen's page name.
     */
    private var statisticsKey = "statistics_top12_team_list"

    companion object Launcher {
        /**
         * The extra keys here must match the keys onCreate reads; the league is sent as a
         * Serializable.
         */
        fun start(
            context: Context, league: League, topPlayerKey: String, statType: String,sportType: Int
        ) {
            val intent = Intent(context, TopTeamListActivity::class.java)
            intent.apply {
                putExtra("param_league", league)
                putExtra("param_top_key", topPlayerKey)
                putExtra("param_stat_type", statType)
                putExtra("param_sport_type", sportType)
            }
            context.startActivity(intent)
        }
    }

    override fun getPageName(): String {
        return statisticsKey
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_team_list)
        val toolbar =
            findViewById<NsToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar.toolbarDelegate)
        // The ViewModel is scoped to this activity, so its LiveData lasts across configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        val topKey = intent.getStringExtra("param_top_key")
        league = intent.getSerializableExtra("param_league") as League
        statType = intent.getStringExtra("param_stat_type")
        // If the extra is absent, sportType falls back to 0, and that value is passed on to
        // TeamPageActivity.
        sportType = intent.getIntExtra("param_sport_type",0)
        seasonAdapter = ArrayAdapter(this, R.layout.view_spinner)
        seasonAdapter.setDropDownViewResource(R.layout.view_spinner_item)
        val seasonSpinner: Spinner = findViewById(R.id.spinner_season)
        seasonSpinner.adapter = seasonAdapter
        seasonSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The spinner items are built from seasonList in the same order, so position 2 is
                // the third season.
                currentSeason = seasonList[position]
                viewModel.fetchTopTeamStats(
                    currentSeason.id,
                    league.slug,
                    statType
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // The top key is formatted into the title string, so the title names the statistic being
        // ranked.
        title = String.format(getString(R.string.top_stat_title), topKey)
        // clickListener is a property initialised when the object is constructed, so it already
        // exists here even though it is declared further down.
        adapter = TeamStatAdapter(clickListener)
        findViewById<RecyclerView>(R.id.rv_teamList).adapter = adapter
        viewModel.teamStatError.observe(this, Observer { error ->
            if (error) {
                findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_teamList).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_teamList).visibility = View.VISIBLE
            }
        })
        viewModel.teamStat.observe(this, Observer<List<TopTeamStateData>> { list ->
            if (list != null && list.count() > 0) {
                // The error flag is cleared whenever any data arrives. If no entry matches topKey,
                // mList is null and submitList(null) empties the list while it stays visible.
                viewModel.teamStatError.postValue(false)
                // Show only the entry that matches the requested top key
                val data = list.find { it.key == topKey }
                val mList = data?.list
                adapter.submitList(mList)
            } else {
                viewModel.teamStatError.postValue(true)
            }
        })
        // Visibility set in this if/else is overridden by the league check below, so in the end
        // the league decides it.
        viewModel.seasonList.observe(this, androidx.lifecycle.Observer { list ->
            if (list != null && list.count() > 0) {
                findViewById<ConstraintLayout>(R.id.section_season).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.section_season).visibility = View.GONE
            }
            seasonList = list
            seasonAdapter.clear()
            seasonAdapter.addAll(seasonList.map { it.name })
            seasonAdapter.notifyDataSetChanged()
            // It asks for the first season, and the selection listener then loads team stats for
            // that season.
            seasonSpinner.setSelection(0)
            when (league) {
                League.CBA, League.NBA -> {
                    // INVISIBLE hides the season picker for these leagues but keeps its space in
                    // the layout.
                    findViewById<ConstraintLayout>(R.id.section_season).visibility = View.INVISIBLE
                }
                else -> {
                    findViewById<ConstraintLayout>(R.id.section_season).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The season list is fetched again on every resume, which restarts the chain from seasons
        // to spinner to team stats.
        viewModel.fetchSeasonList(league.slug)
    }

    private val clickListener: StatClickListener = object : StatClickListener {
        // The league and sportType passed on come from this activity's extras, not from the entry.
        override fun onTeamClick(entry: TeamEntry) {
            TeamPageActivity.start(
                this@TopTeamListActivity,
                entry, league, sportType
            )
        }

        override fun onPlayerClick(entry: PlayerEntry) {

        }
    }
}
