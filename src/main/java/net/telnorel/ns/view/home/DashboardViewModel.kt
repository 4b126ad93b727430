/*
 * A home dashboard's view model that loads a paged article feed, today's matches for the selected
 * sport, banners and two kinds of ads, and exposes each through its own LiveData. Changes to the
 * shared sport type or sorting option reach sharedObserver, which reruns refreshAll and posts a
 * config-change flag. Article paging shares the mutable articleList between reloadArticles,
 * loadMoreArticles, fetchArticles and ArticleMergeConsumer. reloadArticles empties that list
 * before the first page, and loadMoreArticles derives its offset from the list's non-pinned size.
 * Subscriptions are held in disposables, articleFetches or the two match disposables, and all of
 * these are released in onCleared.
 */
package net.telnorel.ns.view.home

import android.app.Application

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import net.telnorel.extension.tt.ads.TtAdvertisementProvider
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.ArticleOrderType
import net.telnorel.ns.entity.AudioBarEntry
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.MatchData
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.TabEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement
import net.telnorel.ns.repository.remote.bean.SportType
import net.telnorel.ns.view.SportTypeProvider
import net.telnorel.ns.view.SportTypeSharedViewModel
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.api.bindToLiveData
import net.telnorel.api.sortByStatus

/**
 * Takes three shared view models from outside and registers itself on two of them with
 * observeForever, so every instance must reach onCleared to unregister.
 */
internal class DashboardViewModel(private val audioViewModel: AudioViewModel,
                         private val newsSortingOptionSharedViewModel: NewsSortingOptionSharedViewModel,
                         private val sportTypeSharedViewModel: SportTypeSharedViewModel, application: Application) : ScopedViewModel(application), SportTypeProvider {

    /**
     * Supplies the shared view models, since the default factory cannot pass constructor
     * arguments.
     */
    class ViewModelFactory(private val audioViewModel: AudioViewModel,
                           private val sortingOptionSharedViewModel: NewsSortingOptionSharedViewModel,
                           private val sportTypeSharedViewModel: SportTypeSharedViewModel) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // True when modelClass is DashboardViewModel or one of its supertypes; any other class
            // reaches the throw below.
            if (modelClass.isAssignableFrom(DashboardViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return DashboardViewModel(audioViewModel, sortingOptionSharedViewModel, sportTypeSharedViewModel, NSApplication.getInstance()) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class : ${modelClass.name}")
        }
    }

    /**
     * One observer instance is shared by both sources, so a change to either triggers a full
     * refresh; LiveData also delivers a value already set when observeForever is called.
     */
    private val sharedObserver = Observer<Any> {
        refreshAll()
        onConfigChangeLiveData.postValue(true)
    }

    val onConfigChangeLiveData by lazy { MutableLiveData<Boolean>() }

    /**
     * Forwards each fetching flag with postValue, which is safe from any thread.
     */
    private class LoadingStateObserver(private val data: MediatorLiveData<Boolean>) : Observer<Boolean> {

        override fun onChanged(isLoading: Boolean?) {
            data.postValue(isLoading)
        }
    }

    /**
     * Lazy, so fetchingLiveData, declared further down, is already initialised when this first
     * runs.
     */
    val isLoadingLiveData by lazy {
        MediatorLiveData<Boolean>().apply {
            addSource(fetchingLiveData, LoadingStateObserver(this))
        }
    }

    val isRefreshingLiveData by lazy { MutableLiveData<Boolean>(false) }

    /**
     * True while a page request runs; loadMoreArticles refuses to start another while it is set.
     */
    private val fetchingLiveData = MutableLiveData<Boolean>(false)

    /**
     * The same list instance is posted to newsListLiveData, so observers receive this mutable list
     * rather than a copy.
     */
    private val articleList = arrayListOf<ArticleEntry>()

    private val articleFetches = CompositeDisposable()

    val newsListLiveData by lazy { MutableLiveData<List<ArticleEntry>>(articleList) }

    /**
     * First access starts loadAds, whose callback later posts into this property.
     */
    val adsNewsLiveData by lazy {
        MutableLiveData<List<NativeAdvertisement>>().apply {
            loadAds()
        }
    }

    val ttAdsNewsLiveData by lazy { MutableLiveData<List<TTNativeExpressAd>>() }

    val matchListLiveData by lazy { MutableLiveData<List<MatchEntry>>() }

    val forumArticleNavEventLiveData by lazy { MutableLiveData<Pair<String, BannerEntry>>() }

    val matchPageNavEventLiveData by lazy { MutableLiveData<Pair<MatchData, BannerEntry>>() }

    val bannerList by lazy { MutableLiveData<List<BannerEntry>>() }

    val ttAdsBannerLiveData by lazy { MutableLiveData<List<TTNativeExpressAd>>() }

    /**
     * First access starts loadBannerAds, which fills both this property and ttAdsBannerLiveData.
     */
    val adsBannerLiveData by lazy { MutableLiveData<List<NativeAdvertisement>>().apply { loadBannerAds() } }

    private val leagueTabList by lazy { MutableLiveData<List<TabEntry>>() }

    /**
     * Kept so that each new match list can dispose the previous info and live-status streams
     * before binding new ones.
     */
    private var liveStatusDisposable: Disposable? = null
    private var matchInfoDisposable: Disposable? = null
    /**
     * Set while the league tab chain is in flight; reset on success or on either failure.
     */
    private var leagueTabsRequested = false

    init {
        sportTypeSharedViewModel.sportTypeLiveData.observeForever(sharedObserver)

        newsSortingOptionSharedViewModel.sortingOption.observeForever(sharedObserver)
    }

    /**
     * Removes the forever observers first so no refresh can start after the subscriptions are
     * disposed.
     */
    override fun onCleared() {
        sportTypeSharedViewModel.sportTypeLiveData.removeObserver(sharedObserver)
        newsSortingOptionSharedViewModel.sortingOption.removeObserver(sharedObserver)
        matchInfoDisposable?.dispose()
        liveStatusDisposable?.dispose()
        articleFetches.dispose()
        super.onCleared()
    }

    /**
     * Chains two requests: it fetches league tabs for the sport, then today's matches limited to
     * those tabs' league slugs, and posts the status-sorted list. index is read once, so both
     * requests use the same sport even if the selection changes meanwhile.
     */
    private fun loadLeagueTabs() {
        // skipped while a previous league tab request has not finished yet
        if (!leagueTabsRequested) {
            leagueTabsRequested = true
            val index = selectedIndex
            disposables.add(RepoCore.matchRepo.getLeagueTab(if (index == 0) SportType.BASKETBALL else SportType.FOOTBALL)
                .subscribeOn(Schedulers.io()).subscribe({ tabList ->
                    disposables.add(RepoCore.matchRepo.getTodayMatchList("", index, tabList.map { tabEntry -> tabEntry.league.slug })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ resultArticleList: List<MatchEntry> ->
                            matchListLiveData.postValue(sortByStatus(resultArticleList, false))
                            // Disposing before rebinding keeps exactly one info stream and one
                            // live-status stream writing into matchListLiveData.
                            matchInfoDisposable?.dispose()
                            matchInfoDisposable = (RepoCore.matchRepo.getTargetMatchInfoObserver(sortByStatus(resultArticleList, false))).bindToLiveData(matchListLiveData)
                            liveStatusDisposable?.dispose()
                            liveStatusDisposable = (RepoCore.matchRepo.getTargetMatchLiveStatusObserver(sortByStatus(resultArticleList, false))).bindToLiveData(matchListLiveData)
                            leagueTabsRequested = false
                        }, { throwable ->
                            if (throwable is RetrofitException) {
                                throwable.showToast()
                            }
                            throwable.printStackTrace()
                            leagueTabsRequested = false
                        }))
                }, { throwable ->
                    if (throwable is RetrofitException) {
                        throwable.showToast()
                    }
                    throwable.printStackTrace()
                    leagueTabsRequested = false
                }))
        }
    }

    /**
     * Requests two independent sources: the CMS news-stream ads and the provider's stream ads. A
     * failure in one does not affect the other.
     */
    fun loadAds() {
        disposables.add(RepoCore.cmsRepo.getAdvertises()
            .subscribeOn(Schedulers.io()).subscribe({ dictionary ->
                adsNewsLiveData.postValue(dictionary.newsStream)
            }, { throwable -> throwable.printStackTrace() }))

        // Unlike the CMS call, this has no subscribeOn, so it runs on whatever scheduler the
        // provider's Observable uses.
        disposables.add(
            NSApplication.advertisementProvider.getStreamAdvertisements().subscribe({
                ttAdsNewsLiveData.postValue(it)
            }, {
                if (it is RetrofitException) {
                    it.showToast()
                }
                it.printStackTrace()
            })
        )
    }

    fun loadBanners() {
        disposables.add(RepoCore.cmsRepo.getBannerList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
                bannerList.postValue(list)
            }, { throwable ->
                if (throwable is RetrofitException) {
                    throwable.showToast()
                }
                throwable.printStackTrace()
            }))
    }

    /**
     * The current order type's value, passed to the article page as its source.
     */
    val sortingOption: Int
        get() = newsSortingOptionSharedViewModel.orderType.value

    fun getAudioViewModel(): AudioViewModel {
        return audioViewModel
    }

    fun reloadAudio() {
        audioViewModel.togglePlayPause()
    }

    /**
     * Reloads every dashboard section in turn; each section's request runs independently of the
     * others.
     */
    fun refreshAll() {
        refreshTabs()
        reloadArticles()
        loadBanners()
        loadBannerAds()
        loadAds()
    }

    fun refreshTabs() {
        loadLeagueTabs()
    }

    /**
     * Clears articleFetches to cancel any page request still running, then empties articleList so
     * fetchArticles sees an empty list and asks for pin-top items from offset 0.
     */
    fun reloadArticles() {
        fetchingLiveData.postValue(true)
        isRefreshingLiveData.postValue(true)
        articleFetches.clear()
        articleList.clear()
        articleFetches.add(fetchArticles(0)
            .doOnError {
                fetchingLiveData.postValue(false)
                isRefreshingLiveData.postValue(false)
            }
            .doOnComplete {
                fetchingLiveData.postValue(false)
                isRefreshingLiveData.postValue(false)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Appends only entries not already present by equals. When the pin-top zip path
                // ran, the emitted list is articleList itself, so nothing more is added.
                articleList.addAll(it.filterNot { articleList.contains(it) })
                // Copies the playback state of the currently playing audio onto the matching
                // article, so the list shows which item is playing.
                articleList.forEach { article ->
                    if (article.articleID == audioViewModel.nowPlaying.value?.id && audioViewModel.nowPlaying.value != null) {
                        article.playbackState = audioViewModel.nowPlaying.value?.playbackState!!
                    }
                }

                newsListLiveData.postValue(articleList)
            }, {
                if (it is RetrofitException) {
                    it.showToast()
                }
                it.printStackTrace()
            }))
    }

    fun loadMoreArticles() {
        // The flag is checked twice: the first check returns cheaply, and the second repeats it
        // under the lock before the flag is set.
        if (fetchingLiveData.value == true) return
        synchronized(fetchingLiveData) {
            if (fetchingLiveData.value == true) return
            // setValue, unlike postValue, must run on the main thread.
            fetchingLiveData.value = true
            // Pinned items are not part of the paged list, so they are excluded from the offset;
            // with 3 pinned and 20 regular articles loaded, start is 20.
            val start = articleList.filterNot { it.isPintop }.size
            articleFetches.add(fetchArticles(start)
                .doOnError { fetchingLiveData.postValue(false) }
                .doOnComplete { fetchingLiveData.postValue(false) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ArticleMergeConsumer(articleList, this), LoadMoreErrorConsumer))
        }
    }

    /**
     * Does the same merge and playback-state sync as the subscriber in reloadArticles, but for
     * later pages.
     */
    private class ArticleMergeConsumer(private val articles: ArrayList<ArticleEntry>, private val model: DashboardViewModel) : Consumer<List<ArticleEntry>> {

        override fun accept(articles: List<ArticleEntry>) {
            this.articles.addAll(articles.filterNot { this.articles.contains(it) })
            this.articles.forEach { article ->
                if (article.articleID == model.getAudioViewModel().nowPlaying.value?.id && model.getAudioViewModel().nowPlaying.value != null) {
                    article.playbackState = model.getAudioViewModel().nowPlaying.value?.playbackState!!
                }
            }

            model.newsListLiveData.postValue(this.articles)
        }
    }

    /**
     * Stateless, so one shared instance serves every load-more request.
     */
    private object LoadMoreErrorConsumer : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            if (throwable is RetrofitException) {
                throwable.showToast()
            }
            throwable.printStackTrace()
        }
    }

    /**
     * Provider banner ads are requested only when the provider is a TtAdvertisementProvider; the
     * CMS banner list is requested in every case.
     */
    fun loadBannerAds() {
        val provider = NSApplication.advertisementProvider
        if (provider is TtAdvertisementProvider) {
            disposables.add(provider.getBannerAdvertisements().subscribe({
                ttAdsBannerLiveData.postValue(it)
            }, { throwable ->
                if (throwable is RetrofitException) {
                    throwable.showToast()
                }
                throwable.printStackTrace()
            }))
        }
        disposables.add(RepoCore.cmsRepo.getAdvertises().subscribeOn(Schedulers.io()).subscribe({ dictionary ->
            adsBannerLiveData.postValue(dictionary.banner)
        }, { throwable ->
            if (throwable is RetrofitException) {
                throwable.showToast()
            }
            throwable.printStackTrace()
        }))
    }

    /**
     * Fetches match data for the banner's article ID and posts it together with the banner as a
     * navigation event.
     */
    fun loadBannerMatch(bannerEntry: BannerEntry) {
        disposables.add(RepoCore.matchRepo.getMatchData(bannerEntry.articleID).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                matchPageNavEventLiveData.postValue(it to bannerEntry)
            }, { throwable ->
                if (throwable is RetrofitException) {
                    throwable.showToast()
                }
                throwable.printStackTrace()
            }))
    }

    /**
     * Maps the sport index to a SportType; any index other than 0 or 1 throws immediately, before
     * an Observable is built.
     */
    fun fetchArticles(start: Int): Observable<out List<ArticleEntry>> {
        val index = selectedIndex
        val articleType = newsSortingOptionSharedViewModel.orderType
        val filter = newsSortingOptionSharedViewModel.filter
        val sportType: SportType = when (index) {
            0 -> SportType.BASKETBALL
            1 -> SportType.FOOTBALL
            else -> throw IllegalArgumentException("undefined sport type : $index")
        }
        return run {
            // pin-top articles are merged in only for the first page of these orderings
            val needPintop = articleList.isEmpty() && listOf(ArticleOrderType.LIKE, ArticleOrderType.HOT, ArticleOrderType.LATEST).contains(articleType)

            val resultArticleList = RepoCore.cmsRepo.getArticleListByType(articleType.value, sportType, start, filter)
            val pintopArticlesList = if (needPintop) {
                RepoCore.cmsRepo.getPintopArticleListByType(articleType, sportType, mediaFilter = filter)
            } else {
                null
            }

            if (pintopArticlesList == null) {
                resultArticleList
            } else {
                // zip waits for both requests, then appends pinned articles before regular ones
                // into articleList under its lock, skipping duplicates, and emits articleList
                // itself.
                Observable.zip(pintopArticlesList.observeOn(AndroidSchedulers.mainThread()), resultArticleList.observeOn(AndroidSchedulers.mainThread()), BiFunction<List<ArticleEntry>, List<ArticleEntry>, List<ArticleEntry>> { pintopArticles, articles ->
                    synchronized(articleList, {
                        articleList.addAll(pintopArticles.filterNot { articleList.contains(it) })
                        articleList.addAll(articles.filterNot { articleList.contains(it) })
                        articleList
                    })
                })
            }
        }
    }

    /**
     * Posts the banner's article ID with the banner as a navigation event; no request is made.
     */
    fun openForumArticle(bannerEntry: BannerEntry) {
        forumArticleNavEventLiveData.postValue(bannerEntry.articleID to bannerEntry)
    }

    fun onAudioBarClicked(audioBarEntry: AudioBarEntry) {
        audioViewModel.play(audioBarEntry)
    }

    /**
     * Delegates to the shared sport-type view model, so listeners follow the same selection that
     * drives the loads here.
     */
    override fun addListener(interact: SportTypeProvider.SportTypeListener): SportTypeProvider.Registration {
        return sportTypeSharedViewModel.addListener(interact)
    }

    /**
     * 0 selects basketball and 1 football in fetchArticles; loadLeagueTabs treats any nonzero
     * value as football.
     */
    override val selectedIndex: Int
        get() = sportTypeSharedViewModel.selectedIndex
}
