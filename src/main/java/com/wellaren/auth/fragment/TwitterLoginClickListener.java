package com.wellaren.auth.fragment;

import android.view.View;

/**
 * Signs in with the device's Twitter account.
 */
final class TwitterLoginClickListener extends LoginClickListener {

    TwitterLoginClickListener(LoginFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(View v) {
        new ProviderLoginTask(fragment, "TWITTER", "com.twitter.android.auth.login").execute();
    }
}
