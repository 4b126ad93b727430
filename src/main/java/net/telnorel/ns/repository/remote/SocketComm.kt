/*
 * Wraps one process-wide Socket.IO connection for live match channels: outgoing calls (login, join
 * or leave a channel, history requests, chat posts) emit JSON events, and server events come back
 * through the listeners that init registers. Each listener passes the first event argument to a
 * handler. When that argument is a JSONObject, the handler converts it with Gson into a bean,
 * checks that status equals 1 and pushes a converted entity into one of the Rx subjects. Any other
 * status goes to processError. Callers subscribe through the read-only Observable getters. release
 * tears everything down, and initSocket builds it again.
 */
package net.telnorel.ns.repository.remote

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import net.telnorel.api.DebugLogger
import net.telnorel.api.NSApplication
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.MatchLiveState
import net.telnorel.ns.entity.MatchUpdateInfo
import net.telnorel.ns.entity.NotificationContent
import net.telnorel.ns.entity.PlayByPlayMessage
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.bean.ChannelModel
import net.telnorel.ns.repository.remote.bean.FootballIncident
import net.telnorel.ns.repository.remote.bean.FootballIncidentModel
import net.telnorel.ns.repository.remote.bean.MatchInfoSocketModel
import net.telnorel.ns.repository.remote.bean.MatchLiveStateModel
import net.telnorel.ns.repository.remote.bean.MessageModel
import net.telnorel.ns.repository.remote.bean.NotificationSocketModel
import net.telnorel.ns.repository.remote.bean.SocketModelBase
import net.telnorel.ns.repository.remote.bean.UserLockModel

import org.json.JSONException
import org.json.JSONObject
import net.telnorel.api.getWebUrl

/**
 * As a Kotlin object it is created lazily on first access, which runs the init block below; there
 * is one shared socket and one set of subjects for the whole app.
 */
object SocketComm {
    private val disposables by lazy { CompositeDisposable() }
    /**
     * These lateinit subjects are assigned only in initObservables; resetNotification later
     * replaces _notification.
     */
    private lateinit var _chatHistory: PublishSubject<List<ChatMessage>>
    private lateinit var _newChatMsg: PublishSubject<ChatMessage>
    private lateinit var _matchUpdateInfo: BehaviorSubject<MatchUpdateInfo>
    private lateinit var _userCount: PublishSubject<Int>
    private lateinit var _newPlayByPlayMsg: PublishSubject<List<PlayByPlayMessage>>
    private lateinit var _channelClosed: PublishSubject<String>
    private lateinit var _matchLiveState: BehaviorSubject<MatchLiveState>
    private lateinit var _userLock: PublishSubject<Boolean>
    private lateinit var _footballIncident: PublishSubject<FootballIncident>
    private lateinit var _notification: PublishSubject<NotificationContent>
    /**
     * Created once and never replaced or completed by release, so connection subscribers survive a
     * release and initSocket cycle and get the latest online flag on subscribe.
     */
    val connectionStatus: BehaviorSubject<Boolean> by lazy { BehaviorSubject.create<Boolean>() }

    private val gson = Gson()

    /**
     * Each getter upcasts its subject to Observable so callers can subscribe but not push. It
     * reads the field on every call, so a subscriber keeps the subject that existed when it
     * subscribed.
     */
    val channelClosed: Observable<String>
        get() = _channelClosed

    val chatHistory: Observable<List<ChatMessage>>
        get() = _chatHistory

    val footballIncident: Observable<FootballIncident>
        get() = _footballIncident

    val matchLiveState: Observable<MatchLiveState>
        get() = _matchLiveState

    val matchUpdateInfo: Observable<MatchUpdateInfo>
        get() = _matchUpdateInfo
    val newChatMsg: Observable<ChatMessage>
        get() = _newChatMsg

    val newPlayByPlayMsg: Observable<List<PlayByPlayMessage>>
        get() = _newPlayByPlayMsg

    val notification: Observable<NotificationContent>
        get() = _notification

    val userCount: Observable<Int>
        get() = _userCount

    val userLock: Observable<Boolean>
        get() = _userLock

    /**
     * Written by joinChannel and cleared by leaveChannel or a successful leave event. onLogin
     * reads it to rejoin the same channel after a login reply.
     */
    var currentRoomID: String? = null


    /**
     * Built on first use with only the websocket transport enabled; the URL comes from getWebUrl
     * at that moment and is not read again.
     */
    private val socket: Socket by lazy {
        val options = IO.Options()
        options.transports = arrayOf("websocket")
        IO.socket(getWebUrl(), options)
    }

    /**
     * The socket connects as soon as the object loads, and the lateinit subjects exist from then
     * on, so the public getters never throw UninitializedPropertyAccessException.
     */
    init {
        initSocket()
    }

    /**
     * Creates fresh subjects before registering the listeners, so the handlers push into the new
     * instances. Every handler reads args[0] and ignores any further event arguments.
     */
    private fun init() {
        initObservables()
        socket.on(Socket.EVENT_CONNECT) {
            onConnectionStatusChange(true)
        }
        socket.on(Socket.EVENT_DISCONNECT) {
            onConnectionStatusChange(false)
        }
        socket.on("login") { args ->
            onLogin(args[0])

        }
        socket.on("logout") { args ->
            onLogout(args[0])
        }
        socket.on("joinChannel") { args ->
            onChannelJoined(args[0])

        }
        socket.on("leaveChannel") { args ->
            onLeaveChannel(args[0])

        }
        socket.on("userLock") { args ->
            onUserLock(args[0])
        }
        socket.on("multicastMessage") { args ->
            onReceiveChatMessage(args[0])
        }
        socket.on("loadChannelHistory") { args ->
            onReceiveChannelHistory(args[0])
        }
        socket.on("channelInfo") { args ->
            onUserCountUpdated(args[0])
        }
        socket.on("matchInfo") { args ->
            onMatchInfoUpdate(args[0])
        }
        socket.on("playByPlay") { args ->
            onReceivePBPMessage(args[0])
        }
        socket.on("liveState") { args ->
            onReceiveLiveState(args[0])
        }
        socket.on("football_incident") { args ->
            onReceiveFootballIncident(args[0])
        }
        socket.on("userNotification") { args ->
            onReceiveNotification(args[0])
        }
    }

    /**
     * The Behavior subjects replay their latest value to new subscribers, so a screen that
     * subscribes late still gets the last match info or live state. Publish subjects
     * deliver only later events.
     */
    private fun initObservables() {
        _chatHistory = PublishSubject.create()
        _newChatMsg = PublishSubject.create()
        _matchUpdateInfo = BehaviorSubject.create()
        _userCount = PublishSubject.create()
        _newPlayByPlayMsg = PublishSubject.create()
        _channelClosed = PublishSubject.create()
        _matchLiveState = BehaviorSubject.create()
        _userLock = PublishSubject.create()
        _footballIncident = PublishSubject.create()
        _notification = PublishSubject.create()
    }

    /**
     * Connects first and then calls init. Calling it again, for example after release, replaces
     * every subject except connectionStatus, so old subscribers must subscribe again to receive
     * events.
     */
    fun initSocket() {
        socket.connect()
        init()
    }

    /**
     * The room is recorded before the emit, so a later login reply re-sends this join even if the
     * server has not confirmed it yet.
     */
    fun joinChannel(id: String) {
        currentRoomID = id
        val data = JSONObject()
        data.put("channel_id", id)
        socket.emit("joinChannel", data)
    }

    /**
     * Clearing currentRoomID first means the server's reply to this call does not fire
     * channelClosed, because onLeaveChannel only emits while a room is still set. A leave pushed
     * by the server while in a room does fire it.
     */
    fun leaveChannel(id: String) {
        currentRoomID = null
        val data = JSONObject()
        data.put("channel_id", id)
        socket.emit("leaveChannel", data)
    }

    /**
     * Sends type, account, password and token in a single login payload; only the account is
     * written to the debug log.
     */
    fun login(user: UserProfileData) {
        val data = JSONObject()
        data.put("type", user.type)
        data.put("account", user.account)
        data.put("password", user.password)
        data.put("token", user.token)
        DebugLogger.log("SocketComm", "emit login with: ${user.account}")
        socket.emit("login", data)
    }

    fun logout() {
        socket.emit("logout")
    }

    /**
     * Requests a fixed page of 30 messages for the channel, keyed by messageID. The reply arrives
     * as a loadChannelHistory event and reaches chatHistory. JSONObject.put is what can throw
     * JSONException.
     */
    @Throws(JSONException::class)
    fun fetchChatHistory(channelID: String, messageID: String) {
        val data = JSONObject()
        data.put("channel_id", channelID)
        data.put("id", messageID)
        data.put("limit", 30)

        socket.emit("loadChannelHistory", data)
    }

    /**
     * Outgoing chat uses the event name multicast with msg_type 1, while incoming chat listens on
     * multicastMessage.
     */
    fun postMessage(channelID: String, msg: String) {
        val data = JSONObject()
        data.put("channel_id", channelID)
        data.put("msg", msg)
        data.put("msg_type", 1)
        socket.emit("multicast", data)
    }

    /**
     * Removes every listener before completing the subjects, so no handler can push into a subject
     * after it completes. Subscribers receive onComplete. The socket is closed last, and
     * connectionStatus stays open.
     */
    fun release() {
        disposables.clear()
        socket.off(Socket.EVENT_CONNECT)
        socket.off(Socket.EVENT_DISCONNECT)
        socket.off("login")
        socket.off("logout")
        socket.off("joinChannel")
        socket.off("leaveChannel")
        socket.off("multicastMessage")
        socket.off("loadChannelHistory")
        socket.off("channelInfo")
        socket.off("matchInfo")
        socket.off("playByPlay")
        socket.off("liveState")
        socket.off("userLock")
        socket.off("football_incident")
        socket.off("userNotification")
        _chatHistory.onComplete()
        _newChatMsg.onComplete()
        _matchUpdateInfo.onComplete()
        _userCount.onComplete()
        _newPlayByPlayMsg.onComplete()
        _channelClosed.onComplete()
        _matchLiveState.onComplete()
        _userLock.onComplete()
        _footballIncident.onComplete()
        _notification.onComplete()

        socket.close()
    }

    /**
     * Completes the current notification stream and swaps in a new subject. Existing subscribers
     * finish and must call notification again to get the new one.
     */
    fun resetNotification() {
        _notification.onComplete()
        _notification = PublishSubject.create()
    }

    /**
     * Called from the socket's connect and disconnect callbacks; true means online and false means
     * offline.
     */
    internal fun onConnectionStatusChange(status: Boolean) {
        DebugLogger.log("SocketComm", ">>>>>>>>>> ${if (status) "Online" else "Offline"} <<<<<<<<<<")
        connectionStatus.onNext(status)
    }

    /**
     * One successful join reply fans out to three streams in order: the initial chat history, the
     * play-by-play list, then the user count from Data. A non-JSONObject argument is dropped
     * silently.
     */
    internal fun onChannelJoined(args: Any) {
        DebugLogger.log("SocketComm", "onChannelJoined : $args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), ChannelModel::class.java)
            if (objModel.status == 1) {
                _chatHistory.onNext(objModel.toChatMessageList())
                _newPlayByPlayMsg.onNext(objModel.toPlayByPlayMessageList())
                DebugLogger.log("SocketComm", "onChannelJoined >>> " + objModel.Data.user_count)
                _userCount.onNext(objModel.Data.user_count)
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * A successful reply clears the room and emits Data.channel_id only if a room was still set. A
     * second reply for the same room therefore emits nothing.
     */
    internal fun onLeaveChannel(args: Any) {
        DebugLogger.log("SocketComm", "onLeaveChannel : $args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), ChannelModel::class.java)
            DebugLogger.log("SocketComm", "onLeaveChannel >>> $objModel")
            if (objModel.status == 1) {
                if (currentRoomID != null) {
                    currentRoomID = null
                    _channelClosed.onNext(objModel.Data.channel_id)
                }
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * The rejoin runs before the status check, so a stored room is re-joined even when the login
     * reply reports a failure code.
     */
    internal fun onLogin(args: Any) {
        DebugLogger.log("SocketComm", "onLogin : $args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), SocketModelBase::class.java)
            DebugLogger.log("SocketComm", "onLogin >>> ${objModel.status}")
            currentRoomID?.let { joinChannel(it) }
            if (objModel.status != 1) {
                processError(objModel.status)
            }
        }
    }

    /**
     * Only parses and logs the reply; no stream or state changes on logout.
     */
    internal fun onLogout(args: Any) {
        DebugLogger.log("SocketComm", "onLogout: $args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), SocketModelBase::class.java)
            DebugLogger.log("SocketComm", "onLogout >>> ${objModel.status}")
        }
    }

    /**
     * _matchUpdateInfo is a BehaviorSubject, so the converted match info is also replayed to later
     * subscribers.
     */
    internal fun onMatchInfoUpdate(args: Any) {
        DebugLogger.log("SocketComm", "onMatchInfoUpdate : $args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), MatchInfoSocketModel::class.java)
            if (objModel.status == 1) {
                val matchInfo = objModel.toMatchInfo()
                DebugLogger.log("SocketComm", "onMatchInfoUpdate : $matchInfo")
                _matchUpdateInfo.onNext(matchInfo)
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * Pushes into the same chatHistory stream that onChannelJoined feeds, so subscribers cannot
     * tell a join's first page from a fetchChatHistory page.
     */
    internal fun onReceiveChannelHistory(args: Any) {
        DebugLogger.log("SocketComm", "onReceiveChannelHistory : $args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), ChannelModel::class.java)
            if (objModel.status == 1) {
                DebugLogger.log("SocketComm", "onReceiveChannelHistory : ${objModel.toChatMessageList()}")
                _chatHistory.onNext(objModel.toChatMessageList())
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * Each successful chat event becomes exactly one ChatMessage on newChatMsg.
     */
    internal fun onReceiveChatMessage(args: Any) {
        DebugLogger.log("SocketComm", "onReceiveChatMessage : $args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), MessageModel::class.java)
            if (objModel.status == 1) {
                DebugLogger.log("SocketComm", "onReceiveChatMessage : ${objModel.toChatMsg()}")
                _newChatMsg.onNext(objModel.toChatMsg())
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * Converts the bean with toFootballIncident; the incident is delivered only to current
     * subscribers.
     */
    internal fun onReceiveFootballIncident(args: Any) {
        DebugLogger.log("SocketComm", "onReceiveFootballIncident :$args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), FootballIncidentModel::class.java)
            if (objModel.status == 1) {
                DebugLogger.log("SocketComm", "onReceiveFootballIncident : $args")
                _footballIncident.onNext(objModel.toFootballIncident())
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * Live state goes to a BehaviorSubject, so a screen subscribing later still gets the latest
     * state.
     */
    internal fun onReceiveLiveState(args: Any) {
        DebugLogger.log("SocketComm", "onReceiveLiveState :$args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), MatchLiveStateModel::class.java)
            if (objModel.status == 1) {
                DebugLogger.log("SocketComm", "onReceiveLiveState : $args")
                _matchLiveState.onNext(objModel.toMatchLiveState())
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * Pushes into whatever _notification holds at that moment, which is the new subject after
     * resetNotification.
     */
    internal fun onReceiveNotification(args: Any) {
        DebugLogger.log("SocketComm", "onReceiveNotification :$args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), NotificationSocketModel::class.java)
            if (objModel.status == 1) {
                DebugLogger.log("SocketComm", "onReceiveNotification :$objModel")
                _notification.onNext(objModel.toNotificationContent())
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * Play-by-play events share the ChannelModel bean with join replies and reuse its
     * toPlayByPlayMessageList conversion.
     */
    internal fun onReceivePBPMessage(args: Any) {
        DebugLogger.log("SocketComm", "onReceivePBPMessage : $args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), ChannelModel::class.java)
            if (objModel.status == 1) {
                DebugLogger.log("SocketComm", "onReceivePBPMessage : ${objModel.toPlayByPlayMessageList()}")
                _newPlayByPlayMsg.onNext(objModel.toPlayByPlayMessageList())
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * channelInfo events update only the user count, read from Data.user_count of a ChannelModel.
     */
    internal fun onUserCountUpdated(args: Any) {
        DebugLogger.log("SocketComm", "onUserCountUpdated : $args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), ChannelModel::class.java)
            if (objModel.status == 1) {
                DebugLogger.log("SocketComm", "onUserCountUpdated : ${objModel.Data.user_count}")
                _userCount.onNext(objModel.Data.user_count)
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * Publishes Data.is_locked from the bean; a failure status emits nothing and shows the error
     * toast instead.
     */
    internal fun onUserLock(args: Any) {
        DebugLogger.log("SocketComm", "onLeaveChannel :$args")
        if (args is JSONObject) {
            val objModel = gson.fromJson(args.toString(), UserLockModel::class.java)
            DebugLogger.log("SocketComm", "onUserLock >>> $objModel")
            if (objModel.status == 1) {
                _userLock.onNext(objModel.Data.is_locked)
            } else {
                processError(objModel.status)
            }
        }
    }

    /**
     * Socket callbacks may run off the main thread, so the toast is posted to the main looper and
     * built with the application instance. The status code is appended to the message in
     * parentheses, and no stream is notified.
     */
    private fun processError(statusCode: Int) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(NSApplication.getInstance(),
                "\u554a\u54e6\uff0c\u76f4\u64a5\u9023\u7dda\u53d1\u751f\u4e0d\u660e\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u6574\u8bd5\u8bd5 ($statusCode)",
                Toast.LENGTH_SHORT).apply {
                show()
            }
        }
    }
}
