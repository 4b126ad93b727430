/*
 * Hosts the player page. start packs the player entry, league and sport type into an intent, and
 * onCreate reads them back to place a PlayerDataFragment in the container. The toolbar's home
 * button acts as back, and getPageName reports title to BaseActivity.
 */
package net.telnorel.ns.view.entitypage.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import net.telnorel.api.League
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar
import net.telnorel.def.ns.R

class PlayerPageActivity : BaseActivity() {
    companion object {
        fun start(context: Context, playerEntry: PlayerEntry, league: League, sportType: Int) {
            context.startActivity(Intent(context, PlayerPageActivity::class.java)
                    .putExtra("param_player_entry", playerEntry)
                    .putExtra("param_league", league)
                    .putExtra("param_sport_type", sportType))
        }
    }

    private var sportType = 0
    private var title = ""
    override fun getPageName(): String {
        return title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_page)
        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        // If no sport type was passed, it defaults to 1.
        sportType = intent.getIntExtra("param_sport_type", 1)
        // Missing extras throw here, and a missing player or league key makes its cast below
        // throw.
        val extras = intent.extras ?: throw IllegalArgumentException("Required value was null.")
        // commitNow runs the transaction at once, so the fragment is attached before onCreate
        // returns. replace swaps out any fragment already in the container, for example one
        // restored after recreation.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container,
                        PlayerDataFragment.newInstance(
                                playerEntry = extras["param_player_entry"] as PlayerEntry,
                                league = extras["param_league"] as League,
                                sportType = sportType)
                ).commitNow()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button arrives with this id and is treated the same as pressing
            // back.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
