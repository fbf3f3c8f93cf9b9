package com.wellaren.auth.fragment;

import android.view.View;

/**
 * Signs in with the device's Facebook account.
 */
final class FacebookLoginClickListener extends LoginClickListener {

    FacebookLoginClickListener(LoginFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(View v) {
        new ProviderLoginTask(fragment, "FACEBOOK", "com.facebook.auth.login").execute();
    }
}
