/*
 * Stand-in for the obfuscated logging library h.d.a that com.teldarex.utils.Logger calls (no
 * library is known under these names): k is a printer that i hands each log line to.
 */
package h.d.a;

public interface k {
    void print(int priority, String tag, String message);
}
