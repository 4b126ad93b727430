/*
 * An Android screen that ranks players for one statistic within a league and season. Callers open
 * it through Launcher.start, and onCreate reads those extras, sets up the season spinner, the
 * player list and three LiveData observers on StatViewModel. Every onResume fetches the league's
 * seasons, and the season observer refills the spinner and selects its first entry. The spinner
 * listener requests stats for the chosen season, and the stats observer shows the group whose key
 * matches the requested key. An error flag then switches between the list and the no-content view.
 */
package net.telnorel.ns.view.statistic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_top_player_list.*

import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.SeasonEntry
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TopPlayerStateData
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.entitypage.player.PlayerPageActivity

/**
 * 统计 – 球员排行榜
 */
class TopPlayerListActivity : BaseActivity() {

    override fun getPageName(): String = "statistics_top12_player_list"

    /**
     * Player taps open the player page only for NBA and CBA. Every other league gets a dialog
     * saying no player info exists. Team taps do nothing.
     */
    private val entryListener = object : StatClickListener {
        override fun onPlayerClick(entry: PlayerEntry) {
            when (league) {
                League.NBA, League.CBA -> {
                    PlayerPageActivity.start(this@TopPlayerListActivity, entry, league, sportType)
                }
                else ->
                    NsDialog.Builder(this@TopPlayerListActivity).apply {
                        setTitle(getString(R.string.no_player_info))
                        setPositiveButton(R.string.ok, CancelClickListener)
                    }.show(supportFragmentManager, null)

            }
        }

        override fun onTeamClick(entry: TeamEntry) {
        }
    }

    companion object Launcher {
        /**
         * The four values go into extras under the same keys that onCreate reads back, so any
         * renamed key must change in both places.
         */
        fun start(context: Context, league: League, topPlayerKey: String, statType: String, sportType: Int) {
            val intent = Intent(context, TopPlayerListActivity::class.java).apply {
                putExtra("param_league", league)
                putExtra("param_top_key", topPlayerKey)
                putExtra("param_stat_type", statType)
                putExtra("param_sport_type", sportType)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: StatViewModel
    private lateinit var adapter: PlayerAdapter
    private lateinit var league: League
    private lateinit var seasonList: List<SeasonEntry>
    private lateinit var currentSeason: SeasonEntry
    private lateinit var seasonAdapter: ArrayAdapter<CharSequence>
    private lateinit var statType: String
    /**
     * Stays 0 when the extra is absent, and is only passed on to the player page.
     */
    private var sportType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_player_list)
        setSupportActionBar(toolbar.toolbarDelegate)
        viewModel = ViewModelProviders.of(this).get(StatViewModel::class.java)
        // This key is used twice: as the format argument of the toolbar title and to pick the
        // matching group out of the stats result.
        val statTitle = intent.getStringExtra("param_top_key")
        league = intent.getSerializableExtra("param_league") as League
        sportType = intent.getIntExtra("param_sport_type", 0)
        statType = intent.getStringExtra("param_stat_type")
        //联赛赛季选择
        seasonAdapter = ArrayAdapter(this, R.layout.view_spinner)
        seasonAdapter.setDropDownViewResource(R.layout.view_spinner_item)
        spinner_season.adapter = seasonAdapter
        spinner_season.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes seasonList directly, because the spinner entries are built
                // from that same list in the same order.
                currentSeason = seasonList[position]
                viewModel.fetchTopPlayerStats(league.slug, currentSeason.id, statType)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        title = String.format(getString(R.string.top_stat_title), statTitle)
        adapter = PlayerAdapter(PlayerType.TOP_PLAYER, entryListener)
        rv_playerList.adapter = adapter
        viewModel.playerStatError.observe(this, object : Observer<Boolean> {
            override fun onChanged(error: Boolean) {
                if (error) {
                    rv_playerList.visibility = View.GONE
                    view_NoContent.visibility = View.VISIBLE
                } else {
                    view_NoContent.visibility = View.GONE
                    rv_playerList.visibility = View.VISIBLE
                }
            }
        })
        // A non-empty result clears the error flag and shows the group whose key equals statTitle.
        // If no group matches, submitList receives null and the list empties. A null or empty
        // result sets the error flag, which hides the list.
        viewModel.playerStat.observe(this, object : Observer<List<TopPlayerStateData>> {
            override fun onChanged(t: List<TopPlayerStateData>?) {
                if (t?.isNotEmpty() == true) {
                    viewModel.playerStatError.postValue(false)
                    adapter.submitList(t.find { it.key == statTitle }?.list)
                } else {
                    viewModel.playerStatError.postValue(true)
                }
            }

        })
        // Each new result replaces all spinner entries and selects the first, so the shown stats
        // reset to the newest-listed season.
        viewModel.seasonList.observe(this, Observer { result ->
            if (result.isNullOrEmpty()) {
                section_season.visibility = View.GONE
            } else {
                section_season.visibility = View.VISIBLE
            }
            seasonList = result
            seasonAdapter.clear()
            seasonAdapter.addAll(result.map { it.name })
            seasonAdapter.notifyDataSetChanged()
            spinner_season.setSelection(0)
            // This check runs last and overrides the visibility set above. NBA and CBA hide the
            // section but keep its space; other leagues always show it.
            if (league == League.CBA || league == League.NBA) {
                section_season.visibility = View.INVISIBLE
            } else {
                section_season.visibility = View.VISIBLE
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves exactly like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Running on every resume reloads the seasons, and through the season observer this resets
        // the spinner to its first entry.
        viewModel.fetchSeasonList(league.slug)
    }
}
