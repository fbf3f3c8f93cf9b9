package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' client (a sign-in service, not rebuilt), over Android's
 * AccountManager: connect() succeeds with a "com.google" account on the device, and without one
 * fails with a resolution, the account chooser. Callbacks come on the main thread.
 */
public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener failedListener) {
            this.failedListener = failedListener;
            return this;
        }

        /**
         * The argument is ignored; Play services' builder takes an Api object and connects only
         * the APIs added.
         */
        public Builder addApi(String api) {
            return this;
        }

        /**
         * The scope is ignored and no consent is requested, unlike Play services.
         */
        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Account account;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    public void connect() {
        // Takes the first device account of that type without Play services, so no sign-in screen
        // or account choice appears even when several exist.
        Account[] accounts = AccountManager.get(context).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        if (accounts.length > 0) {
            account = accounts[0];
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onConnected(null);
                }
            });
        } else {
            Intent chooser = AccountManager.newChooseAccountIntent(null, null,
                    new String[] {GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE}, null, null, null, null);
            final ConnectionResult result = new ConnectionResult(
                    PendingIntent.getActivity(context, 0, chooser, PendingIntent.FLAG_IMMUTABLE));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    failedListener.onConnectionFailed(result);
                }
            });
        }
    }

    public void reconnect() {
        account = null;
        connect();
    }

    /**
     * Ends the connection; callbacks not yet delivered are dropped.
     */
    public void disconnect() {
        account = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isConnected() {
        return account != null;
    }

    /**
     * The connected account; null before a connection.
     */
    public Account getAccount() {
        return account;
    }
}
