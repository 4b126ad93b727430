// Part of the stand-in for the app's backend on this machine (stubs/server): the socket.io 1.x
// server (netty-socketio) for the events SocketComm.kt emits (login, logout, joinChannel,
// leaveChannel, loadChannelHistory, multicast) and the ones it listens for (multicastMessage,
// channelInfo, matchInfo, liveState, playByPlay, football_incident, userLock, userNotification).
package net.telnorel.stub;

import com.corundumstudio.socketio.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

final class Live {
    final Store st;
    final SocketIOServer io;
    final Map<UUID, String> uids = new ConcurrentHashMap<>();
    final Map<UUID, Set<String>> rooms = new ConcurrentHashMap<>();

    Live(Store st, int port) {
        this.st = st;
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.setTransports(Transport.WEBSOCKET, Transport.POLLING);
        SocketConfig sc = new SocketConfig();
        sc.setReuseAddress(true);
        c.setSocketConfig(sc);
        io = new SocketIOServer(c);
        on("login", (cl, d) -> {
            J u = st.byAccount(d.s("account"));
            boolean ok = u != null && ((u.s("password").equals(d.s("password")) && u.s("type").equals(d.s("type")))
                    || u.s("uid").equals(st.tokens.get(d.s("token"))));
            if (ok) uids.put(cl.getSessionId(), u.s("uid"));
            cl.sendEvent("login", ok ? ok(J.o("uid", u.s("uid"))) : fail(401, "登录失败"));
        });
        on("logout", (cl, d) -> { uids.remove(cl.getSessionId()); cl.sendEvent("logout", ok(null)); });
        on("joinChannel", (cl, d) -> {
            String ch = d.s("channel_id");
            cl.joinRoom(ch);
            rooms.computeIfAbsent(cl.getSessionId(), k -> ConcurrentHashMap.newKeySet()).add(ch);
            J m = st.matches.get(J.num(ch).longValue());
            List<Object> pbp = m == null ? new ArrayList<>() : new ArrayList<>(m.a("pbp"));
            cl.sendEvent("joinChannel", ok(channel(ch, last(st.chat.getOrDefault(ch, List.of()), 30), pbp)));
            if (m != null) {
                cl.sendEvent("matchInfo", ok(st.matchInfo(m)));
                cl.sendEvent("liveState", ok(J.o("channel_id", ch, "live_state", m.s("state"))));
            }
            count(ch, null);
        });
        on("leaveChannel", (cl, d) -> {
            String ch = d.s("channel_id");
            cl.leaveRoom(ch);
            rooms.computeIfPresent(cl.getSessionId(), (k, v) -> { v.remove(ch); return v; });
            cl.sendEvent("leaveChannel", ok(channel(ch, List.of(), List.of())));
            count(ch, null);
        });
        on("loadChannelHistory", (cl, d) -> {
            String ch = d.s("channel_id");
            List<J> all = st.chat.getOrDefault(ch, List.of());
            int end = all.size();
            for (int i = 0; i < all.size(); i++) if (all.get(i).s("_id").equals(d.s("id"))) end = i;
            int limit = d.containsKey("limit") ? d.i("limit") : 30;
            cl.sendEvent("loadChannelHistory", ok(channel(ch, last(all.subList(0, end), limit), List.of())));
        });
        on("multicast", (cl, d) -> {
            J u = st.user(uids.get(cl.getSessionId()));
            String ch = d.s("channel_id");
            if (u == null) { cl.sendEvent("multicastMessage", fail(401, "请先登录")); return; }
            if (u.b("is_locked")) { cl.sendEvent("multicastMessage", fail(403, "您已被禁言")); return; }
            if (d.s("msg").isBlank()) { cl.sendEvent("multicastMessage", fail(400, "消息不能为空")); return; }
            J msg = st.chatMsg(u, d.s("msg"), Store.now());
            msg.put("msg_type", d.containsKey("msg_type") ? d.i("msg_type") : 1);
            msg.put("from_role", u.i("role") == 4 ? 1 : 0);
            st.chat.computeIfAbsent(ch, k -> new ArrayList<>()).add(msg);
            toRoom(ch, "multicastMessage", ok(msg));
        });
        io.addDisconnectListener(cl -> {
            uids.remove(cl.getSessionId());
            Set<String> left = rooms.remove(cl.getSessionId());
            synchronized (st) { if (left != null) for (String r : left) count(r, cl); }
        });
    }

    interface Handler { void run(SocketIOClient cl, J data); }

    @SuppressWarnings({"rawtypes", "unchecked"})
    void on(String event, Handler h) {
        io.addEventListener(event, Object.class, (cl, data, ack) -> {
            J d = data instanceof Map ? (J) J.of(data) : new J();
            synchronized (st) { h.run(cl, d); }
        });
    }

    static J ok(Object data) { return J.o("Status", 1, "status", 1, "ErrMsg", "", "Data", data); }

    static J fail(int status, String msg) { return J.o("Status", status, "status", status, "ErrMsg", msg, "Data", null); }

    static <T> List<T> last(List<T> l, int n) { return new ArrayList<>(l.subList(Math.max(0, l.size() - n), l.size())); }

    int users(String ch) { return io.getRoomOperations(ch).getClients().size(); }

    J channel(String ch, List<?> msgs, List<?> pbp) {
        return J.o("channel_id", ch, "messages", msgs, "play_by_play_msgs", pbp, "user_count", users(ch));
    }

    /** Tells the channel its user count (channelInfo), leaving out a client that is going away. */
    void count(String ch, SocketIOClient leaving) {
        List<SocketIOClient> in = new ArrayList<>();
        for (SocketIOClient x : io.getRoomOperations(ch).getClients()) if (leaving == null || !x.getSessionId().equals(leaving.getSessionId())) in.add(x);
        J c = channel(ch, List.of(), List.of()).with("user_count", in.size());
        for (SocketIOClient x : in) x.sendEvent("channelInfo", ok(c));
    }

    void toRoom(String ch, String event, Object data) { io.getRoomOperations(ch).sendEvent(event, data); }

    void toAll(String event, Object data) { io.getBroadcastOperations().sendEvent(event, data); }

    void toUser(String uid, String event, Object data) {
        for (SocketIOClient c : io.getAllClients()) if (uid.equals(uids.get(c.getSessionId()))) c.sendEvent(event, data);
    }

    void forget(String uid) { uids.values().removeIf(uid::equals); }

    void start() { io.start(); }

    /** Stops at once: netty's default graceful shutdown would wait 2 s per event loop group. */
    void stop() {
        for (String f : new String[]{"bossGroup", "workerGroup"}) {
            try {
                java.lang.reflect.Field fd = SocketIOServer.class.getDeclaredField(f);
                fd.setAccessible(true);
                ((io.netty.channel.EventLoopGroup) fd.get(io)).shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
            } catch (Exception ignored) {
                // the plain stop below still works, only slower
            }
        }
        io.stop();
    }
}
