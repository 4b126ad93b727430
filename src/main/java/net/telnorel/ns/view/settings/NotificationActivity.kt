/*
 * Lists notifications from `NotificationViewModel` and lets the user open the forum or article
 * reply they point to, mark single items read, or mark all read. The adapter is wrapped in
 * `NotificationLoadMoreAdapter`. `NotificationDataObserver` relays its changes to that wrapper,
 * and `autoLoadMore` asks the view model for previous notifications as the list scrolls. Read
 * state is shown by setting `isRead` on the adapter's items, then refreshing the whole list,
 * alongside the view-model call. `onResume` refetches the list and updates the last record time
 * each time the screen returns. `onPause` sets `RESULT_OK`.
 */
package net.telnorel.ns.view.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.activity_notification.*
import net.telnorel.def.ns.R
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.autoLoadMore
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.forum.ForumArticlePageActivity

class NotificationActivity : AppCompatActivity() {

    private lateinit var viewModel: NotificationViewModel
    private lateinit var adapter: NotificationAdapter
    private lateinit var noMoreFooterView: View
    /**
     * Read from the intent in `onCreate` and passed on only when opening an article reply.
     */
    private var sportType: Int = 0


    companion object {
        fun start(activity: Activity, requestCode: Int, sportType: Int) {
            activity.startActivityForResult(createIntent(activity, sportType), requestCode)
        }

        fun createIntent(activity: Activity, sportType: Int) = Intent(activity, NotificationActivity::class.java).apply {
            // The key must match the one read by `getIntExtra` in `onCreate`.
            putExtra("param_sport_type", sportType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        setSupportActionBar(findViewById<NsToolbar>(net.telnorel.api.R.id.toolbar).toolbarDelegate)



        noMoreFooterView = layoutInflater.inflate(R.layout.view_list_footer, rv_notification, false)

        viewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)

        // Falls back to 1 when the intent carries no `param_sport_type`, e.g. one not built by
        // `createIntent`.
        sportType = intent.getIntExtra("param_sport_type", 1)
        adapter = NotificationAdapter(adapterListener)

        val loadMoreAdapter = NotificationLoadMoreAdapter(adapter)
        // Without this relay, `submitList` and `notifyDataSetChanged` on the inner adapter would
        // not refresh the `RecyclerView`, which holds the wrapper.
        adapter.registerAdapterDataObserver(NotificationDataObserver(loadMoreAdapter))
        rv_notification.adapter = loadMoreAdapter

        // Paging is blocked while the view model reports loading, so a scroll during a fetch does
        // not start a second one.
        rv_notification.autoLoadMore(enabledCondition = { !viewModel.isLoading() }, loadMoreAction = {viewModel.loadPreviousNotifications()})

        viewModel.notificationList.observe(this, Observer { entry ->
            adapter.submitList(entry.list)
            // Cleared first so each emission leaves at most one footer.
            loadMoreAdapter.clearFooters()
            if (entry.list.isNullOrEmpty()){
                view_NoContent.visibility = View.VISIBLE
            }else{

                view_NoContent.visibility = View.GONE
                loadMoreAdapter.addFooter(noMoreFooterView)
            }
        })

        section_is_read.setOnClickListener {
            TrackingUtil.trackEvent("NS_Personal_Click_NotificationCenter_ReadAll")
            // Dimmed at once, before the view model answers; the `isAllRead` observer sets the
            // final alpha.
            tv_is_read.alpha = 0.45f
            // Local items are flipped so the read state shows immediately; `notifyDataSetChanged`
            // reaches the wrapper through the data observer.
            adapter.notifications.forEach {
                it.isRead = true
            }
            adapter.notifyDataSetChanged()
            viewModel.readAll()
        }

        viewModel.isAllRead.observe(this, Observer {
            // 0.45 when everything is read, 0.75 while any notification is unread.
            if (it) tv_is_read.alpha = 0.45f else tv_is_read.alpha = 0.75f
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private val adapterListener = object : NotificationAdapter.NotificationListener {
        override fun onForumReplyClick(notificationId: String, article: String, replyId: String, sourceFrom: String?) {
            // Marks the notification read both in the view model and on the matching local item,
            // so the row updates without a refetch.
            ForumArticlePageActivity.startWithReply(this@NotificationActivity, article, replyId, sourceFrom)
            viewModel.markAsRead(notificationId)
            adapter.notifications.forEach {
                if (it.id == notificationId) {
                    it.isRead = true
                }
            }
            adapter.notifyDataSetChanged()
        }

        override fun onArticleReplyClick(notificationId: String, article: String, replyId: String, sourceFrom: String?) {
            // Only the view model is told here; the local `isRead` flag is left unchanged, and a
            // null `sourceFrom` is passed as "".
            viewModel.markAsRead(notificationId)
            ArticlePageActivity.startArticleWithReply(this@NotificationActivity, article, replyId, sourceFrom ?: "", sportType)
        }

        // No navigation; only marks the one matching notification read.
        override fun onNotificationClick(notificationId: String) {
            viewModel.markAsRead(notificationId)
            adapter.notifications.forEach {
                if (it.id == notificationId) {
                    it.isRead = true
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so the caller's result is `RESULT_OK`.
        setResult(Activity.RESULT_OK)
    }

    override fun onResume() {
        super.onResume()
        // Refetches on each resume, so the list is reloaded after returning from a reply page.
        viewModel.fetchNotificationList()
        viewModel.updateLastRecordTime()

    }
}
