// Part of the stand-in for the app's backend on this machine (stubs/server): a JSON object as a
// LinkedHashMap with typed getters, plus the Gson helpers. Gson writes it for HTTP replies and
// netty-socketio (Jackson) writes it for socket events, so the same objects serve both.
package net.telnorel.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.*;

@SuppressWarnings("unchecked")
public final class J extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** J.o("a", 1, "b", "x") builds {"a":1,"b":"x"}. */
    public static J o(Object... kv) { return new J().with(kv); }

    public J with(Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
        return this;
    }

    public String s(String k) {
        Object v = get(k);
        if (v == null) return "";
        if (v instanceof Double d && d == Math.rint(d) && !Double.isInfinite(d)) return String.valueOf(d.longValue());
        return v.toString();
    }

    public long l(String k) { return num(get(k)).longValue(); }
    public int i(String k) { return (int) l(k); }
    public double d(String k) { return num(get(k)).doubleValue(); }

    public boolean b(String k) {
        Object v = get(k);
        return v instanceof Boolean x ? x : v instanceof Number n ? n.doubleValue() != 0 : "true".equalsIgnoreCase(String.valueOf(v));
    }

    public J m(String k) { return get(k) instanceof J j ? j : new J(); }
    public List<Object> a(String k) { return get(k) instanceof List<?> x ? (List<Object>) x : new ArrayList<>(); }
    public List<J> js(String k) {
        List<J> out = new ArrayList<>();
        for (Object o : a(k)) if (o instanceof J j) out.add(j);
        return out;
    }

    public J copy() { return (J) deep(this); }

    static Number num(Object v) {
        if (v instanceof Number n) return n;
        try { return Double.parseDouble(String.valueOf(v).trim()); } catch (Exception e) { return 0; }
    }

    static Object deep(Object o) {
        if (o instanceof J j) { J c = new J(); j.forEach((k, v) -> c.put(k, deep(v))); return c; }
        if (o instanceof List<?> l) { List<Object> c = new ArrayList<>(); for (Object x : l) c.add(deep(x)); return c; }
        return o;
    }

    /** Parses JSON text into J / ArrayList / Long / Double / String / Boolean / null. */
    public static Object parse(String text) {
        if (text == null || text.isBlank()) return new J();
        return java(GSON.fromJson(text, JsonElement.class));
    }

    public static J parseObject(String text) {
        try { return parse(text) instanceof J j ? j : new J(); } catch (Exception e) { return new J(); }
    }

    static Object java(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) { J j = new J(); e.getAsJsonObject().entrySet().forEach(x -> j.put(x.getKey(), java(x.getValue()))); return j; }
        if (e.isJsonArray()) { List<Object> l = new ArrayList<>(); e.getAsJsonArray().forEach(x -> l.add(java(x))); return l; }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            String t = p.getAsString();
            return t.contains(".") || t.contains("e") || t.contains("E") ? (Object) p.getAsDouble() : (Object) p.getAsLong();
        }
        return p.getAsString();
    }

    /** Converts any object (maps, lists, Gson trees, numbers) into the J representation. */
    public static Object of(Object o) { return o instanceof J ? o : java(GSON.toJsonTree(o)); }

    public static String json(Object o) { return GSON.toJson(o); }

    public static List<Object> list(Object... items) { return new ArrayList<>(Arrays.asList(items)); }
}
