/*
 * Stand-in for the obfuscated logging library h.d.a that com.teldarex.utils.Logger calls (no
 * library is known under these names): i keeps the printers and the settings, and a(priority)
 * starts a line that c(tag), a(args), a(throwable) fill in and a() prints. Priorities are the
 * android.util.Log ones.
 */
package h.d.a;

import android.text.TextUtils;
import android.util.Log;

public class i {

    private static k[] printers = new k[0];
    private static h.d.a.p.a settings = h.d.a.p.a.j().a();

    public static void a(k[] newPrinters) {
        printers = newPrinters;
    }

    public static void a(h.d.a.p.a newSettings) {
        settings = newSettings;
    }

    public static Line a(int priority) {
        return new Line(priority);
    }

    public static class Line {
        private final int priority;
        private String tag;
        private final StringBuilder message = new StringBuilder();

        Line(int priority) {
            this.priority = priority;
        }

        public Line c(String tag) {
            this.tag = tag;
            return this;
        }

        public Line a(Object[] args) {
            for (Object arg : args) {
                if (message.length() > 0) {
                    message.append(' ');
                }
                message.append(String.valueOf(arg));
            }
            return this;
        }

        public Line a(Throwable t) {
            message.append('\n').append(Log.getStackTraceString(t));
            return this;
        }

        public void a() {
            if (!settings.isEnabled()) {
                return;
            }
            String lineTag = TextUtils.isEmpty(tag) ? settings.getTag() : tag;
            for (k printer : printers) {
                printer.print(priority, lineTag, message.toString());
            }
        }
    }
}
