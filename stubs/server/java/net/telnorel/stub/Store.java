// Part of the stand-in for the app's backend on this machine (stubs/server): the in-memory state,
// seeded from seed.json, its changes (accounts, replies, likes, posts, favourites, notifications,
// live matches) and the JSON shapes the app's beans (repository/remote/bean) parse.
package net.telnorel.stub;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Holds the server's in-memory state and turns it into the JSON maps the app reads. The
 * constructor runs the parsed seed through prep, which turns each X_rel hour offset into a time
 * counted from t0 and prefixes base to /img/, /media/ and /download strings; it then indexes
 * users, teams, players, articles, posts and replies by id, gives each reply its root and level,
 * and loads matches with play-by-play, incidents carrying a running score, and chat. The lookup
 * and builder methods read these maps to produce team, player, match, article, post, reply and
 * notification shapes, and rank a value by counting better values across the league's pool. The
 * change methods (notify, deleteUser, setScore, setState, addPbp, addIncident) edit the same maps
 * and, only when live is set, push the result through Live. A single seq counter feeds every
 * message, incident and notification id, and uidSeq numbers new accounts.
 */
final class Store {
    static final String[] BOX = {"minutes", "points", "reb", "off_reb", "assists", "steal", "block", "field_goal", "field_goal_att",
            "three_point_shot", "three_point_shot_att", "free_throw", "free_throw_att", "turnover", "fouls"};
    static final String[] PLAYER_KEYS = {"minutes", "points", "reb", "off_reb", "def_reb", "assists", "steal", "block", "field_goal",
            "field_goal_att", "field_goal_percent", "three_point_shot", "three_point_shot_att", "three_point_shot_percent", "free_throw",
            "free_throw_att", "free_throw_percent", "turnover", "fouls"};
    static final String[] TEAM_KEYS = {"points", "lose_points", "reb", "assists", "fouls", "turnover", "steal", "block", "field_goal_percent",
            "three_point_shot_percent", "three_point_shot", "free_throw_percent", "free_throw", "turnovers_points", "points_in_paint",
            "second_chance_points", "fast_break_points", "bench_points"};
    static final String[] STANDING_KEYS = {"win", "lose", "w_l", "points", "field_goal_percent", "three_point_shot", "three_point_shot_percent",
            "free_throw", "free_throw_percent", "assists", "reb", "block", "steal", "turnover"};
    static final String[] FOOT_KEYS = {"goals", "assists", "goals_against", "penalty", "shots", "shots_on_target", "key_passes", "tackles",
            "interceptions", "fouls", "yellow_cards", "red_cards"};
    static final Map<String, String> LABEL = pairs("points", "得分", "reb", "篮板", "assists", "助攻", "steal", "抢断", "block", "盖帽",
            "three_point_shot", "三分命中", "three_point_shot_percent", "三分命中率", "field_goal_percent", "投篮命中率", "goals", "进球",
            "shots", "射门", "key_passes", "关键传球", "tackles", "抢断");
    static final Map<String, String> INCIDENT = pairs("1", "進球", "3", "黃牌", "4", "紅牌", "8", "點球", "9", "換人", "10", "比賽開始",
            "11", "中場", "12", "結束", "15", "兩黃變紅", "16", "點球未進", "17", "烏龍球", "19", "傷停補時");

    final String base;
    final long t0 = now();
    Live live;
    final Random rnd = new Random();
    long seq = 20000, uidSeq = 10100;

    final J update, ads;
    final List<J> countries, problemTypes, leagues, seasons, topics, banners, groups;
    final Map<String, J> users = new LinkedHashMap<>(), articles = new LinkedHashMap<>(), posts = new LinkedHashMap<>(), replies = new LinkedHashMap<>();
    final Map<Long, J> teams = new LinkedHashMap<>(), players = new LinkedHashMap<>(), matches = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(), identities = new HashMap<>();
    final Map<String, J> deleted = new HashMap<>(); // accounts their members deleted, by account
    final Map<String, Set<String>> likes = new HashMap<>();
    final Map<String, Long> lastRecord = new HashMap<>();
    final Map<String, List<J>> chat = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<J> notifications = new ArrayList<>(), feedback = new ArrayList<>(), reports = new ArrayList<>(), pushTokens = new ArrayList<>(),
            launches = new ArrayList<>(), fibaTree;
    final List<Object> logs = new ArrayList<>();

    Store(String base, String seedText) {
        this.base = base;
        J seed = (J) prep(J.parse(seedText));
        update = seed.m("update");
        ads = seed.m("ads");
        countries = seed.js("countries");
        problemTypes = seed.js("problemTypes");
        leagues = seed.js("leagues");
        seasons = seed.js("seasons");
        topics = seed.js("topics");
        banners = seed.js("banners");
        groups = seed.js("groups");
        fibaTree = new ArrayList<>();
        for (Object o : seed.a("fibaTree")) fibaTree.add(J.o("row", o));
        for (J u : seed.js("users")) {
            u.putIfAbsent("guid", "g" + u.s("uid"));
            u.put("is_locked", false);
            users.put(u.s("uid"), u);
        }
        for (J t : seed.js("teams")) teams.put(t.l("id"), t);
        for (J p : seed.js("players")) {
            p.putIfAbsent("logo", base + "/img/p" + p.s("id") + ".png");
            players.put(p.l("id"), p);
        }
        for (J a : seed.js("articles")) articles.put(a.s("id"), a);
        for (J f : seed.js("posts")) {
            List<Object> c = J.list(text(f.s("text")));
            if (!f.s("image").isEmpty()) c.add(image(f.s("image")));
            f.with("content", c, "update_time", f.l("create_time"), "allow_reply", true, "display", true);
            posts.put(f.s("id"), f);
        }
        for (J r : seed.js("replies")) {
            r.with("content", J.list(text(r.s("text"))), "quote", null);
            replies.put(r.s("id"), r);
        }
        for (J r : replies.values()) {
            String root = r.s("parent");
            while (replies.containsKey(root)) root = replies.get(root).s("parent");
            r.put("root", root);
            r.put("level", replies.containsKey(r.s("parent")) ? 2 : 1);
        }
        for (J n : seed.js("notifications")) {
            n.put("id", nextId());
            notifications.add(n);
        }
        for (J m : seed.js("matches")) loadMatch(m);
    }

    // ---------------------------------------------------------------- seed helpers

    static Map<String, String> pairs(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String fmt(long sec) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000)); }

    /** Resolves X_rel (hours from start) keys into times and /img/, /media/, /download paths into URLs. */
    Object prep(Object o) {
        if (o instanceof J j) {
            J out = new J();
            j.forEach((k, v) -> {
                if (k.endsWith("_rel") && v instanceof Number n) {
                    long t = t0 + Math.round(n.doubleValue() * 3600);
                    String b = k.substring(0, k.length() - 4);
                    if (b.equals("published")) out.put("published_at", fmt(t));
                    else if (b.equals("create")) out.put("create_time", t);
                    else out.put(b + "_at", t);
                } else out.put(k, prep(v));
            });
            return out;
        }
        if (o instanceof List<?> l) return l.stream().map(this::prep).collect(Collectors.toCollection(ArrayList::new));
        if (o instanceof String s && (s.startsWith("/img/") || s.startsWith("/media/") || s.startsWith("/download"))) return base + s;
        return o;
    }

    void loadMatch(J m) {
        boolean foot = football(m);
        List<Object> pbp = new ArrayList<>();
        for (Object o : m.a("pbp")) {
            List<?> r = (List<?>) o;
            pbp.add(pbpMsg(m, String.valueOf(r.get(2)), String.valueOf(r.get(0)), ((Number) r.get(1)).intValue(), r.size() > 3 ? String.valueOf(r.get(3)) : ""));
        }
        m.put("pbp", pbp);
        List<Object> inc = new ArrayList<>();
        m.put("incidents_in", m.a("incidents"));
        m.put("incidents", inc);
        int hs = 0, as = 0;
        for (Object o : m.a("incidents_in")) {
            List<?> r = (List<?>) o;
            int type = ((Number) r.get(0)).intValue();
            String side = String.valueOf(r.get(2));
            if (type == 1 || type == 8) { if (side.equals("home")) hs++; else as++; }
            if (type == 17) { if (side.equals("home")) as++; else hs++; }
            inc.add(J.o("id", Long.parseLong(nextId()), "type", type, "minute", ((Number) r.get(1)).intValue(), "side", side,
                    "player", ((Number) r.get(3)).longValue(), "other", ((Number) r.get(4)).longValue(), "hs", hs, "as", as));
        }
        m.remove("incidents_in");
        List<J> msgs = new ArrayList<>();
        for (Object o : m.a("chat")) {
            List<?> r = (List<?>) o;
            msgs.add(chatMsg(users.get(String.valueOf(r.get(0))), String.valueOf(r.get(1)), m.l("start_at") + 60L * (msgs.size() + 1)));
        }
        m.remove("chat");
        chat.put(m.s("id"), msgs);
        if (!foot) m.putIfAbsent("quarters", new ArrayList<>());
        matches.put(m.l("id"), m);
    }

    J pbpMsg(J m, String msg, String quarter, int remain, String minutes) {
        return J.o("_id", "p" + nextId(), "msg", msg, "quarter", quarter, "remaining_time", remain, "msg_type", 1,
                "football_minutes", minutes, "sports_type", sport(m));
    }

    J chatMsg(J u, String text, long at) {
        return J.o("_id", "m" + nextId(), "create_at", at, "from_account", u == null ? "" : u.s("account"), "from_avatar_url", u == null ? "" : u.s("avatar_url"),
                "from_nickname", u == null ? "系统" : u.s("nickname"), "from_guid", u == null ? null : u.s("guid"), "from_role", 0,
                "from_uid", u == null ? 0L : u.l("uid"), "msg", text, "msg_type", 1, "cdn", "");
    }

    String nextId() { return String.valueOf(++seq); }

    static J text(String t) { return J.o("cdn", "", "content", t, "type", 1, "file_name", null); }

    J image(String ref) {
        boolean url = ref.startsWith("http");
        String name = ref.substring(ref.lastIndexOf('/') + 1);
        return J.o("cdn", "", "content", url ? ref : base + "/files/" + ref, "type", 2, "file_name", name);
    }

    static String clean(String s) { return s == null ? "" : s.replace("[", "").replace("]", "").replace("\"", "").trim(); }

    /** Splits list-like parameters (["1", "2"], [1,2], 1,2, or repeated values) into plain ids. */
    static List<String> ids(Collection<String> raws) {
        List<String> out = new ArrayList<>();
        for (String r : raws) for (String p : clean(r).split(",")) if (!p.trim().isEmpty() && !out.contains(p.trim())) out.add(p.trim());
        return out;
    }

    static String num(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v); }

    static String pct(double a, double b) { return b <= 0 ? "0" : String.format(Locale.ROOT, "%.1f", 100 * a / b); }

    // ---------------------------------------------------------------- lookups

    J league(String key) {
        String k = clean(key);
        for (J l : leagues)
            if (k.equalsIgnoreCase(l.s("slug")) || k.equalsIgnoreCase(l.s("name")) || k.equalsIgnoreCase(l.s("name_en")) || k.equals(l.s("id"))
                    || (!l.s("external").isEmpty() && k.equals(l.s("external")))) return l;
        return null;
    }

    J leagueOf(J x) { J l = league(x.s("league")); return l == null ? leagues.get(0) : l; }
    String sport(J x) { return leagueOf(x).s("sport"); }
    boolean football(J x) { return sport(x).equals("football"); }
    List<J> teamsOf(J league) { return teams.values().stream().filter(t -> t.s("league").equals(league.s("slug"))).collect(Collectors.toList()); }
    List<J> playersOf(J league) { return players.values().stream().filter(p -> league.s("slug").equals(teams.getOrDefault(p.l("team"), new J()).s("league"))).collect(Collectors.toList()); }
    List<J> roster(long team) { return players.values().stream().filter(p -> p.l("team") == team).collect(Collectors.toList()); }
    List<J> seasonsOf(J league) {
        return seasons.stream().filter(s -> s.s("league").equals(league.s("slug"))).sorted(Comparator.comparingLong((J s) -> -s.l("start_at"))).collect(Collectors.toList());
    }
    J season(long id) {
        for (J s : seasons) { if (s.l("id") == id) return s; for (J sub : s.js("subs")) if (sub.l("id") == id) return sub; }
        return J.o("id", id, "name", "");
    }
    J user(String uid) { return uid == null ? null : users.get(uid); }
    boolean admin(String uid) { J u = user(uid); return u != null && u.i("role") == 4; }

    // ---------------------------------------------------------------- teams and players

    int[] record(J t) {
        if (t.containsKey("stats")) return new int[]{t.m("stats").i("win"), t.m("stats").i("lose")};
        if (t.containsKey("fs")) return new int[]{t.m("fs").i("win"), t.m("fs").i("loss")};
        return new int[]{t.i("win"), t.i("lose")};
    }

    J teamSmall(long id) {
        J t = teams.getOrDefault(id, J.o("name", "--", "logo", ""));
        return J.o("entity_id", id, "id", id, "logo", t.s("logo"), "name", t.s("name"));
    }

    J teamInfo(long id) {
        J t = teams.getOrDefault(id, J.o("name", "unknown_team", "logo", ""));
        J lg = league(t.s("league"));
        int[] wl = record(t);
        List<Object> coach = t.s("coach").isEmpty() ? new ArrayList<>() : J.list(J.o("id", "c" + id, "name:cn", t.s("coach"), "name:en", t.s("coach_en"), "logo", ""));
        return J.o("address", t.s("city"), "arena", t.s("arena"), "arena_opened_year", "", "capacity", t.s("capacity"), "cdn", "", "champion_times", "0",
                "champion_years", "", "city", t.s("city"), "city:en", t.s("city_en"), "conference", t.s("conference"), "division", t.s("division"),
                "founded", t.s("founded"), "full_name", t.s("name"), "full_name:cn", t.s("name"), "full_name:en", t.s("name_en"), "id", id,
                "league_id", lg == null ? 0 : lg.l("id"), "logo", t.s("logo"), "lose", wl[1], "name", t.s("name"), "name:cn", t.s("name"),
                "name:en", t.s("name_en"), "retired_players", "", "sportsdt_id", "", "team_id", id, "win", wl[0], "line_up", new ArrayList<>(),
                "stint", new ArrayList<>(), "coachs", coach, "entity_id", id);
    }

    /** Season averages of a basketball player (15 box values), or a derived box score for a match. */
    double[] seasonBox(J p) {
        List<Object> s = p.a("s");
        double[] v = new double[BOX.length];
        for (int i = 0; i < v.length && i < s.size(); i++) v[i] = ((Number) s.get(i)).doubleValue();
        return v;
    }

    double[] matchBox(J p, J m) {
        double[] avg = seasonBox(p), v = new double[avg.length];
        String st = m.s("state");
        double progress = st.equals("2") ? 1 : st.equals("1") ? Math.max(0.1, m.a("quarters").size() / 4.0) : 0;
        double f = progress * (0.75 + ((p.l("id") * 31 + m.l("id") * 17) % 50) / 100.0);
        for (int i = 0; i < v.length; i++) v[i] = Math.round(avg[i] * f);
        v[7] = Math.min(v[7], v[8]); v[9] = Math.min(v[9], v[10]); v[11] = Math.min(v[11], v[12]); v[3] = Math.min(v[3], v[2]);
        return v;
    }

    /** A player's stats by key: basketball box keys plus derived ones, or the football numbers. */
    J statsOf(J p, double[] box) {
        J o = new J();
        if (p.containsKey("s")) {
            double[] v = box == null ? seasonBox(p) : box;
            for (int i = 0; i < BOX.length; i++) o.put(BOX[i], num(v[i]));
            o.with("def_reb", num(Math.max(0, v[2] - v[3])), "field_goal_percent", pct(v[7], v[8]),
                    "three_point_shot_percent", pct(v[9], v[10]), "free_throw_percent", pct(v[11], v[12]));
        }
        p.m("fs").forEach((k, v) -> o.put(k, String.valueOf(v)));
        return o;
    }

    String stat(J p, String key) { return statsOf(p, null).s(key); }

    /** PlayerModel: profile, stats (season averages when box is null, with KEY_rank values) and team. */
    J playerModel(J p, double[] box, Long seasonId) {
        long id = p.l("id");
        J o = J.o("id", id, "player_id", id, "entity_id", id, "name", p.s("name"), "name:cn", p.s("name"), "name:en", p.s("name_en"),
                "logo", p.s("logo"), "portrait", p.s("logo"), "cdn", "", "jersey_num", p.s("jersey"), "position", p.s("pos"),
                "team_id", p.l("team"), "team_name", teams.getOrDefault(p.l("team"), new J()).s("name"), "team", teamInfo(p.l("team")),
                "height", p.s("height"), "body_weight", p.s("weight"), "date_of_birth", p.s("birth"), "nationality", p.s("nation"),
                "graduate_school", p.s("school"), "salary", p.s("salary"), "draft_year", p.s("draft"), "draft_team", "", "draft_selection", "",
                "experience", p.s("exp"), "season_id", seasonId == null ? 0 : seasonId, "lineup_detail", p.b("starter") ? "starter" : "bench");
        o.putAll(statsOf(p, box));
        if (box == null) for (Object x : playerRanks(p)) {
            J r = (J) x;
            o.put(r.s("key") + "_rank", r.s("rank"));
            o.put("total_sample_count", J.num(r.s("total_sample_count")).intValue());
        }
        return o;
    }

    String teamStat(J t, String key) {
        if (t.containsKey("perf")) return t.m("perf").s(key);
        J s = t.m("stats");
        if (key.equals("w_l")) return pct(s.d("win"), s.d("win") + s.d("lose"));
        return s.s(key);
    }

    /** A value and its rank (1 = best) among a sample; lower-is-better keys rank the other way. */
    J ranked(String key, String value, List<String> sample) {
        boolean low = Set.of("lose", "lose_points", "turnover", "fouls", "goals_against", "yellow_cards", "red_cards").contains(key);
        if (value.isEmpty()) return J.o("key", key, "value", "", "rank", "", "total_sample_count", String.valueOf(sample.size()));
        double v = J.num(value).doubleValue();
        long better = sample.stream().filter(x -> !x.isEmpty()).mapToDouble(x -> J.num(x).doubleValue()).filter(x -> low ? x < v : x > v).count();
        return J.o("key", key, "value", value, "rank", String.valueOf(better + 1), "total_sample_count", String.valueOf(sample.size()));
    }

    List<Object> playerRanks(J p) {
        J lg = leagueOf(teams.getOrDefault(p.l("team"), new J()));
        List<J> pool = playersOf(lg);
        List<Object> out = new ArrayList<>();
        for (String k : p.containsKey("s") ? PLAYER_KEYS : FOOT_KEYS)
            out.add(ranked(k, stat(p, k), pool.stream().map(x -> stat(x, k)).collect(Collectors.toList())));
        return out;
    }

    List<Object> teamRanks(J t, String[] keys) {
        List<J> pool = teamsOf(leagueOf(t));
        List<Object> out = new ArrayList<>();
        for (String k : keys) out.add(ranked(k, teamStat(t, k), pool.stream().map(x -> teamStat(x, k)).collect(Collectors.toList())));
        return out;
    }

    List<J> footballTable(J lg) {
        List<J> rows = new ArrayList<>();
        for (J t : teamsOf(lg)) {
            J f = t.m("fs");
            rows.add(J.o("draw", f.s("draw"), "goal_diff", String.valueOf(f.i("goals") - f.i("goals_against")), "goals", f.s("goals"),
                    "goals_against", f.s("goals_against"), "loss", f.s("loss"), "played", f.s("played"), "points", String.valueOf(f.i("win") * 3 + f.i("draw")),
                    "team", teamSmall(t.l("id")), "win", f.s("win"), "win_loss_draw", f.s("win") + "/" + f.s("loss") + "/" + f.s("draw"),
                    "goals_goals_against", f.s("goals") + "/" + f.s("goals_against"), "point", String.valueOf(f.i("win") * 3 + f.i("draw"))));
        }
        rows.sort(Comparator.comparingInt((J r) -> -r.i("points")).thenComparingInt(r -> -r.i("goal_diff")));
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("rank", String.valueOf(i + 1));
        return rows;
    }

    J fibaStat(J t, int rank) {
        int[] wl = record(t);
        int pts = t.containsKey("pts") ? t.i("pts") : (int) Math.round(t.m("stats").d("points") * (wl[0] + wl[1]));
        int lp = t.containsKey("lpts") ? t.i("lpts") : (int) Math.round(t.m("stats").d("lose_points") * (wl[0] + wl[1]));
        return J.o("lose", "" + wl[1], "lose_points", "" + lp, "lpts", "" + lp, "match_counts", "" + (wl[0] + wl[1]), "points", "" + pts, "pts", "" + pts,
                "pts_diff", "" + (pts - lp), "standing_points", "" + (2 * wl[0] + wl[1]), "team", teamInfo(t.l("id")), "w_l", pct(wl[0], wl[0] + wl[1]),
                "win", "" + wl[0], "rank", "" + rank);
    }

    List<Object> fibaRanked(List<J> ts) {
        List<J> l = new ArrayList<>(ts);
        l.sort(Comparator.comparingInt((J t) -> -record(t)[0]).thenComparingInt(t -> -(t.i("pts") - t.i("lpts"))));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < l.size(); i++) out.add(fibaStat(l.get(i), i + 1));
        return out;
    }

    J fibaNode(int i) {
        if (i >= fibaTree.size()) return null;
        List<?> r = fibaTree.get(i).a("row");
        J lg = league("fiba");
        List<Object> kids = new ArrayList<>();
        for (int c : new int[]{2 * i + 1, 2 * i + 2}) { J k = fibaNode(c); if (k != null) kids.add(k); }
        long at = t0 - 86400L * (1 + 31 - Integer.numberOfLeadingZeros(i + 1)); // final last, quarter-finals first
        String state = String.valueOf(r.get(4));
        return J.o("away", teamInfo(((Number) r.get(1)).longValue()), "away_goal", r.get(3), "childs", kids, "format_start_at", fmt(at),
                "league", J.o("id", lg.l("id"), "name", lg.s("name")), "home", teamInfo(((Number) r.get(0)).longValue()), "home_goal", r.get(2),
                "id", 3101 + i, "live_state", state, "status", state.equals("2") ? "已结束" : "未开赛", "start_at", at);
    }

    J seasonModel(J s) { return J.o("id", s.l("id"), "name", s.s("name"), "start_at", s.l("start_at"), "end_at", s.l("end_at"), "total_rounds", s.i("total_rounds")); }

    /** Seasons (or sub-seasons) with, when a timestamp is given, the one in force at that time first. */
    List<Object> seasonList(List<J> list, String ts) {
        List<J> l = new ArrayList<>(list);
        if (!ts.isEmpty()) {
            long t = J.num(ts).longValue();
            J cur = l.stream().filter(s -> s.l("start_at") <= t && t <= s.l("end_at")).findFirst()
                    .orElse(l.stream().filter(s -> s.l("start_at") <= t).max(Comparator.comparingLong(s -> s.l("start_at"))).orElse(l.isEmpty() ? null : l.get(0)));
            if (cur != null) { l.remove(cur); l.add(0, cur); }
        }
        return l.stream().map(this::seasonModel).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- matches

    J matchInfo(J m) {
        J lg = leagueOf(m);
        long h = m.l("home"), a = m.l("away");
        boolean foot = football(m);
        return J.o("away", teamInfo(a), "away_goal", m.i("ag"), "away_id", a, "away_name", teams.getOrDefault(a, new J()).s("name"),
                "category", lg.s("sport"), "channel_id", m.l("id"), "event_id", "", "home", teamInfo(h), "home_goal", m.i("hg"), "home_id", h,
                "home_name", teams.getOrDefault(h, new J()).s("name"), "id", m.l("id"), "import_from", "stub", "league_id", lg.s("external").isEmpty() ? lg.l("id") : J.num(lg.s("external")),
                "league", J.o("id", lg.l("id"), "name", lg.s("name")), "live_state", m.s("state"), "neutral_ground", 0, "remaining_time", m.i("remain"),
                "round", m.s("round"), "format_start_at", fmt(m.l("start_at")), "sports_type", lg.s("sport"), "season_id", m.l("season"), "source_id", 0,
                "source_match_id", "", "start_at", m.l("start_at"), "status_id", J.num(m.s("state")).intValue(), "status", m.s("status"),
                "football_minutes", foot && !m.s("state").equals("0") ? m.i("minutes") + "'" : "", "sub_season_id", m.l("sub"));
    }

    J matchV2(J m) {
        J lg = leagueOf(m);
        List<Object> f = m.a("formation");
        J season = season(m.l("season")), sub = season(m.l("sub"));
        return J.o("arena", J.o("id", m.l("id"), "name", m.s("arena")), "away", teamSmall(m.l("away")), "away_goal", m.i("ag"),
                "basketball_prpoerties", J.o("remaining_time", m.i("remain")),
                "football_properties", J.o("additional_time", 0, "away_formation", f.size() > 1 ? f.get(1) : "", "home_formation", f.size() > 0 ? f.get(0) : "",
                        "kickoff_at", m.l("start_at"), "minutes", m.i("minutes")),
                "home", teamSmall(m.l("home")), "home_goal", m.i("hg"), "id", m.l("id"), "league", J.o("id", lg.l("id"), "name", lg.s("name")),
                "live_state", m.s("state"), "round", m.s("round"), "season", J.o("id", season.l("id"), "name", season.s("name")),
                "sports_type", lg.s("sport"), "start_at", m.l("start_at"), "status", m.s("status"), "subSeason", J.o("id", sub.l("id"), "name", sub.s("name")));
    }

    List<J> findMatches(Predicate<J> p) {
        return matches.values().stream().filter(p).sorted(Comparator.comparingLong(m -> m.l("start_at"))).collect(Collectors.toList());
    }

    J pinfo(long id) {
        J p = players.get(id);
        if (p == null) return null;
        return J.o("entity_id", id, "id", id, "logo", p.s("logo"), "name", p.s("name"), "name:cn", p.s("name"), "name:en", p.s("name_en"),
                "portrait", p.s("logo"), "cdn", "", "jersey_num", p.s("jersey"), "position", p.s("pos"));
    }

    J incident(J m, J in) {
        int type = in.i("type");
        long pid = in.l("player"), other = in.l("other");
        long team = in.s("side").equals("home") ? m.l("home") : m.l("away");
        return J.o("id", in.l("id"), "match_id", m.l("id"), "incident_type", J.o("id", type, "name", INCIDENT.getOrDefault("" + type, "")),
                "incident_time", in.i("minute"), "home_score", in.i("hs"), "away_score", in.i("as"), "team_type", in.s("side"), "team", teamSmall(team),
                "player", pinfo(pid), "assist_player", type == 1 || type == 8 ? pinfo(other) : null,
                "sub_in_player", type == 9 ? pinfo(pid) : null, "sub_out_player", type == 9 ? pinfo(other) : null);
    }

    J teamMatchStat(J m, boolean home, boolean seasonAvg) {
        long tid = home ? m.l("home") : m.l("away");
        J t = teams.getOrDefault(tid, new J());
        J o = J.o("match_id", m.l("id"), "team_id", tid, "id", tid, "name", t.s("name"), "logo", t.s("logo"));
        for (String k : TEAM_KEYS) o.put(k, teamStat(t, k));
        if (!seasonAvg) {
            o.put("points", String.valueOf(home ? m.i("hg") : m.i("ag")));
            o.put("lose_points", String.valueOf(home ? m.i("ag") : m.i("hg")));
        }
        List<Object> ps = new ArrayList<>();
        for (J p : roster(tid)) ps.add(playerModel(p, seasonAvg || !p.containsKey("s") ? null : matchBox(p, m), m.l("season")));
        o.put("players", ps);
        return o;
    }

    J recordOf(long team, List<J> ms) {
        int w = 0, l = 0;
        for (J m : ms) {
            boolean home = m.l("home") == team;
            int mine = home ? m.i("hg") : m.i("ag"), theirs = home ? m.i("ag") : m.i("hg");
            if (mine > theirs) w++; else if (mine < theirs) l++;
        }
        return teamInfo(team).with("win", w, "lose", l);
    }

    List<J> finishedOf(long team) {
        List<J> l = findMatches(m -> m.s("state").equals("2") && (m.l("home") == team || m.l("away") == team));
        Collections.reverse(l);
        return l;
    }

    // ---------------------------------------------------------------- content

    int likeCount(J o) { return o.i("likes") + likes.getOrDefault(o.s("id"), Set.of()).size(); }
    boolean liked(String id, String uid) { return uid != null && likes.getOrDefault(id, Set.of()).contains(uid); }
    List<J> children(String parent) {
        return replies.values().stream().filter(r -> !r.b("deleted") && r.s("parent").equals(parent)).collect(Collectors.toList());
    }
    int treeCount(String root) { return (int) replies.values().stream().filter(r -> !r.b("deleted") && r.s("root").equals(root)).count(); }

    J author(String uid) {
        J u = user(uid);
        return u == null ? J.o("avatar_url", "", "nickName", "已注销用户", "uid", uid) : J.o("avatar_url", u.s("avatar_url"), "nickName", u.s("nickname"), "uid", uid);
    }

    J article(J a, String viewer, boolean detail) {
        String id = a.s("id");
        List<Object> content = new ArrayList<>();
        if (detail && !a.s("image").isEmpty()) content.add(image(a.s("image")));
        for (Object p : a.a("text")) content.add(text(String.valueOf(p)));
        List<Object> similar = null;
        if (detail) similar = articles.values().stream().filter(x -> x != a && x.s("category").equals(a.s("category")))
                .map(x -> article(x, viewer, false)).limit(3).collect(Collectors.toList());
        J au = a.m("audio");
        List<Object> by = a.a("author");
        return J.o("article_id", id, "category", a.s("category"), "allow_reply", !a.containsKey("allow_reply") || a.b("allow_reply"),
                "author", J.o("id", by.isEmpty() ? "" : by.get(0), "name", by.size() > 1 ? by.get(1) : ""), "commentTotalCount", treeCount(id),
                "content", content, "dislikes", a.i("dislikes"), "i_dislike", false, "i_like", liked(id, viewer), "image", a.s("image"),
                "league", a.s("league"), "likes", likeCount(a), "published_at", a.s("published_at"), "similar_articles", similar,
                "source", a.s("source"), "title", a.s("title"), "shorturl", a.s("published_at").substring(0, 10).replace("-", "") + "-" + id,
                "audio", au.isEmpty() ? J.o("url", "", "length", -1) : J.o("url", au.s("url"), "length", au.i("length")),
                "is_pintop", a.b("pintop"), "entity_ids", a.a("entities"));
    }

    static int hot(J o) { return o.i("likes") + 2 * o.i("commentTotalCount"); }

    J reply(J r, String viewer) {
        boolean mine = viewer != null && viewer.equals(r.s("uid"));
        return J.o("author", author(r.s("uid")), "canDelete", mine || admin(viewer), "canModify", mine, "comments_count", children(r.s("id")).size(),
                "content", r.a("content"), "create_time", r.l("create_time"), "isLike", liked(r.s("id"), viewer), "likes_count", likeCount(r),
                "quote", r.get("quote"), "reply_id", r.s("id"), "level", r.i("level"));
    }

    J replyPage(List<J> l, String sort, int offset, int limit, String viewer) {
        Comparator<J> newest = Comparator.comparingLong((J r) -> -r.l("create_time")).thenComparing(r -> -r.l("id"));
        l.sort(sort.equals("toplike") ? Comparator.comparingInt((J r) -> -likeCount(r)).thenComparing(newest) : newest);
        return J.o("list", page(l, offset, limit).stream().map(r -> reply(r, viewer)).collect(Collectors.toList()), "totalCount", l.size());
    }

    static <T> List<T> page(List<T> l, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, l.size()));
        return l.subList(from, Math.min(l.size(), from + (limit <= 0 ? 20 : limit)));
    }

    J group(String id) { return groups.stream().filter(g -> g.s("id").equals(id)).findFirst().orElse(null); }

    J post(J f, String viewer, boolean detail) {
        String id = f.s("id");
        List<Object> covers = f.js("content").stream().filter(c -> c.i("type") != 1).collect(Collectors.toList());
        List<Object> similar = null;
        if (detail) similar = posts.values().stream().filter(x -> x != f && x.b("display") && x.s("group").equals(f.s("group")))
                .map(x -> post(x, viewer, false)).limit(3).collect(Collectors.toList());
        J g = group(f.s("group"));
        return J.o("article_id", id, "author", author(f.s("uid")), "allow_reply", f.b("allow_reply"), "category", g == null ? "" : g.s("sport"),
                "comments_count", children(id).size(), "content", f.a("content"), "covers", covers, "create_time", f.l("create_time"), "group", f.s("group"),
                "group_name", g == null ? "" : g.s("name"), "isLike", liked(id, viewer), "likes_count", likeCount(f), "similar_articles", similar,
                "tags", f.a("tags"), "title", f.s("title"), "is_pintop", f.b("pintop"), "update_time", f.l("update_time"));
    }

    List<Object> contentOf(List<J> in) {
        List<Object> out = new ArrayList<>();
        for (J c : in) if (!c.s("content").isBlank()) out.add(c.i("type") == 1 ? text(c.s("content")) : image(c.s("content")));
        return out;
    }

    // ---------------------------------------------------------------- accounts

    J createUser(String account, String password, int type, String nickname) {
        String uid = String.valueOf(++uidSeq);
        J u = J.o("uid", uid, "account", account, "password", password, "type", type, "nickname", nickname, "avatar_url", "", "role", 1,
                "guid", "g" + uid, "is_locked", false, "favorites", new ArrayList<>(), "created_at", now());
        users.put(uid, u);
        return u;
    }

    J byAccount(String account) { return users.values().stream().filter(u -> u.s("account").equals(account)).findFirst().orElse(null); }

    String password() { return "pw" + Long.toString(Math.abs(rnd.nextLong()), 36); }

    String token(J u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.s("uid"));
        return t;
    }

    J profile(J u, String token) {
        return J.o("avatar_url", u.s("avatar_url"), "nickname", u.s("nickname"), "guid", u.s("guid"), "iosDownloadUrl", base + "/download?type=0&content=ios",
                "is_activated", "1", "is_add_favorite", u.a("favorites").isEmpty() ? "0" : "1", "is_locked", u.b("is_locked") ? "1" : "0",
                "token", token, "uid", u.s("uid"), "role", u.i("role"));
    }

    void deleteUser(String uid) {
        J u = users.remove(uid);
        if (u != null) deleted.put(u.s("account"), u);
        tokens.values().removeIf(uid::equals);
        identities.values().removeIf(uid::equals);
        if (live != null) live.forget(uid);
    }

    // ---------------------------------------------------------------- notifications

    J notification(J n) {
        J s = user(n.s("sender"));
        return J.o("id", n.s("id"), "uid", n.s("uid"), "category", n.s("category"), "type", n.s("type"),
                "sender", J.o("id", n.s("sender"), "nickname", s == null ? "NS体育" : s.s("nickname"), "role", s == null ? "0" : s.s("role"),
                        "avatar_url", s == null ? "" : s.s("avatar_url")),
                "title", n.s("title"), "msg", n.s("msg"),
                "content", J.o("article_id", n.s("article"), "parent_ids", n.a("parents"), "reply_id", n.s("reply")),
                "cover", n.s("cover"), "is_read", n.b("read"), "create_at", n.l("create_time"));
    }

    /** Adds a notification for a member and pushes it over the socket (userNotification). */
    J notify(String uid, String sender, String type, String category, String title, String msg, String article, List<Object> parents, String reply, String cover) {
        if (uid == null || !users.containsKey(uid) || uid.equals(sender)) return null;
        J n = J.o("id", nextId(), "uid", uid, "sender", sender, "type", type, "category", category, "title", title, "msg", msg, "article", article,
                "parents", parents == null ? new ArrayList<>() : parents, "reply", reply, "cover", cover, "create_time", now(), "read", false);
        notifications.add(n);
        if (live != null) live.toUser(uid, "userNotification", Live.ok(notification(n)));
        return n;
    }

    // ---------------------------------------------------------------- live match changes (socket pushes)

    void pushMatch(J m) {
        if (live != null) live.toAll("matchInfo", Live.ok(matchInfo(m)));
    }

    void setScore(J m, int home, int away) { m.put("hg", home); m.put("ag", away); pushMatch(m); }

    void setState(J m, String state) {
        m.put("state", state);
        if (state.equals("2")) m.put("status", "已结束");
        if (state.equals("1") && m.s("status").equals("未开赛")) m.put("status", football(m) ? "上半场" : "第一节");
        if (live != null) live.toAll("liveState", Live.ok(J.o("channel_id", m.s("id"), "live_state", state)));
        pushMatch(m);
    }

    J addPbp(J m, String msg) {
        J p = pbpMsg(m, msg, m.s("status"), m.i("remain"), football(m) ? m.i("minutes") + "'" : "");
        m.a("pbp").add(p);
        if (live != null) live.toRoom(m.s("id"), "playByPlay", Live.ok(live.channel(m.s("id"), new ArrayList<>(), J.list(p))));
        return p;
    }

    J addIncident(J m, int type, String side, long player, long other) {
        List<J> prev = m.js("incidents");
        int hs = prev.isEmpty() ? 0 : prev.get(prev.size() - 1).i("hs"), as = prev.isEmpty() ? 0 : prev.get(prev.size() - 1).i("as");
        boolean homeGoal = (type == 1 || type == 8) == side.equals("home");
        if (type == 1 || type == 8 || type == 17) { if (homeGoal) hs++; else as++; }
        J in = J.o("id", Long.parseLong(nextId()), "type", type, "minute", m.i("minutes"), "side", side, "player", player, "other", other, "hs", hs, "as", as);
        m.a("incidents").add(in);
        if (live != null) live.toRoom(m.s("id"), "football_incident", Live.ok(J.o("channel_id", m.s("id"), "football_incident", incident(m, in))));
        if (type == 1 || type == 8 || type == 17) setScore(m, hs, as);
        return in;
    }
}
