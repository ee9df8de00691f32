/*
 * Stand-in for part of the IM SDK, which no registry serves: a small working replacement with
 * only the members that the app calls.
 */
package io.rong.common;

import android.util.Log;

/** Logging with the caller (an object or a class) as the tag. */
public class RLog {
    private static String tag(Object who) {
        Class<?> type = who instanceof Class ? (Class<?>) who : who.getClass();
        return type.getSimpleName();
    }

    public static void d(Object who, String where, String message) {
        Log.d(tag(who), where + ": " + message);
    }

    public static void i(Object who, String where, String message) {
        Log.i(tag(who), where + ": " + message);
    }

    public static void w(Object who, String where, String message) {
        Log.w(tag(who), where + ": " + message);
    }

    public static void w(Object who, String where, Throwable error) {
        Log.w(tag(who), where, error);
    }

    public static void e(Object who, String where, String message) {
        Log.e(tag(who), where + ": " + message);
    }

    public static void e(Object who, String where, String message, Throwable error) {
        Log.e(tag(who), where + ": " + message, error);
    }

    public static void e(Object who, String where, Throwable error) {
        Log.e(tag(who), where, error);
    }
}
