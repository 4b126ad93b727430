/*
 * Shows the play-by-play feed and chat room for one MatchEntry passed in the fragment arguments.
 * onCreate reads that entry and gets a MatchPageViewModel scoped to the activity. onViewCreated
 * builds both RecyclerView adapters, then observes the view model's live messages, chat messages,
 * user count and user lock to fill the lists and widgets. isScrolling, lastScrollTime and
 * lastSubmitTime together decide whether an incoming chat list is shown and whether the list jumps
 * to its end. Sending and reporting go through LoginGuard before they reach the view model.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_game_live.view.*
import net.telnorel.def.ns.R
import net.telnorel.api.League
import net.telnorel.api.LoginGuard
import net.telnorel.api.TrackingUtil
import net.telnorel.api.addDivider
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.view.IgnoreExceptionLinearLayoutManager
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.OptionsAdapter

class LiveFragment : Fragment() {
    private lateinit var matchEntry: MatchEntry
    lateinit var liveMsgAdapter: PlayByPlayAdapter
    lateinit var chatMsgAdapter: ChatMessageAdapter
    lateinit var viewModel: MatchPageViewModel

    // set while the user drags the chat list, so new messages don't force a scroll to the bottom
    private var isScrolling: Boolean = false
    /**
     * Time in milliseconds when the user last started dragging the chat list; a drag older than
     * 3000 ms no longer blocks auto-scroll.
     */
    private var lastScrollTime: Long = 0
    /**
     * Time the chat list was last submitted; updates arriving within 500 ms of it are dropped, not
     * queued.
     */
    private var lastSubmitTime: Long = 0L

    companion object Factory {
        /**
         * Stores the entry under the same key onCreate reads, so create the fragment here; without
         * these arguments requireNotNull in onCreate throws.
         */
        fun newInstance(matchEntry: MatchEntry): LiveFragment {
            val result = LiveFragment()
            val bundle = Bundle()
            bundle.putParcelable("param_match_entry", matchEntry)
            result.arguments = bundle
            return result
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        matchEntry = requireNotNull(arguments).get("param_match_entry") as MatchEntry
        // Scoping to the activity lets every fragment of that activity share one
        // MatchPageViewModel; activity!! throws if the fragment is not attached.
        viewModel =
            ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_game_live, container, false)
    }

    /**
     * Clearing isScrolling lets the next chat update auto-scroll again even if a drag happened in
     * the last 3000 ms.
     */
    fun scrollChatToBottom() {
        isScrolling = false
        view?.rv_chatroom?.adapter?.let {
            view?.rv_chatroom?.smoothScrollToPosition(it.itemCount)
        }
    }

    /**
     * Does nothing without a view; the block runs through LoginGuard.runWhenProfileComplete, and
     * blank text is neither sent nor cleared.
     */
    fun sendMessage() {
        view?.let {
            LoginGuard.runWhenProfileComplete(activity as AppCompatActivity) {
                val msg = view!!.edit_chatMessage.text.toString()
                if (msg.isNotBlank()) {
                    viewModel.sendMessage(msg)
                    view!!.edit_chatMessage.text.clear()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        liveMsgAdapter = PlayByPlayAdapter()
        view.rv_liveMessage.layoutManager = IgnoreExceptionLinearLayoutManager(view.context)
        view.rv_liveMessage.adapter = liveMsgAdapter

        // Only the league names listed here map to other leagues; any other name, and the literal
        // "NBA", falls back to League.NBA, which only changes the title order below.
        val league = when (matchEntry.leagueName) {
            "CBA" -> League.CBA
            "\u5fb7\u7532" -> League.BUNDESLIGA
            "\u610f\u7532" -> League.LA_LIGA
            "\u82f1\u8d85" -> League.PREMIER
            "\u897f\u7532" -> League.SERIE_A
            "K\u8054\u8d5b" -> League.K
            else -> League.NBA
        }

        // After the login check, builds one dialog option per entry of R.array.msg_options; each
        // option reports the message's ID, type and text, then confirms with a snackbar.
        chatMsgAdapter = ChatMessageAdapter(object: ChatMessageReporter {
            override fun report(data: ChatMessage) {
                LoginGuard.runWhenLoggedIn(activity as AppCompatActivity) {
                    val options = resources.getStringArray(R.array.msg_options)
                        .map { optStr ->
                            OptionsAdapter.Option(optStr, R.drawable.ic_report) {
                                viewModel.reportMessage(data.messageID, data.messageType, data.message)
                                // Created as indefinite, then given a custom 3000 ms duration; the
                                // empty close action only dismisses it.
                                Snackbar.make(view, R.string.toast_option_sent, Snackbar.LENGTH_INDEFINITE).apply {
                                    setDuration(3000)
                                    setAction(R.string.close) {}
                                    show()
                                }
                            }
                        }
                    NsDialog.Builder(context!!)
                        .setMessage(R.string.msg_option_title)
                        .setOptions(options.toTypedArray())
                        .show(fragmentManager!!, null)
                }
            }
        })
        view.rv_chatroom.adapter = chatMsgAdapter

        addDivider(view.rv_liveMessage)
        addDivider(view.rv_chatroom)

        // Only the start of a drag sets the flag; idle or settling states never clear it, so it
        // stays set until scrollChatToBottom or the 3000 ms rule in the chat observer.
        view.rv_chatroom.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true
                    lastScrollTime = System.currentTimeMillis()
                }
            }
        })


        // For NBA the title lists the away team first, for every other league the home team first.
        view.tv_chatroomTitle.text = if (league == League.NBA) getString(R.string.chatroom_title).format(matchEntry.awayName, matchEntry.homeName) else getString(R.string.chatroom_title).format(matchEntry.homeName, matchEntry.awayName)

        viewModel.gameLiveMessage.observe(viewLifecycleOwner, Observer { msgs ->
            liveMsgAdapter.submitList(msgs)
            view.rv_liveMessage.scrollToPosition(msgs.size - 1)
        })
        viewModel.gameChatMessage.observe(viewLifecycleOwner, Observer { msgs ->
            val time = System.currentTimeMillis()
            // Example: a submit at T means an update at T+300 is dropped (300 ≤ 500) and one at
            // T+700 is shown; a dropped list is never replayed, so the chat lags until the next
            // emission.
            if (time - lastSubmitTime > 500) {
                lastSubmitTime = time
                chatMsgAdapter.submitList(msgs)
                // Example: a drag at T keeps the position for an update at T+2000, but an update
                // at T+3500 jumps to the end and clears the flag.
                if (!isScrolling || time - lastScrollTime > 3000) {
                    isScrolling = false
                    view.rv_chatroom.scrollToPosition(msgs.size - 1)
                }
            }
        })

        viewModel.chatUserCount.observe(viewLifecycleOwner, Observer { userCount ->
            view.tv_userCount.text = getString(R.string.chatroom_users).format(userCount)
        })
        LoginGuard.guardWidget(activity as AppCompatActivity, view.edit_chatMessage)
        // A true lock disables the input box; false binds the login prompt to it instead.
        viewModel.userLock.observe(viewLifecycleOwner, KeyboardToggleObserver(view))
        // Returning true consumes the editor action after tracking the submit event and sending.
        view.edit_chatMessage.setOnEditorActionListener { _, actionId, _ ->
            TrackingUtil.trackEvent("NS_Match_${matchEntry.leagueName}_Click_LiveStream_Submit", mutableMapOf("Match_id" to matchEntry.matchID))
            sendMessage()
            true
        }
        view.edit_chatMessage.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                TrackingUtil.trackEvent("NS_Match_${matchEntry.leagueName}_Input_LiveStream_Box", mutableMapOf("Match_id" to matchEntry.matchID))
            }
        }
    }

    /**
     * Holds the fragment's view; it is registered with viewLifecycleOwner, so it stops receiving
     * values once that view is destroyed.
     */
    private class KeyboardToggleObserver(val view: View): Observer<Boolean> {
        override fun onChanged(isLocked: Boolean) {
            if (isLocked) {
                LoginGuard.WidgetGuard.disableWidget(view.edit_chatMessage)
            } else {
                LoginGuard.WidgetGuard.bindLoginPrompt(view.context, view.edit_chatMessage)
            }
        }
    }
}
