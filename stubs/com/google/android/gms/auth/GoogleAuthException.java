package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt): no token could be had.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
