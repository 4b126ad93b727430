/*
 * Hosts a dashboard and a topic child fragment in one container and switches between them on tab
 * selection by hiding one and showing the other, never replacing them. The sport type, sort
 * options and home state live in view models scoped to the activity, so the child fragments can
 * read the same instances. Sport type changes come from the hosting activity through a listener
 * registered in onAttach and released in onDetach. They are forwarded to the children at once, or
 * held until the next hidden-state change while this fragment is hidden. On a first visit, two
 * tooltips fade in with a circular reveal and are removed by the first touch, a toggle click or a
 * menu click.
 */
package net.telnorel.ns.view.home

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ToggleButton
import androidx.appcompat.widget.ActionMenuView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import kotlin.math.hypot
import kotlin.math.roundToInt
import net.telnorel.ns.entity.ArticleFilter
import net.telnorel.ns.entity.ArticleOrderType
import net.telnorel.api.PageTrackingListener
import net.telnorel.ns.view.SortNewsDialog
import net.telnorel.ns.view.SportTypeSharedViewModel
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.view.SportTypeProvider
import net.telnorel.def.ns.R
import net.telnorel.api.getSportType

class HomeFragment : Fragment(), SportTypeProvider.SportTypeListener {

    lateinit var viewModel: HomeViewModel
    lateinit var newsSortingOptionSharedViewModel: NewsSortingOptionSharedViewModel
    /**
     * Assigned in onCreateOptionsMenu, which onViewCreated calls with the toolbar's menu;
     * setSortMenuVisibility reads it on every tab switch.
     */
    lateinit var menuItemActionSort: MenuItem
    /**
     * Rebuilt in each onCreateView around sortListener, so picks in the dialog always reach the
     * shared sorting view model.
     */
    private lateinit var dialog: SortNewsDialog

    /**
     * These tags both add the children in onCreate and find them again in showTabFragment, so the
     * two uses must stay in step.
     */
    private val dashboardTag = "dashboard"
    private val topicTag = "topic"

    /**
     * Set only when the attaching context is a SportTypeProvider; onDetach calls unregister on it.
     */
    lateinit var registerTypeInteract: SportTypeProvider.Registration

    /**
     * Records a sport type change that arrived while hidden; onHiddenChanged clears it and then
     * notifies the children.
     */
    private var needsChildRefresh = false

    internal lateinit var sportTypeSharedViewModel: SportTypeSharedViewModel

    /**
     * Each pick writes the new values into the shared view model and then calls publishSorting.
     * Choosing an order clears the filter to NONE. Choosing AUDIO also forces the LATEST order,
     * and any other filter keeps the current order.
     */
    private val sortListener = object : SortNewsDialog.OnSortItemClickListener {
        override fun onOrderSelected(type: ArticleOrderType) {
            newsSortingOptionSharedViewModel.filter =
                ArticleFilter.NONE
            newsSortingOptionSharedViewModel.orderType = type
            newsSortingOptionSharedViewModel.publishSorting()
        }

        override fun onFilterSelected(filter: ArticleFilter) {
            newsSortingOptionSharedViewModel.filter = filter

            when (filter) {
                ArticleFilter.AUDIO -> {
                    // set order type to latest
                    newsSortingOptionSharedViewModel.orderType = ArticleOrderType.LATEST
                }
                else -> {}
            }

            newsSortingOptionSharedViewModel.publishSorting()
        }
    }

    /**
     * Maps page indexes 0 to 3 to tracking names; only reportPageEntered and reportPageLeft are
     * called on it here.
     */
    private val pageViewTracker = PageTrackingListener(
        mapOf(
            0 to "main_hot",
            1 to "main_newest",
            2 to "main_feed",
            3 to "main_theme"
        )
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SportTypeProvider) {
            this.registerTypeInteract = context.addListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Using the activity as the ViewModelProvider owner gives every fragment of that activity
        // the same instance of each view model.
        sportTypeSharedViewModel =
            ViewModelProvider(
                activity!!
            ).get(SportTypeSharedViewModel::class.java)
        newsSortingOptionSharedViewModel =
            ViewModelProvider(
                activity!!
            ).get(NewsSortingOptionSharedViewModel::class.java)
        viewModel = ViewModelProvider(activity!!).get(HomeViewModel::class.java)

        val dashboard = DashboardFragment.newInstance()
        val topic = HomeTopicFragment.newInstance()
        // On recreation the child fragment manager restores both children with their tags and
        // hidden state, so adding them again would create duplicates. The new instances above are
        // then left unused. On a fresh start the topic child begins hidden, so the dashboard shows
        // first.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.container, dashboard, dashboardTag)
                .add(R.id.container, topic, topicTag)
                .hide(topic)
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_sort_news, menu)
        menuItemActionSort = menu.findItem(R.id.actionSort)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.fragment_home, container, false)

        dialog = SortNewsDialog(sortListener)

        // Both tooltips are added at alpha 0 and shown after 1000 ms, when the views have been
        // laid out and have a size for the reveal. The try blocks catch failures such as
        // requireView throwing after the view is gone.
        if (viewModel.shouldShowTooltip) {
            val parent = layout as ViewGroup
            inflater.inflate(R.layout.view_news_sort_tooltip, parent, false).also {
                parent.addView(it)
                it.alpha = 0f
                it.postDelayed({
                    try {
                        it.alpha = 1f
                        revealSortTooltip()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 1000)
            }

            inflater.inflate(R.layout.view_sport_type_controll_tooltip, parent, false).also {
                parent.addView(it)
                it.alpha = 0f
                it.postDelayed({
                    try {
                        it.alpha = 1f
                        revealSportTypeTooltip()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 1000)
            }

            parent.post {
                with(activity!!) {
                    val rootView = window.decorView as ViewGroup
                    // transparent overlay that dismisses the tooltips on the first touch
                    val emptyView = View(this).apply {
                        // Returning false leaves the touch unconsumed, so the same touch can still
                        // reach the views beneath the overlay.
                        setOnTouchListener { _, _ ->
                            removeTooltipViews()
                            setOnTouchListener(null)
                            (this.parent as ViewGroup).removeView(this)
                            false
                        }
                    }
                    rootView.addView(emptyView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                }
            }

            // The flag is cleared as soon as the tooltips are scheduled, so later view creations
            // skip this block.
            viewModel.dismissTooltip()
        }

        return layout
    }

    override fun onDetach() {
        super.onDetach()
        registerTypeInteract.unregister()
    }

    /**
     * A pending refresh is delivered on any hidden change, including becoming hidden, before the
     * page enter or leave is reported.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (needsChildRefresh) {
            needsChildRefresh = false
            notifyChildFragments()
        }

        if (hidden) {
            pageViewTracker.reportPageLeft()
        } else {
            pageViewTracker.reportPageEntered()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionSort -> {
                // Repeated taps while the dialog is already showing do nothing, instead of showing
                // a second copy.
                if (!dialog.isAdded) {
                    dialog.show(childFragmentManager, null)
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Pause and resume report leaving and entering the page, in the same way as onHiddenChanged.
     */
    override fun onPause() {
        super.onPause()
        TrackingUtil.trackEvent("NS_Home_Pageview_ExitTime")
        pageViewTracker.reportPageLeft()
    }

    override fun onResume() {
        super.onResume()
        TrackingUtil.trackEvent("NS_Home_Pageview_EnterTime")
        pageViewTracker.reportPageEntered()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = requireView().findViewById<ActionMenuView>(R.id.actionMenuView)
        // The menu lives in the layout's ActionMenuView rather than the activity toolbar, so it is
        // inflated here by hand once the view exists.
        onCreateOptionsMenu(toolbar.menu, activity!!.menuInflater)

        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Position 0 shows the dashboard and position 1 the topic child. The event
                    // name uses basketball when getSportType returns 0 and football for any other
                    // value.
                    when (tab.position) {
                        0 -> {
                            if (getSportType(activity!!) == 0) {
                                TrackingUtil.trackEvent("NS_Home_Header_Tab_basketball")
                            } else {
                                TrackingUtil.trackEvent("NS_Home_Header_Tab_football")
                            }
                            showTabFragment(dashboardTag)
                        }
                        1 -> {
                            if (getSportType(activity!!) == 0) {
                                TrackingUtil.trackEvent("NS_Home_Header_Tab_basketballTopic")
                            } else {
                                TrackingUtil.trackEvent("NS_Home_Header_Tab_footballTopic")
                            }
                            showTabFragment(topicTag)
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })

        sportTypeSharedViewModel.sportTypeLiveData.observe(viewLifecycleOwner, object : Observer<Int> {
            // LiveData sends its current value to a new observer right away. When a value already
            // exists, that first call is not a user switch, so it is not tracked. For example,
            // with a value of 1 at observe time, the first call only checks the toggle, and a
            // later change to 0 tracks the switch to basketball. With no value yet, nothing is
            // skipped.
            private var skipNext = sportTypeSharedViewModel.sportTypeLiveData.value != null
            override fun onChanged(it: Int?) {
                if (skipNext) {
                    skipNext = false
                } else if (it == 0) {
                    TrackingUtil.trackEvent("NS_Home_Header_Click_Switchtobasketball")
                } else {
                    TrackingUtil.trackEvent("NS_Home_Header_Click_Switchtofootball")
                }
                requireView().findViewById<ToggleButton>(R.id.tbtnSportTypeIsFootball).apply {
                    // Checked means football (1). This resets the toggle after its own click, so
                    // it always follows the view model.
                    this.isChecked = (it == 1)
                }
            }

        })

        requireView().findViewById<ToggleButton>(R.id.tbtnSportTypeIsFootball)
            .setOnClickListener {
                removeTooltipViews()
                // The click only asks the view model to flip; the observer above then sets the
                // toggle and the tab text.
                sportTypeSharedViewModel.toggleSportType()
            }

        // Tab 0 is relabelled for the current sport; any value other than 0 or 1, including null,
        // throws.
        sportTypeSharedViewModel.sportTypeLiveData.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                requireView().findViewById<TabLayout>(R.id.tabLayout)
                    .getTabAt(0)?.let { slider ->
                        slider.setText(
                            when (t) {
                                0 -> getString(R.string.stat_tab_basketball)
                                1 -> getString(R.string.stat_tab_soccer)
                                else -> throw IllegalArgumentException("unexpected sport type $t")
                            }
                        )
                    }
            }
        })

        requireView().findViewById<ActionMenuView>(R.id.actionMenuView)
            .setOnMenuItemClickListener(
                object : ActionMenuView.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        TrackingUtil.trackEvent("NS_Home_Header_Click_Sorting")
                        removeTooltipViews()
                        // Delegates to onOptionsItemSelected, so the sort item follows the same
                        // path as an options menu selection.
                        return onOptionsItemSelected(item)
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The children receive the value read from getSportType rather than index.
     */
    override fun onSportTypeChanged(index: Int) {
        if (isHidden) {
            needsChildRefresh = true
        } else {
            notifyChildFragments()
        }
    }

    private fun removeTooltipViews() {
        // Each lookup and removal accepts a missing view, so calling this again after the tooltips
        // are gone, or when they were never added, has no effect.
        view?.findViewById<ConstraintLayout?>(R.id.vg_tooltip_sport_type_control)?.apply {
            (parent as ViewGroup?)?.removeView(this)
        }
        view?.findViewById<ConstraintLayout?>(R.id.vg_tooltip_news_sort)?.apply {
            (parent as ViewGroup?)?.removeView(this)
        }
    }

    /**
     * The circle starts 28 dp in from the right and top edges. Its final radius is the view's
     * diagonal, which is at least the distance from any point inside to every corner, so the whole
     * view is uncovered. Example: at density 2 with a 300 by 400 view, the centre is (300 - 56,
     * 56) = (244, 56) and the radius is 500.
     */
    private fun revealSortTooltip(): Animator {
        val myView = requireView().findViewById<ConstraintLayout>(R.id.vg_tooltip_news_sort)

        val finalRadius = hypot(myView.width.toDouble(), myView.height.toDouble())

        val insetDp = 28f
        val centerX = myView.width - (insetDp * resources.displayMetrics.density).roundToInt()
        val centerY = (insetDp * resources.displayMetrics.density).roundToInt()

        val anim =
            ViewAnimationUtils.createCircularReveal(myView, centerX, centerY, 0F, finalRadius.toFloat())
        anim.interpolator = revealInterpolator
        anim.duration = 800
        anim.start()
        return anim
    }

    /**
     * Same reveal as revealSortTooltip, but centred 28 dp from the left and top edges, next to the
     * sport type toggle.
     */
    private fun revealSportTypeTooltip(): Animator {
        val myView = requireView().findViewById<ConstraintLayout>(R.id.vg_tooltip_sport_type_control)

        // get the final radius for the clipping circle
        val finalRadius = hypot(myView.width.toDouble(), myView.height.toDouble())

        val insetDp = 28f
        // Offset from the left edge
        val centerX = (insetDp * resources.displayMetrics.density).roundToInt()
        // Offset from the top edge
        val centerY = (insetDp * resources.displayMetrics.density).roundToInt()
        // create the animator for this view (the start radius is zero)
        val anim =
            ViewAnimationUtils.createCircularReveal(myView, centerX, centerY, 0F, finalRadius.toFloat())
        anim.interpolator = revealInterpolator
        anim.duration = 800
        // start the animation
        anim.start()
        return anim
    }

    private fun notifyChildFragments() {
        // Every child that implements SportTypeListener is told, the hidden one as well, so both
        // tabs match when shown.
        for (fragment in this.childFragmentManager.fragments) {
            if (fragment is SportTypeProvider.SportTypeListener) {
                (fragment as SportTypeProvider.SportTypeListener)
                    .onSportTypeChanged(getSportType(activity!!))
            }
        }
    }

    /**
     * Sorting applies only to the dashboard tab; a tag matching neither child leaves the menu item
     * unchanged.
     */
    private fun setSortMenuVisibility(curTabTag: String) {
        if (curTabTag == dashboardTag)
            menuItemActionSort.isVisible = true
        else if (curTabTag == topicTag)
            menuItemActionSort.isVisible = false
    }

    private fun findVisibleChildFragment(): Fragment? {
        // Returns the first child that is both resumed and visible, or null when none is.
        for (fragment in this.childFragmentManager.fragments)
            if (fragment.isResumed && fragment.isVisible)
                return fragment

        return null
    }

    private fun showTabFragment(tabTag: String) {
        val fm = this.childFragmentManager
        val trx = fm.beginTransaction()
        // Hiding the current child and showing the target in one transaction switches the tabs in
        // a single commit. The !! requires the tag to be present in the child fragment manager.
        findVisibleChildFragment()?.let { trx.hide(it) }
        val curTabFragment = fm.findFragmentByTag(tabTag)!!
        trx.show(curTabFragment)
        trx.commit()
        setSortMenuVisibility(tabTag)
    }

    companion object {
        /**
         * One interpolator instance is shared by both reveal animations.
         */
        private val revealInterpolator = AccelerateDecelerateInterpolator()

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
