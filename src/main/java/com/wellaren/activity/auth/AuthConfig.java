package com.wellaren.activity.auth;

import android.content.Context;
import android.os.Bundle;

/**
 * What the sign-in screens show, read from a Bundle whose keys are the field names below. A
 * setting that the bundle does not hold stays null.
 */
public final class AuthConfig {

    public Integer appLogo;
    public Integer minPasswordLength;
    public Boolean passwordLoginEnabled;
    public Boolean facebookLoginEnabled;
    public Boolean twitterLoginEnabled;
    public Boolean googleLoginEnabled;
    public CharSequence loginButtonText;
    public CharSequence signupButtonText;
    public CharSequence loginHelpText;
    public CharSequence createAccountButtonText;
    public CharSequence facebookLoginButtonText;
    public CharSequence twitterLoginButtonText;
    public CharSequence googleLoginButtonText;
    private boolean emailAsUsername;

    public static AuthConfig fromBundle(Bundle bundle, Context context) {
        AuthConfig config = new AuthConfig();
        config.appLogo = (Integer) bundle.get("appLogo");
        config.minPasswordLength = (Integer) bundle.get("minPasswordLength");
        config.passwordLoginEnabled = (Boolean) bundle.get("passwordLoginEnabled");
        config.facebookLoginEnabled = (Boolean) bundle.get("facebookLoginEnabled");
        config.twitterLoginEnabled = (Boolean) bundle.get("twitterLoginEnabled");
        config.googleLoginEnabled = (Boolean) bundle.get("googleLoginEnabled");
        config.loginButtonText = bundle.getCharSequence("loginButtonText");
        config.signupButtonText = bundle.getCharSequence("signupButtonText");
        config.loginHelpText = bundle.getCharSequence("loginHelpText");
        config.createAccountButtonText = bundle.getCharSequence("createAccountButtonText");
        config.facebookLoginButtonText = bundle.getCharSequence("facebookLoginButtonText");
        config.twitterLoginButtonText = bundle.getCharSequence("twitterLoginButtonText");
        config.googleLoginButtonText = bundle.getCharSequence("googleLoginButtonText");
        config.emailAsUsername = bundle.getBoolean("emailAsUsername");
        return config;
    }

    public boolean isEmailAsUsername() {
        return emailAsUsername;
    }

    public void setEmailAsUsername(boolean emailAsUsername) {
        this.emailAsUsername = emailAsUsername;
    }

    public void setPasswordLoginEnabled(boolean passwordLoginEnabled) {
        this.passwordLoginEnabled = passwordLoginEnabled;
    }
}
