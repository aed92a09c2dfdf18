package com.teldarex.utils;

import android.util.Log;

/**
 * A class manages log printing. It supports six levels from
 * LEVEL_VERBOSE to LEVEL_SILENT.
 * Sets default log level to「LEVEL_VERBOSE」
 *
 */
public class Logger {
    // Log level constants
    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_ERROR = 5;
    /**
     * LEVEL_SILENT is above every message level, so no level check passes once it is set.
     */
    private static final int LEVEL_SILENT = 6;

    // Current log level
    private static int logLevel = LEVEL_VERBOSE;

    // TAG
    private static String logTag = "====";

    // Whether or not use custom logger instead of android default logger
    private static boolean useCustomLogger = true;

    //自定义log控件
    static {
        // Runs once when Logger is first loaded, before any log method can execute. Static
        // initializers run in textual order, so logTag is already set here; declaring it below
        // this block would leave it null at this point.
        h.d.a.i.a(new h.d.a.k[]{
                new h.d.a.d_2(true)
        });
        h.d.a.i.a(h.d.a.p.a.j().b(logTag).a(true).a());
    }

    /**
     * set logger, logger will be silenced.
     */
    public static void silence() {
        // Nothing in this class lowers logLevel again, so after silence() every level stays off
        // for the rest of the process.
        logLevel = LEVEL_SILENT;
    }

    /**
     * Log error messages. When level is greater than LEVEL_ERROR,
     * error messages will not be printed.
     *
     * @param tag message tag
     * @param msg log message
     */
    public static void error(String tag, String msg) {
        // A message is printed when its level is at or above logLevel. At the default
        // LEVEL_VERBOSE (1) every level passes; at LEVEL_SILENT (6) none does.
        if (LEVEL_ERROR >= logLevel) {
            if (useCustomLogger) {
                h.d.a.i.a(Log.ERROR).c(tag).a(new Object[]{msg}).a();
            } else {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * Log information. When log level is greater than LEVEL_INFO,
     * information messages will not be printed.
     *
     * @param tag message tag
     * @param msg log message
     */
    public static void info(String tag, String msg) {
        if (LEVEL_INFO >= logLevel) {
            if(useCustomLogger) {
                h.d.a.i.a(Log.INFO).c(tag).a(new Object[]{msg}).a();
            } else {
                Log.i(tag, msg);
            }
        }
    }

    /**
     * Log verbose messages. When log level is greater than LEVEL_VERBOSE,
     * verbose messages will not be printed.
     *
     * @param tag message tag
     * @param msg log message
     */
    public static void verbose(String tag, String msg) {
        // Verbose (1) passes only at the default level; any higher logLevel drops it.
        if (LEVEL_VERBOSE >= logLevel) {
            if(useCustomLogger) {
                h.d.a.i.a(Log.VERBOSE).c(tag).a(new Object[]{msg}).a();
            } else {
                Log.v(tag, msg);
            }
        }
    }

    /**
     * Log warning messages. When log level is greater than LEVEL_WARN,
     * warning messages will not be printed.
     *
     * @param tag message tag
     * @param msg log message
     */
    public static void warn(String tag, String msg) {
        if (LEVEL_WARN >= logLevel) {
            if(useCustomLogger) {
                h.d.a.i.a(Log.WARN).c(tag).a(new Object[]{msg}).a();
            } else {
                Log.w(tag, msg);
            }
        }
    }

    /**
     * Log debug messages. When log level is greater than LEVEL_DEBUG,
     * debug messages will not be printed.
     *
     * @param tag message tag
     * @param msg log message
     */
    public static void debug(String tag, String msg) {
        if (LEVEL_DEBUG >= logLevel) {
            if(useCustomLogger) {
                h.d.a.i.a(Log.DEBUG).c(tag).a(new Object[]{msg}).a();
            } else {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * Log error messages. When level is greater than LEVEL_ERROR, error
     * messages will not be printed.
     *
     * @param tag message tag
     * @param msg log message
     * @param t   exception thrown
     */
    public static void error(String tag, String msg, Throwable t) {
        // Same level check as the two-argument error; the throwable is passed on in both branches.
        if (LEVEL_ERROR >= logLevel) {
            if(useCustomLogger) {
                h.d.a.i.a(Log.ERROR).c(tag).a(new Object[]{msg}).a(t).a();
            } else {
                Log.e(tag, msg, t);
            }
        }
    }

    /**
     * Log information. When log level is greater than LEVEL_INFO,
     * information messages will not be printed.
     *
     * @param tag message tag
     * @param msg log message
     * @param t   exception thrown
     */
    public static void info(String tag, String msg, Throwable t) {
        if (LEVEL_INFO >= logLevel) {
            if(useCustomLogger) {
                h.d.a.i.a(Log.INFO).c(tag).a(new Object[]{msg}).a(t).a();
            } else {
                Log.i(tag, msg, t);
            }
        }
    }

    /**
     * Log verbose messages. When log level is greater than LEVEL_VERBOSE,
     * verbose messages will not be printed.
     *
     * @param tag message tag
     * @param msg log message
     * @param t   exception thrown
     */
    public static void verbose(String tag, String msg, Throwable t) {
        if (LEVEL_VERBOSE >= logLevel) {
            if(useCustomLogger) {
                h.d.a.i.a(Log.VERBOSE).c(tag).a(new Object[]{msg}).a(t).a();
            } else {
                Log.v(tag, msg, t);
            }
        }
    }

    /**
     * Log warning messages. When log level is greater than LEVEL_WARN,
     * warning messages will not be printed.
     *
     * @param tag message tag
     * @param msg log message
     * @param t   exception thrown
     */
    public static void warn(String tag, String msg, Throwable t) {
        if (LEVEL_WARN >= logLevel) {
            if(useCustomLogger) {
                h.d.a.i.a(Log.WARN).c(tag).a(new Object[]{msg}).a(t).a();
            } else {
                Log.w(tag, msg, t);
            }
        }
    }

    /**
     * Log debug messages. When log level is greater than LEVEL_DEBUG,
     * debug messages will not be printed.
     *
     * @param tag message tag
     * @param msg log message
     * @param t   exception thrown
     */
    public static void debug(String tag, String msg, Throwable t) {
        if (LEVEL_DEBUG >= logLevel) {
            if(useCustomLogger) {
                h.d.a.i.a(Log.DEBUG).c(tag).a(new Object[]{msg}).a(t).a();
            } else {
                Log.d(tag, msg, t);
            }
        }
    }
}
