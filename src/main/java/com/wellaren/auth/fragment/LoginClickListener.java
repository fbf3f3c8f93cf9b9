package com.wellaren.auth.fragment;

import android.view.View;

/**
 * Base of the login screen's button listeners: they act on the fragment.
 */
abstract class LoginClickListener implements View.OnClickListener {

    protected final LoginFragment fragment;

    LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
}
