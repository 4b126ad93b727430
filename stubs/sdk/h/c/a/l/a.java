// Stand-in for the OpenInstall wake-up SDK (kept under its published short names h.c.a), because
// the real attribution service can't be had on this machine. The wake-up adapter: a(appData) gets
// the data the Intent carried.
package h.c.a.l;

public abstract class a {
    public abstract void a(h.c.a.m.a appData);
}
