package com.wellaren.auth.fragment;

import android.view.View;

/**
 * Asks the host for the login help form.
 */
final class LoginHelpClickListener implements View.OnClickListener {

    private final LoginFragment fragment;

    LoginHelpClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fragmentListener.onLoginRequested();
    }
}
