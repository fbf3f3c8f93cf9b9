package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (a sign-in service, not rebuilt): the result of a call.
 */
public interface Result {
}
