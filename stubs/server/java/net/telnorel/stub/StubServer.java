// The stand-in for the app's backend on this machine (stubs/server): an HTTP server
// (com.sun.net.httpserver) for every endpoint of the app's Retrofit interfaces and a socket.io
// server (netty-socketio) for SocketComm, both on 127.0.0.1 and free ports, with real in-memory
// state seeded from stubs/server/seed.json. It is not the real backend: nothing here is a
// published build of it.
//
// Use: StubServer s = StubServer.start();  ... s.url(), s.socketUrl() ...  s.stop();
// start() also sets the system properties ns.server and ns.socket, which the app reads.
// Alone: java net.telnorel.stub.StubServer [seed.json]
package net.telnorel.stub;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;

public final class StubServer {
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Live live;
    private final Store store;
    private final Relay relay;
    private final String url, socketUrl;

    /** Starts with the seed named by -Dns.seed, else stubs/server/seed.json. */
    public static StubServer start() { return start(null); }

    /** Starts with the given seed file (null: -Dns.seed, else stubs/server/seed.json). */
    public static StubServer start(String seedPath) {
        try {
            return new StubServer(seedPath != null ? seedPath : System.getProperty("ns.seed", DEFAULT_SEED));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(String seedPath) throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, 0), 64);
        relay = new Relay(lo, http.getAddress());
        url = "http://127.0.0.1:" + relay.port();
        store = new Store(url, Files.readString(findSeed(seedPath), StandardCharsets.UTF_8));
        Live l = null;
        for (int attempt = 0; l == null; attempt++) {
            int port;
            try (ServerSocket s = new ServerSocket(0, 0, lo)) { port = s.getLocalPort(); }
            try {
                Live candidate = new Live(store, port);
                candidate.start();
                l = candidate;
            } catch (Exception e) {
                if (attempt >= 4) { http.stop(0); throw new IOException("socket.io server did not start", e); }
            }
        }
        live = l;
        store.live = live;
        socketUrl = "http://127.0.0.1:" + live.io.getConfiguration().getPort();
        Api api = new Api(store);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", api::handle);
        http.start();
        System.setProperty("ns.server", url);
        System.setProperty("ns.socket", socketUrl);
    }

    /** The seed path as given, or (when relative and absent) found in a parent of the working directory. */
    static Path findSeed(String seedPath) throws IOException {
        Path p = Path.of(seedPath);
        if (Files.exists(p) || p.isAbsolute()) return p;
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent())
            if (Files.exists(dir.resolve(seedPath))) return dir.resolve(seedPath);
        throw new IOException("seed file not found: " + seedPath + " (working directory " + Path.of("").toAbsolutePath() + ")");
    }

    /** http://127.0.0.1:PORT, the base URL of every REST API. */
    public String url() { return url; }

    /** http://127.0.0.1:PORT of the socket.io server. */
    public String socketUrl() { return socketUrl; }

    public void stop() {
        live.stop();
        relay.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    /** The 6-digit code last sent by /SendLoginSms to this phone (digits only are compared), or null. */
    public static String lastSmsCode(String phone) { return phone == null ? null : SMS.get(phone.replaceAll("\\D", "")); }

    static void putSms(String phone, String code) { SMS.put(phone.replaceAll("\\D", ""), code); }

    // ---- hooks for tests and the start runner: change live state and push it over the socket ----

    /** Sets a match's score and pushes matchInfo. */
    public void setScore(long matchId, int home, int away) { synchronized (store) { store.setScore(match(matchId), home, away); } }

    /** Sets live_state ("0" not started, "1" live, "2" finished, "3" preset) and pushes liveState + matchInfo. */
    public void setLiveState(long matchId, String liveState) { synchronized (store) { store.setState(match(matchId), liveState); } }

    /** Adds a play-by-play line and pushes playByPlay to the match's channel. */
    public void addPlayByPlay(long matchId, String msg) { synchronized (store) { store.addPbp(match(matchId), msg); } }

    /** Adds a football incident (type id as in FootballIncident.IncidentType; side "home"/"away") and pushes football_incident. */
    public void addIncident(long matchId, int typeId, String side, long playerId, long otherPlayerId) {
        synchronized (store) { store.addIncident(match(matchId), typeId, side, playerId, otherPlayerId); }
    }

    /** Offers this version on the auto-update endpoint (the seed offers the app's own, 1.17.0). */
    public void publishUpdate(String version) { synchronized (store) { store.update.put("version", version); } }

    /** Offers this version with its package at this path of the server (an unknown path answers 404). */
    public void publishUpdate(String version, String path) { synchronized (store) { store.update.put("location_url", url + path); } publishUpdate(version); }

    /** Locks or unlocks a member (no chat, no replies) and pushes userLock to their sockets. */
    public void lockUser(String uid, boolean locked) {
        synchronized (store) {
            J u = store.user(uid);
            if (u == null) throw new IllegalArgumentException("no user " + uid);
            u.put("is_locked", locked);
            live.toUser(uid, "userLock", Live.ok(J.o("is_locked", locked)));
        }
    }

    /** Adds a system notification for a member and pushes userNotification. */
    public void notifyUser(String uid, String msg) {
        synchronized (store) { store.notify(uid, null, "2", "system", "系统通知", msg, "", null, "", ""); }
    }

    /** What the app sent and the stub keeps: "logs", "feedback", "reports", "pushTokens" or "launches" (copies). */
    public List<Object> stored(String kind) {
        synchronized (store) {
            List<?> l = switch (kind) {
                case "logs" -> store.logs; case "feedback" -> store.feedback; case "reports" -> store.reports;
                case "pushTokens" -> store.pushTokens; case "launches" -> store.launches;
                default -> throw new IllegalArgumentException(kind);
            };
            List<Object> out = new ArrayList<>();
            for (Object o : l) out.add(J.deep(o));
            return out;
        }
    }

    private J match(long id) {
        J m = store.matches.get(id);
        if (m == null) throw new IllegalArgumentException("no match " + id);
        return m;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? args[0] : null);
        System.out.println("ns.server=" + s.url());
        System.out.println("ns.socket=" + s.socketUrl());
        System.out.println("stub server running; Ctrl-C stops it");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }
}
