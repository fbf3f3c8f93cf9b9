package com.wellaren.auth.fragment;

import android.view.View;

/**
 * Hands the entered user name and password to the host, which shows the sign-up form with them.
 */
final class SignupClickListener extends LoginClickListener {

    SignupClickListener(LoginFragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.fragmentListener.onCredentialsEntered(fragment.usernameInput.getText().toString(),
                fragment.passwordInput.getText().toString());
    }
}
