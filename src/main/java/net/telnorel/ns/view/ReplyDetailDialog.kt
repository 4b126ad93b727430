/*
 * Shows one comment and its replies in a bottom dialog, where the user can like, reply, share,
 * report or delete. onCreate seeds a ReplyDialogFragmentViewModel from the constructor arguments.
 * onViewCreated binds the comment, registers LiveData observers and loads the first page. Each
 * observer writes its result into replyContent and reports it through dialogStateListener. A
 * global layout listener on the host window detects the soft keyboard and switches the input bar
 * between compose and summary modes; onDestroyView must remove it. Scrolling near the bottom asks
 * loadMoreChecker for further pages of ten.
 */
package net.telnorel.ns.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.def.ns.R
import net.telnorel.api.ContentType
import net.telnorel.api.LikeState
import net.telnorel.api.LoginGuard
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.ArticleCommentContent
import net.telnorel.ns.entity.Role
import net.telnorel.ns.entity.SourceType
import net.telnorel.ns.repository.remote.TokenManager
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.article.CommentSortOrder
import net.telnorel.ns.view.forum.CommentAdapter
import net.telnorel.ns.view.forum.ForumArticleActionListener
import net.telnorel.ns.view.forum.ReplyDialogFragmentViewModel
import net.telnorel.api.GlideOptionUser

/**
 * All inputs arrive as constructor properties. parentArticleLikeCount must be a decimal integer
 * string, because onCreate converts it with toInt and a non-numeric value throws there.
 * refreshOnResume is overwritten by the allowReply observer and replayed to the view model in
 * onResume.
 */
class ReplyDetailDialog(
    val replyContent: ArticleCommentContent,
    val type: ContentType,
    val dialogStateListener: StateListener,
    val parentArticleID: String,
    private var parentArticleLikeCount: String,
    private var parentArticleLikeState: LikeState,
    private val parentArticleCommentCount: String,
    val replyPosition: Int = -1,
    var refreshOnResume: Boolean = true,
    var notificationTaskReplyId: String = ""
) : DialogFragment() {
    /**
     * Local copy of the comment's like count. The like click handler computes the next count from
     * it, so the likeCount observer keeps it equal to the latest emission.
     */
    private var likesCount: Int? = null
    lateinit var replyAdapter: CommentAdapter
    lateinit var viewModel: ReplyDialogFragmentViewModel
    /**
     * True while the layout listener believes the keyboard is open. It makes each branch of the
     * listener do its work once per open or close transition instead of on every layout pass.
     */
    private var keyboardShown = false
    /**
     * Kept so onDestroyView can detach exactly this listener from the activity's decor view, which
     * lives longer than this dialog's view.
     */
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Guards the deleted-message dialog so it appears at most once per fragment instance, however
     * often the lookup result is emitted.
     */
    private var deletedDialogShown = false
    /**
     * Like state of the shown comment. It is seeded from replyContent.isLike, updated by the
     * likeState observer and read by the like click handler to decide between like and unlike.
     */
    private var likeState: LikeState = LikeState.NONE

    companion object {}

    /**
     * Creates the view model with the parent article's like count and state, then copies the
     * comment's own like data into likesCount and likeState before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only affects the dialog when called before onCreateDialog, which is why it runs
        // here.
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog)

        // ViewModelProviders scopes the view model to this fragment, so the factory's parent count
        // and state are used only when the instance is first created.
        viewModel =
            ViewModelProviders.of(
                this,
                ReplyDialogFragmentViewModel.ReplyViewModelFactory(
                    parentArticleLikeCount.toInt(),
                    parentArticleLikeState
                )
            )
                .get(ReplyDialogFragmentViewModel::class.java)


        likesCount = replyContent.likesCount
        likeState = if (replyContent.isLike) {
            LikeState.LIKE
        } else {
            LikeState.NONE
        }
    }

    /**
     * Wraps the dialog so that a touch-down outside the comment input bar (view_comment) first
     * hides the keyboard and clears the draft. A touch-down inside the bar is dispatched normally.
     * Every other action goes to the window's views first, and only unhandled events fall back to
     * the dialog's onTouchEvent.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(activity!!, theme) {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (isTouchInside(findViewById<ConstraintLayout>(R.id.view_comment), event)) {
                        return super.dispatchTouchEvent(event)
                    }
                    hideKeyboard(activity)
                    return super.dispatchTouchEvent(event)
                }
                return if (window!!.superDispatchTouchEvent(event)) {
                    true
                } else onTouchEvent(event)
            }
        }.apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // view bg transparent
        val transparentColor = ColorDrawable(Color.TRANSPARENT)
        // A transparent window background means only the inflated layout's own background is
        // drawn, not the default dialog frame.
        dialog?.window?.setBackgroundDrawable(transparentColor)

        // inflate
        return inflater.inflate(R.layout.dialog_reply, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Passes on the latest allowReply result, which the observer stores in refreshOnResume.
        viewModel.setAllowReply(refreshOnResume)
    }

    /**
     * Sizes the window once the dialog exists: full width and 90% of the screen height. For
     * example, a 2000 px tall display gives 1800 px. The layout listener restores this same height
     * whenever the keyboard closes.
     */
    override fun onStart() {
        super.onStart()
        val displayMetrics = this.view?.resources?.displayMetrics
        val width = ViewGroup.LayoutParams.MATCH_PARENT

        val height = displayMetrics?.heightPixels?.times(0.9)
        dialog?.window?.setLayout(width, height!!.toInt())
    }

    /**
     * Removes the keyboard listener before the view is torn down. The listener captures this
     * fragment's view and is registered on the activity's decor view, so it would otherwise keep
     * running against a destroyed layout.
     */
    override fun onDestroyView() {
        keyboardLayoutListener?.let {
            activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        keyboardLayoutListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // hint
        val editText = view.findViewById<DownClearFocusEditText>(R.id.edit_comment)
        // The initial hint inserts the comment author's nickName into article_reply_hint. The
        // allowReply observer later replaces this hint with a generic one.
        editText.hint =
            String.format(
                view.resources.getString(R.string.article_reply_hint),
                replyContent.author.nickName
            )
        // comment count from parent
        view.findViewById<TextView>(R.id.tv_numComments).text = parentArticleCommentCount

        // set transparent bg
        dialog?.apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.attributes?.gravity = android.view.Gravity.BOTTOM
            // Assigning the attributes back pushes the modified gravity to the window. Changing
            // the returned LayoutParams object alone is not guaranteed to take effect.
            window?.attributes = window?.attributes
        }
        // expand the dialog while the soft keyboard is shown
        val hostActivity: FragmentActivity = this.activity as AppCompatActivity
        // The listener watches the host activity's decor view, whose visible frame shrinks when
        // the soft keyboard opens.
        val rootView = hostActivity.window.decorView
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val displayMetrics = view.resources?.displayMetrics
                val decorViewHeight = displayMetrics?.heightPixels?.times(0.9)
                val rect = Rect()
                // rect receives the part of the window left visible by system UI and the keyboard.
                // Its bottom moves up while the keyboard is shown.
                rootView.getWindowVisibleDisplayFrame(rect)
                rect.height()
                // Example: a decor height of 2000 and a visible bottom of 1200 give heightDiff
                // 800, which is above 2000 * 0.15 = 300, so the keyboard-open branch runs. A
                // visible bottom of 1900 gives 100 and the closed branch runs.
                val heightDiff =
                    rootView.height - rect.bottom
                // Closed branch: restores share, comment count and parent-like items and hides
                // send. It clears and unfocuses the input, which discards any unsent draft, and
                // shrinks the window back to 90% height.
                if (heightDiff <= rootView.height * 0.15) {
                    //Removing once keyboard dismissed
                    if (keyboardShown) {
                        // reset
                        view.findViewById<DownClearFocusEditText>(R.id.edit_comment).text?.clear()
                        view.findViewById<DownClearFocusEditText>(R.id.edit_comment).clearFocus()
                        keyboardShown = false
                        view.findViewById<Button>(R.id.bt_send).visibility = View.GONE
                        view.findViewById<ConstraintLayout>(R.id.iv_share).visibility =
                            View.VISIBLE
                        view.findViewById<ConstraintLayout>(R.id.section_comment).visibility =
                            View.VISIBLE
                        view.findViewById<TextView>(R.id.tv_numComments).visibility = View.VISIBLE
                        view.findViewById<ConstraintLayout>(R.id.section_like).visibility =
                            View.VISIBLE
                        view.findViewById<TextView>(R.id.tv_numLike).visibility = View.VISIBLE
                        // set edittext as match content
                        val params = view.findViewById<DownClearFocusEditText>(R.id.edit_comment).layoutParams
                        params.width = 0
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        view.findViewById<DownClearFocusEditText>(R.id.edit_comment).layoutParams = params
                        view.findViewById<DownClearFocusEditText>(R.id.edit_comment).text?.clear()
                        dialog?.window?.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            decorViewHeight!!.toInt()
                        )
                    }
                } else {
                    //Adding on keyboard show
                    if (!keyboardShown) {
                        // Open branch: shows send and hides the summary items so the input has the
                        // row to itself, then stretches the window to full height.
                        keyboardShown = true
                        view.findViewById<Button>(R.id.bt_send).visibility = View.VISIBLE
                        view.findViewById<ConstraintLayout>(R.id.iv_share).visibility = View.GONE
                        view.findViewById<ConstraintLayout>(R.id.section_comment).visibility =
                            View.GONE
                        view.findViewById<TextView>(R.id.tv_numComments).visibility = View.GONE
                        view.findViewById<ConstraintLayout>(R.id.section_like).visibility =
                            View.GONE
                        view.findViewById<TextView>(R.id.tv_numLike).visibility = View.GONE
                        // set edittext as match content
                        val params = view.findViewById<DownClearFocusEditText>(
                            R.id.edit_comment
                        )
                            .layoutParams
                        params.width = 0
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        view.findViewById<DownClearFocusEditText>(R.id.edit_comment).layoutParams = params
                        dialog?.window?.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                }
            }
        }
        // Stored before registration so that onDestroyView removes the same instance that was
        // added.
        keyboardLayoutListener = layoutListener
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // load more when scrolled near the bottom
        val sv = view.findViewById<NestedScrollView>(R.id.scrollView)
        // Checks for more replies when the last child of the scroll view is almost fully scrolled
        // into view.
        sv.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                val view = requireView()
                val nestedSV =
                    view.findViewById<NestedScrollView>(R.id.scrollView)
                val child =
                    view.findViewById<NestedScrollView>(R.id.scrollView).getChildAt(
                        view.findViewById<NestedScrollView>(R.id.scrollView).childCount - 1
                    )
                // Pixels of the last child still below the visible area. For example, a child
                // bottom of 3000, a view height of 1500 and scrollY 1350 give 150, which triggers
                // a check.
                val diff: Int = child.bottom - (nestedSV.height + scrollY)
                if (diff < 200) {
                    // Any diff below 200 triggers a check, including negative values. An exact 0
                    // does not.
                    if (diff != 0) {
                        loadMoreChecker.checkLoadMore()
                    }
                }
            }
        })

        // bottom sheet
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog)

        // set header title
        if (type == ContentType.NEWS) {
            // NEWS uses reply_detail and every other type uses forum_reply_detail. Both get the
            // nullable replyTotalCount as the format argument. The same choice is repeated
            // whenever the count changes.
            view.findViewById<TextView>(R.id.tv_reply_title).text =
                String.format(
                    view.resources.getString(
                        R.string.reply_detail
                    ),
                    replyContent.replyTotalCount
                )
        } else {
            view.findViewById<TextView>(R.id.tv_reply_title).text =
                String.format(
                    view.resources.getString(
                        R.string.forum_reply_detail
                    ),
                    replyContent.replyTotalCount
                )
        }

        // Glide comment avatar
        Glide.with(view).load(replyContent.author.avatar_url).apply {
            // Circle crop and GlideOptionUser are both applied to the same request builder before
            // it loads into the avatar view.
            apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
            apply(GlideOptionUser)
        }.into(view.findViewById<ImageView>(R.id.iv_user))

        // comment user name and time
        view.findViewById<TextView>(R.id.tv_name).text = replyContent.author.nickName
        view.findViewById<TextView>(R.id.tv_time).text =
            replyContent.getDisplayDate(true, view.context)

        // comment content
        view.findViewById<TextView>(R.id.tv_comment).text = replyContent.content.first().content
        // comment likes
        view.findViewById<TextView>(R.id.tv_likes).text = replyContent.likesCount.toString()

        // reply list adapter
        replyAdapter = CommentAdapter(replyActionListener)
        view.findViewById<RecyclerView>(R.id.rv_reply).adapter = replyAdapter
        // default like
        if (replyContent.isLike) {
            view.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like_active)
        } else {
            view.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like)
        }

        // replies finish
        viewModel.replyList.observe(
            viewLifecycleOwner,
            Observer<List<ArticleCommentContent>> {
                // Each emission replaces the adapter's whole list and hides the loading row that
                // loadMoreChecker shows. It then asks the view model to look up
                // notificationTaskReplyId in the loaded replies.
                val view = requireView()
                view.findViewById<ConstraintLayout>(R.id.section_loading).visibility = View.GONE
                replyAdapter.comments = it as ArrayList<ArticleCommentContent>
                replyAdapter.notifyDataSetChanged()

                viewModel.findNotificationItem(notificationTaskReplyId)
            })

        // fetch notification reply result
        viewModel.findNotificationItemResult.observe(viewLifecycleOwner, Observer {
            // A false lookup result shows the message_has_been_deleted dialog once, with a
            // cancel-only button.
            if (!it) {
                if (!deletedDialogShown) {
                    deletedDialogShown = true

                    NsDialog.Builder(activity!!).apply {
                        setTitle(getString(R.string.message_has_been_deleted))
                        setPositiveButton(R.string.error_dialog_positive_button, CancelOnClickListener)
                    }.show(activity!!.supportFragmentManager, null)
                }
            }
        })


        // post like result
        viewModel.likeState.observe(
            viewLifecycleOwner,
            Observer<LikeState> {
                // Writes the new state into replyContent before notifying the listener, so the
                // host receives the updated object, flagged as not deleted.
                likeState = it
                replyContent.isLike = likeState == LikeState.LIKE
                dialogStateListener.onReplyUpdated(replyContent, false)
                if (likeState == LikeState.LIKE) {
                    view.findViewById<ImageView>(R.id.iv_like)
                        .setImageResource(R.drawable.ic_like_active)
                } else {
                    view.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_like)
                }
            })
        viewModel.likeCount.observe(
            viewLifecycleOwner,
            Observer<Int> {
                // Keeps likesCount equal to the emitted value because the next like tap computes
                // from it. For example, after 5 the unlike path posts 4.
                likesCount = it
                replyContent.likesCount = likesCount!!
                dialogStateListener.onReplyUpdated(replyContent, false)
                val likeString = likesCount.toString()
                view.findViewById<TextView>(R.id.tv_likes).text = likeString
            })

        // reply feature available
        viewModel.allowReply.observe(
            viewLifecycleOwner,
            Observer<Boolean> {
                // true enables the input with comment_hint, replacing the author-specific hint.
                // false disables it and shows forum_article_can_not_reply.
                refreshOnResume = it
                if (refreshOnResume) {
                    requireView().findViewById<DownClearFocusEditText>(
                        R.id.edit_comment
                    ).hint = getString(R.string.comment_hint)
                    requireView().findViewById<DownClearFocusEditText>(
                        R.id.edit_comment
                    ).isEnabled = true
                } else {
                    requireView().findViewById<DownClearFocusEditText>(
                        R.id.edit_comment
                    ).hint = getString(R.string.forum_article_can_not_reply)
                    requireView().findViewById<DownClearFocusEditText>(
                        R.id.edit_comment
                    ).isEnabled = false
                }
            })


        // cache reply
        viewModel.cacheReply.observe(
            viewLifecycleOwner,
            Observer<ArticleCommentContent> {
                // Puts the newly posted reply at the head of replyContent.replyList, which is the
                // same list instance then handed to the adapter. It raises the total by one; a
                // null total stays null.
                val newReplies = replyContent.replyList
                newReplies.add(0, it)

                replyContent.replyTotalCount = replyContent.replyTotalCount?.plus(1)
                replyContent.replyList = newReplies

                dialogStateListener.onReplyUpdated(replyContent, false)

                if (type == ContentType.NEWS) {
                    view.findViewById<TextView>(R.id.tv_reply_title).text =
                        String.format(
                            view.resources.getString(
                                R.string.reply_detail
                            ),
                            replyContent.replyTotalCount
                        )
                } else {
                    view.findViewById<TextView>(R.id.tv_reply_title).text =
                        String.format(
                            view.resources.getString(
                                R.string.forum_reply_detail
                            ),
                            replyContent.replyTotalCount
                        )
                }
                replyAdapter.comments = newReplies
                replyAdapter.notifyDataSetChanged()

                // Submission is tracked with the parent id and the new reply's id, under a news or
                // post event depending on type.
                if (type == ContentType.NEWS) {
                    TrackingUtil.trackEvent(
                        "NS_InNews_Reply_Click_Submit",
                        mutableMapOf<String, Any?>(
                            "News _id" to parentArticleID,
                            "Comment_id" to it.replyID
                        )
                    )
                } else {
                    TrackingUtil.trackEvent(
                        "NS_InPost_Reply_Click_Submit",
                        mutableMapOf<String, Any?>(
                            "Post _id" to parentArticleID,
                            "Comment_id" to it.replyID
                        )
                    )
                }
            }
        )

        // delete reply finish
        viewModel.deleteReplyResult.observe(viewLifecycleOwner, Observer {
            // After a delete, the view model's current replyList becomes replyContent.replyList
            // and the total drops by one. This observer does not touch the adapter.
            val newReplies = viewModel.replyList.value
            replyContent.replyTotalCount = replyContent.replyTotalCount?.minus(1)
            replyContent.replyList = newReplies as ArrayList<ArticleCommentContent>
            dialogStateListener.onReplyUpdated(replyContent, false)

            if (type == ContentType.NEWS) {
                view.findViewById<TextView>(R.id.tv_reply_title).text =
                    String.format(
                        view.resources.getString(
                            R.string.reply_detail
                        ),
                        replyContent.replyTotalCount
                    )
            } else {
                view.findViewById<TextView>(R.id.tv_reply_title).text =
                    String.format(
                        view.resources.getString(
                            R.string.forum_reply_detail
                        ),
                        replyContent.replyTotalCount
                    )
            }
        })

        // post like
        view.findViewById<ImageView>(R.id.iv_like).setOnClickListener {
            // The tap is tracked first. The like change itself only happens if LoginGuard runs the
            // block after its profile check.
            if (type == ContentType.NEWS) {
                TrackingUtil.trackEvent(
                    "NS_InNews_Reply_NewsLike",
                    mutableMapOf<String, Any?>(
                        "Comment_id" to replyContent.replyID
                    )
                )
            } else {
                TrackingUtil.trackEvent(
                    "NS_InPost_Reply_Click_PostLike",
                    mutableMapOf<String, Any?>(
                        "Comment_id" to replyContent.replyID
                    )
                )
            }
            LoginGuard.runWhenProfileComplete(context as AppCompatActivity) {
                // Optimistic toggle: it sends the change with updateCmsLike and at once posts the
                // new state and count, so the observers above redraw the icon and number. For
                // example, a liked comment with 8 likes becomes unliked with 7.
                if (likeState == LikeState.LIKE) {
                    // like -> unlike
                    viewModel.updateCmsLike(replyContent.replyID, false)

                    viewModel.likeState.postValue(LikeState.NONE)
                    viewModel.likeCount.postValue(likesCount?.minus(1))

                } else {
                    // unlike -> like
                    viewModel.updateCmsLike(replyContent.replyID, true)

                    viewModel.likeState.postValue(LikeState.LIKE)
                    viewModel.likeCount.postValue(likesCount?.plus(1))
                }
            }
        }

        // post cache reply
        view.findViewById<Button>(R.id.bt_send).setOnClickListener {
            // Only runs after LoginGuard's profile check. NEWS replies post whenever the text has
            // non-whitespace characters. Other types also need isWithinOpenHours, or a
            // non-cancelable notice is shown instead. In every path the keyboard is hidden
            // afterwards.
            LoginGuard.runWhenProfileComplete(activity as AppCompatActivity) {
                // cache comment
                val contentList =
                    listOf(ReplyContent(view.findViewById<DownClearFocusEditText>(R.id.edit_comment).text.toString(), 1))
                if (type == ContentType.NEWS) {
                    if (view.findViewById<DownClearFocusEditText>(R.id.edit_comment).text.toString().isNotEmpty() &&
                        !(view.findViewById<DownClearFocusEditText>(R.id.edit_comment).text.toString().isBlank())) {
                        viewModel.postReply(
                            replyContent.replyID,
                            contentList,
                            type,
                            parentArticleID,
                            replyPosition
                        )
                    }
                } else if (LoginGuard.isWithinOpenHours()) {
                    if (view.findViewById<DownClearFocusEditText>(R.id.edit_comment).text.toString().isNotEmpty() &&
                        !(view.findViewById<DownClearFocusEditText>(R.id.edit_comment).text.toString().isBlank())) {
                        viewModel.postReply(
                            replyContent.replyID,
                            contentList,
                            type,
                            parentArticleID,
                            replyPosition
                        )
                    }
                } else {
                    if (activity != null) {
                        val builder = NsDialog.Builder(context!!).apply {
                            setMessage(getString(R.string.forum_can_not_leave_message_now))
                            setTitle(getString(R.string.forum_can_not_leave_message_now_content))
                            setNegativeButton(getString(R.string.error_dialog_positive_button),
                                DismissOnClickListener)
                            setCancelable(false)
                        }
                        builder.show(activity!!.supportFragmentManager, null)
                    }
                }
                // Hiding the keyboard lets the layout listener switch back to the summary bar, and
                // hideKeyboard also clears the sent or rejected text.
                hideKeyboard(activity)
            }
        }

        // share
        view.findViewById<ConstraintLayout>(R.id.iv_share).setOnClickListener {
            // Sharing is delegated to the host with the comment's replyID.
            dialogStateListener.onShareClicked(replyContent.replyID)
        }

        // track comment input focus
        view.findViewById<DownClearFocusEditText>(R.id.edit_comment)
            .setOnFocusChangeListener { _, _ ->
                if (type == ContentType.NEWS) {
                    // Fires on every focus change, both gaining and losing, because the listener
                    // ignores its parameters.
                    TrackingUtil.trackEvent(
                        "NS_InNews_Reply_Input_CommentText",
                        mutableMapOf<String, Any?>(
                            "Comment_id" to replyContent.replyID
                        )
                    )
                } else {
                    TrackingUtil.trackEvent(
                        "NS_InPost_Reply_Input_CommentText",
                        mutableMapOf<String, Any?>(
                            "Comment_id" to replyContent.replyID
                        )
                    )
                }
            }
        // delete or report
        view.findViewById<ImageView>(R.id.iv_option_menu).setOnClickListener {
            // Passes isReply true, so a delete from this menu closes the dialog and reports the
            // header comment as deleted instead of calling the view model.
            replyActionListener.onCommentAction(it, replyContent, true)
        }

        // close at title
        view.findViewById<ConstraintLayout>(R.id.section_title).setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_MOVE -> {
                    dismissAllowingStateLoss()
                }
            }
            true
        }
        // Tapping the comment-count section closes the dialog.
        view.findViewById<ConstraintLayout>(R.id.section_comment).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<ConstraintLayout>(R.id.section_like).setOnClickListener {
            // Toggles the parent article's like in the view model, and the host is told through
            // onLikeClicked, which carries no payload.
            viewModel.toggleLike()
            dialogStateListener.onLikeClicked()
        }

        // parent like count
        viewModel.parentLikeCountLiveData.observe(viewLifecycleOwner, LikeCountObserver(view))

        // parent like state
        viewModel.parentArticleLikeStateLiveData.observe(
            viewLifecycleOwner,
            Observer<LikeState> {
                // LIKE gets the active small icon and titleText colour. Any other state gets the
                // plain icon and the gray colour.
                if (it == LikeState.LIKE) {
                    view.findViewById<ImageView>(R.id.iv_article_like)
                        .setImageDrawable(resources.getDrawable(R.drawable.ic_like_active_small))
                    view.findViewById<TextView>(R.id.tv_numLike)
                        .setTextColor(view.resources.getColor(R.color.titleText))
                } else {
                    view.findViewById<ImageView>(R.id.iv_article_like)
                        .setImageDrawable(resources.getDrawable(R.drawable.ic_like_small))
                    view.findViewById<TextView>(R.id.tv_numLike)
                        .setTextColor(view.resources.getColor(R.color.forum_comment_like_gray))
                }
            })

        // fetch reply list
        viewModel.loadReplies(
            replyContent.replyID,
            CommentSortOrder.BY_TIME,
            replyAdapter.itemCount,
            10,
            type
        )
    }

    /**
     * Hides the soft keyboard using view_comment's window token, then clears and unfocuses the
     * input. It uses requireView, so it must only run while the fragment's view exists.
     */
    private fun hideKeyboard(activity: Activity?) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            requireView().findViewById<ConstraintLayout>(R.id.view_comment)
                .windowToken,
            0
        )
        requireView().findViewById<DownClearFocusEditText>(R.id.edit_comment)
            .text?.clear()
        requireView().findViewById<DownClearFocusEditText>(R.id.edit_comment)
            .clearFocus()
    }

    /**
     * Single action handler for reply items in the adapter and for the header comment's option
     * menu.
     */
    private val replyActionListener = object : ForumArticleActionListener {
        // Flips isLike and changes likesCount by one on every adapter entry whose replyID matches,
        // reposts the list, then sends the matching entry's resulting state through
        // updateReplyLike. For example, an unliked reply with 3 likes becomes liked with 4.
        override fun onArticleClick(replyID: String) {
            // toggle the like state locally, then sync it
            val controlList = replyAdapter.comments

            if (controlList != null) {
                for (reply in controlList) {
                    if (reply.replyID == replyID) {
                        if (reply.isLike) {
                            reply.isLike = false
                            reply.likesCount = reply.likesCount - 1
                        } else {
                            reply.isLike = true
                            reply.likesCount = reply.likesCount + 1
                        }
                    }
                }
                (viewModel.replyList as MutableLiveData<List<ArticleCommentContent>>).postValue(controlList)
            }

            val changedReplyLikeState =
                viewModel.replyList.value!!.firstOrNull { modify ->
                    modify.replyID == replyID
                }
            viewModel.updateReplyLike(replyID, changedReplyLikeState?.isLike!!)
        }

        // Builds a popup menu for one reply and shows delete and/or report depending on role and
        // authorship. It opens the popup below or above the anchor depending on the room left
        // before the input bar. Any exception ends the call without showing anything.
        override fun onCommentAction(view: View, reply: ArticleCommentContent, isReply: Boolean) {
            try {
                val inflater = context
                    ?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val customContent = inflater.inflate(R.layout.view_reply_option, null)
                customContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

                val popupWindow =
                    PopupWindow(
                        customContent,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        true
                    )

                // detect show on top or show on bottom
                val viewPosition = IntArray(2)
                view.getLocationInWindow(viewPosition)
                val ivMenuY = viewPosition[1]
                val scrollViewPosition = IntArray(2)
                requireView().findViewById<ConstraintLayout>(R.id.view_comment)
                    .getLocationInWindow(scrollViewPosition)
                val editViewY = scrollViewPosition[1]
                // diff is the room between the anchor's top and the input bar after subtracting
                // the popup height, and option is that height plus 50 px. Example: input bar at y
                // 1800, popup 300 high, anchor at 1600 give diff -100 and option 350. Since 350 >
                // -100, the popup is lifted by 90 dp.
                val diff =
                    editViewY - customContent.measuredHeight - ivMenuY
                val option = customContent.measuredHeight + 50

                // role
                if (LoginGuard.currentRole == Role.ADMIN) {
                    customContent.findViewById<Button>(R.id.bt_delete).visibility = View.VISIBLE
                    customContent.findViewById<Button>(R.id.bt_report).visibility = View.VISIBLE
                } else if (TokenManager.userID == reply.author.uid) {
                    customContent.findViewById<Button>(R.id.bt_report).visibility = View.GONE
                    customContent.findViewById<Button>(R.id.bt_delete).visibility = View.VISIBLE
                } else {
                    customContent.findViewById<Button>(R.id.bt_delete).visibility = View.GONE
                    customContent.findViewById<Button>(R.id.bt_report).visibility = View.VISIBLE
                }

                customContent.findViewById<Button>(R.id.bt_report).setOnClickListener {
                    // Reports use FORUM_COMMENT for forum content and NEWS_COMMENT_REPLY for every
                    // other type.
                    ReportActivity.startForReply(
                        context!!,
                        reply,
                        if (type == ContentType.FORUM) SourceType.FORUM_COMMENT else SourceType.NEWS_COMMENT_REPLY
                    )
                    popupWindow.dismiss()
                }
                customContent.findViewById<Button>(R.id.bt_delete).setOnClickListener {
                    // isReply true marks the header comment: the host receives it flagged deleted
                    // and the dialog closes. List items are deleted through the forum or CMS call
                    // depending on type.
                    if (isReply) {
                        dialogStateListener.onReplyUpdated(replyContent, true)
                        dialog?.dismiss()
                    } else {
                        if (type == ContentType.FORUM) {
                            viewModel.deleteForumReply(reply.replyID)
                        } else {
                            viewModel.deleteCmsReply(reply.replyID)
                        }
                    }
                    popupWindow.dismiss()
                }

                if (option > diff) {
                    popupWindow.showAsDropDown(
                        view,
                        context!!.dpToPx(-125f),
                        context!!.dpToPx(-90f)
                    )
                } else {
                    popupWindow.showAsDropDown(
                        view,
                        context!!.dpToPx(-125f),
                        context!!.dpToPx(0f)
                    )
                }
            } catch (e: Exception) {
                return
            }
        }

        override fun onCommentClick(reply: ArticleCommentContent) {}
    }

    /**
     * Does nothing while a load is running. When the adapter already holds replyTotalCount items,
     * it reveals the no-content footer. Otherwise it requests the next ten from offset itemCount
     * and shows the loading row, which the replyList observer hides. Example: 25 total with 20
     * shown loads from offset 20. A null total never equals the count, so loading continues.
     */
    private val loadMoreChecker = object {
        fun checkLoadMore() {
            if (!viewModel.isLoading) {
                if (replyContent.replyTotalCount == replyAdapter.itemCount) {
                    val bottomView = requireView().findViewById<View>(R.id.no_content_footer)
                    bottomView.visibility = View.VISIBLE
                } else {
                    viewModel.loadReplies(
                        replyContent.replyID,
                        CommentSortOrder.BY_TIME,
                        replyAdapter.itemCount,
                        10,
                        type
                    )

                    val loadingView =
                        requireView().findViewById<ConstraintLayout>(R.id.section_loading)
                    loadingView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Host callbacks. onReplyUpdated receives the mutated replyContent after each like, posted
     * reply or list delete; isDeleted is true only for the header delete. onLikeClicked follows a
     * parent-like toggle, and onShareClicked gets the comment's replyID.
     */
    interface StateListener {
        fun onReplyUpdated(reply: ArticleCommentContent, isDeleted: Boolean)
        fun onLikeClicked()
        fun onShareClicked(replyId: String)
    }
}
