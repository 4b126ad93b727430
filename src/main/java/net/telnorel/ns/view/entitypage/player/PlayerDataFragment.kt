/*
 * Builds a player page from a PlayerEntry, a League and a sport type, all read from fragment
 * arguments. It puts a favourite toggle in the options menu and fills views owned by the host
 * activity: the pager, tabs, title, position text, avatar and radar chart. onCreate must run
 * before the menu and view callbacks, because it sets the lateinit fields and view models they
 * use. The tabs depend on the league: CBA gets three pages and other leagues get four, including
 * news. PlayerPagerAdapter titles its pages in that same order. The radar chart is redrawn each
 * time PlayerDataViewModel emits radarData.
 */
package net.telnorel.ns.view.entitypage.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.api.GlideOptionSmall
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.article.NewsTpFragment
import net.telnorel.ns.view.article.PageType
import rorbin.q.radarview.RadarData
import rorbin.q.radarview.RadarView
import net.telnorel.ns.R as AppR

class PlayerDataFragment : Fragment() {

    private lateinit var entry: PlayerEntry
    /**
     * Null until onViewCreated builds the page list for the current league.
     */
    private var fragments: List<Fragment>? = null
    private lateinit var league: League
    private lateinit var viewModel: PlayerDataViewModel
    private lateinit var favoriteViewModel: FavoriteViewModel
    /**
     * Used only to build the news page for non-CBA leagues.
     */
    private var sportType: Int = 0

    companion object Factory {
        /**
         * The argument keys written here must match the ones onCreate reads back.
         */
        fun newInstance(playerEntry: PlayerEntry, league: League, sportType: Int): PlayerDataFragment {
            val fragment = PlayerDataFragment()
            val args = Bundle()
            args.putParcelable("param_player_entry", playerEntry)
            args.putSerializable("param_league", league)
            args.putInt("param_sport_type", sportType)
            fragment.apply {
                arguments = args
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws IllegalArgumentException when the fragment was created without
        // arguments, as happens when newInstance is bypassed.
        val args = requireNotNull(arguments)
        entry = args.get("param_player_entry") as PlayerEntry
        league = args.get("param_league") as League
        sportType = args.get("param_sport_type") as Int
        val playerId = entry.playerID
        // This model is scoped to the fragment, so each PlayerDataFragment instance gets its own
        // favourite state for its player and league.
        favoriteViewModel = ViewModelProviders.of(this, FavoriteViewModel.Factory(playerId, league)).get(FavoriteViewModel::class.java)
        // Both models below are scoped to the activity, so other fragments there that ask for the
        // same classes receive these same instances.
        val shared = ViewModelProviders.of(activity!!).get(PlayerDataSharedViewModel::class.java)
        viewModel = ViewModelProviders.of(activity!!, PlayerDataViewModel.PlayerDataViewModelFactory(entry.playerID, shared, league)).get(PlayerDataViewModel::class.java)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val menuRes = R.menu.menu_nba
        inflater.inflate(menuRes, menu)
        // Guests get no observers, so the toggle item keeps whatever state the menu resource gives
        // it.
        if (!RepoCore.accountRepo.userProfile.isGuest) {
            val interestItem = menu.findItem(R.id.actionInterestSwitch)
            // Subscribing here triggers the lazy favourite-state load in FavoriteViewModel; the
            // item is shown only once a value arrives.
            favoriteViewModel.isFavorite.observe(viewLifecycleOwner, Observer { isFavorite ->
                interestItem.isChecked = isFavorite
                // Runs after isChecked is set, because setFavoriteIcon picks the drawable from the
                // checked state.
                setFavoriteIcon(interestItem)
                interestItem.isVisible = true
            })
            // Re-enables the item once an add or remove request finishes, whether it succeeded or
            // failed.
            favoriteViewModel.isFavoriteSwitchEnabled.observe(viewLifecycleOwner, Observer { interestItem.isEnabled = it })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_player_data, container, false)

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.actionInterestSwitch -> {
            // A checked item means the player is currently a favourite, so a tap removes it; an
            // unchecked item means a tap adds it.
            if (item.isChecked)
                favoriteViewModel.removeFavorite()
            else
                favoriteViewModel.addFavorite()
            // Disabled at once so the menu ignores further taps even before the posted disabled
            // flag reaches the observer.
            item.isEnabled = false
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Page order sets tab positions. For CBA, index 2 is the profile page; for other leagues,
        // index 2 is news and index 3 is the profile. getPageTitle must follow the same order.
        fragments =
            if (league == League.CBA) {
                listOf(
                        PlayerPerformanceFragment.newInstance(entry.playerID, league),
                        PlayerMatchRecordFragment.newInstance(entry, league),
                        PlayerProfileFragment.newInstance(entry.playerID, league))
            } else {
                listOf(
                        PlayerPerformanceFragment.newInstance(entry.playerID, league),
                        PlayerMatchRecordFragment.newInstance(entry, league),
                        NewsTpFragment.newInstance(listOf(entry.entityId), PageType.PLAYERPAGE, league, sportType),
                        PlayerProfileFragment.newInstance(entry.playerID, league))
            }

        // These views are looked up in the activity, not in this fragment's layout, so nothing
        // here runs while the fragment is detached.
        activity?.let {
            it.findViewById<ViewPager>(AppR.id.pagePager).apply {
                val adapter = PlayerPagerAdapter(entry, league, fragments!!, it.supportFragmentManager)
                // Setting the limit to the page count keeps every page alive while swiping; with
                // four pages the limit is 4.
                offscreenPageLimit = adapter.count
                this.adapter = adapter
            }
            // Must run after the adapter is set, so that the tabs take their titles from
            // getPageTitle.
            it.findViewById<TabLayout>(AppR.id.pagerTab).setupWithViewPager(it.findViewById<ViewPager>(AppR.id.pagePager))
            it.title = entry.name
            it.findViewById<TextView>(AppR.id.tv_position).apply {
                text = entry.position
            }
            Glide.with(this)
                .load(entry.iconURL)
                .apply(RequestOptions.circleCropTransform())
                .apply(GlideOptionSmall)
                .into(it.findViewById<ImageView>(AppR.id.iv_avatar))
        }
        // Each emission replaces the vertex labels and clears the old data. Data is added only
        // when levels is non-empty, so an empty list leaves a chart with labels only. The ARGB
        // literal is a Long because it exceeds Int.MAX_VALUE, which is why it is converted with
        // toInt.
        viewModel.radarData.observe(viewLifecycleOwner, Observer { radarState ->
            requireView().findViewById<RadarView>(AppR.id.radarView).apply {
                setVertexText(radarState.titles)
                (requireView().findViewById<RadarView>(AppR.id.radarView)).clearRadarData()
            }
            if (radarState.levels.isNotEmpty())
                (requireView().findViewById<RadarView>(AppR.id.radarView)).addData(RadarData(radarState.levels, 0xffbd3b3b.toInt()))
        })
    }

    private fun setFavoriteIcon(item: MenuItem) {
        item.icon = if (item.isChecked) resources.getDrawable(R.drawable.ic_heart_interesting) else resources.getDrawable(R.drawable.ic_heart_not_interesting)
    }

    /**
     * Serves pre-built fragments in list order and titles them by league. The title positions must
     * match the list built in onViewCreated.
     */
    class PlayerPagerAdapter(private val playerEntry: PlayerEntry, private val league: League, private val fragments: List<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int = fragments.size

        override fun getItem(position: Int): Fragment = fragments[position]

        /**
         * Reads strings from the application's resources rather than the fragment's; any position
         * without a title yields an empty string.
         */
        override fun getPageTitle(position: Int): CharSequence? = NSApplication.getInstance().resources.run {
            if (league == League.CBA) {
                when (position) {
                    0 -> getString(R.string.player_title_performance)
                    1 -> getString(R.string.player_title_game_stat)
                    2 -> getString(R.string.player_title_profile)
                    else -> ""
                }
            } else {
                when (position) {
                    0 -> getString(R.string.player_title_performance)
                    1 -> getString(R.string.player_title_game_stat)
                    2 -> getString(R.string.tab_title_news)
                    3 -> getString(R.string.player_title_profile)
                    else -> ""
                }
            }
        }
    }
}
