package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt): tokens come from
 * Android's AccountManager.
 */
public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * The account's token for the scope. It blocks, so it must not run on the main thread.
     */
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        String token;
        try {
            // Reads the token from AccountManager with no main-thread check, unlike Play services,
            // which fetches its own tokens and rejects main-thread calls.
            token = AccountManager.get(context).blockingGetAuthToken(account, scope, true);
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new GoogleAuthException(ex.toString());
        }
        if (token == null) {
            throw new GoogleAuthException("No token for " + scope);
        }
        return token;
    }
}
