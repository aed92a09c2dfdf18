/*
 * Stand-in for the obfuscated logging library h.d.a that com.teldarex.utils.Logger calls (no
 * library is known under these names): p.a holds the settings, built in a chain
 * (j() to start, b(tag) for the tag used when a line has none, a(boolean) to switch logging on or
 * off, a() to finish).
 */
package h.d.a.p;

public class a {

    private String tag = "";
    private boolean enabled = true;

    public static a j() {
        return new a();
    }

    public a b(String tag) {
        this.tag = tag;
        return this;
    }

    public a a(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public a a() {
        return this;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
