package com.wellaren.activity.auth;

/**
 * Implemented by the auth host, as the login and sign-up fragments require.
 */
public interface OnLoginSuccessListener {
}
