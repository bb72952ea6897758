package com.calvomex.insights.classes;

import android.util.Log;

/**
 * Writes an exception the SDK caught to the device log, with the place it was caught. The
 * remote error log is EventManager.exceptionLog.
 */
public final class ErrorLogger {
    private static final String TAG = "CalvomexError";

    private ErrorLogger() {
    }

    public static void log(Exception e, String where) {
        Log.e(TAG, where + ": " + e, e);
    }

    public static void logError(Exception e, String where) {
        log(e, where);
    }

    public static void logException(Exception e, String where) {
        log(e, where);
    }
}
