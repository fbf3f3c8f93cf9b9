package com.wellaren.auth.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.auth.LoginRequest;
import com.wellaren.model.auth.LoginResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.UUID;

/**
 * Signs in with the device account of a provider (Facebook, Twitter): AccountManager gives the
 * account's token, and the auth service exchanges it for a session. The result is handled as the
 * Google sign-in handles its own.
 */
final class ProviderLoginTask extends BackgroundTask {

    private final LoginFragment fragment;
    private final ApplicationContext applicationContext;
    private final String provider;
    private final String accountType;
    private LoginResult loginResult;

    ProviderLoginTask(LoginFragment fragment, String provider, String accountType) {
        this.fragment = fragment;
        this.applicationContext = (ApplicationContext) fragment.getActivity().getApplicationContext();
        this.provider = provider;
        this.accountType = accountType;
    }

    @Override
    protected Object doInBackground() {
        try {
            AccountManager accountManager = AccountManager.get(applicationContext);
            Account[] accounts = accountManager.getAccountsByType(accountType);
            if (accounts.length > 0) {
                LoginRequest data = new LoginRequest();
                data.appGuid = UUID.fromString("00000000-0000-0000-0000-000000000000");
                data.provider = provider;
                data.idToken = accountManager.blockingGetAuthToken(accounts[0], accountType, true);
                data.displayName = accounts[0].name;
                loginResult = applicationContext.authManager.authService.login(data);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return loginResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!fragment.isAdded()) {
            return;
        }
        if (loginResult != null) {
            fragment.showToast(loginResult.status);
        }
        if (loginResult != null && loginResult.status.equals("SUCCESS")) {
            applicationContext.authManager.session = loginResult.session;
            fragment.getActivity().finish();
        } else {
            fragment.showToast("failed");
        }
    }
}
