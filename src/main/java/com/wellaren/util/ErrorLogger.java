package com.wellaren.util;

import android.util.Log;

/**
 * Logs exceptions that the screens catch and go on from.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Exception ex) {
        Log.e("Wellaren", String.valueOf(ex.getMessage()), ex);
    }
}
