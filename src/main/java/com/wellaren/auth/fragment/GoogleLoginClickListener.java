package com.wellaren.auth.fragment;

import android.view.View;

/**
 * Starts the Google sign-in: the client connects, and the fragment's callbacks go on from there.
 */
final class GoogleLoginClickListener extends LoginClickListener {

    GoogleLoginClickListener(LoginFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.googleSignInStarted = true;
        fragment.googleApiClient.connect();
    }
}
