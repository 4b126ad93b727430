// Stand-in for the OpenInstall wake-up SDK (kept under its published short names h.c.a), because
// the real attribution service can't be had on this machine. The wake-up data: b() is its JSON.
package h.c.a.m;

public final class a {
    private final String data;

    public a(String data) {
        this.data = data;
    }

    public String b() {
        return data;
    }
}
