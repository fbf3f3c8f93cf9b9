package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): a call's result, delivered
 * on the main thread. This stand-in's calls have nothing to return but that they are done.
 */
public final class PendingResult {

    public void setResultCallback(final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always an empty result, never a failure or loaded data.
                callback.onResult(new Result() {
                });
            }
        });
    }
}
