package com.wellaren.auth.fragment;

import android.view.View;

/**
 * Asks the host for the login help form.
 */
final class LoginHelpClickListener extends LoginClickListener {

    LoginHelpClickListener(LoginFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.fragmentListener.onLoginRequested();
    }
}
