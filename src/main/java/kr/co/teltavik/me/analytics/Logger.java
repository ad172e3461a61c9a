/*
 * Logging facade over android.util.Log with five levels, verbose through error. Each level has its
 * own static flag, off by default, and three overloads: plain message, message with Throwable, and
 * format string with arguments. Every overload writes to Logcat only while its flag is set, and
 * passes the message to dispatch either way. enableAll stores a Context and sets all five flags at
 * once; the flags are shared by every caller in the process.
 */
package kr.co.teltavik.me.analytics;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    private Logger() {
    }

    public static final String PREF_LOG_NAME = "PREF_LOG";

    /**
     * Stored by setContext or enableAll for the life of the process; an Activity passed here stays
     * reachable as long as this reference holds it.
     */
    private static Context appContext;

    /**
     * Renders the whole trace, causes included, exactly as printStackTrace prints it; a null t
     * throws NullPointerException.
     */
    public static String stackTraceToString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Gives all five levels the same status. For example, enableAll(ctx, false) silences Logcat at
     * every level, while each call still reaches dispatch.
     */
    public static void enableAll(Context context, boolean status) {

        setContext(context);

        setVerbose(status);
        setDebug(status);
        setInfo(status);
        setWarn(status);
        setError(status);
    }

    private static void dispatch(final String tag, final String msg, final Throwable t) {
    }



    private static boolean verbose = false;

    public static void verbose(String tag, String msg) {
        if (verbose) {
            Log.v(tag, msg);
        }
        dispatch(tag, msg, null);
    }

    /**
     * When the third argument is a Throwable, Java picks this overload over the varargs one,
     * because a fixed-arity match wins before varargs is tried; Log.v then appends the stack
     * trace.
     */
    public static void verbose(String tag, String msg, Throwable t) {
        if (verbose) {
            Log.v(tag, msg, t);
        }
        dispatch(tag, msg, t);
    }

    /**
     * The message is formatted even when verbose is off, because dispatch always receives it, so a
     * mismatched format string throws IllegalFormatException whatever the flag. When the flag is
     * on, the message is formatted twice. Example: verbose("T", "%d items", 3) gives "3 items".
     */
    public static void verbose(String tag, String fmt, Object... args) {
        if (verbose) {
            Log.v(tag, String.format(fmt, args));
        }
        dispatch(tag, String.format(fmt, args), null);
    }

    public static void setVerbose(boolean v) {
        Logger.verbose = v;
    }



    private static boolean debug = false;

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
        dispatch(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (debug) {
            Log.d(tag, msg, t);
        }
        dispatch(tag, msg, t);
    }

    public static void debug(String tag, String fmt, Object... args) {
        if (debug) {
            Log.d(tag, String.format(fmt, args));
        }
        dispatch(tag, String.format(fmt, args), null);
    }

    public static void setDebug(boolean v) {
        Logger.debug = v;
    }



    private static boolean info = false;

    public static void info(String tag, String msg) {
        if (info) {
            Log.i(tag, msg);
        }
        dispatch(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        if (info) {
            Log.i(tag, msg, t);
        }
        dispatch(tag, msg, t);
    }

    public static void info(String tag, String fmt, Object... args) {
        if (info) {
            Log.i(tag, String.format(fmt, args));
        }
        dispatch(tag, String.format(fmt, args), null);
    }

    public static void setInfo(boolean v) {
        Logger.info = v;
    }



    private static boolean warn = false;

    public static void warn(String tag, String msg) {
        if (warn) {
            Log.w(tag, msg);
        }
        dispatch(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (warn) {
            Log.w(tag, msg, t);
        }
        dispatch(tag, msg, t);
    }

    public static void warn(String tag, String fmt, Object... args) {
        if (warn) {
            Log.w(tag, String.format(fmt, args));
        }
        dispatch(tag, String.format(fmt, args), null);
    }

    public static void setWarn(boolean v) {
        Logger.warn = v;
    }



    private static boolean error = false;

    public static void error(String tag, String msg) {
        if (error) {
            Log.e(tag, msg);
        }
        dispatch(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        if (error) {
            Log.e(tag, msg, t);
        }
        dispatch(tag, msg, t);
    }

    public static void error(String tag, String fmt, Object... args) {
        if (error) {
            Log.e(tag, String.format(fmt, args));
        }
        dispatch(tag, String.format(fmt, args), null);
    }

    public static void setError(boolean v) {
        Logger.error = v;
    }
}
