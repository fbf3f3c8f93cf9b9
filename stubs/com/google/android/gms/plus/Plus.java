package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google+ in Google Play services (a sign-in service, not served and not rebuilt):
 * the person and account name are the client's connected device account.
 */
public final class Plus {

    /**
     * A plain string, where Play services uses an Api object.
     */
    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_PROFILE = "profile";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    private Plus() {
    }

    public static final class People {
        /**
         * The people that the user may see; the device account knows of none.
         */
        public PendingResult loadVisible(GoogleApiClient client, String pageToken) {
            return new PendingResult();
        }

        /**
         * The signed-in person; null without a connection.
         */
        public Person getCurrentPerson(GoogleApiClient client) {
            // The display name is the device account's name, not the Google+ profile name that
            // Play services returns.
            return client.isConnected() ? new Person(client.getAccount().name) : null;
        }
    }

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccount().name;
        }
    }
}
