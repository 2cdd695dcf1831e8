/*
 * Thin wrappers over android.util.Log at error and verbose level, two of which log an exception
 * with its stack trace.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper;

import android.content.Context;
import android.util.Log;

/**
 * Logging helpers.
 */
public class Debug {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * Prefixing with an empty string turns a null message into the text null.
     */
    public static void PrintException(Exception e) {
        Log.e("Exception", "" + e.getMessage(), e);
    }

    public static void printStackTrace(Context context, String tag, Exception e) {
        Log.e(tag, "" + e.getMessage(), e);
    }
}
