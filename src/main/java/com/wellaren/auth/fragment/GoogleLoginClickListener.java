package com.wellaren.auth.fragment;

import android.view.View;

/**
 * Starts the Google sign-in: the client connects, and the fragment's callbacks go on from there.
 */
final class GoogleLoginClickListener implements View.OnClickListener {

    private final LoginFragment fragment;

    GoogleLoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.googleSignInStarted = true;
        fragment.googleApiClient.connect();
    }
}
