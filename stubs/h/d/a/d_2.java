/*
 * Stand-in for the obfuscated logging library h.d.a that com.teldarex.utils.Logger calls (no
 * library is known under these names): d_2 is the printer that writes to android.util.Log; it
 * prints only while the flag given to it is true.
 */
package h.d.a;

import android.util.Log;

public class d_2 implements k {

    private final boolean loggable;

    public d_2(boolean loggable) {
        this.loggable = loggable;
    }

    @Override
    public void print(int priority, String tag, String message) {
        if (loggable) {
            Log.println(priority, tag, message);
        }
    }
}
