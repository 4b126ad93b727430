/*
 * Hosts the main tabbed screen. Five fragments are created once and then shown or hidden in one
 * container as tabs are selected, and each selection is tracked and signalled through
 * refreshTrigger. An audio bar mirrors AudioViewModel.nowPlaying and is only visible while the
 * home fragment is shown. start() stores a banner or notification in companion fields, and the
 * next onResume replays it and then clears it. onResume can also prompt members who have no
 * favorites, and onActivityResult maps request codes to a refresh flag, a tab change or logout.
 */
package net.telnorel.ns.view

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.webkit.WebStorage

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_main.view.*

import net.telnorel.def.ns.R
import net.telnorel.api.CacheManager
import net.telnorel.api.ImageSize
import net.telnorel.api.MainTabListener
import net.telnorel.api.TrackingUtil
import net.telnorel.api.getSportType
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.GuestProfileData
import net.telnorel.ns.entity.NoticeType
import net.telnorel.ns.entity.ReplyAndPostNsNotification
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement
import net.telnorel.ns.view.advertise.AdsWebViewActivity
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.article.WebViewActivity
import net.telnorel.ns.view.article.WebViewShareActivity
import net.telnorel.ns.view.forum.ForumArticlePageActivity
import net.telnorel.ns.view.forum.ForumFragment
import net.telnorel.ns.view.home.AudioViewModel
import net.telnorel.ns.view.home.BannerClickListener
import net.telnorel.ns.view.home.HomeFragment
import net.telnorel.ns.view.home.TopicListActivity
import net.telnorel.ns.view.launch.LauncherActivity
import net.telnorel.ns.view.match.detail.MatchPageActivity
import net.telnorel.ns.view.match.list.MatchListFragment
import net.telnorel.ns.view.media.MediaClient
import net.telnorel.ns.view.media.MediaService
import net.telnorel.ns.view.settings.InterestPreferencePickerActivity
import net.telnorel.ns.view.settings.NotificationActivity
import net.telnorel.ns.view.settings.NotificationAdapter
import net.telnorel.ns.view.settings.UserProfileFragment
import net.telnorel.ns.view.statistic.StatFragment
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.getImageSizeParam

class MainActivity : BaseActivity(), TabLayout.OnTabSelectedListener, SportTypeProvider {

    /**
     * Assigned in onCreate before the first switchFragment call, because updateAudioBarVisibility
     * reads it. Any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var audioViewModel:AudioViewModel;
    /**
     * Set when the notification screen returns RESULT_OK. Only the hideConfig observer clears it,
     * so until then every nowPlaying change calls showHideConfig.
     */
    private var refreshPending = false;

    override fun getPageName(): String {
        return pageTitle;
    }

    /**
     * Swaps the icon of the tab at index 4 based on the stored notification count. For example, a
     * count of 2 shows the tip icon and 0 shows the plain one. If no tab exists at index 4, the
     * safe call does nothing.
     */
    fun updateTabBadge() {
        if (RepoCore.localStorageRepo.getNotificationCount() > 0) {
            tabBar.getTabAt(4)?.icon = getDrawable(R.drawable.ic_tab_member_tip)
        } else {
            tabBar.getTabAt(4)?.icon = getDrawable(R.drawable.ic_tab_member)
        }
    }

    /**
     * Static fields outlive any single activity instance, so the values set by start() wait for
     * the next onResume. A second start() before that overwrites an unconsumed value, and calling
     * start() with default arguments clears both.
     */
    companion object {
        private var pendingBanner: BannerEntry? = null
        private var pendingNotification: ReplyAndPostNsNotification? = null

        fun start(context: Context, entry: BannerEntry? = null, notification: ReplyAndPostNsNotification? = null) {
            pendingBanner = entry
            pendingNotification = notification
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    private var pageTitle = ""

    /**
     * Chooses a destination by banner.type and passes banner.articleID to each target as its
     * identifier. Types not listed do nothing.
     */
    private val bannerActionListener = object : BannerClickListener {
        override fun onBannerClick(banner: BannerEntry) {
            when (banner.type) {
                NoticeType.ARTICLE -> ArticlePageActivity.startArticleFromBanner(this@MainActivity, banner.articleID, banner, getSportType(this@MainActivity))
                NoticeType.WEB_PAGE -> WebViewActivity.start(this@MainActivity, banner.articleID)
                NoticeType.WEB_SHARE -> WebViewShareActivity.start(this@MainActivity, banner.articleID, banner.desc, banner.title)
                NoticeType.TOPIC -> TopicListActivity.start(this@MainActivity, TopicEntry(banner.title, banner.articleID, banner.imageURL, 0), getSportType(this@MainActivity))
                // Fetches the match on the io scheduler and opens the match page on the main
                // thread. On error the stack trace is only printed and no page opens.
                NoticeType.MATCH -> RepoCore.matchRepo.getMatchData(banner.articleID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            MatchPageActivity.start(this@MainActivity, it.toEntry(), it.findLeague(), getSportType(this@MainActivity))
                        }, ErrorPrinter)
                NoticeType.FORUM_PAGE -> ForumArticlePageActivity.start(this@MainActivity, banner.articleID)
                else -> {
                }
            }
        }

        // Opens the ad's URL first, then records the click under the "banner" label.
        override fun onAdClick(nativeAdvertisement: NativeAdvertisement) {
            AdsWebViewActivity.start(this@MainActivity, nativeAdvertisement.url)
            TrackingUtil.trackAdClick(nativeAdvertisement, "banner")
        }
    }

    /**
     * Reply clicks open the forum or article page at the given reply; for articles a null parentId
     * becomes "". Any other click opens the notification screen with request code 3643, and a
     * RESULT_OK for that code sets refreshPending in onActivityResult.
     */
    private val notificationActionListener = object : NotificationAdapter.NotificationListener {
        override fun onForumReplyClick(notificationId: String, article: String, replyId: String, parentId: String?) = ForumArticlePageActivity.startWithReply(this@MainActivity, article, replyId, parentId)

        override fun onArticleReplyClick(notificationId: String, article: String, replyId: String, parentId: String?) = ArticlePageActivity.startArticleWithReply(this@MainActivity, article, replyId, parentId ?: "", getSportType(this@MainActivity))

        override fun onNotificationClick(notificationId: String) =
                NotificationActivity.start(this@MainActivity, 3643, getSportType(this@MainActivity))
    }

    /**
     * Shows the bar only when the fragment is HomeFragment and nowPlaying is non-null. It checks
     * for a value only, not the playback state, so switching to any other tab hides the bar even
     * during playback.
     */
    private fun updateAudioBarVisibility(fragment: Fragment) {
        val nowPlaying = audioViewModel.nowPlaying.getValue()
        audio_bar.visibility = if (fragment is HomeFragment) {
            if (nowPlaying != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }
    }

    /**
     * Routes clicks by view id to matchListFragment. Ids other than these two are ignored.
     */
    fun onMatchListItemClicked(v: View) {
        if (v.id == R.id.iv_datePicker) {
            matchListFragment.showDatePicker()
        }
        if (v.id == R.id.tv_jump_to_today) {
            matchListFragment.resetToToday()
        }
    }

    /**
     * Order matters here: audioViewModel must exist before switchFragment, which reads nowPlaying
     * through updateAudioBarVisibility.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        var mediaBrowserHelper = MediaClient.getInstance(applicationContext,
                ComponentName(applicationContext, MediaService::class.java))
        var factory = AudioViewModel.ViewModelFactory(mediaBrowserHelper)

        audioViewModel = ViewModelProvider(this, factory).get(AudioViewModel::class.java)

        // Both this activity and MainTabListener receive every tab event.
        tabBar.addOnTabSelectedListener(this)
        tabBar.addOnTabSelectedListener(MainTabListener)

        switchFragment(homeFragment)
        MainTabListener.initTabPages(this)

        // A null value hides the bar. Otherwise the bar is shown only over HomeFragment and its
        // fields are filled in. STATE_NONE shows the play icon, STATE_PLAYING shows the stop icon,
        // and STATE_STOPPED hides the bar. Any other state, for example paused, keeps the previous
        // icon.
        audioViewModel.nowPlaying.observe(this,  { nowPlaying ->

            if (nowPlaying != null) {
                audio_bar.visibility = if (currentFragment is HomeFragment) View.VISIBLE else View.GONE
                audio_bar.tv_title.text = nowPlaying.title
                audio_bar.tv_league.text = nowPlaying.leagueName
                // Inserts displayLength into the audio_bar_duration format string.
                audio_bar.tv_audio_duration.text=(String.format(getString(R.string.audio_bar_duration),nowPlaying.displayLength))
                // The size parameter is appended directly to imageURL before loading.
                Glide.with(this)
                        .load(nowPlaying.imageURL + getImageSizeParam(ImageSize.NEWS_LARGE))
                        .apply(GlideOptionSmall)
                        .into(audio_bar.iv_Cover)

                if (nowPlaying.playbackState == PlaybackStateCompat.STATE_NONE) {
                    audio_bar.iv_control.setImageResource(R.drawable.ic_play)
                } else if (nowPlaying.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                    audio_bar.iv_control.setImageResource(R.drawable.ic_stop)
                } else if (nowPlaying.playbackState == PlaybackStateCompat.STATE_STOPPED) {
                    audio_bar.visibility = View.GONE
                }
            } else {
                audio_bar.visibility = View.GONE
            }

            // While refreshPending is set, every emission, including a null one, asks the view
            // model to emit hideConfig.
            if (refreshPending) {
                audioViewModel.showHideConfig()
            }
        })

        // Ends the refreshPending cycle: hides the bar and clears the flag, so later nowPlaying
        // emissions stop calling showHideConfig.
        audioViewModel.hideConfig.observe(this, {
            audio_bar.visibility = View.GONE
            refreshPending = false
        })

        section_control.setOnClickListener {
            // Assumes nowPlaying is set; the !! throws NullPointerException when it is null.
            var nowPlaying = audioViewModel.nowPlaying.value!!
            // The event is chosen from the state before the toggle: playing records PAUSE, any
            // other state records PLAY.
            if(nowPlaying.playbackState == PlaybackStateCompat.STATE_PLAYING){
                TrackingUtil.trackAudioEvent(TrackingUtil.AudioEvent.PAUSE, nowPlaying.id,nowPlaying.audioUrl, TrackingUtil.AudioPageType.NEWS_LIST,getSportType(this))
            }else{
                TrackingUtil.trackAudioEvent(TrackingUtil.AudioEvent.PLAY, nowPlaying.id,nowPlaying.audioUrl, TrackingUtil.AudioPageType.NEWS_LIST,getSportType(this))
            }
            audioViewModel.togglePlayPause()
        }
        section_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same non-null assumption as the play control. STOP is tracked before the bar is
                // hidden and playback stopped.
                var nowPlaying = audioViewModel.nowPlaying.value!!
                TrackingUtil.trackAudioEvent(TrackingUtil.AudioEvent.STOP, nowPlaying.id,nowPlaying.audioUrl, TrackingUtil.AudioPageType.NEWS_LIST,getSportType(this@MainActivity))
                // Hidden immediately, without waiting for the STATE_STOPPED emission.
                audio_bar.visibility = View.GONE
                audioViewModel.stop()
            }
        })

        // Giving the bar a listener makes it clickable, so taps on its background are consumed by
        // the bar instead of reaching views beneath it.
        audio_bar.setOnClickListener(AudioBarClickListener)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with trackLastPage in onResume.
        MainTabListener.trackLeavePage()

    }

    override fun onResume() {
        super.onResume()
        MainTabListener.trackLastPage()
        updateTabBadge()

        // Replays a banner stored by start() as if it had been tapped. A stored notification is
        // handled in the same pass, so both can fire in one resume.
        pendingBanner?.run {
            bannerActionListener.onBannerClick(this)
        }
        pendingNotification?.run {
            // Forum-related types open the forum page at the reply, and article reply types open
            // the article page at the reply. If articleId is empty, or the type is not one of
            // these, the notification screen opens instead.
            when (type) {
                NoticeType.FORUM_PAGE_REPLY,
                NoticeType.FORUM_PAGE,
                NoticeType.LIKE_FORUM_POST,
                NoticeType.LIKE_FORUM_REPLY ->
                    if (content.articleId.isNotEmpty()) notificationActionListener.onForumReplyClick(id, content.articleId, content.replyId, content.parentId)
                    else notificationActionListener.onNotificationClick(id)
                NoticeType.ARTICLE_PAGE_REPLY,
                NoticeType.LIKE_NEWS_REPLY ->
                    if (content.articleId.isNotEmpty()) notificationActionListener.onArticleReplyClick(id, content.articleId, content.replyId, content.parentId)
                    else notificationActionListener.onNotificationClick(id)
                else -> notificationActionListener.onNotificationClick(id)
            }
        }
        // Cleared after dispatch and before the favorite check below, whose early return would
        // otherwise skip the clearing. This keeps later resumes from opening the same target
        // again.
        pendingBanner = null
        pendingNotification = null

        // Applies only when the profile is a member without favorites set.
        RepoCore.accountRepo.userProfile.asMemberOrNull?.run {
            if (!isFavoriteSet) {
                // The check time is written when the "later" button is pressed
                // (FavoriteSetupDismissListener). If it is null, the prompt is shown.
                RepoCore.localStorageRepo.getFavoriteSetupCheckTime()?.run {
                    // 7*24*60*60*1000 = 604,800,000 ms, which is seven days and still fits in an
                    // Int. A dismissal three days ago is newer than now minus seven days, so the
                    // return skips the dialog for the rest of onResume.
                    if (this > System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000) {
                        return
                    }
                }

                NsDialog.Builder(this@MainActivity).apply {
                    setMessage(getString(R.string.title_dialog_favorite_not_set_yet))
                    setTitle(getString(R.string.content_dialog_favorite_not_set_yet))
                    // This button saves no check time, so the prompt returns on a later resume
                    // until favorites are set or "later" is pressed.
                    setPositiveButton(getString(R.string.button_go_setup_favorite)) { di, _ ->
                        InterestPreferencePickerActivity.start(this@MainActivity)
                        di.dismiss()
                    }
                    setNegativeButton(getString(R.string.button_later), FavoriteSetupDismissListener)
                    show(supportFragmentManager, null)
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled. Code 3643 marks the audio bar for the hideConfig cycle, 3645
     * selects tab 2, which runs onTabSelected, and 5988 logs out.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                3643 ->
                    refreshPending = true
                3645 -> tabBar.getTabAt(2)?.select()
                5988 -> logout()
            }
        }
    }

    /**
     * Each fragment is created once with the activity and reused. switchFragment hides and shows
     * them rather than replacing them, so their state persists across tab changes.
     */
    private val homeFragment = HomeFragment.newInstance()
    private val matchListFragment = MatchListFragment.newInstance()
    private val forumFragment = ForumFragment.newInstance()
    private val statFragment = StatFragment.newInstance()
    private val userProfileFragment = UserProfileFragment.newInstance()
    /**
     * Set to true after every tab selection and exposed through getRefreshTrigger. Because
     * postValue delivers later on the main thread, several posts before delivery reach observers
     * as one update.
     */
    private var refreshTrigger: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Fragment currently shown in R.id.content; it is null until the first switchFragment call.
     */
    private var currentFragment: Fragment? = null
    private var previousFragment: Fragment? = null
    fun getRefreshTrigger() = refreshTrigger

    /**
     * When the target differs from currentFragment, this hides the current fragment and the one
     * the manager reports in R.id.content, which can differ from currentFragment, for example
     * while it is still null. It then shows the target if it is already added, or adds it. The
     * audio bar is re-evaluated even when the target is already current.
     */
    private fun switchFragment(fragment: Fragment) {
        val ft = supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (currentFragment != fragment) {
            currentFragment?.run { ft.hide(this) }
            supportFragmentManager.findFragmentById(R.id.content)?.run { ft.hide(this) }
            previousFragment = currentFragment
            currentFragment = fragment
            if (fragment.isAdded) {
                ft.show(fragment)
            } else {
                ft.add(R.id.content, fragment)
            }
            // commitAllowingStateLoss permits the commit after the instance state has been saved,
            // at the cost of losing the change if the state is restored.
            ft.commitAllowingStateLoss()
            // Running the transaction now makes fragment.isAdded true right away. Otherwise a
            // quick second switch to the same fragment would call add again and throw
            // IllegalStateException.
            supportFragmentManager.executePendingTransactions()
        }
        updateAudioBarVisibility(fragment)
    }

    /**
     * Created on first access, so the SportTypeProvider calls below share one view model scoped to
     * this activity.
     */
    private val sportTypeSharedViewModel by lazy {
        ViewModelProvider(this).get(SportTypeSharedViewModel::class.java)
    }

    override fun addListener(interact: SportTypeProvider.SportTypeListener): SportTypeProvider.Registration {
        return sportTypeSharedViewModel.addListener(interact)
    }

    override val selectedIndex get() = sportTypeSharedViewModel.selectedIndex

    /**
     * Matches the tab by its text against string resources. A null tab or unknown text falls back
     * to home. Every branch updates the badge, switches the fragment and tracks c_tabbar with its
     * own button label.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        when {
            tab?.text == getString(R.string.tab_home) -> {
                updateTabBadge()
                switchFragment(homeFragment)
                TrackingUtil.trackEvent("c_tabbar", mutableMapOf<String, Any?>("button" to "main"))
            }
            tab?.text == getString(R.string.tab_schedule) -> {
                updateTabBadge()
                switchFragment(matchListFragment)
                TrackingUtil.trackEvent("c_tabbar", mutableMapOf<String, Any?>("button" to "play"))
            }
            tab?.text == getString(R.string.tab_forum) -> {
                updateTabBadge()
                switchFragment(forumFragment)
                TrackingUtil.trackEvent("c_tabbar", mutableMapOf<String, Any?>("button" to "forum"))
            }
            tab?.text == getString(R.string.tab_stat) -> {
                updateTabBadge()
                switchFragment(statFragment)
                TrackingUtil.trackEvent("c_tabbar", mutableMapOf<String, Any?>("button" to "statistics"))
            }
            tab?.text == getString(R.string.tab_settings) -> {
                updateTabBadge()
                switchFragment(userProfileFragment)
                TrackingUtil.trackEvent("c_tabbar", mutableMapOf<String, Any?>("button" to "member_center"))
            }
            else -> {
                updateTabBadge()
                switchFragment(homeFragment)
                TrackingUtil.trackEvent("c_tabbar", mutableMapOf<String, Any?>("button" to "main"))
            }
        }
        refreshTrigger.postValue(true)
    }

    /**
     * Clears caches, stored account data and the repo session, resets the profile to guest, opens
     * the launcher, wipes WebView storage and then finishes this activity.
     */
    fun logout() {
        // Clean all caches.
        CacheManager.clearCache(this)
        RepoCore.localStorageRepo.clearAccountInSP()
        RepoCore.accountRepo.logout()
        RepoCore.accountRepo.userProfile = GuestProfileData.INSTANCE
        LauncherActivity.start(this)
        WebStorage.getInstance().deleteAllData()
        finish()
    }


    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    /**
     * Until in-app feedback is done, the first back press on a day other than the day of the last
     * feedback prompt shows the feedback dialog instead of leaving. For example, a prompt last
     * opened yesterday shows the dialog, while one opened today lets back proceed normally.
     */
    override fun onBackPressed() {
        if (!RepoCore.localStorageRepo.inAppFeedbackDone) {
            if (!NsUtils.isSameDay(System.currentTimeMillis(), RepoCore.localStorageRepo.lastOpenInAppFeedbackTime)) {
                InAppFeedBackDialog(false).show(this.supportFragmentManager, null)
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }
}
