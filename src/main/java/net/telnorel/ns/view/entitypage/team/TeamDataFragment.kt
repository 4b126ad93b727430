/*
 * Hosts a team page with a header avatar, a radar chart, a favourite toggle in the options menu
 * and a tabbed ViewPager of sub-pages. onCreate reads the arguments and creates two view models:
 * FavoriteViewModel, scoped to this fragment, and TeamDataViewModel, scoped to the activity. It
 * observes the profile to set the title and avatar, and the ranking to fill the radar. The menu
 * methods bind FavoriteViewModel's state to the menu item and send taps back to it. onViewCreated
 * builds the page list, five pages for NBA and four otherwise, and attaches TeamPagerAdapter to
 * the activity's pager and tabs.
 */
package net.telnorel.ns.view.entitypage.team

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import net.telnorel.api.League
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.view.article.NewsTpFragment
import net.telnorel.ns.view.article.PageType
import net.telnorel.def.ns.R
import net.telnorel.ns.repository.RepoCore
import rorbin.q.radarview.RadarView
import net.telnorel.api.getPlaceholderOptions

class TeamDataFragment : Fragment() {

    private lateinit var entry: TeamEntry
    private lateinit var league: League
    private var sportType: Int = 0
    private lateinit var favoriteViewModel: FavoriteViewModel
    /**
     * Filled in onViewCreated. It stays null before that, and the adapter setup asserts it is
     * non-null.
     */
    private var pageFragments: List<Fragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        entry = requireNotNull(arguments).get("param_team_entry") as TeamEntry
        league = requireNotNull(arguments).get("param_league") as League
        // The value was written with putInt, so the cast to Int succeeds. A missing key gives
        // null, and the cast then throws.
        sportType = requireNotNull(arguments).get("param_sport_type") as Int
        // This model is keyed to this fragment and built from the team ID and league. The menu
        // code below observes and drives it.
        favoriteViewModel = ViewModelProviders.of(this, FavoriteViewModel.Factory(entry.teamID, league))
            .get(FavoriteViewModel::class.java)
        val listViewModel = ViewModelProviders.of(activity!!).get(TeamDataSharedViewModel::class.java)
        // Scoped to the activity, so ViewModelProviders returns any TeamDataViewModel already
        // created there. The factory, and with it this team ID, is used only when none exists yet.
        val sharedViewModel = ViewModelProviders.of(activity!!, TeamDataViewModel.TeamDataViewModelFactory(entry.teamID, league, listViewModel)).get(TeamDataViewModel::class.java)
        // These observers use the fragment's own lifecycle, so values arrive only once the
        // fragment is started. By then onCreateView has produced the view that requireView
        // returns.
        sharedViewModel.teamProfile.observe(this, Observer {
            activity?.title = it.entry.name
            Glide.with(this)
                .load(it.entry.iconURL)
                .apply(getPlaceholderOptions(league))
                .into(requireView().findViewById<ImageView>(R.id.iv_avatar))
        })
        // Vertex titles are set first and old data is always cleared. New data is added only when
        // levels is non-empty, so an empty list leaves a chart with labels and no polygon.
        sharedViewModel.topRankingMeasurement.observe(this, Observer {
            requireView().findViewById<RadarView>(R.id.radarView).setVertexText(it.titles)
            requireView().findViewById<RadarView>(R.id.radarView).clearRadarData()
            if (it.levels.isNotEmpty()) {
                // The colour literal is a Long because it exceeds Int.MAX_VALUE, and toInt gives
                // the signed Int form that colour parameters take.
                requireView().findViewById<RadarView>(R.id.radarView).addData(rorbin.q.radarview.RadarData(it.levels, 0xFFBD3B3B.toInt()))
            }
        })
        // The favourite switch in the options menu is only offered for NBA teams
        setHasOptionsMenu(league == League.NBA)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Guests cannot mark a team as favourite
        if (!RepoCore.accountRepo.userProfile.isGuest){
            inflater.inflate(R.menu.menu_nba, menu)
            val isFavoriteMenuItem = menu.findItem(R.id.actionInterestSwitch)
            // Observers from an earlier menu are replaced each time the menu is created. The item
            // is made visible once a favourite state arrives.
            favoriteViewModel.isFavorite.removeObservers(this)
            favoriteViewModel.isFavoriteSwitchEnabled.removeObservers(this)
            favoriteViewModel.isFavorite.observe(this, Observer {
                isFavoriteMenuItem.isChecked = it
                // setFavoriteIcon reads isChecked, so it must run after the checked state is
                // updated on the line above.
                setFavoriteIcon(isFavoriteMenuItem)
                isFavoriteMenuItem.isVisible = true
            })
            favoriteViewModel.isFavoriteSwitchEnabled.observe(this, Observer {
                // When this emits false the item stays visible but cannot be tapped.
                isFavoriteMenuItem.isEnabled = it
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_team_data, container, false)
    }

    /**
     * The checked state is not flipped here. It changes only when isFavorite emits and the
     * observer in onCreateOptionsMenu updates the item and icon.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.actionInterestSwitch -> {
            // isChecked still holds the state before the tap. Checked means the team is already a
            // favourite, so it is removed; otherwise addToFavorites is called.
            if (item.isChecked) favoriteViewModel.removeFromFavorites() else favoriteViewModel.addToFavorites()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order of this list must match the position-to-title mapping in
        // TeamPagerAdapter.getPageTitle. Only the NBA list has a fifth page, the news page at
        // index 4.
        pageFragments = if (league == League.NBA) {
            listOf(
                TeamPerformanceFragment.newInstance(entry.teamID, league),
                TeamRosterFragment.newInstance(entry.teamID, league, sportType),
                TeamRosterStatFragment.newInstance(entry.teamID, league, sportType),
                TeamMatchListFragment.newInstance(entry.teamID, league, sportType),
                NewsTpFragment.newInstance(listOf(entry.entityId), PageType.TEAMPAGE, league, sportType)
                )
        } else {
            listOf(
                TeamPerformanceFragment.newInstance(entry.teamID, league),
                TeamRosterFragment.newInstance(entry.teamID, league, sportType),
                TeamRosterStatFragment.newInstance(entry.teamID, league, sportType),
                TeamMatchListFragment.newInstance(entry.teamID, league, sportType)
            )
        }
        activity?.apply {
            // The pager and tab layout are looked up in the activity's view hierarchy, not in this
            // fragment's layout.
            val viewPager = findViewById<ViewPager>(R.id.pagePager)
            // The adapter uses the activity's supportFragmentManager rather than this fragment's
            // child manager.
            val pagerAdapter = TeamPagerAdapter(
                viewPager.context,
                pageFragments!!,
                supportFragmentManager
            )
            // A limit equal to the page count keeps every page alive once loaded. With the NBA
            // list that is 5, so no page is destroyed when swiping.
            viewPager.offscreenPageLimit = pagerAdapter.count
            viewPager.adapter = pagerAdapter
            // setupWithViewPager creates one tab per page and labels each from getPageTitle.
            findViewById<TabLayout>(R.id.pagerTab).setupWithViewPager(findViewById(R.id.pagePager))
        }
    }

    /**
     * The icon follows isChecked: checked shows the filled heart and unchecked the other one.
     */
    private fun setFavoriteIcon(item: MenuItem) {
        item.setIcon(
            if (item.isChecked) resources.getDrawable(R.drawable.ic_heart_interesting)
            else resources.getDrawable(R.drawable.ic_heart_not_interesting)
        )
    }

    companion object {
        /**
         * The keys here are the ones onCreate reads. The entry goes in as a Parcelable and the
         * league as a Serializable.
         */
        fun newInstance(teamEntry: TeamEntry, league: League, sportType: Int) = TeamDataFragment().apply {
            arguments = Bundle().apply {
                putParcelable("param_team_entry", teamEntry)
                putSerializable("param_league", league)
                putInt("param_sport_type", sportType)
            }
        }
    }

    /**
     * Serves a fixed list of ready-made fragments. getItem returns the same instance for a
     * position every time.
     */
    class TeamPagerAdapter(private val context: Context?, private val fragments: List<Fragment>, fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Titles depend only on position and follow the list order in onViewCreated. Any position
         * past 4 gets an empty title. The !! throws if the adapter was built with a null context.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            val c = context!!
            return when (position) {
                0 -> c.getString(R.string.team_title_performance)
                1 -> c.getString(R.string.team_title_lineup)
                2 -> c.getString(R.string.team_title_team_stat)
                3 -> c.getString(R.string.team_title_match_schedule)
                4 -> c.getString(R.string.tab_title_news)
                else -> ""
            }
        }
    }
}
