package com.meltano.c2.mobile.base.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Every method forwards to the matching Log call only while
 * printSwitch is true. Otherwise it writes nothing and returns 0 in place of Log's result, so
 * callers cannot tell a dropped line from an empty one.
 */
public class C2Log {

    /**
     * Single switch for all levels, errors included. No method in this class changes it, so this
     * initializer alone decides whether anything is printed. It is a boxed Boolean and is unboxed
     * on each check.
     */
    private  static  Boolean printSwitch = false;
    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int v(String tag, String msg) {
        // The switch is tested inside each method, so callers still pay for building msg even when
        // nothing is printed.
        if(printSwitch){
            return Log.v(tag, msg);
        }
        return 0;

    }

    /**
     * Send a {@link Log#VERBOSE} log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int v(String tag, String msg, Throwable tr) {
        if(printSwitch){
            return Log.v(tag, msg, tr);
        }
        return 0;

    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int d(String tag, String msg) {
        if(printSwitch){
            return Log.d(tag, msg);
        }
        return 0;

    }

    /**
     * Send a {@link Log#DEBUG} log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int d(String tag, String msg, Throwable tr) {
        if(printSwitch){
            return Log.d(tag, msg, tr);
        }
        return 0;

    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int i(String tag, String msg) {
        if(printSwitch){
            return Log.i(tag, msg);
        }
        return 0;

    }

    /**
     * Send a {@link Log#INFO} log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int i(String tag, String msg, Throwable tr) {
        if(printSwitch){
            return Log.i(tag, msg, tr);
        }
        return 0;

    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int w(String tag, String msg) {
        if(printSwitch){
            return Log.w(tag, msg);
        }
        return 0;

    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int w(String tag, String msg, Throwable tr) {
        if(printSwitch){
            return Log.w(tag, msg, tr);
        }
        return 0;

    }

    /*
     * Send a {@link Log#WARN} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static int w(String tag, Throwable tr) {
        // Logs only the throwable under the tag, with no message text, and is dropped like the
        // others when the switch is off.
        if(printSwitch){
            return Log.w(tag, tr);
        }
        return 0;

    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static int e(String tag, String msg) {
        // Error messages are suppressed too, so failures leave no logcat trace while the switch is
        // off.
        if(printSwitch){
            return Log.e(tag, msg);
        }
        return 0;
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     *
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int e(String tag, String msg, Throwable tr) {
        if(printSwitch){
            return Log.e(tag, msg, tr);
        }
        return 0;
    }
}
