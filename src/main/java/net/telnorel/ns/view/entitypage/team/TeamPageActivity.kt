/*
 * Hosts a team page and picks its content fragment from the league passed in the launch intent.
 * start() puts the team entry, league and sport type under fixed keys, and onCreate reads them
 * back under the same keys. The chosen fragment replaces the container at once. The toolbar's home
 * button acts as back.
 */
package net.telnorel.ns.view.entitypage.team

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar

class TeamPageActivity : BaseActivity() {
    override fun getPageName(): String = "team_data"
    private var currentFragment: Fragment? = null
    private lateinit var league: League
    private var sportType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_page)
        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        // Launching without extras throws here, so the activity should be started through start().
        val bundle = requireNotNull(intent.extras)
        league = bundle.get("param_league") as League
        sportType = bundle.get("param_sport_type") as Int
        // Only the six football leagues get FootballTeamDataFragment, which takes only the entry's
        // teamID. NBA and every other league get TeamDataFragment with the full TeamEntry. For
        // example, League.SERIE_A leads to FootballTeamDataFragment.
        currentFragment = when (league) {
            League.NBA -> TeamDataFragment.newInstance(bundle.get("param_team_entry") as TeamEntry, bundle.get("param_league") as League, sportType)
            League.LA_LIGA, League.SERIE_A, League.PREMIER, League.FRAD1, League.BUNDESLIGA, League.K ->
                FootballTeamDataFragment.newInstance((bundle.get("param_team_entry") as TeamEntry).teamID, bundle.get("param_league") as League, sportType)
            else -> TeamDataFragment.newInstance(bundle.get("param_team_entry") as TeamEntry, bundle.get("param_league") as League, sportType)
        }
        // commitNow runs the transaction synchronously, so the fragment is attached before
        // onCreate returns.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, currentFragment!!).commitNow()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The extras keys must match the ones read in onCreate. If they do not, the casts there
         * fail.
         */
        fun start(context: Context, teamEntry: TeamEntry, league: League, sportType: Int) {
            context.startActivity(Intent(context, TeamPageActivity::class.java).apply {
                putExtra("param_team_entry", teamEntry)
                putExtra("param_league", league)
                putExtra("param_sport_type", sportType)
            })
        }
    }
}
