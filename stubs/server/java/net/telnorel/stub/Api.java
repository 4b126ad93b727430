// Part of the stand-in for the app's backend on this machine (stubs/server): the HTTP router
// (method + path pattern -> handler) and the endpoint table of the app's Retrofit interfaces
// (repository/remote/*Api.kt). Replies go in the envelope {"Status":1,"ErrMsg":"","Data":...};
// a refused call is Status != 1 with an ErrMsg. Unknown paths answer 404.
package net.telnorel.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

final class Api {
    interface H { Object run(Req r) throws Exception; }

    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Refused(int status, String msg) { super(msg); this.status = status; }
    }

    record Raw(int code, String type, byte[] body) {
        static Raw of(int code, String type, String body) { return new Raw(code, type, body.getBytes(StandardCharsets.UTF_8)); }
    }

    record Route(Set<String> methods, Pattern pattern, List<String> names, H h) {}

    static Refused no(int status, String msg) { return new Refused(status, msg); }

    final class Req {
        String method, path, remote;
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<String>> q = new HashMap<>();
        Headers headers;
        byte[] body;
        J json;

        String p(String k) { return p.getOrDefault(k, ""); }
        String q(String k) { List<String> v = q.get(k); return v == null || v.isEmpty() ? "" : v.get(0); }
        int qi(String k, int dflt) { String v = q(k); return v.isEmpty() ? dflt : J.num(v).intValue(); }
        List<String> qs(String k) { return q.getOrDefault(k, List.of()); }
        String h(String k) { String v = headers.getFirst(k); return v == null ? "" : v; }
        J body() { if (json == null) json = J.parseObject(new String(body, StandardCharsets.UTF_8)); return json; }

        /** Who reads: the uid header of an existing account (reads send no token); null for a guest. */
        String viewer() { String u = h("uid"); return st.users.containsKey(u) ? u : null; }

        /** Who writes: uid and token headers must belong to one account. */
        J member() {
            String u = h("uid"), t = h("token");
            if (u.isEmpty() || t.isEmpty() || !u.equals(st.tokens.get(t)) || !st.users.containsKey(u)) throw no(401, "请先登录");
            return st.users.get(u);
        }

        /** The first file part of a multipart body: {filename, bytes}. */
        Object[] file() {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(h("Content-Type"));
            if (!bm.find()) throw no(400, "需要上传文件");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(bm.group(1)))) {
                int cut = part.indexOf("\r\n\r\n");
                if (cut < 0) continue;
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, cut));
                if (!fn.find()) continue;
                String data = part.substring(cut + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                return new Object[]{fn.group(1), data.getBytes(StandardCharsets.ISO_8859_1)};
            }
            throw no(400, "需要上传文件");
        }
    }

    final Store st;
    final List<Route> routes = new ArrayList<>();

    Api(Store st) { this.st = st; account(); cms(); system(); match(); stats(); entity(); forum(); misc(); }

    void on(String methods, String path, H h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder re = new StringBuilder("^");
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last))).append("/?$");
        routes.add(new Route(Set.of(methods.split("\\|")), Pattern.compile(re.toString()), names, h));
    }

    void handle(HttpExchange ex) {
        Raw out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.headers = ex.getRequestHeaders();
            r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            r.body = ex.getRequestBody().readAllBytes();
            String raw = ex.getRequestURI().getRawPath();
            r.path = decode(raw);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                r.q.computeIfAbsent(decode(eq < 0 ? kv : kv.substring(0, eq)), k -> new ArrayList<>()).add(eq < 0 ? "" : decode(kv.substring(eq + 1)));
            }
            out = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher m = rt.pattern.matcher(raw);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!rt.methods.contains(r.method)) continue;
                for (int i = 0; i < rt.names.size(); i++) r.p.put(rt.names.get(i), decode(m.group(i + 1)));
                Object data;
                try {
                    synchronized (st) { data = rt.h.run(r); }
                } catch (Refused e) {
                    out = Raw.of(200, "application/json; charset=utf-8", J.json(J.o("Status", e.status, "ErrMsg", e.getMessage(), "Data", null)));
                    break;
                }
                out = data instanceof Raw x ? x : Raw.of(200, "application/json; charset=utf-8", J.json(J.o("Status", 1, "ErrMsg", "", "Data", data)));
                break;
            }
            if (out == null) out = Raw.of(pathKnown ? 405 : 404, "application/json; charset=utf-8",
                    J.json(J.o("Status", pathKnown ? 405 : 404, "ErrMsg", (pathKnown ? "method not allowed: " : "not found: ") + r.method + " " + r.path, "Data", null)));
        } catch (Exception e) {
            e.printStackTrace();
            out = Raw.of(500, "application/json; charset=utf-8", J.json(J.o("Status", -1, "ErrMsg", String.valueOf(e), "Data", null)));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", out.type());
            ex.sendResponseHeaders(out.code(), out.body().length == 0 ? -1 : out.body().length);
            if (out.body().length > 0) ex.getResponseBody().write(out.body());
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    static String decode(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    static J list(Object l) { return J.o("list", l); }

    // ================================================================ AccountApi

    /** The refusal of a deleted account's login: the app's user_already_deleted text (res/values/strings.xml), which LoginActivity looks for. */
    static final String USER_DELETED = "User already deleted";

    void account() {
        on("POST", "/v3/launch", r -> {
            st.launches.add(J.o("ns_device_id", r.body().s("ns_device_id"), "header", r.h("ns_device_id"), "uid", r.h("uid"), "at", Store.now()));
            return true;
        });
        on("GET", "/CheckPhoneHasAccount", r -> J.o("hasAccount", st.users.values().stream().anyMatch(u -> !phone(r).isEmpty() && u.s("phone").equals(phone(r)))));
        on("GET", "/SendLoginSms", r -> {
            String ph = phone(r);
            if (!ph.matches("\\d{5,15}")) throw no(1001, "手机号码格式不正确");
            StubServer.putSms(ph, String.format("%06d", st.rnd.nextInt(1_000_000)));
            return true;
        });
        on("POST", "/v3/otp/login", r -> {
            J b = r.body();
            String ph = b.s("phone").replaceAll("\\D", ""), code = StubServer.lastSmsCode(ph);
            if (code == null || !code.equals(b.s("code").trim())) throw no(1002, "验证码错误");
            StubServer.SMS.remove(ph);
            if (st.deleted.values().stream().anyMatch(x -> x.s("phone").equals(ph))) throw no(1006, USER_DELETED);
            J u = st.users.values().stream().filter(x -> x.s("phone").equals(ph)).findFirst().orElse(null);
            if (u == null) u = st.createUser("p" + ph, st.password(), 1, "").with("phone", ph, "country_code", b.s("country_code")); // a new member sets the nickname in user setup
            return J.o("account", u.s("account"), "password", u.s("password"), "type", u.i("type"));
        });
        on("POST", "/v3/user/Login", r -> {
            J b = r.body(), u = st.byAccount(b.s("account"));
            if (u == null && st.deleted.containsKey(b.s("account"))) throw no(1006, USER_DELETED);
            if (u == null || !u.s("password").equals(b.s("password")) || u.i("type") != b.i("type")) throw no(1003, "账号或密码错误");
            return st.profile(u, st.token(u));
        });
        on("PUT|DELETE|POST|PATCH", "/{version}/user/unRegister", r -> { st.deleteUser(r.member().s("uid")); return true; });
        on("POST", "/UploadAvatar", r -> {
            J u = r.member();
            Object[] f = r.file();
            String url = st.base + "/files/" + save("avatar-" + u.s("uid"), (String) f[0], (byte[]) f[1]);
            u.put("avatar_url", url);
            return J.o("url", url);
        });
        on("PATCH|PUT|POST", "/v3/user/nickname", r -> {
            J u = r.member();
            String name = r.body().s("name").trim();
            if (name.isEmpty() || name.length() > 20) throw no(1004, "昵称需为1-20个字");
            if (st.users.values().stream().anyMatch(x -> x != u && x.s("nickname").equals(name))) throw no(1005, "昵称已被使用");
            u.put("nickname", name);
            return true;
        });
        on("GET", "/v3/notifications", r -> notifications(r.member(), r));
        on("PATCH|PUT|POST", "/v3/notifications/lastRecordTime", r -> { st.lastRecord.put(r.member().s("uid"), Store.now()); return true; });
        on("PUT|PATCH|POST", "/v3/notifications/is_read", r -> {
            J u = r.member(), b = r.body();
            Set<String> ids = b.a("ids").stream().map(String::valueOf).collect(Collectors.toSet());
            for (J n : st.notifications) if (n.s("uid").equals(u.s("uid")) && ids.contains(n.s("id"))) n.put("read", !b.containsKey("is_read") || b.b("is_read"));
            return notifications(u, null);
        });
        on("GET", "/v3/country_codes", r -> list(st.countries));
        // third-party sign-in: the sign-in stand-ins of stubs/sdk hand out these credentials
        on("POST", "/v3/wechat/login", r -> thirdParty(r, "wechat", r.body().s("code"), "wx-code-\\d+", 2));
        on("POST", "/v3/qq/login", r -> {
            if (r.body().containsKey("openid") && !r.body().s("openid").matches("qq-openid-\\d+")) throw no(1041, "QQ授权失败");
            return thirdParty(r, "qq", r.body().s("qq_access_token"), "qq-token-\\d+", 3);
        });
        on("POST", "/v3/google/login", r -> thirdParty(r, "google", r.body().s("id_token"), "google-token-\\d+", 4));
        on("POST", "/v3/fb/login", r -> {
            for (String k : new String[]{"fb_user_id", "user_id"})
                if (r.body().containsKey(k) && !r.body().s(k).matches("fb-user-\\d+")) throw no(1041, "Facebook授权失败");
            return thirdParty(r, "facebook", r.body().s("fb_access_token"), "fb-token-\\d+", 5);
        });
    }

    /** A valid credential of the provider signs in the provider's user of this device, creating it the first time. */
    J thirdParty(Req r, String provider, String credential, String form, int type) {
        if (!credential.matches(form)) throw no(1040, "第三方授权失败");
        String device = r.body().s("device_id").isEmpty() ? r.h("ns_device_id") : r.body().s("device_id");
        String key = provider + ":" + (device.isEmpty() ? credential : device), uid = st.identities.get(key);
        boolean created = uid == null || !st.users.containsKey(uid);
        if (created) {
            J u = st.createUser(provider + "_" + (st.uidSeq + 1), st.password(), type, provider + "用户" + (st.uidSeq + 1));
            st.identities.put(key, u.s("uid"));
        }
        J u = st.users.get(st.identities.get(key));
        return J.o("account", u.s("account"), "password", u.s("password"), "type", u.i("type"), "is_new_register", created);
    }

    static String phone(Req r) { return r.h("phone").replaceAll("\\D", ""); }

    J notifications(J u, Req r) {
        long from = r == null || r.q("start_at").isEmpty() ? 0 : J.num(r.q("start_at")).longValue();
        long to = r == null || r.q("end_at").isEmpty() ? Long.MAX_VALUE : J.num(r.q("end_at")).longValue();
        String cat = r == null ? "" : r.q("category"), read = r == null ? "" : r.q("is_read");
        List<Object> l = st.notifications.stream()
                .filter(n -> n.s("uid").equals(u.s("uid")) && n.l("create_time") >= from && n.l("create_time") <= to)
                .filter(n -> cat.isEmpty() || n.s("category").equals(cat)).filter(n -> read.isEmpty() || String.valueOf(n.b("read")).equals(read))
                .sorted(Comparator.comparingLong((J n) -> -n.l("create_time"))).map(st::notification).collect(Collectors.toList());
        return J.o("last_record_time", st.lastRecord.getOrDefault(u.s("uid"), 0L), "list", l);
    }

    String save(String prefix, String filename, byte[] data) {
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')).replaceAll("[^.\\w]", "") : ".jpg";
        String name = prefix + "-" + st.nextId() + ext;
        st.files.put(name, data);
        return name;
    }

    // ================================================================ CMSApi

    void cms() {
        on("GET", "/GetBanner", r -> st.banners.stream().map(b -> J.o("content", b.s("content"), "id", b.i("id"), "image", b.s("image"),
                "name", b.s("name"), "type", b.s("type"), "description", b.get("description"))).collect(Collectors.toList()));
        on("GET", "/v2/GetArticleDetail", r -> {
            J a = st.articles.get(r.q("article_id"));
            if (a == null) throw no(404, "文章不存在");
            return st.article(a, r.viewer(), true);
        });
        on("GET", "/v2/GetArticles", r -> {
            List<String> ents = Store.ids(r.qs("entity_ids"));
            J lg = r.q("league").isEmpty() ? null : st.league(r.q("league"));
            String cat = r.q("category"), media = r.q("media_filter");
            List<J> l = st.articles.values().stream()
                    .filter(a -> cat.isEmpty() || a.s("category").equalsIgnoreCase(cat))
                    .filter(a -> r.q("league").isEmpty() || (lg != null && a.s("league").equals(lg.s("slug"))))
                    .filter(a -> ents.isEmpty() || a.a("entities").stream().anyMatch(e -> ents.contains(String.valueOf(e))))
                    .filter(a -> !ents.isEmpty() || !r.q("league").isEmpty() || !a.b("pintop"))
                    .filter(a -> media(a, media)).collect(Collectors.toList());
            return articlePage(l, r.qi("articleType", 3), r.qi("offset", 0), 10, r.viewer());
        });
        on("GET", "/v2/newsest/ads", r -> st.ads);
        on("GET", "/v2/{sportType}/columns", r -> list(st.topics.stream().filter(t -> t.s("sport").equals(r.p("sportType")) || r.p("sportType").equals("all"))
                .map(t -> J.o("cover_pic", t.s("cover_pic"), "id", t.i("id"), "name", t.s("name"), "article_amount", topicArticles(t.l("id")).size()))
                .collect(Collectors.toList())));
        on("GET", "/GetColumnArticles", r -> articlePage(topicArticles(J.num(r.q("column_id")).longValue()), 3, r.qi("offset", 0), r.qi("limit", 20), r.viewer()));
        on("GET", "/v2/{type}/{parentId}/{sort}/replys", r -> st.replyPage(st.children(r.p("parentId")).stream()
                .filter(x -> x.s("type").equals(r.p("type"))).collect(Collectors.toList()), r.p("sort"), r.qi("offset", 0), r.qi("limit", 20), r.viewer()));
        on("GET", "/v2/{type}/reply/{replyIds}", r -> {
            List<Object> l = new ArrayList<>();
            for (String id : Store.ids(List.of(r.p("replyIds")))) {
                J x = st.replies.get(id);
                if (x != null && !x.b("deleted")) l.add(st.reply(x, r.viewer()));
            }
            return J.o("list", l, "totalCount", l.size());
        });
        on("POST", "/v3/{type}/{parentId}/reply", r -> postReply(r.p("type"), r.p("parentId"), r.body(), r.member()));
        on("DELETE", "/v3/{type}/reply/{replyId}", r -> {
            J u = r.member(), x = st.replies.get(r.p("replyId"));
            if (x == null || x.b("deleted")) throw no(404, "评论不存在");
            if (!x.s("uid").equals(u.s("uid")) && !st.admin(u.s("uid"))) throw no(403, "只能删除自己的评论");
            x.put("deleted", true);
            if (!x.s("uid").equals(u.s("uid"))) st.notify(x.s("uid"), u.s("uid"), "10", "system", "评论已删除", "你的评论已被管理员删除", x.s("root"), null, x.s("id"), "");
            return true;
        });
        on("POST", "/v3/Like", r -> like(r.body(), r.member()));
        on("GET", "/v2/news/{sportType}/{orderType}/pintop/articles", r -> {
            J lg = r.q("league").isEmpty() ? null : st.league(r.q("league"));
            String sp = r.p("sportType");
            List<J> l = st.articles.values().stream().filter(a -> a.b("pintop"))
                    .filter(a -> sp.equals("all") || a.s("category").equalsIgnoreCase(sp))
                    .filter(a -> lg == null || a.s("league").equals(lg.s("slug"))).filter(a -> media(a, r.q("media_filter"))).collect(Collectors.toList());
            return articlePage(l, r.p("orderType").equals("toplike") ? 2 : 3, 0, 50, r.viewer());
        });
    }

    static boolean media(J a, String filter) {
        boolean audio = a.m("audio").i("length") > 0;
        return filter.equals("audio") ? audio : !filter.equals("normal") || !audio;
    }

    List<J> topicArticles(long topic) {
        return st.articles.values().stream().filter(a -> a.a("topics").stream().anyMatch(t -> J.num(t).longValue() == topic)).collect(Collectors.toList());
    }

    J articlePage(List<J> l, int order, int offset, int limit, String viewer) {
        List<J> out = l.stream().map(a -> st.article(a, viewer, false)).collect(Collectors.toList());
        Comparator<J> latest = Comparator.comparing((J a) -> a.s("published_at")).reversed();
        out.sort(order == 1 ? Comparator.comparingInt((J a) -> -Store.hot(a)).thenComparing(latest)
                : order == 2 ? Comparator.comparingInt((J a) -> -a.i("likes")).thenComparing(latest) : latest);
        return J.o("articles", Store.page(out, offset, limit), "totalCount", out.size());
    }

    J postReply(String type, String parentId, J b, J u) {
        if (!type.equals("news") && !type.equals("forum")) throw no(400, "未知的类型");
        J parent = st.replies.get(parentId);
        if (parent != null && (parent.b("deleted") || !parent.s("type").equals(type))) throw no(404, "评论不存在");
        String root = parent != null ? parent.s("root") : parentId;
        J rootObj = (type.equals("forum") ? st.posts : st.articles).get(root);
        if (rootObj == null || (type.equals("forum") && !rootObj.b("display"))) throw no(404, "内容不存在");
        if (rootObj.containsKey("allow_reply") && !rootObj.b("allow_reply")) throw no(1010, "作者已关闭回复");
        if (u.b("is_locked")) throw no(1011, "您已被禁言");
        List<Object> content = st.contentOf(b.js("content"));
        if (content.isEmpty()) throw no(1012, "回复内容不能为空");
        String quote = b.get("quote") == null || b.s("quote").isEmpty() ? null : b.s("quote");
        J x = J.o("id", st.nextId(), "type", type, "parent", parentId, "root", root, "uid", u.s("uid"), "content", content,
                "create_time", Store.now(), "likes", 0, "level", b.containsKey("level") && b.i("level") > 0 ? b.i("level") : parent == null ? 1 : 2, "quote", quote);
        st.replies.put(x.s("id"), x);
        rootObj.put("update_time", Store.now());
        String text = ((J) content.get(0)).s("content"), cover = type.equals("forum") ? "" : rootObj.s("image");
        String kind = type.equals("forum") ? "5" : "8";
        Set<String> told = new HashSet<>();
        if (parent != null) told.add(parent.s("uid"));
        else if (type.equals("forum")) told.add(rootObj.s("uid"));
        if (quote != null && st.replies.containsKey(quote)) told.add(st.replies.get(quote).s("uid"));
        for (String to : told)
            st.notify(to, u.s("uid"), kind, "reply", "新回复", "${sender.nickname} 回复了你：" + text, root,
                    parent == null ? null : J.list(parentId), x.s("id"), cover);
        return st.reply(x, u.s("uid"));
    }

    J like(J b, J u) {
        String id = b.s("id"), uid = u.s("uid");
        int goal = b.i("goal_type");
        J target = goal >= 3 ? st.posts.get(id) : st.articles.get(id);
        if (target == null) target = st.replies.get(id);
        if (target == null) target = st.articles.containsKey(id) ? st.articles.get(id) : st.posts.get(id);
        if (target == null) throw no(404, "内容不存在");
        Set<String> set = st.likes.computeIfAbsent(id, k -> new HashSet<>());
        boolean like = !b.containsKey("be_like") || b.i("be_like") >= 0;
        if (like && set.add(uid)) {
            boolean reply = st.replies.containsKey(id), forum = reply ? target.s("type").equals("forum") : st.posts.containsKey(id);
            if (reply || forum)
                st.notify(target.s("uid"), uid, reply ? (forum ? "12" : "13") : "11", "like", "收到点赞", "${sender.nickname} 赞了你的" + (reply ? "评论" : "帖子"),
                        reply ? target.s("root") : id, reply ? J.list(target.s("parent")) : null, reply ? id : "", "");
        }
        if (!like) set.remove(uid);
        return J.o("likes", st.likeCount(target), "dislikes", target.i("dislikes"));
    }

    // ================================================================ SystemApi and AUApi

    void system() {
        on("PUT|POST|PATCH", "/v3/user/notification_token", r -> {
            J u = r.member();
            st.pushTokens.removeIf(t -> t.s("uid").equals(u.s("uid")));
            st.pushTokens.add(r.body().with("uid", u.s("uid")));
            return true;
        });
        on("POST", "/GetProblemTypes", r -> st.problemTypes.stream().map(p -> J.o("id", p.i("id"), "msg", p.s("msg"), "type", r.body().s("report_type")))
                .collect(Collectors.toList()));
        on("POST", "/InsertReport", r -> {
            if (r.body().s("source_id").isEmpty()) throw no(400, "缺少举报对象");
            st.reports.add(r.body().with("uid", r.h("uid"), "device", r.h("ns_device_id"), "at", Store.now()));
            return true;
        });
        on("POST", "/v3/feedback", r -> {
            if (r.body().s("content").isBlank()) throw no(400, "反馈内容不能为空");
            st.feedback.add(r.body().with("uid", r.h("uid"), "device", r.h("ns_device_id"), "at", Store.now()));
            return true;
        });
        on("GET", "/autoupdate-service/api/v1.0/artifact", r -> Raw.of(200, "application/json; charset=utf-8", J.json(J.o(
                "app_id", r.q("app_id"), "location_url", st.update.s("location_url"), "mandatory", st.update.b("mandatory"),
                "platform", r.q("platform"), "product", r.q("product"), "release_note_url", st.update.s("release_note_url"),
                "version", st.update.s("version")))));
        // the IP lookup the ELK logger makes before a marketing log: the caller's address, in the lookup's reply form
        on("GET", "/help/getip.php", r -> Raw.of(200, "text/html; charset=utf-8", "ipCallback({ip:\"" + r.remote + "\"})"));
        on("POST", "/logApi", r -> {
            String text = new String(r.body, StandardCharsets.UTF_8);
            Object parsed;
            try { parsed = J.parse(text); } catch (Exception e) { parsed = text; }
            st.logs.add(parsed);
            return Raw.of(200, "application/json; charset=utf-8", "{\"Status\":1}");
        });
    }

    // ================================================================ MatchApi

    void match() {
        on("GET", "/v3/matchs", r -> {
            List<String> lgs = Store.ids(r.qs("leagues"));
            if (!r.q("league").isEmpty()) lgs.add(r.q("league"));
            Set<String> slugs = lgs.stream().map(st::league).filter(Objects::nonNull).map(l -> l.s("slug")).collect(Collectors.toSet());
            List<String> teamIds = Store.ids(r.qs("team_ids"));
            String from = r.q("start_at"), to = r.q("end_at"), sport = r.q("sports_type"), season = r.q("season_id"), round = r.q("round");
            return list(st.findMatches(m -> (from.isEmpty() || m.l("start_at") >= J.num(from).longValue())
                    && (to.isEmpty() || m.l("start_at") <= J.num(to).longValue())
                    && (lgs.isEmpty() || slugs.contains(m.s("league")))
                    && (sport.isEmpty() || st.sport(m).equals(sport))
                    && (teamIds.isEmpty() || teamIds.contains(m.s("home")) || teamIds.contains(m.s("away")))
                    && (season.isEmpty() || m.s("season").equals(season) || m.s("sub").equals(season))
                    && (round.isEmpty() || m.s("round").equals(round))).stream().map(st::matchInfo).collect(Collectors.toList()));
        });
        on("GET", "/v3/view/tab/league", r -> list(st.leagues.stream().filter(l -> r.q("sport_type").isEmpty() || l.s("sport").equals(r.q("sport_type")))
                .map(l -> J.o("name", l.s("name"), "name_en", l.s("name_en"), "sub_category", l.s("slug"), "logo", l.s("logo"))).collect(Collectors.toList())));
        on("GET", "/v2/football/match/{matchId}/incidents", r -> {
            J m = match(r.p("matchId"));
            Set<String> types = new HashSet<>(Store.ids(r.qs("types")));
            return list(m.js("incidents").stream().filter(i -> types.isEmpty() || types.contains(i.s("type")))
                    .map(i -> st.incident(m, i)).collect(Collectors.toList()));
        });
        on("GET", "/v2/{sportType}/{teamIds}/{matchStatus}/matchs", r -> {
            List<String> teamIds = Store.ids(List.of(r.p("teamIds")));
            String state = switch (r.p("matchStatus")) { case "finish" -> "2"; case "ongoing" -> "1"; default -> "0"; };
            List<J> l = st.findMatches(m -> st.sport(m).equals(r.p("sportType")) && (teamIds.contains(m.s("home")) || teamIds.contains(m.s("away")))
                    && (m.s("state").equals(state) || (state.equals("0") && m.s("state").equals("3"))));
            if (state.equals("2")) Collections.reverse(l);
            return list(Store.page(l, 0, r.qi("limit", 10)).stream().map(st::matchInfo).collect(Collectors.toList()));
        });
        on("GET", "/v2/match/{matchId}/info", r -> st.matchV2(match(r.p("matchId"))));
        on("POST", "/GetMatchInfoByMatchId", r -> st.matchInfo(match(r.body().s("match_id"))));
        on("POST", "/GetAchievementByMatchId", r -> {
            J m = match(r.body().s("match_id"));
            long h = m.l("home"), a = m.l("away");
            List<Object> vs = st.finishedOf(h).stream().filter(x -> x != m && (x.l("home") == a || x.l("away") == a)).limit(5).map(st::matchInfo).collect(Collectors.toList());
            return J.o("currentSeasonAchievement", J.o("home_team", st.teamInfo(h), "away_team", st.teamInfo(a)),
                    "lastTenAchievement", J.o("home_team", st.recordOf(h, Store.page(st.finishedOf(h), 0, 10)), "away_team", st.recordOf(a, Store.page(st.finishedOf(a), 0, 10))),
                    "lastFiveTwoTeamAchievement", vs);
        });
        on("POST", "/GetCurrentMatchData", r -> matchStat(match(r.body().s("match_id")), false));
        on("POST", "/GetCurrentSeasonDataByMatch", r -> matchStat(match(r.body().s("match_id")), true));
        on("POST", "/GetLineupByMatchId", r -> {
            J m = match(r.body().s("match_id"));
            J out = new J();
            for (String side : new String[]{"home", "away"}) {
                long tid = m.l(side);
                out.put(side + "_team", st.teamInfo(tid).with("line_up", st.roster(tid).stream().map(p -> st.playerModel(p, null, m.l("season"))).collect(Collectors.toList())));
            }
            return out;
        });
        on("GET", "/v2/match/{matchId}/lineup", r -> {
            J m = match(r.p("matchId"));
            List<Object> l = new ArrayList<>();
            for (String side : new String[]{"home", "away"})
                for (J p : st.roster(m.l(side)))
                    l.add(J.o("id", p.l("id"), "lineup_detail", p.b("starter") ? "starter" : "bench", "match_id", m.l("id"), "player", st.playerModel(p, null, m.l("season")),
                            "player_status", "", "position", p.s("pos"), "rating", String.format(Locale.ROOT, "%.1f", 6 + (p.l("id") % 30) / 10.0),
                            "team_type", side, "x_coord", "", "y_coord", ""));
            return list(l);
        });
        on("POST", "/GetPlayByPlayMsgs", r -> {
            J m = match(r.body().s("match_id"));
            List<Object> all = m.a("pbp");
            return J.o("play_by_play_msgs", Store.page(all, r.body().i("offset"), r.body().i("limit") <= 0 ? 1000 : r.body().i("limit")), "totalCount", all.size());
        });
        on("POST", "/GetOdds", r -> {
            J m = match(r.body().s("match_id"));
            List<Object> o = m.a("odds");
            return o.size() < 3 ? List.of() : J.list(J.o("away_odds", J.num(o.get(1)).doubleValue(), "bet_type", 1, "handicap", J.num(o.get(2)).doubleValue(),
                    "home_odds", J.num(o.get(0)).doubleValue(), "match_id", m.l("id")));
        });
    }

    J match(String id) {
        J m = st.matches.get(J.num(id).longValue());
        if (m == null) throw no(404, "比赛不存在");
        return m;
    }

    J matchStat(J m, boolean season) {
        List<Object> qp = new ArrayList<>();
        List<Object> qs = m.a("quarters");
        for (int i = 0; i < qs.size(); i++) {
            List<?> q = (List<?>) qs.get(i);
            qp.add(J.o("away_score", q.get(1), "home_score", q.get(0), "id", m.l("id") * 10 + i, "match_id", m.l("id"), "session", String.valueOf(i + 1), "type", "quarter"));
        }
        return J.o("home_team", st.teamMatchStat(m, true, season), "away_team", st.teamMatchStat(m, false, season), "quarter_points", qp);
    }

    // ================================================================ StatApi

    J leagueOr404(String key) {
        J l = st.league(key);
        if (l == null) throw no(404, "联赛不存在: " + key);
        return l;
    }

    void stats() {
        on("GET", "/GetAllStatsTop12Players", r -> top(leagueOr404(r.q("league")), r.q("stat_type"), true));
        on("GET", "/v3/league/{league}/season/{seasonId}/top_stats/teams", r -> top(leagueOr404(r.p("league")), r.q("stat_type"), false));
        on("GET", "/GetTeamListAndStatsByLeagueId", r -> {
            J lg = leagueOr404(r.q("league"));
            J out = J.o("east", new ArrayList<>(), "west", new ArrayList<>(), "other", new ArrayList<>());
            List<J> ts = st.teamsOf(lg);
            ts.sort(Comparator.comparingDouble((J t) -> -J.num(st.teamStat(t, "w_l")).doubleValue()));
            for (J t : ts) {
                J s = J.o("players", List.of());
                for (String k : Store.STANDING_KEYS) s.put(k, st.teamStat(t, k));
                String conf = t.s("conference");
                out.a(conf.equals("east") || conf.equals("west") ? conf : "other").add(J.o("info", st.teamInfo(t.l("id")), "season_stats", s));
            }
            for (String c : new String[]{"east", "west", "other"}) {
                List<J> l = out.js(c);
                for (int i = 0; i < l.size(); i++) {
                    J s = l.get(i).m("season_stats");
                    J top = l.get(0).m("season_stats");
                    s.with("rank", String.valueOf(i + 1), "games_behind", Store.num(((top.d("win") - s.d("win")) + (s.d("lose") - top.d("lose"))) / 2));
                }
            }
            return out;
        });
        on("GET", "/Seasons", r -> list(st.seasonList(st.seasonsOf(leagueOr404(r.q("league"))), r.q("timestamp"))));
        on("GET", "/SubSeasons", r -> {
            J s = st.seasons.stream().filter(x -> x.s("id").equals(r.q("season_id"))).findFirst().orElse(null);
            if (s == null) s = st.seasonsOf(leagueOr404(r.q("league"))).stream().findFirst().orElseThrow(() -> no(404, "赛季不存在"));
            return list(st.seasonList(s.js("subs"), r.q("timestamp")));
        });
        on("GET", "/v2/player/season_stats", r -> {
            List<Object> out = new ArrayList<>();
            for (String id : Store.ids(r.qs("player_ids"))) {
                J p = st.players.get(J.num(id).longValue());
                if (p != null && out.isEmpty()) out.add(J.o("stats", st.playerRanks(p), "team", st.teamSmall(p.l("team"))));
            }
            return list(out);
        });
        on("GET", "/v2/team/season_stats", r -> list(Store.ids(r.qs("team_ids")).stream().map(id -> st.teams.get(J.num(id).longValue())).filter(Objects::nonNull)
                .map(t -> J.o("id", t.l("id"), "stats", st.teamRanks(t, Arrays.stream(Store.TEAM_KEYS).filter(k -> !k.equals("lose_points") && !k.equals("fouls")).toArray(String[]::new))))
                .collect(Collectors.toList())));
        on("POST", "/GetPlayerMatchDatas", r -> {
            J p = st.players.get(r.body().l("player_id"));
            if (p == null) throw no(404, "球员不存在");
            long team = p.l("team");
            List<Object> out = new ArrayList<>();
            for (J m : st.findMatches(m -> !m.s("state").equals("0") && (m.l("home") == team || m.l("away") == team)
                    && (r.body().l("season_id") == 0 || m.l("season") == r.body().l("season_id")))) {
                boolean home = m.l("home") == team;
                long opp = home ? m.l("away") : m.l("home");
                out.add(st.playerModel(p, p.containsKey("s") ? st.matchBox(p, m) : null, m.l("season")).with("match_id", m.l("id"), "date", m.l("start_at"),
                        "opponent", st.teams.getOrDefault(opp, new J()).s("name"), "opponent_id", opp, "isWin", home ? m.i("hg") > m.i("ag") : m.i("ag") > m.i("hg")));
            }
            return out;
        });
        on("POST", "/GetTeamPlayersSeasonData", r -> st.roster(r.body().l("team_id")).stream().map(p -> st.playerModel(p, null, r.body().l("season_id"))).collect(Collectors.toList()));
        on("POST", "/GetPlayerAllSeasonDatas", r -> {
            J p = st.players.get(r.body().l("player_id"));
            if (p == null) throw no(404, "球员不存在");
            List<Object> out = new ArrayList<>();
            double f = 1;
            for (J s : st.seasonsOf(st.leagueOf(st.teams.getOrDefault(p.l("team"), new J())))) {
                double[] v = p.containsKey("s") ? st.seasonBox(p) : null;
                if (v != null) for (int i = 0; i < v.length; i++) v[i] = Math.round(v[i] * f * 10) / 10.0;
                out.add(st.playerModel(p, v, s.l("id")).with("season_name", s.s("name")));
                f *= 0.92;
            }
            return list(out);
        });
        on("GET", "/GroupStandings", r -> {
            Map<String, List<J>> byGroup = new TreeMap<>();
            for (J t : st.teamsOf(leagueOr404(r.q("league").isEmpty() ? "fiba" : r.q("league"))))
                byGroup.computeIfAbsent(t.s("group").isEmpty() ? "A" : t.s("group"), k -> new ArrayList<>()).add(t);
            return list(byGroup.entrySet().stream().map(e -> J.o("group", e.getKey(), "standings", st.fibaRanked(e.getValue()))).collect(Collectors.toList()));
        });
        on("GET", "/KnockoutMatchs", r -> {
            J root = st.fibaNode(0);
            if (root == null) throw no(404, "没有淘汰赛");
            return root;
        });
        on("GET", "/Ranks", r -> J.o("group", "", "standings", st.fibaRanked(st.teamsOf(leagueOr404(r.q("league").isEmpty() ? r.q("league_id") : r.q("league"))))));
        on("GET", "/v2/football/{league}/{seasonId}/teams/standing", r -> {
            List<J> rows = st.footballTable(leagueOr404(r.p("league")));
            List<String> ids = Store.ids(r.qs("teamIds"));
            List<J> some = rows.stream().filter(x -> ids.contains(x.m("team").s("id"))).collect(Collectors.toList());
            return list(some.isEmpty() ? rows : some);
        });
        on("GET", "/v2/{sportsType}/{league}/{seasonId}/teams/stats", r -> {
            J lg = leagueOr404(r.p("league"));
            List<Object> out = new ArrayList<>();
            for (String id : Store.ids(r.qs("teamIds"))) {
                J t = st.teams.get(J.num(id).longValue());
                if (t != null && t.s("league").equals(lg.s("slug")) && out.isEmpty())
                    out.add(J.o("stats", st.teamRanks(t, t.containsKey("perf") ? Store.FOOT_KEYS : Store.STANDING_KEYS), "team", st.teamSmall(t.l("id"))));
            }
            return list(out);
        });
    }

    /** Top players (Player) or teams (TeamModel) per stat key of a league, best first. */
    J top(J lg, String only, boolean players) {
        boolean foot = lg.s("sport").equals("football");
        List<String> keys = new ArrayList<>(foot ? (players ? List.of("goals", "assists", "shots", "key_passes", "tackles") : List.of("goals", "shots", "key_passes", "tackles"))
                : (players ? List.of("points", "reb", "assists", "steal", "block", "three_point_shot", "field_goal_percent") : List.of("points", "reb", "assists", "steal", "block", "three_point_shot_percent")));
        if (keys.contains(only)) keys.retainAll(List.of(only));
        List<Object> out = new ArrayList<>();
        for (String k : keys) {
            List<J> pool = players ? st.playersOf(lg) : st.teamsOf(lg);
            List<Object> l = pool.stream().map(x -> J.o("x", x, "v", players ? st.stat(x, k) : st.teamStat(x, k))).filter(x -> !x.s("v").isEmpty())
                    .sorted(Comparator.comparingDouble((J x) -> -x.d("v"))).limit(12).map(x -> {
                        J e = x.m("x");
                        return players ? J.o("icon", e.s("logo"), "id", e.s("id"), "name", e.s("name"), "value", x.s("v"), "entity_id", e.s("id"))
                                : J.o("logo", e.s("logo"), "id", e.s("id"), "name", e.s("name"), "entity_id", e.s("id"), "value", x.s("v"));
                    }).collect(Collectors.toList());
            out.add(J.o(players ? "playerList" : "team_list", l, "stat_name", Store.LABEL.getOrDefault(k, k), "stat_type", k));
        }
        return list(out);
    }

    // ================================================================ EntityApi

    void entity() {
        on("GET", "/v1/player/info", r -> list(Store.ids(r.qs("player_ids")).stream().map(id -> st.players.get(J.num(id).longValue()))
                .filter(Objects::nonNull).map(p -> st.playerModel(p, null, null)).collect(Collectors.toList())));
        on("GET", "/v1/team/info", r -> list(Store.ids(r.qs("team_ids")).stream().map(id -> st.teams.get(J.num(id).longValue()))
                .filter(Objects::nonNull).map(t -> st.teamInfo(t.l("id"))).collect(Collectors.toList())));
        on("GET", "/v2/recommend/entity", r -> list(entities(null)));
        on("GET", "/v2/user_favorite/entity", r -> {
            J u = st.user(r.viewer());
            return list(u == null ? List.of() : entities(u.a("favorites").stream().map(String::valueOf).collect(Collectors.toSet())));
        });
        on("POST", "/v3/user_favorite/entity", r -> {
            J u = r.member();
            List<Object> ids = new ArrayList<>();
            for (Object o : r.body().a("entitys")) {
                long id = J.num(o).longValue();
                if (!st.players.containsKey(id) && !st.teams.containsKey(id)) throw no(1020, "未知的关注对象: " + o);
                if (!ids.contains(id)) ids.add(id);
            }
            u.put("favorites", ids);
            return true;
        });
        on("POST", "/GetEntityByName", r -> {
            String q = r.body().s("q").trim().toLowerCase(Locale.ROOT);
            if (q.isEmpty()) return J.o("player", List.of(), "team", List.of());
            return J.o("player", st.players.values().stream().filter(p -> (p.s("name") + " " + p.s("name_en")).toLowerCase(Locale.ROOT).contains(q))
                            .map(p -> J.o("entity", p.l("id"), "logo", p.s("logo"), "name", p.s("name"))).collect(Collectors.toList()),
                    "team", st.teams.values().stream().filter(t -> (t.s("name") + " " + t.s("name_en")).toLowerCase(Locale.ROOT).contains(q))
                            .map(t -> J.o("entity", t.l("id"), "logo", t.s("logo"), "name", t.s("name"))).collect(Collectors.toList()));
        });
        on("POST", "/GetTeamInfoNew", r -> {
            J t = st.teams.get(r.body().l("team_id"));
            if (t == null) throw no(404, "球队不存在");
            J lg = st.leagueOf(t);
            List<Object> data = new ArrayList<>();
            for (Object o : st.teamRanks(t, t.containsKey("perf") ? Store.FOOT_KEYS : Store.STANDING_KEYS)) {
                J x = (J) o;
                data.add(J.o("key", x.s("key"), "value", J.o("data", x.s("value"), "rank", x.s("rank"), "total_sample_count", x.s("total_sample_count"))));
            }
            return J.o("lineup", st.roster(t.l("id")).stream().map(p -> st.playerModel(p, null, null)).collect(Collectors.toList()),
                    "seasons", st.seasonsOf(lg).stream().map(s -> J.o("id", s.l("id"), "name", s.s("name"))).collect(Collectors.toList()),
                    "stint", List.of(), "team_current_season_data", data, "team_info", st.teamInfo(t.l("id")));
        });
        on("POST", "/GetPlayerInfoNew", r -> {
            J p = st.players.get(r.body().l("player_id"));
            if (p == null) throw no(404, "球员不存在");
            return J.o("player_info", st.playerModel(p, null, null));
        });
    }

    List<Object> entities(Set<String> only) {
        List<Object> out = new ArrayList<>();
        for (J t : st.teams.values()) {
            J lg = st.leagueOf(t);
            boolean nba = lg.s("slug").equals("nba"), foot = lg.s("sport").equals("football");
            if ((nba || foot) && (only == null || only.contains(t.s("id"))))
                out.add(J.o("entity_id", t.l("id"), "name", t.s("name"), "logo", t.s("logo"), "sports_type", lg.s("sport"),
                        "entity_type", foot ? "football_team" : "basketball_team", "conference", t.s("conference")));
        }
        for (J p : st.players.values()) {
            J lg = st.leagueOf(st.teams.getOrDefault(p.l("team"), new J()));
            if (lg.s("slug").equals("nba") && (only == null || only.contains(p.s("id"))))
                out.add(J.o("entity_id", p.l("id"), "name", p.s("name"), "logo", p.s("logo"), "sports_type", "basketball",
                        "entity_type", "basketball_player", "conference", ""));
        }
        return out;
    }

    // ================================================================ ForumApi

    void forum() {
        on("GET", "/v3/forum/{sportType}/groups", r -> list(st.groups.stream().filter(g -> g.s("sport").equals(r.p("sportType")))
                .map(g -> J.o("id", g.s("id"), "name", g.s("name"), "cover", g.s("cover"), "thumbnail", g.s("thumbnail"), "description", g.s("description"),
                        "read_only", g.b("read_only"))).collect(Collectors.toList())));
        on("GET", "/v3/forum/articles/{limit}/{offset}", r -> {
            boolean self = r.q("is_self").equals("true");
            String viewer = r.viewer(), sport = r.q("sport_type"), group = r.q("group_id");
            if (self && viewer == null) throw no(401, "请先登录");
            List<J> l = st.posts.values().stream().filter(f -> f.b("display"))
                    .filter(f -> !self || f.s("uid").equals(viewer))
                    .filter(f -> self || sport.isEmpty() || (st.group(f.s("group")) != null && st.group(f.s("group")).s("sport").equals(sport)))
                    .filter(f -> self || group.isEmpty() || f.s("group").equals(group))
                    .sorted(Comparator.comparing((J f) -> !f.b("pintop") || self).thenComparingLong(f -> -(r.q("sort_type").equals("create") ? f.l("create_time") : f.l("update_time")))
                            .thenComparingLong(f -> -f.l("id"))) // times are in seconds: the later post first
                    .collect(Collectors.toList());
            return J.o("list", Store.page(l, J.num(r.p("offset")).intValue(), J.num(r.p("limit")).intValue()).stream().map(f -> st.post(f, viewer, false))
                    .collect(Collectors.toList()), "totalCount", l.size());
        });
        on("POST", "/{version}/forum/{groupId}/article", r -> {
            J u = r.member(), g = st.group(r.p("groupId")), b = r.body();
            if (g == null) throw no(404, "版块不存在");
            if (g.b("read_only") && !st.admin(u.s("uid"))) throw no(1030, "该版块只读");
            if (u.b("is_locked")) throw no(1011, "您已被禁言");
            J f = J.o("id", st.nextId(), "group", g.s("id"), "uid", u.s("uid"), "create_time", Store.now(), "update_time", Store.now(), "likes", 0,
                    "pintop", false, "allow_reply", true, "display", true);
            edit(f, b);
            st.posts.put(f.s("id"), f);
            return st.post(f, u.s("uid"), true);
        });
        on("PUT", "/{version}/forum/article/{articleId}", r -> {
            J u = r.member(), f = post(r.p("articleId"));
            if (!f.s("uid").equals(u.s("uid"))) throw no(403, "只能编辑自己的帖子");
            edit(f, r.body());
            f.put("update_time", Store.now());
            return true;
        });
        on("PATCH", "/{version}/forum/article/{articleId}/display", r -> {
            J u = r.member(), f = post(r.p("articleId"));
            if (!f.s("uid").equals(u.s("uid")) && !st.admin(u.s("uid"))) throw no(403, "只能删除自己的帖子");
            f.put("display", r.body().containsKey("display_status") && r.body().b("display_status"));
            if (!f.b("display") && !f.s("uid").equals(u.s("uid")))
                st.notify(f.s("uid"), u.s("uid"), "9", "system", "帖子已删除", "你的帖子《" + f.s("title") + "》已被管理员删除", f.s("id"), null, "", "");
            return true;
        });
        on("PATCH", "/{version}/forum/article/{articleId}/reply_limit", r -> {
            J u = r.member(), f = post(r.p("articleId"));
            if (!f.s("uid").equals(u.s("uid")) && !st.admin(u.s("uid"))) throw no(403, "只能管理自己的帖子");
            f.put("allow_reply", r.body().b("allow_reply"));
            return true;
        });
        on("GET", "/v3/forum/{articleId}", r -> st.post(post(r.p("articleId")), r.viewer(), true));
        on("POST", "/v3/upload/forum_post/image", r -> {
            J u = r.member();
            Object[] f = r.file();
            String name = save("forum-" + u.s("uid"), (String) f[0], (byte[]) f[1]);
            return list(J.list(J.o("file_name", name, "domain", st.base + "/files/", "url", st.base + "/files/" + name, "status", "pass", "cause", "")));
        });
    }

    J post(String id) {
        J f = st.posts.get(id);
        if (f == null || !f.b("display")) throw no(404, "帖子不存在");
        return f;
    }

    void edit(J f, J b) {
        if (b.s("title").isBlank()) throw no(1031, "标题不能为空");
        List<Object> content = st.contentOf(b.js("content"));
        if (content.isEmpty()) throw no(1032, "内容不能为空");
        List<Object> tags = b.containsKey("tags") ? b.a("tags") : b.a("keywords");
        // a post always carries a tag (the app shows the first one): its group's name when the writer gives none
        f.with("title", b.s("title").trim(), "content", content, "tags", tags.isEmpty() ? J.list(st.group(f.s("group")).s("name")) : tags);
    }

    // ================================================================ pages, files and the stub's own hooks

    void misc() {
        on("GET", "/download", r -> Raw.of(200, "text/html; charset=utf-8", "<!doctype html><html><head><meta charset=utf-8><title>NS体育 下载</title></head><body>"
                + "<h1>NS体育</h1><p>下载 App 查看内容（stub 页面）</p><p>type=" + esc(r.q("type")) + " content=" + esc(r.q("content")) + "</p></body></html>"));
        on("GET", "/", r -> Raw.of(200, "text/html; charset=utf-8", "<!doctype html><html><body><h1>NS stub server</h1><p>A stand-in for the app's backend.</p></body></html>"));
        on("GET", "/img/{name}", r -> new Raw(200, "image/png", png(r.p("name"))));
        on("GET", "/files/{name}", r -> {
            byte[] b = st.files.get(r.p("name"));
            return b == null ? Raw.of(404, "text/plain", "not found") : new Raw(200, r.p("name").endsWith(".png") ? "image/png" : "image/jpeg", b);
        });
        on("GET", "/media/{name}", r -> new Raw(200, "audio/wav", wav(2)));
        on("GET", "/_stub/sms/{phone}", r -> StubServer.lastSmsCode(r.p("phone")));
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) 128);
        return b.array();
    }
}
