/*
 * Shows one news article page: its body, cover and similar articles, a paged and sortable comment
 * list with a bottom comment bar, and an audio bar for the article's narration. onCreate reads the
 * launch extras, binds the layout, and wires the adapters and LiveData observers. Each onResume
 * then asks ArticleViewModel for the article and the first comment page, and the observers render
 * whatever arrives. Likes, comments, replies, deletes and shares go through ArticleViewModel, and
 * playback goes through AudioViewModel, whose nowPlaying entry drives both the header control and
 * the audio bar. A shared resultIntent collects the latest like and comment counts and is returned
 * to the caller on back or home, while notification reply and parent ids in the extras make the
 * page fetch one reply once and either pin it or open it in a dialog.
 */
package net.telnorel.ns.view.article

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.def.ns.BuildConfig
import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.api.TrackingUtil.TrackerForBannerLifecycleObserver.Companion.trackedBanner
import net.telnorel.ns.databinding.ActivityArticleContentBinding
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.ArticleData
import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.ArticleOrderType
import net.telnorel.ns.entity.AudioBarEntry
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.Role
import net.telnorel.ns.entity.SourceType
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.NativeAdvertisement
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.DownClearFocusEditText
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.ReplyDetailDialog
import net.telnorel.ns.view.ReportActivity
import net.telnorel.ns.view.ShareOptionDialog
import net.telnorel.ns.view.dpToPx
import net.telnorel.ns.view.isTouchInside
import net.telnorel.ns.view.advertise.AdsWebViewActivity
import net.telnorel.ns.view.home.AudioViewModel
import net.telnorel.ns.view.media.MediaService
import net.telnorel.api.ImageSize
import net.telnorel.api.ContentType
import net.telnorel.api.LikeState
import net.telnorel.api.LoginGuard
import net.telnorel.api.ArticleActionListener
import net.telnorel.ns.view.forum.ForumArticleActionListener
import net.telnorel.ns.view.forum.CommentAdapter
import net.telnorel.ns.view.media.MediaClient
import net.telnorel.api.GlideOptionBig
import net.telnorel.api.GlideOptionSmall
import net.telnorel.api.getImageSizeParam

class ArticlePageActivity : BaseActivity() {
    /**
     * Assigned in onCreate by DataBindingUtil; renderArticle pushes each loaded article into it,
     * so the layout's bound fields follow the latest articleContent value.
     */
    lateinit var binding: ActivityArticleContentBinding
    /**
     * Only ever set to true, when a like or unlike request is sent; onPause reports it with the
     * page-view tracking as whether the user liked during this stay.
     */
    private var likeSubmitting = false
    /**
     * Read only by onPause, where it is passed to trackArticlePage alongside the reply and like
     * flags.
     */
    private var shareSubmitting = false
    /**
     * Last keyboard state seen by the global layout listener, so the bottom bar is swapped only
     * when the state actually changes and not on every layout pass.
     */
    private var keyboardVisible = false
    /**
     * Comes from the launch extras with a default of 1; in the audio click handler 0 selects the
     * basketball event names and any other value the football ones.
     */
    private var sportType = 0
    /**
     * Becomes true once a notification reply or a delete result arrives, and stays true;
     * loadParentComment and loadReplyComment check it so the notification reply is fetched only
     * once even though the article and comment observers fire again later.
     */
    private var dataReady = false
    lateinit var viewModel: ArticleViewModel
    /**
     * Set to true whenever a comment or reply is sent and reported in onPause as whether the user
     * replied during this stay.
     */
    private var replySubmitting = false
    /**
     * Wall-clock milliseconds taken in onResume; onPause subtracts it to get the time spent on the
     * page since the last resume.
     */
    private var resumeTime = 0.toLong()
    /**
     * Chosen from sourceFrom in onCreate and returned by getPageName; postComment also uses it as
     * the prefix of its "_reply" tracking event.
     */
    private var pageName = ""
    override fun getPageName() = pageName
    /**
     * Stays -1 when the launch intent has no source extra, which maps to the generic page name and
     * to "general" in onPause.
     */
    private var sourceFrom = -1
    /**
     * Mirrors the view model's allowReply value; when false the reply option in the comment popup
     * does nothing and outside touches leave the comment box alone.
     */
    private var commentEnabled = true
    /**
     * A non-blank value makes the next send a reply to that comment instead of a top-level
     * comment; it is cleared after posting and on any touch outside the comment bar.
     */
    private var pendingReplyId = ""
    /**
     * When non-empty, the reply loaded for this id is opened in a ReplyDetailDialog after the
     * article arrives instead of being pinned into the list.
     */
    private var notificationParentId = ""
    /**
     * Used when no parent id is given: the reply with this id is loaded once and moved to the top
     * of the comment list; it is also handed to the dialog in the parent case.
     */
    private var notificationReplyId = ""
    /**
     * Must be present in the launch intent; every load, tracking event and post on this page is
     * keyed by it.
     */
    lateinit var articleID: String
    /**
     * Falls back to articleID when the caller gave no source id; it is reported with the page-view
     * tracking in onPause.
     */
    lateinit var sourceId: String

    lateinit var commentAdapter: CommentAdapter
    /**
     * Set to BY_TIME in onCreate and changed only by the sort spinner; every comment load and post
     * uses it so new pages match the list already shown.
     */
    lateinit var currentOrder: CommentSortOrder

    /**
     * Handed to SimilarNewsAdapter. Its navigation callbacks open another article page for result
     * with request code 7893 and source 4564, passing this article's id as the source id, so
     * onActivityResult can copy back the child's counts and the child's onPause reports
     * "related_article".
     */
    private val articleListener = object : ArticleActionListener {
        override fun onArticleClicked(data: ArticleEntry) {
            // getArticle() is dereferenced with !!; the similar list is only filled by
            // renderArticle, which runs after an article has loaded.
            startArticleForResult(this@ArticlePageActivity, data.articleID, 7893, 4564, viewModel.getArticle()!!.articleID, sportType)
        }

        // Drives playback for the tapped similar entry through AudioViewModel, using the entry's
        // own playbackState to choose between starting and pausing.
        override fun onArticleBookmarked(data: ArticleEntry) {
            // playback states 0 (none) and 1 (stopped) start playing, anything else pauses
            if (data.playbackState == PlaybackStateCompat.STATE_NONE || data.playbackState == PlaybackStateCompat.STATE_STOPPED) {
                // The entry is turned into an AudioBarEntry so the audio bar observer can show its
                // title, league, duration and cover.
                audioViewModel.play(data.toAudioBarEntry())
            } else {
                audioViewModel.pause()
            }
        }

        override fun onArticleShared(data: ArticleEntry) {
            startArticleForResult(this@ArticlePageActivity, data.articleID, 7893, 4564, viewModel.getArticle()!!.articleID, sportType)
        }

        override fun onKeywordRemoved(id: String) {
            startArticleForResult(this@ArticlePageActivity, id, 7893, 4564, viewModel.getArticle()!!.articleID, sportType)
        }

        override fun onKeywordSelected(id: String) {
            // Every event on this page uses the same "News _id" key, space included, so new events
            // should copy the key exactly.
            TrackingUtil.trackEvent("NS_InNews_Click_OtherNews", mutableMapOf("News _id" to id))
            startArticleForResult(this@ArticlePageActivity, id, 7893, 4564, viewModel.getArticle()!!.articleID, sportType)
        }

        override fun onAdClicked(ad: NativeAdvertisement) {
            // Opens the ad's url in the in-app web activity and then records the click under the
            // "news_list" label.
            AdsWebViewActivity.start(this@ArticlePageActivity, ad.url)
            TrackingUtil.trackAdClick(
                ad, "news_list")
        }
    }

    /**
     * Handed to CommentAdapter; it handles like taps, taps that open the reply detail, and the
     * long menu of each comment.
     */
    private val forumListener = object : ForumArticleActionListener {
        override fun onArticleClick(replyID: String) {
            LoginGuard.runWhenLoggedIn(this@ArticlePageActivity) {
                TrackingUtil.trackEvent("NS_InNews_Click_CommentLike", mutableMapOf("News _id" to articleID, "Comment_id" to replyID))
                // Both !! assume the tapped comment is still in the current commentList; the view
                // model gets the inverted like flag together with the current count so it can
                // compute the new count.
                val list = viewModel.commentList.value!!
                val content = list.find { it.replyID == replyID }!!
                viewModel.updateCommentLike(replyID, !content.isLike, content.likesCount)
            }
        }

        override fun onCommentClick(reply: ArticleCommentContent) {
            showReplyDialog(reply)
        }

        // Builds and places a small option menu for one comment; which buttons appear depends on
        // the user's role and on who wrote the comment.
        override fun onCommentAction(view: View, reply: ArticleCommentContent, iscomment: Boolean) {
            try {
                val popupWindowView = (applicationContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.view_reply_option, null)
                // Measuring with UNSPECIFIED gives a measuredHeight before the popup is shown,
                // which the placement code below needs.
                popupWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                // A focusable PopupWindow takes key and touch focus and is dismissed by a tap
                // outside it.
                val popupWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

                // set popupWindow optional
                if (LoginGuard.currentRole == Role.ADMIN) {
                    popupWindowView.findViewById<Button>(R.id.bt_reply).visibility = View.VISIBLE
                    popupWindowView.findViewById<Button>(R.id.bt_report).visibility = View.VISIBLE
                    popupWindowView.findViewById<Button>(R.id.bt_delete).visibility = View.VISIBLE
                } else {
                    if (TokenManager.userID == reply.author.uid) {
                        popupWindowView.findViewById<Button>(R.id.bt_reply).visibility = View.VISIBLE
                        popupWindowView.findViewById<Button>(R.id.bt_report).visibility = View.GONE
                        popupWindowView.findViewById<Button>(R.id.bt_delete).visibility = View.VISIBLE
                    } else {
                        popupWindowView.findViewById<Button>(R.id.bt_reply).visibility = View.VISIBLE
                        popupWindowView.findViewById<Button>(R.id.bt_report).visibility = View.VISIBLE
                        popupWindowView.findViewById<Button>(R.id.bt_delete).visibility = View.GONE
                    }
                }
                // Guests get the login dialog; a logged-in user with comments enabled gets the
                // keyboard, a focused box, a hint naming the comment's author, and pendingReplyId
                // set so the next send becomes a reply. The popup is dismissed in every case.
                popupWindowView.findViewById<Button>(R.id.bt_reply).setOnClickListener {
                    TrackingUtil.trackEvent("NS_InNews_Click_CommentSetting_Reply", mutableMapOf("News _id" to articleID, "Comment_id" to reply.replyID))
                    if (LoginGuard.isNotGuest) {
                        if (commentEnabled) {
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // toggleSoftInput with no show flags brings the keyboard up here
                            // because it is normally hidden while the popup is open.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                            findViewById<DownClearFocusEditText>(R.id.edit_comment).requestFocus()
                            pendingReplyId = reply.replyID
                            findViewById<DownClearFocusEditText>(R.id.edit_comment).isCursorVisible = true
                            findViewById<DownClearFocusEditText>(R.id.edit_comment).hint = String.format(getString(R.string.article_reply_hint), reply.author.nickName)
                        }
                    } else {
                        LoginGuard.showLoginDialog(this@ArticlePageActivity)
                    }
                    popupWindow.dismiss()
                }
                popupWindowView.findViewById<Button>(R.id.bt_report).setOnClickListener {
                    TrackingUtil.trackEvent("NS_InNews_Click_CommentSetting_Report", mutableMapOf("News _id" to articleID, "Comment_id" to reply.replyID))
                    // The report screen receives the whole comment together with the NEWS_COMMENT
                    // source type.
                    ReportActivity.startForReply(this@ArticlePageActivity, reply, SourceType.NEWS_COMMENT)
                    popupWindow.dismiss()
                }
                popupWindowView.findViewById<Button>(R.id.bt_delete).setOnClickListener {
                    // The outcome comes back through deleteReplyResult, whose observer shows the
                    // confirmation dialog.
                    viewModel.deleteReply(reply.replyID)
                    popupWindow.dismiss()
                }
                // The anchor's window y lands in location[1] and is stored in posX. posY is the
                // space between the anchor and the top of the bottom comment bar, minus the popup
                // height; for example a bar top of 1800, an anchor at 1500 and a popup of 300 give
                // 1800 - 300 - 1500 = 0.
                val location = IntArray(2)
                view.getLocationInWindow(location)
                val posX = location[1]
                val constraintLayout = IntArray(2)
                findViewById<ConstraintLayout>(R.id.view_comment).getLocationInWindow(constraintLayout)
                val posY = constraintLayout[1] - popupWindowView.measuredHeight - posX
                // If the popup height plus a margin of 150 for USER, or 250 for other roles,
                // exceeds posY, the menu opens above the anchor with a y offset of -135dp or
                // -185dp; otherwise it drops just below. With height 300 and posY 0, 300 + 150 >
                // 0, so it opens above.
                if (popupWindowView.measuredHeight + if (LoginGuard.currentRole == Role.USER) {
                            150
                        } else {
                            250
                        } > posY) {
                    if (LoginGuard.currentRole == Role.USER) {
                        popupWindow.showAsDropDown(view, this@ArticlePageActivity.dpToPx(-125f), this@ArticlePageActivity.dpToPx(-135f))
                    } else {
                        popupWindow.showAsDropDown(view, this@ArticlePageActivity.dpToPx(-125f), this@ArticlePageActivity.dpToPx(-185f))
                    }
                } else {
                    popupWindow.showAsDropDown(view, this@ArticlePageActivity.dpToPx(-125f), this@ArticlePageActivity.dpToPx(0f))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    lateinit var contentAdapter: ArticleContentAdapter
    lateinit var similarNewsAdapter: SimilarNewsAdapter
    lateinit var audioViewModel: AudioViewModel

    /**
     * The extras are read first because the page name, tracking observer and listeners depend on
     * them. Adapters are created before the observers that fill them, and currentOrder is set
     * before onResume issues the first comment load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read without a fallback; a launch intent without this extra cannot open the page.
        articleID = intent.getStringExtra("param_article_id")
        sourceId = intent.getStringExtra("param_source_id") ?: articleID
        // A missing extra gives -1, which the page-name and onPause mappings treat as the generic
        // case.
        sourceFrom = intent.getIntExtra("param_source_from", -1)

        intent.getBooleanExtra("param_is_audio_article", false)
        // buildArticleIntent always writes this extra, with "" when there is no reply, so an empty
        // string means no reply notification.
        notificationReplyId = intent.getStringExtra("param_article_notification_reply_id")
        notificationParentId = intent.getStringExtra("param_article_notification_parent_id") ?: ""
        // Maps the launch source to a page name; 124 is listed alongside the ArticleOrderType
        // values, and anything unmatched, including -1, gives "news_content_page".
        pageName = when (sourceFrom) {
            ArticleOrderType.TOPICS.value -> "news_content_theme"
            ArticleOrderType.HOT.value -> "news_content_hot"
            ArticleOrderType.LIKE.value -> "news_content_feed"
            ArticleOrderType.LATEST.value -> "news_content_newest"
            124 -> "news_content_banner"
            else -> "news_content_page"
        }
        sportType = intent.getIntExtra("param_sport_type", 1)

        // The !! requires the launch intent to carry extras; intents from buildArticleIntent
        // always do, since it always writes the article id.
        lifecycle.addObserver(TrackingUtil.TrackerForBannerLifecycleObserver(intent.extras!!))

        binding = DataBindingUtil.setContentView(this, R.layout.activity_article_content)
        viewModel = ViewModelProviders.of(this).get(ArticleViewModel::class.java)
        // AudioViewModel is built through its factory around a MediaClient bound to MediaService,
        // so playback state is shared with that service rather than kept by this page.
        audioViewModel = ViewModelProviders.of(this, AudioViewModel.ViewModelFactory(
                MediaClient.getInstance(applicationContext, ComponentName(applicationContext, MediaService::class.java)))).get(AudioViewModel::class.java)

        binding.setViewModel(viewModel)
        // Adapters must exist before observeViewModels, because the comment and article observers
        // write straight into them.
        setupAdapters()
        observeViewModels()
        currentOrder = CommentSortOrder.BY_TIME
        // The custom toolbar exposes toolbarDelegate as the real action bar, which lets the home
        // item reach onOptionsItemSelected.
        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        setTitle(R.string.title_news)
    }

    /**
     * Activity.setTitle(int) calls this overload, so setting the title from a resource also
     * updates the custom tvTitle view.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Groups the paging step called by the scroll listener so it can read the adapter, the counter
     * and the view model together.
     */
    private val scrollLoader = object : Any() {
        fun loadMoreComments() {
            // While a page request is in flight, further scroll events ask for nothing, so no
            // duplicate pages are requested.
            if (viewModel.isLoading) return
            // Compares the loaded count with the total shown in tv_numComments, which comes from
            // article.numComments. When they match, the end footer is shown, but only if the list
            // is non-empty. Otherwise the next page is requested from the current item count; for
            // example, 20 loaded out of 45 asks for offset 20.
            if (commentAdapter.comments != null && commentAdapter.comments?.size == findViewById<TextView>(R.id.tv_numComments)
                            .text.toString().toInt()) {
                if (!viewModel.commentList.value.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.no_content_footer).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.section_loading).visibility = View.GONE
                }
            } else {
                // The offset is commentAdapter.itemCount, so each page starts right after what is
                // already shown; the sort-change path passes offset 0 and true instead.
                viewModel.loadComments(articleID, currentOrder, commentAdapter.itemCount, false)
                findViewById<TextView>(R.id.section_loading).visibility = View.VISIBLE
                findViewById<TextView>(R.id.no_content_footer).visibility = View.GONE
            }
        }
    }

    private fun setupAdapters() {
        contentAdapter = ArticleContentAdapter()
        findViewById<RecyclerView>(R.id.rv_content).adapter = contentAdapter
        similarNewsAdapter = SimilarNewsAdapter(articleListener)
        findViewById<RecyclerView>(R.id.rv_similarArticle).adapter = similarNewsAdapter
        commentAdapter = CommentAdapter(forumListener)
        findViewById<RecyclerView>(R.id.rv_comment).adapter = commentAdapter

        // set comment sort dropdown options
        ArrayAdapter.createFromResource(
                this,
                R.array.comment_type,
                R.layout.view_spinner
        ).also { adapter ->
            // specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(R.layout.view_spinner_item)
            // apply the adapter to the spinner
            findViewById<Spinner>(R.id.spinner_commentType).adapter = adapter
        }
        findViewById<Spinner>(R.id.spinner_commentType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val order: CommentSortOrder
                if (position == 0) {
                    TrackingUtil.trackEvent("NS_InNews_Click_CommentFilter_Time", mutableMapOf("News _id" to articleID))
                    order = CommentSortOrder.BY_TIME
                } else {
                    TrackingUtil.trackEvent("NS_InNews_Click_CommentFilter_Hot", mutableMapOf("News _id" to articleID))
                    order = CommentSortOrder.BY_TOP
                }
                // The Spinner reports its first selection, position 0, after layout; because
                // currentOrder is already BY_TIME, that callback does not trigger a second load.
                if (currentOrder != order) {
                    currentOrder = order
                    viewModel.loadComments(articleID, order, 0, true)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Any editor action from the keyboard sends the comment; returning true consumes it so the
        // IME does not act further.
        findViewById<DownClearFocusEditText>(R.id.edit_comment).setOnEditorActionListener { _, _, _ ->
            postComment(findViewById<DownClearFocusEditText>(R.id.edit_comment))
            true
        }

        // set load more listener
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val view = findViewById<NestedScrollView>(R.id.scrollView)
                    .getChildAt(findViewById<NestedScrollView>(R.id.scrollView).childCount - 1)
            // diff is the number of pixels left below the viewport: last child's bottom minus
            // (viewport height + scrollY). For example, 3000 - (1800 + 1010) = 190.
            val diff = view.bottom - (findViewById<NestedScrollView>(R.id.scrollView).height + scrollY)

            // Within 200px of the end, the next page is requested; a diff of exactly 0 does not
            // trigger the request.
            if (diff < 200 && diff != 0) {
                scrollLoader.loadMoreComments()
            }
        })
        // The event is logged on every focus change, both gaining and losing, since hasFocus is
        // not checked.
        findViewById<DownClearFocusEditText>(R.id.edit_comment).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            TrackingUtil.trackEvent("NS_InNews_Input_CommentText", mutableMapOf("News _id" to articleID))
        }
    }

    /**
     * Runs on every return to the page, for example after a child article or the report screen, so
     * the article and the first comment page are fetched again and the dwell timer restarts.
     */
    override fun onResume() {
        super.onResume()
        TrackingUtil.trackEvent("NS_InNews_PageView_EnterTime", mutableMapOf("News _id" to articleID))
        viewModel.loadArticle(articleID)
        viewModel.loadComments(articleID, currentOrder, 0, false)
        resumeTime = System.currentTimeMillis()
    }

    /**
     * Called from the comment list observer, so the target reply is fetched only after the first
     * comments exist and can then be pinned above them; the parent-id case is handled by
     * loadReplyComment instead.
     */
    private fun loadParentComment() {
        if (notificationParentId.isEmpty() && notificationReplyId.isNotEmpty() && !dataReady) {
            viewModel.loadReplyDetail(ContentType.FORUM, notificationReplyId)
        }
    }

    override fun onPause() {
        super.onPause()
        // Time on the page since the last onResume, in milliseconds.
        val resumeTimeLong = System.currentTimeMillis() - resumeTime
        // Maps the launch source to a tracking label; 124 matches the banner page name in
        // onCreate, and 4564 is the value articleListener passes when opening a similar article.
        val sourceValue: String = when (sourceFrom) {
            ArticleOrderType.LATEST.value -> "newest"
            ArticleOrderType.HOT.value -> "hot"
            ArticleOrderType.LIKE.value -> "feed"
            ArticleOrderType.TOPICS.value -> "theme"
            124 -> "banner"
            4564 -> "related_article"
            else -> "general"
        }
        // The page view is reported only if an article has loaded; the exit event below is logged
        // either way.
        viewModel.articleContent.value?.let {
            TrackingUtil.trackArticlePage(
                    it.articleID,
                    resumeTimeLong,
                    sourceValue,
                    replySubmitting,
                    likeSubmitting,
                    shareSubmitting,
                    sourceId
            )
        }
        TrackingUtil.trackEvent("NS_InNews_PageView_ExitTime", mutableMapOf("News _id" to articleID))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The result is set before leaving so the caller receives the counts gathered in
                // resultIntent.
                setResult(Activity.RESULT_OK, resultIntent)
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun observeViewModels() {
        // Every article emission re-renders the page, updates the comment counter that paging
        // compares against, and refreshes the counts in resultIntent.
        viewModel.articleContent.observe(this, Observer { article ->
            renderArticle(article)
            findViewById<TextView>(R.id.tv_numComments).text = article.numComments.toString()
            // A negative audioLength marks an article without audio, which hides the header play
            // control and the duration.
            if (article.audioLength >= 0) {
                (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_audio_duration)).text = String.format(getString(R.string.audion_article_duration), article.toAudioBarEntry().displayLength)
                (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).visibility = View.VISIBLE
            } else {
                (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).visibility = View.GONE
                (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_audio_duration)).visibility = View.GONE
            }
            // Written on every load, so the caller always gets the latest like and comment counts
            // even if the user leaves without interacting.
            resultIntent.putExtra("param_article_id", article.articleID)
                    .putExtra("param_like_count_cache", article.numLike)
                    .putExtra("param_comment_count_cache", article.numComments)
            // Runs after the article is available because the reply dialog opened for a parent id
            // reads articleContent.value with !!.
            loadReplyComment()
        })

        // Turns the send button and the comment box on or off, and swaps the hint to explain why
        // replies are closed.
        viewModel.allowReply.observe(this, Observer {
            commentEnabled = it
            findViewById<Button>(R.id.bt_send).isEnabled = it
            if (it) {
                findViewById<DownClearFocusEditText>(R.id.edit_comment).hint = getString(R.string.comment_hint)
                findViewById<DownClearFocusEditText>(R.id.edit_comment).isEnabled = true
            } else {
                findViewById<DownClearFocusEditText>(R.id.edit_comment).hint = getString(R.string.forum_article_can_not_reply)
                findViewById<DownClearFocusEditText>(R.id.edit_comment).isEnabled = false
            }
        })

        // Replaces the whole adapter list on each emission; the cast requires the view model to
        // post an ArrayList. After that it may start the one-time notification reply fetch and
        // switches between the empty view and the list.
        viewModel.commentList.observe(this, Observer {
            findViewById<TextView>(R.id.section_loading).visibility = View.GONE
            commentAdapter.comments = it as ArrayList<ArticleCommentContent>
            commentAdapter.notifyDataSetChanged()
            loadParentComment()

            if (it.isEmpty()) {
                findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_comment).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_comment).visibility = View.VISIBLE
            }
        })

        // Each emission is treated as the result of one toggle: the count is stored, isLike is
        // flipped, and the icon follows. For example, 10 likes in state NONE, after a like, emit
        // 11, the state becomes LIKE and the active icon is shown.
        viewModel.likeCount.observe(this, Observer {
            val article = viewModel.articleContent.value!!
            article.numLike = it
            article.isLike = article.isLike.toggle()
            findViewById<TextView>(R.id.tv_numLike).text = it.toString()
            resultIntent.putExtra("param_like_count_cache", it)
            if (article.isLike == LikeState.LIKE) {
                findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like_active)
            } else {
                findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like)
            }
        })

        viewModel.loadError.observe(this, Observer {
            // Load errors are shown as a short toast with the emitted text.
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // Any non-null entry shows the audio bar, but the header control changes only when the
        // playing entry is this article. A stopped entry hides the bar, a null entry resets the
        // header and hides the bar, and playback states other than none, playing or stopped leave
        // the icons unchanged.
        audioViewModel.nowPlaying.observe(this, Observer<AudioBarEntry> {
            if (it != null) {
                findViewById<ConstraintLayout>(R.id.audio_bar).visibility = View.VISIBLE

                (findViewById<ConstraintLayout>(R.id.audio_bar).findViewById<TextView>(R.id.tv_title)).text = it.title
                (findViewById<ConstraintLayout>(R.id.audio_bar).findViewById<TextView>(R.id.tv_league)).text = it.leagueName
                (findViewById<ConstraintLayout>(R.id.audio_bar).findViewById<TextView>(R.id.tv_audio_duration)).text = String.format(getString(R.string.audio_bar_duration), it.displayLength)

                // The cover URL gets the NEWS_LARGE size parameter but is loaded with the small
                // Glide options into the bar's thumbnail.
                Glide.with(this@ArticlePageActivity)
                        .load(it.imageURL + getImageSizeParam(ImageSize.NEWS_LARGE))
                        .apply(GlideOptionSmall)
                        .into((findViewById<ConstraintLayout>(R.id.audio_bar).findViewById<ImageView>(R.id.iv_Cover)))
                // playback states: 0 none, 3 playing, 1 stopped
                if (it.playbackState == PlaybackStateCompat.STATE_NONE) {
                    if (it.id == articleID) {
                        (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).text = getString(R.string.audio_play)
                        (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_headset, 0, 0, 0)
                        (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).setTextColor(getColor(R.color.btn_highlight_text_45))
                    }
                    (findViewById<ConstraintLayout>(R.id.audio_bar).findViewById<ImageView>(R.id.iv_control)).setImageResource(R.drawable.ic_play)
                } else if (it.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                    if (it.id == articleID) {
                        (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).text = getString(R.string.audio_stop)
                        (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_headset_blue, 0, 0, 0)
                        (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).setTextColor(getColor(R.color.audio_play_blue))
                    }
                    (findViewById<ConstraintLayout>(R.id.audio_bar).findViewById<ImageView>(R.id.iv_control)).setImageResource(R.drawable.ic_stop)
                } else if (it.playbackState == PlaybackStateCompat.STATE_STOPPED) {
                    if (it.id == articleID) {
                        (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).text = getString(R.string.audio_play)
                        (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_headset, 0, 0, 0)
                        (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).setTextColor(getColor(R.color.btn_highlight_text_45))
                    }
                    findViewById<ConstraintLayout>(R.id.audio_bar).visibility = View.GONE
                }
            } else {
                (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).text = getString(R.string.audio_play)
                (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_headset, 0, 0, 0)
                (findViewById<View>(R.id.section_header).findViewById<TextView>(R.id.tv_control)).setTextColor(getColor(R.color.btn_highlight_text_45))
                findViewById<ConstraintLayout>(R.id.audio_bar).visibility = View.GONE
            }
        })
        // Receives the reply fetched for a notification and sets dataReady first, so the list
        // emission posted below does not fetch it again. Without a parent id, the reply replaces
        // any copy already in the list, is inserted at index 0, and the view scrolls to it; with a
        // parent id, it opens in a dialog.
        viewModel.notificationReplyContent.observe(this, Observer {
            dataReady = true
            if (notificationParentId.isEmpty()) {
                val commentArrayList: ArrayList<ArticleCommentContent> = viewModel.commentList.value as ArrayList<ArticleCommentContent>
                commentArrayList.remove(commentArrayList.find { item -> item.replyID == it.replyID })
                commentArrayList.add(0, it)
                (viewModel.commentList as MutableLiveData).postValue(commentArrayList)
                // The scroll is posted so it runs after the list has laid out and the first
                // child's position is known.
                findViewById<NestedScrollView>(R.id.scrollView).post(Runnable {
                    // The target y is the list's top plus the first child's y, or just the list's
                    // top if no child exists yet.
                    val compost = (findViewById<RecyclerView>(R.id.rv_comment).top.toFloat()
                            + (if (findViewById<RecyclerView>(R.id.rv_comment).childCount > 0) findViewById<RecyclerView>(R.id.rv_comment).getChildAt(0).y else 0f))
                    findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, compost.toInt())
                })
            } else {
                // Reads the article with !!; this path is reached from loadReplyComment, which
                // only runs inside the article observer.
                ReplyDetailDialog(it, ContentType.FORUM, replyDetailListener, articleID,
                        viewModel.articleContent.value!!.numLike.toString(), viewModel.articleContent.value!!.isLike, viewModel.articleContent.value!!.numComments.toString(), sourceFrom, viewModel.articleContent.value!!.allowReply, notificationReplyId).show(supportFragmentManager, null)
            }
        })
        // Only a successful delete shows the confirmation dialog; a false result shows nothing.
        viewModel.deleteReplyResult.observe(this, Observer {
            dataReady = true
            if (it) {
                val builder = NsDialog.Builder(this@ArticlePageActivity)
                builder.setTitle(getString(R.string.message_has_been_deleted))
                builder.setPositiveButton(R.string.error_dialog_positive_button) { di, _ -> di.dismiss() }
                builder.show(supportFragmentManager, null)
            }
        })

        // With nothing playing, or another article playing, tapping plays this article. If this
        // article is the current entry, a none or stopped state plays and any other state pauses;
        // nothing happens before the article has loaded.
        findViewById<TextView>(R.id.tv_control).setOnClickListener {
            viewModel.articleContent.value?.let { article ->
                if (audioViewModel.nowPlaying.value != null) {
                    if (audioViewModel.nowPlaying.value!!.id == article.articleID) {
                        if (audioViewModel.nowPlaying.value!!.playbackState == PlaybackStateCompat.STATE_NONE || audioViewModel.nowPlaying.value!!.playbackState == PlaybackStateCompat.STATE_STOPPED) {

                            if (sportType == 0) {
                                TrackingUtil.trackEvent("NS_InNews_Click_basketball_Audio_Play", mutableMapOf("News _id" to audioViewModel.nowPlaying.value!!.id))
                            } else {
                                TrackingUtil.trackEvent("NS_InNews_Click_football_Audio_Play", mutableMapOf("News _id" to audioViewModel.nowPlaying.value!!.id))
                            }
                            audioViewModel.play(article.toAudioBarEntry())
                        } else {
                            if (sportType == 0) {
                                TrackingUtil.trackEvent("NS_InNews_Click_basketball_Audio_Stop", mutableMapOf("News _id" to audioViewModel.nowPlaying.value!!.id))
                            } else {
                                TrackingUtil.trackEvent("NS_InNews_Click_football_Audio_Stop", mutableMapOf("News _id" to audioViewModel.nowPlaying.value!!.id))
                            }
                            audioViewModel.pause()
                        }
                    } else {
                        if (sportType == 0) {
                            TrackingUtil.trackEvent("NS_InNews_Click_basketball_Audio_Play", mutableMapOf("News _id" to audioViewModel.nowPlaying.value!!.id))
                        } else {
                            TrackingUtil.trackEvent("NS_InNews_Click_football_Audio_Play", mutableMapOf("News _id" to audioViewModel.nowPlaying.value!!.id))
                        }
                        audioViewModel.play(article.toAudioBarEntry())
                    }
                } else {
                    audioViewModel.play(article.toAudioBarEntry())
                }
            }
        }

        // The PLAY or PAUSE event is chosen from the article's own audio entry state, then
        // AudioViewModel toggles whatever is currently playing.
        findViewById<ConstraintLayout>(R.id.section_control).setOnClickListener {
            val article = viewModel.articleContent.value!!
            val audio = article.toAudioBarEntry()
            if (audio.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                TrackingUtil.trackAudioEvent(TrackingUtil.AudioEvent.PAUSE, audio.id, audio.audioUrl, TrackingUtil.AudioPageType.NEWS_DETAIL, sportType)
            } else {
                TrackingUtil.trackAudioEvent(TrackingUtil.AudioEvent.PLAY, audio.id, audio.audioUrl, TrackingUtil.AudioPageType.NEWS_DETAIL, sportType)
            }
            audioViewModel.togglePlayPause()
        }

        // The stop event is tracked with this article's audio id and URL, and the bar is hidden at
        // once rather than waiting for the nowPlaying update.
        findViewById<ConstraintLayout>(R.id.section_cancel).setOnClickListener {
            val article = viewModel.articleContent.value!!
            val audio = article.toAudioBarEntry()
            TrackingUtil.trackAudioEvent(TrackingUtil.AudioEvent.STOP, audio.id, audio.audioUrl, TrackingUtil.AudioPageType.NEWS_DETAIL, sportType)
            findViewById<ConstraintLayout>(R.id.audio_bar).visibility = View.GONE
            audioViewModel.stop()
        }

        // consume clicks on the audio bar
        findViewById<ConstraintLayout>(R.id.audio_bar).setOnClickListener { }

        // Detects the soft keyboard from layout changes: heightDiff is the part of the root hidden
        // below the visible frame. For example, a root of 2000 with a visible bottom of 1200 gives
        // 800 > 300, which counts as the keyboard being shown.
        val root: View = window.decorView.rootView
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            root.getWindowVisibleDisplayFrame(r)
            val heightDiff = root.height - r.bottom
            // While the keyboard is up, the share, comment and like controls give way to the send
            // button.
            if (heightDiff > root.height * 0.15) {
                if (!keyboardVisible) {
                    keyboardVisible = true
                    findViewById<Button>(R.id.bt_send).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.iv_share).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.section_comment).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_numComments).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.section_like).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_numLike).visibility = View.GONE
                }
            } else {
                if (keyboardVisible) {
                    keyboardVisible = false
                    findViewById<Button>(R.id.bt_send).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.iv_share).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.section_comment).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_numComments).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.section_like).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_numLike).visibility = View.VISIBLE
                    // The draft is cleared when the keyboard closes, so an unsent comment is
                    // dropped.
                    findViewById<DownClearFocusEditText>(R.id.edit_comment).text?.clear()
                }
            }
        }

        // Reacts to a share message prepared by the view model after trackShare. When
        // ShareOptionDialog supports the message and the build flavor matches, the dialog handles
        // sharing; otherwise a plain-text ACTION_SEND chooser is opened. Either way the chosen
        // channel label is tracked.
        viewModel.shareIntentLiveData.observe(this, Observer<ShareOptionDialog.ShareMessage> {
            val v = when (ShareOptionDialog.isSupported(it) && BuildConfig.FLAVOR == "china") {
                true -> {
                    ShareOptionDialog(it, this).show(supportFragmentManager, null)
                    "wechat"
                }
                false -> {
                    // Title and link are read the same way from all three message kinds to fill
                    // the share text.
                    val title: String?
                    val content: String?
                    when (it) {
                        is ShareOptionDialog.ShareMessage.TextMessage -> {
                            title = it.title
                            content = it.link
                        }
                        is ShareOptionDialog.ShareMessage.WebpageMessage -> {
                            title = it.title
                            content = it.link
                        }
                        is ShareOptionDialog.ShareMessage.ImgMessage -> {
                            title = it.title
                            content = it.link
                        }
                    }
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_SUBJECT, title)
                        putExtra(Intent.EXTRA_TEXT, getString(R.string.share_article_content, title, content))
                    }
                    startActivity(Intent.createChooser(intent, getString(R.string.item_share)))
                    "others"
                }
            }
            TrackingUtil.trackArticleShare(articleID, v, sourceFrom)
        })
    }

    /**
     * Callbacks from ReplyDetailDialog, so changes made inside the dialog reach this page's list
     * and like state.
     */
    private val replyDetailListener = object : ReplyDetailDialog.StateListener {
        override fun onShareClicked(replyId: String) {
            trackShare(TrackingUtil.PageMode.Dialog, replyId)
        }

        // A true isLike flag makes this call delete the reply through the view model. Otherwise
        // the like state, like count and nested replies of the matching comment are copied from
        // the dialog's version, and the list is posted again to redraw it.
        override fun onReplyUpdated(replyContent: ArticleCommentContent, isLike: Boolean) {
            if (isLike) {
                viewModel.deleteReply(replyContent.replyID)
            } else {
                val copyComments = commentAdapter.comments
                if (copyComments != null) {
                    copyComments.forEach {
                        if (it.replyID == replyContent.replyID) {
                            it.isLike = replyContent.isLike
                            it.likesCount = replyContent.likesCount
                            it.replyList = replyContent.replyList
                            it.replyTotalCount = replyContent.replyTotalCount
                        }
                    }
                    (viewModel.commentList as MutableLiveData).postValue(copyComments)
                }
            }
        }

        // A like tap in the dialog goes through the same path as the page's like button.
        override fun onLikeClicked() {
            toggleArticleLike()
        }
    }

    /**
     * Scrolls so the comment section title sits at the top of the viewport.
     */
    private fun scrollToComments() {
        TrackingUtil.trackEvent("NS_InNews_Click_Comment", mutableMapOf("News _id" to articleID))
        findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, findViewById<TextView>(R.id.tv_commentTitle).y.toInt())
    }

    /**
     * Handles results from child pages. For 7893, which articleListener uses, the child's
     * resultIntent counts are copied onto the matching similar article and the list is redrawn;
     * for 7894, the comment list is redrawn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == 7894) {
            val likeCount = data?.getIntExtra("param_like_count_cache", 0)
            val commentCount = data?.getIntExtra("param_comment_count_cache", 0)
            val isLike = data?.getBooleanExtra("param_islike_cache", false)
            val sourceId: String? = data?.getStringExtra("param_source_id")

            commentAdapter.comments?.let {
                for (item: ArticleCommentContent in it) {
                }
            }
            commentAdapter.notifyDataSetChanged()
        } else if (Activity.RESULT_OK == resultCode && requestCode == 7893) {
            val likeCount = data?.getIntExtra("param_like_count_cache", 0)
            val commentCount = data?.getIntExtra("param_comment_count_cache", 0)
            val articleId: String? = data?.getStringExtra("param_article_id")
            // Every similar entry whose id matches the returned article id gets the new counts;
            // the !! dereferences need the result to include data, which a child article page
            // always returns through setResult.
            for (item: ArticleEntry in this.similarNewsAdapter.articles) {
                if (item.articleID == articleId) {
                    item.numLike = likeCount!!
                    item.numComment = commentCount!!
                }
            }
            this.similarNewsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Fetches the parent reply once when the launch came from a reply notification that named a
     * parent; the reply notification observer then opens it in the dialog.
     */
    private fun loadReplyComment() {
        if (notificationParentId.isNotEmpty() && !dataReady) {
            viewModel.loadReplyDetail(ContentType.FORUM, notificationParentId)
        }
    }

    /**
     * Dispatches taps from the bottom bar by view id; ids not listed here are ignored.
     */
    fun onButtonClicked(v: View) {
        when (v.id) {
            R.id.section_comment -> {
                scrollToComments()
            }
            R.id.section_like -> {
                toggleArticleLike()
            }
            R.id.iv_share -> {
                trackShare(TrackingUtil.PageMode.PAGE, articleID)
            }
            R.id.bt_send -> {
                postComment(v)
            }
        }
    }

    /**
     * Logs the share event for the page or for a reply dialog, then asks the view model to build
     * the share message, which arrives through shareIntentLiveData; other PageMode values log
     * nothing but still share.
     */
    private fun trackShare(source: TrackingUtil.PageMode, id: String) {
        when (source) {
            TrackingUtil.PageMode.Dialog -> {
                TrackingUtil.trackEvent("NS_InNews_Reply_Click_Share", mutableMapOf("News Comment_id" to id))
            }
            TrackingUtil.PageMode.PAGE -> {
                TrackingUtil.trackEvent("NS_InNews_Click_Share", mutableMapOf("News _id" to id))
            }
            else -> {}
        }
        viewModel.prepareShare(Glide.with(this@ArticlePageActivity))
    }

    /**
     * Sends the typed text as a reply when pendingReplyId is set, or as a top-level comment
     * otherwise; blank text sends nothing. The keyboard is hidden and the box reset only if a view
     * has focus, and the event name is built from pageName, for example "news_content_hot_reply".
     */
    private fun postComment(v: View) {
        LoginGuard.runWhenLoggedIn(this) {
            val s = findViewById<DownClearFocusEditText>(R.id.edit_comment).text.toString()
            val replyContent = listOf(ReplyContent(s, 1))
            // Only the content check decides here, since a one-element list is never empty.
            if (replyContent.first().content.isNotBlank() && replyContent.isNotEmpty()) {
                if (pendingReplyId.isNotBlank() && pendingReplyId.isNotEmpty()) {
                    replySubmitting = true
                    viewModel.postReply(pendingReplyId, replyContent, ContentType.NEWS, currentOrder, TokenManager.userID, sourceFrom, articleID, 0)
                } else {
                    replySubmitting = true
                    viewModel.postComment(articleID, replyContent, ContentType.NEWS, currentOrder, sourceFrom, 0)
                }
                this@ArticlePageActivity.currentFocus?.apply {
                    val imm = this@ArticlePageActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    pendingReplyId = ""
                    findViewById<DownClearFocusEditText>(R.id.edit_comment).text?.clear()
                    findViewById<DownClearFocusEditText>(R.id.edit_comment).clearFocus()
                    findViewById<DownClearFocusEditText>(R.id.edit_comment).hint = getString(R.string.comment_hint)
                }
                TrackingUtil.trackEvent("${pageName}_reply")
            }
        }
    }

    /**
     * A state of NONE requests a like and any other state requests an unlike; the likeCount
     * observer then flips the local state. The tracking event is logged even for guests, before
     * the login check.
     */
    private fun toggleArticleLike() {
        TrackingUtil.trackEvent("NS_InNews_Click_NewsLike", mutableMapOf("News _id" to articleID))
        LoginGuard.runWhenLoggedIn(this) {
            viewModel.articleContent.value?.let {
                val like = it.isLike == LikeState.NONE
                likeSubmitting = true
                viewModel.likeArticle(articleID, like)
            }
            // The lambda ends with Unit so its result type does not depend on the let expression
            // above.
            Unit
        }
    }

    /**
     * Shared by the article and like observers and sent back on both the back key and the home
     * item, so the caller sees the newest counts either way.
     */
    private val resultIntent = Intent()

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key only sets the result; super.onKeyDown still performs the normal back
            // handling.
            setResult(Activity.RESULT_OK, resultIntent)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Any press outside the comment bar while comments are enabled hides the keyboard, drops the
     * pending reply target and resets the box, then dispatches normally. Presses inside the bar
     * pass straight through, and other events go to the window first, falling back to
     * onTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            if (isTouchInside(findViewById(R.id.view_comment), ev)) {
                return super.dispatchTouchEvent(ev)
            }
            if (commentEnabled) {
                val imm =
                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                imm.hideSoftInputFromWindow(findViewById<View>(R.id.view_comment)
                        .windowToken, 0)
                pendingReplyId = ""
                findViewById<DownClearFocusEditText>(R.id.edit_comment).text?.clear()
                findViewById<DownClearFocusEditText>(R.id.edit_comment).clearFocus()
                findViewById<DownClearFocusEditText>(R.id.edit_comment).hint = getString(R.string.comment_hint)
            }
            return super.dispatchTouchEvent(ev)
        }
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * Binds the article, loads its cover at the content size, and fills the body and
     * similar-article adapters; a null similar list becomes an empty one. The like icon follows
     * the article's like state.
     */
    private fun renderArticle(article: ArticleData) {
        binding.setArticle(article)
        article.let {
            Glide.with(this)
                    .load(it.coverImageURL
                            + getImageSizeParam(ImageSize.ARTICLE_CONTENT))
                    .apply(GlideOptionBig)
                    .into(findViewById(R.id.iv_cover))
            contentAdapter.submitList(it.content)
            similarNewsAdapter.setArticles(it.similarArticle
                    ?: emptyList())
            if (it.isLike === LikeState.LIKE) {
                findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like_active)
            } else {
                findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like)
            }
        }
    }

    /**
     * Opens the detail of a tapped comment with the NEWS content type; the article's counts are
     * read with !!, so the article must have loaded, which holds for any comment shown in the
     * list.
     */
    private fun showReplyDialog(it: ArticleCommentContent) {
        ReplyDetailDialog(it, ContentType.NEWS, replyDetailListener, articleID,
                viewModel.articleContent.value!!.numLike.toString(), viewModel.articleContent.value!!.isLike, viewModel.articleContent.value!!.numComments.toString(), sourceFrom, commentEnabled).show(supportFragmentManager, null)
    }

    /**
     * Every entry point builds its intent with buildArticleIntent, so all launches share the same
     * extra keys that onCreate reads.
     */
    companion object launcher {
        fun startArticleForResult(activity: Activity, articleId: String, requestCode: Int, sourceFrom: Int? = null, sourceId: String? = null, sportType: Int) {
            activity.startActivityForResult(buildArticleIntent(activity, articleId, sourceFrom, sourceId, sportType = sportType), requestCode)
        }

        /**
         * Same as the Activity variant but started from a Fragment, with requestCode after
         * sourceId; context!! needs the fragment to be attached.
         */
        fun startArticleForResult(activity: Fragment, articleId: String, sourceFrom: Int? = null, sourceId: String? = null, requestCode: Int, sportType: Int) {
            activity.startActivityForResult(buildArticleIntent(activity.context!!, articleId, sourceFrom, sourceId, sportType = sportType), requestCode)
        }

        fun startArticleFromBanner(activity: Activity, articleId: String, bannerEntry: BannerEntry, requestCode: Int, sportType: Int) {
            // The intent is passed through trackedBanner with the banner, request code and sport
            // type, then started without a result.
            activity.startActivity(buildArticleIntent(activity, articleId, sportType = sportType).trackedBanner(bannerEntry, requestCode, sportType))
        }

        fun startArticleFromBanner(context: Context, articleId: String, bannerEntry: BannerEntry, sportType: Int) {
            // This overload ignores bannerEntry and starts a plain article page without banner
            // tracking.
            context.startActivity(buildArticleIntent(context, articleId, sportType = sportType))
        }

        fun startArticleWithReply(context: Context, articleId: String, replyId: String, parentId: String, sportType: Int) {
            // Launches with reply and parent ids so onCreate sets up the one-time notification
            // reply fetch.
            context.startActivity(buildArticleIntent(context, articleId, replyId = replyId, parentId = parentId, sportType = sportType))
        }

        /**
         * Always writes the article id, the reply and parent ids ("" by default) and the sport
         * type; the source extras are written only when non-null, so onCreate falls back to -1 and
         * to the article id.
         */
        fun buildArticleIntent(context: Context, articleId: String, sourceFrom: Int? = null, sourceId: String? = null, replyId: String = "", parentId: String = "", sportType: Int = 1) : Intent {
            val intent = Intent(context, ArticlePageActivity::class.java)
            intent.putExtra("param_article_id", articleId)
            sourceFrom?.run { intent.putExtra("param_source_from", this) }
            sourceId?.run { intent.putExtra("param_source_id", this) }
            intent.putExtra("param_article_notification_reply_id", replyId)
            intent.putExtra("param_article_notification_parent_id", parentId)
            intent.putExtra("param_sport_type", sportType)
            return intent
        }
    }
}
