package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): takes a call's result.
 */
public interface ResultCallback {

    /**
     * Not generic, unlike Play services' ResultCallback.
     */
    void onResult(Result result);
}
