/*
 * Shows the home dashboard: an article RecyclerView with a header view that holds a horizontal
 * match list and a looping banner pager. onCreateView inflates the header and footer before
 * anything uses them. onActivityCreated then builds the DashboardViewModel from activity-scoped
 * audio, sorting and sport-type view models, wires the adapters and observes the view model's
 * LiveData, pushing each emission into an adapter. Banner and article clicks either start
 * activities directly or ask the view model to load data, which comes back as navigation events. A
 * main-thread handler auto-advances the banner every 10 seconds until onDestroyView removes it.
 */
package net.telnorel.ns.view.home

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.database.DataSetObserver
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import kotlinx.android.synthetic.main.dashboard_fragment.*
import kotlinx.android.synthetic.main.dashboard_fragment.view.*
import kotlinx.android.synthetic.main.view_dashboard_header.*
import kotlinx.android.synthetic.main.view_dashboard_header.view.*
import kotlin.math.roundToInt
import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.api.ArticleActionListener
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.SportTypeSharedViewModel
import net.telnorel.ns.view.autoLoadMore
import net.telnorel.ns.view.advertise.AdsWebViewActivity
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.article.ArticleAdapter
import net.telnorel.ns.view.article.WebViewActivity
import net.telnorel.ns.view.article.WebViewShareActivity
import net.telnorel.ns.view.forum.ForumArticlePageActivity
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.ns.view.media.MediaClient
import net.telnorel.ns.view.media.MediaService
import net.telnorel.api.getSportType

class DashboardFragment : Fragment() {
    /**
     * Assigned in onActivityCreated; the click listeners below read it, so they depend on that
     * having run first.
     */
    private lateinit var viewModel: DashboardViewModel

    lateinit var matchAdapter: MatchListAdapter
    lateinit var newsAdapter: ArticleAdapter
    lateinit var headerView: ViewGroup
    lateinit var footerView: ViewGroup
    /**
     * Public because BannerLoopListener reads its count to pick the loop jump target.
     */
    lateinit var bannerAdapter: BannerPagerAdapter
    // one handler so the auto scroll can be removed again
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Lazy so the runnable can name itself through autoScrollRunnable and re-post itself.
     */
    private val autoScrollRunnable: Runnable by lazy {
        object : Runnable {
            override fun run() {

                // advance the banner pager to the next page
                val pager = bannerPager
                if (pager != null) {
                    // This is the count of the pager's own adapter, which is the infinite wrapper
                    // set up in onActivityCreated.
                    val count = pager.adapter?.count

                    if (count != null && count > 0) {
                        // Wraps back to 0 after the last page, e.g. with count 5 and current item
                        // 4 the next item is 0.
                        pager.setCurrentItem((pager.currentItem + 1) % count, true)
                    }
                }
                // Re-posts even when the pager was not found, so the loop keeps checking every 10
                // seconds until onDestroyView removes it.
                handler.postDelayed(autoScrollRunnable, 10000)
            }
        }
    }
    /**
     * Dispatches a banner click by its type. When the banner is found in the adapter's items, the
     * launcher variant that also takes the position is used; otherwise a plain launcher is used.
     */
    private val bannerListener = object : BannerClickListener {
        override fun onBannerClick(banner: BannerEntry) {
            // indexOf compares by equals and gives -1 when the banner is absent.
            val itemPosition = bannerAdapter.items.indexOf(banner)
            when (banner.type) {
                net.telnorel.ns.entity.NoticeType.ARTICLE -> activity?.let {
                    if (itemPosition != -1) {
                        ArticlePageActivity.startArticleFromBanner(
                            it,
                            banner.articleID,
                            banner,
                            itemPosition,
                            getSportType(activity!!)                        )
                    } else {
                        ArticlePageActivity.startArticleFromBanner(it, banner.articleID, banner, getSportType(activity!!))
                    }

                }
                net.telnorel.ns.entity.NoticeType.WEB_PAGE -> activity?.let {
                    if (itemPosition != -1) {
                        WebViewActivity.startForBanner(it, banner.articleID, banner, itemPosition)
                    } else {
                        WebViewActivity.start(it, banner.articleID)
                    }
                }
                net.telnorel.ns.entity.NoticeType.WEB_SHARE -> activity?.let {
                    if (itemPosition != -1) {
                        WebViewShareActivity.startBannerForResult(it, banner, itemPosition)
                    } else {
                        WebViewShareActivity.start(it, banner.articleID, banner.desc, banner.title)
                    }
                }
                net.telnorel.ns.entity.NoticeType.TOPIC -> activity?.let {
                    // Builds a topic from the banner's title, id and image, with 0 as the last
                    // argument.
                    val topic = TopicEntry(banner.title, banner.articleID, banner.imageURL, 0)
                    if (itemPosition != -1) {
                        TopicListActivity.startFromBanner(it, topic, banner, itemPosition, getSportType(activity!!))
                    } else {
                        TopicListActivity.launch(it, topic, getSportType(activity!!))
                    }
                }

                // Match and forum banners do not navigate here: the view model loads the data and
                // emits matchPageNavEventLiveData or forumArticleNavEventLiveData, which are
                // handled further down. The let only checks that the fragment is attached.
                net.telnorel.ns.entity.NoticeType.MATCH -> activity?.let {
                    with(viewModel) {
                        loadBannerMatch(banner)
                    }
                }
                net.telnorel.ns.entity.NoticeType.FORUM_PAGE -> activity?.let {
                    with(viewModel) {
                        openForumArticle(banner)
                    }
                }
                else -> {}

            }
        }
        override fun onAdClick(nativeAdvertisement: NativeAdvertisement) {
            AdsWebViewActivity.start(activity!!, nativeAdvertisement.url)
            TrackingUtil.trackAdClick(nativeAdvertisement, "banner")
        }
    }

    /**
     * Article row callbacks. Opening an article uses request code 7896 so that onActivityResult
     * can copy updated counts back into the list.
     */
    private val articleListener = object : ArticleActionListener {
        override fun onArticleClicked(data: ArticleEntry) {
            activity?.let {
                ArticlePageActivity.startArticleForResult(this@DashboardFragment , data.articleID , viewModel.sortingOption, requestCode = 7896, sportType = getSportType(activity!!))
            }
            // Sport type 0 selects the basketball event name; any other value selects the football
            // one.
            if (getSportType(activity!!) == 0) {
                TrackingUtil.trackEvent("NS_Home_Click_basketball_News_Text", mutableMapOf("News _id" to data.articleID, "Top" to if (data.isPintop) "1" else "0"))
            } else {
                TrackingUtil.trackEvent("NS_Home_Click_football_News_Text", mutableMapOf("News _id" to data.articleID, "Top" to if (data.isPintop) "1" else "0"))
            }

        }

        // Toggles audio for the article. A row in STATE_NONE or STATE_STOPPED starts playing, and
        // any other state calls reloadAudio. If a different article is currently playing, its row
        // is reset to STATE_NONE before the new one starts.
        override fun onArticleShared(data: ArticleEntry) {

        if (data.playbackState == PlaybackStateCompat.STATE_NONE || data.playbackState == PlaybackStateCompat.STATE_STOPPED) {
            if (!viewModel.getAudioViewModel().nowPlaying.value?.id.isNullOrEmpty()) {
                if (viewModel.getAudioViewModel().nowPlaying.value!!.id != data.articleID) {
                    newsAdapter.articles.forEach {
                        if (it.articleID == viewModel.getAudioViewModel().nowPlaying.value!!.id) {
                            it.playbackState = PlaybackStateCompat.STATE_NONE
                        }
                        newsAdapter.notifyDataSetChanged()
                    }
                    viewModel.getAudioViewModel().play(data.toAudioBarEntry())
                } else {
                    viewModel.getAudioViewModel().play(data.toAudioBarEntry())
                }
            } else {
                viewModel.getAudioViewModel().play(data.toAudioBarEntry())
            }
        } else {
            viewModel.reloadAudio()
        }
        }

        // Opens the article the same way as a click but logs the image-click event instead.
        override fun onArticleBookmarked(data: ArticleEntry) {
            activity?.let {
                ArticlePageActivity.startArticleForResult(this@DashboardFragment, data.articleID, viewModel.sortingOption, requestCode = 7896, sportType = getSportType(activity!!))
            }
            if (getSportType(activity!!) == 0) {
                TrackingUtil.trackEvent("NS_Home_Click_basketball_News_Img", mutableMapOf("News _id" to data.articleID, "Top" to if (data.isPintop) "1" else "0"))
            } else {
                TrackingUtil.trackEvent("NS_Home_Click_football_News_Img", mutableMapOf("News _id" to data.articleID, "Top" to if (data.isPintop) "1" else "0"))
            }
        }

        override fun onKeywordSelected(id: String) {
        }

        // Opens the article whose id is passed in.
        override fun onKeywordRemoved(id: String) {
            activity?.let {
                ArticlePageActivity.startArticleForResult(this@DashboardFragment, id , viewModel.sortingOption, requestCode = 7896, sportType = getSportType(activity!!))
            }
        }

        override fun onAdClicked(ad: NativeAdvertisement) {
            activity?.let {
                AdsWebViewActivity.start(it, ad.url)
            }
            TrackingUtil.trackAdClick(ad, "news_list")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Header and footer are inflated against the RecyclerView for layout params only, without
        // attaching, because HeaderAdapter adds them as rows later.
        val view = inflater.inflate(R.layout.dashboard_fragment, container, false)
        headerView = layoutInflater.inflate(R.layout.view_dashboard_header, view.recyclerView, false) as ViewGroup
        footerView = layoutInflater.inflate(R.layout.view_footer_no_content, view.recyclerView, false) as ViewGroup
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Spaces the match list items: the first item gets an extra 16dp on the left, and each
        // item gets 8dp on the right except the last, which gets 16dp. At density 2.0 these are
        // 32px and 16px.
        headerView.rv_matchList.addItemDecoration(object : DividerItemDecoration(view.context, DividerItemDecoration.HORIZONTAL) {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                outRect.left = if (position == 0) {
                    outRect.left + (16 * resources.displayMetrics.density).roundToInt()
                } else {
                    outRect.left
                }

                // With no adapter the last index is -1, so no position matches and every item gets
                // the 8dp right offset.
                outRect.right = if (position != (parent.adapter?.itemCount ?: 0) - 1) {
                    outRect.right + (8 * resources.displayMetrics.density).roundToInt()
                } else {
                    outRect.right + (16 * resources.displayMetrics.density).roundToInt()
                }
            }
        })
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sport type, sorting and audio view models are scoped to the activity so they are shared
        // with other screens, while DashboardViewModel is scoped to this fragment.
        val sportTypeViewModel = ViewModelProvider(activity!!).get(SportTypeSharedViewModel::class.java)
        val viewModelFactory = DashboardViewModel.ViewModelFactory(
                AudioViewModel.ViewModelFactory(MediaClient.getInstance(activity!!.applicationContext, ComponentName(activity!!.applicationContext, MediaService::class.java))).let { factory ->
                    ViewModelProvider(activity!!, factory).get(AudioViewModel::class.java)
                },
                ViewModelProvider(activity!!).get(NewsSortingOptionSharedViewModel::class.java),
                sportTypeViewModel)
        viewModel = ViewModelProvider(this, viewModelFactory).get(DashboardViewModel::class.java)

        // The article adapter is also kept as newsAdapter, because the observers below feed it
        // directly.
        val wrappedAdapter = ArticleAdapter(articleListener, wideMode = true).also { newsAdapter = it }
        val adapter = HeaderAdapter(wrappedAdapter)
        // Relays the article adapter's change notifications to the header wrapper, which is the
        // adapter the RecyclerView actually watches.
        wrappedAdapter.registerAdapterDataObserver(HeaderAdapterObserver(adapter))
        recyclerView.apply {
            // The header is added before the adapter is attached, so the first layout already
            // includes it.
            adapter.addHeader(headerView)
            this.adapter = adapter
            // More articles load near the end of the list only while the view model is not
            // loading; a null loading value counts as not loading.
            autoLoadMore(
                    enabledCondition = { !(viewModel.isLoadingLiveData.value ?: false) },
                    loadMoreAction = { viewModel.loadMoreArticles() })
        }
        // The sport type is read once, when the match adapter is created.
        matchAdapter = MatchListAdapter(getSportType(activity!!))
        headerView.rv_matchList.run {
            this.adapter = matchAdapter
        }
        viewModel.matchListLiveData.observe(viewLifecycleOwner, Observer { matchList ->
            with(matchAdapter) {
                submitList(matchList)
            }
        })
        // An external refresh trigger exists only when the host is MainActivity.
        if (activity is MainActivity) {
            val mainActivity = activity as MainActivity?
            mainActivity?.getRefreshTrigger()?.observe(viewLifecycleOwner, Observer {
                viewModel.refreshAll()
            })
        }
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.refreshAll()
        }
        viewModel.isRefreshingLiveData.observe(viewLifecycleOwner, Observer { refreshing ->
            swipeRefreshLayout.isRefreshing = refreshing
        })
        // Created here, after the listeners exist, and before the banner observers and
        // BannerLoopListener start reading it.
        bannerAdapter = BannerPagerAdapter(bannerListener)

        // The first automatic advance happens 10 seconds after setup.
        handler.postDelayed(autoScrollRunnable, 10000)
        // Initialize top banner view page
        headerView.bannerPager.let { pager ->
            val wrappedAdapter = InfinitePagerAdapter(bannerAdapter)
            // The banner adapter's changes are relayed to the infinite wrapper so its page count
            // follows the banner list.
            bannerAdapter.registerDataSetObserver(BannerDataObserver(wrappedAdapter))
            pager.adapter = wrappedAdapter
            pager.offscreenPageLimit = 1
            // Two page listeners are registered: the loop listener handles the wrap-around jump,
            // and the second one below tracks exposure of the selected page.
            pager.addOnPageChangeListener(BannerLoopListener(pager, wrappedAdapter, this))
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Positions within the item list are used as they are, and others are reduced
                    // modulo the list size. For example, with 3 items, position 4 maps to item 1.
                    val item = if (position in 0..bannerAdapter.items.lastIndex) {
                        bannerAdapter.items[position]
                    } else {
                        bannerAdapter.items[position % bannerAdapter.items.size]
                    }

                    // Only advertisements and banner entries are tracked; any other item type is
                    // ignored.
                    when (item) {
                        is NativeAdvertisement -> {
                            TrackingUtil.trackAdExpose(item, "banner")
                        }
                        is BannerEntry -> {
                            TrackingUtil.trackBannerExposure(item, position, getSportType(activity!!))
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            // Rebinds the indicator on every data change so its dots match the current page count.
            wrappedAdapter.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() {
                    headerView.indicator_line.setupWithViewPager(headerView.bannerPager, true)
                }
            })
        }

        // The event is a pair of article id and banner. It is dropped if the fragment is detached.
        viewModel.forumArticleNavEventLiveData.observe(viewLifecycleOwner, Observer {
            val activity = activity ?: return@Observer
            val articleId = it.first
            val bannerData = it.second
            val itemPosition = bannerAdapter.items.indexOf(bannerData)
            if (itemPosition != -1) {
                ForumArticlePageActivity.startFromBanner(activity, articleId, bannerData, itemPosition)
            } else {
                ForumArticlePageActivity.startById(activity, articleId)
            }
        })
        // The event is a pair of schedule and banner; the schedule supplies both the match entry
        // and its league.
        viewModel.matchPageNavEventLiveData.observe(viewLifecycleOwner, Observer {
            val activity = activity ?: return@Observer
            val schedule = it.first
            val bannerData = it.second
            val itemPosition = bannerAdapter.items.indexOf(bannerData)
            if (itemPosition != -1) {
                MatchPageActivity.startFromBanner(activity, schedule.toEntry(), schedule.findLeague(), bannerData, itemPosition, getSportType(this@DashboardFragment.activity!!))
            } else {
                MatchPageActivity.start(activity, schedule.toEntry(), schedule.findLeague(), getSportType(this@DashboardFragment.activity!!))
            }
        })


        // Old page views are removed before the new banners are set. notifyDataSetChanged then
        // reaches the wrapper through BannerDataObserver, and from there the indicator observer.
        viewModel.bannerList.observe(viewLifecycleOwner, Observer { bannerList ->
            headerView.bannerPager.removeAllViews()
            bannerAdapter.setBanners(bannerList)
            bannerAdapter.notifyDataSetChanged()

        })
        // Footers are cleared on every emission, so the empty-content footer appears once and only
        // while the list is empty.
        viewModel.newsListLiveData.observe(viewLifecycleOwner, Observer { newsList: List<ArticleEntry> ->

            with(newsAdapter) {
                setArticles(newsList)
            }
            with(adapter) {
                clearFooters()
                if (newsList.isEmpty()) addFooter(footerView)
            }
        })
        viewModel.ttAdsNewsLiveData.observe(viewLifecycleOwner, Observer { ttAdsList: List<TTNativeExpressAd> ->
            newsAdapter.setExpressAds(ttAdsList)
        })
        viewModel.ttAdsBannerLiveData.observe(viewLifecycleOwner, Observer { ttAdsBannerList: List<TTNativeExpressAd> ->

            bannerAdapter.setExpressAds(ttAdsBannerList)
        })

        viewModel.adsBannerLiveData.observe(viewLifecycleOwner, Observer { adsList ->
            bannerAdapter.setAds(adsList)
        })

        // After ads are merged into the news list, the whole header wrapper is refreshed.
        viewModel.adsNewsLiveData.observe(viewLifecycleOwner, Observer { adsList ->
            with(newsAdapter) {
                setAds(adsList)
            }
            recyclerView.adapter?.notifyDataSetChanged()
        })

        // Syncs every row with the player: the article matching the playing id takes its playback
        // state and all others are reset to STATE_NONE. A null value resets every row.
        viewModel.getAudioViewModel().nowPlaying.observe(viewLifecycleOwner, Observer { data ->
            if (data != null) {
                newsAdapter.articles.forEach {
                    if (it.articleID == data.id) {
                        it.playbackState = data.playbackState
                    } else {
                        it.playbackState = PlaybackStateCompat.STATE_NONE
                    }
                }
            } else {
                for (element in newsAdapter.articles) {
                    element.playbackState = PlaybackStateCompat.STATE_NONE
                }
            }
            newsAdapter.notifyDataSetChanged()
        })

        // On each scroll callback, an ad at the first fully visible position is reported as
        // exposed, so the same ad can be reported many times.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val ad = newsAdapter.getAdAt(firstVisibleItemPosition)
                if (ad != null) {
                    TrackingUtil.trackAdExpose(ad, "news_list")
                }
            }
        })
        // A configuration change scrolls the list back to the top.
        viewModel.onConfigChangeLiveData.observe(viewLifecycleOwner, Observer {
            recyclerView.scrollToPosition(0)
        })
        // Initial loads run after all observers are registered, so their first results are
        // delivered.
        viewModel.refreshTabs()
        viewModel.loadBanners()


    }

    /**
     * For any result with RESULT_OK, the cached like and comment counts are copied into the
     * article with the returned id, and the list is redrawn. Missing count extras default to 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val likeCount = data?.getIntExtra("param_like_count_cache", 0)
            val commentCount = data?.getIntExtra("param_comment_count_cache", 0)
            val articleId = data?.getStringExtra("param_article_id")
            for (article in newsAdapter.articles) {
                if (article.articleID == articleId) {
                    article.numComment = commentCount!!
                    article.numLike = likeCount!!
                }
            }
            newsAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the auto-scroll loop once the view, and the pager with it, is gone.
        handler.removeCallbacks(autoScrollRunnable)
    }

    companion object {
        fun newInstance(): DashboardFragment = DashboardFragment()
    }
}
