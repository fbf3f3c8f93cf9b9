/*
 * Robolectric tests of AuthActivity's sign-in screen and its fragments. Each test builds the
 * activity with provider flags in the intent extras and seeds AccountManager with the tokens that
 * sign-in reads. It then clicks a button and waits on Host.finishTasks before checking the toast,
 * app.authManager.session and whether the activity finishes. The token decides the result: the
 * server accepts the one that matches the provider and refuses others. The session lives in the
 * shared ApplicationContext, so a test that signs in several times resets it to null first.
 */
package com.wellaren.auth.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.football.livescore.stream.R;
import com.wellaren.Host;
import com.wellaren.activity.auth.AuthActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * Used as the auth-token type when Google accounts are seeded; sign-in finds the token only if
     * it asks AccountManager for this exact scope.
     */
    private static final String GOOGLE_SCOPE = "audience:server:client_id:YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    private ApplicationContext app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AuthActivity start(Intent intent) {
        // setup() leaves the activity resumed, so the login fragment and its buttons exist when
        // this returns.
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    private AuthActivity startWithAllProviders() {
        return start(new Intent(app, AuthActivity.class).putExtra("googleLoginEnabled", true)
                .putExtra("facebookLoginEnabled", true).putExtra("twitterLoginEnabled", true));
    }

    /**
     * The account gets no password and one token stored under tokenType; AccountManager returns
     * that token only when it is asked for that same type.
     */
    private void addDeviceAccount(String name, String type, String tokenType, String token) {
        AccountManager accountManager = AccountManager.get(app);
        Account account = new Account(name, type);
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, tokenType, token);
    }

    /**
     * Success needs all three together: the latest toast reads SUCCESS, a session was stored and
     * the activity is finishing.
     */
    private void assertSignedIn(Activity activity) {
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
        assertNotNull(app.authManager.session);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonsFollowTheBundle() {
        // Only flags set to true show a button, so twitter, which is absent, comes out GONE;
        // auth_login stays GONE even though passwordLoginEnabled is true.
        AuthActivity activity = start(new Intent(app, AuthActivity.class).putExtra("googleLoginEnabled", true)
                .putExtra("googleLoginButtonText", "Continue with Google").putExtra("facebookLoginEnabled", false)
                .putExtra("passwordLoginEnabled", true).putExtra("appLogo", R.drawable.default_avatar_light));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.google_login).getVisibility());
        assertEquals("Continue with Google", ((Button) activity.findViewById(R.id.google_login)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.facebook_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.twitter_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.auth_login).getVisibility());
        ImageView logo = (ImageView) activity.findViewById(R.id.app_logo);
        assertEquals(R.drawable.default_avatar_light, shadowOf(logo.getDrawable()).getCreatedFromResId());

        activity = startWithAllProviders();
        assertEquals("Facebook", ((Button) activity.findViewById(R.id.facebook_login)).getText().toString());
        assertEquals("Twitter", ((Button) activity.findViewById(R.id.twitter_login)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.google_login).getVisibility());
    }

    private AuthActivity signInWithGoogle(String token) throws Exception {
        // Only the token varies between callers: google-token is accepted by the server and
        // facebook-token is refused.
        addDeviceAccount("ann@example.com", "com.google", GOOGLE_SCOPE, token);
        AuthActivity activity = startWithAllProviders();
        activity.findViewById(R.id.google_login).performClick();
        Host.finishTasks();
        return activity;
    }

    @Test
    public void googleSignInStoresTheSessionAndFinishes() throws Exception {
        assertSignedIn(signInWithGoogle("google-token"));
    }

    @Test
    public void googleSignInRefusedByTheBackendToastsFailed() throws Exception {
        // The server's INVALID_TOKEN error is toasted first and a generic failed toast follows; no
        // session is stored and the screen stays open.
        AuthActivity activity = signInWithGoogle("facebook-token");
        assertTrue(ShadowToast.showedToast("INVALID_TOKEN"));
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertNull(app.authManager.session);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void connectionFailureIsResolvedThroughTheActivityResult() throws Exception {
        AuthActivity activity = startWithAllProviders();
        // The fragment is fetched before the click so its googleSignInStarted flag can be read
        // across the whole round trip.
        LoginFragment fragment = (LoginFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // No Google account exists yet, so the click ends in a resolution started with request
        // code 0 rather than in a token.
        activity.findViewById(R.id.google_login).performClick();
        Host.finishTasks();
        ShadowActivity.IntentSenderRequest resolution = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(0, resolution.requestCode);
        assertTrue(fragment.googleSignInStarted);

        // A cancelled result clears googleSignInStarted and starts a new resolution, so the last
        // request is a different object.
        shadowOf(activity).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
        Host.finishTasks();
        assertFalse(fragment.googleSignInStarted);
        assertNotSame(resolution, shadowOf(activity).getLastIntentSenderRequest());

        // Once an account with an accepted token exists, RESULT_OK for request 0 completes the
        // sign-in.
        addDeviceAccount("ann@example.com", "com.google", GOOGLE_SCOPE, "google-token");
        shadowOf(activity).callOnActivityResult(0, Activity.RESULT_OK, null);
        Host.finishTasks();
        assertSignedIn(activity);

        // With the session cleared, a suspended connection alone must reconnect and sign in again.
        app.authManager.session = null;
        fragment.onConnectionSuspended(1);
        Host.finishTasks();
        assertNotNull(app.authManager.session);
    }

    @Test
    public void facebookAndTwitterSignInThroughTheirDeviceAccounts() throws Exception {
        // For these providers the account type and the token type are the same string, unlike
        // Google's scope.
        addDeviceAccount("ann", "com.facebook.auth.login", "com.facebook.auth.login", "facebook-token");
        addDeviceAccount("ann", "com.twitter.android.auth.login", "com.twitter.android.auth.login", "twitter-token");
        for (int button : new int[] {R.id.facebook_login, R.id.twitter_login}) {
            // Cleared for each button, or the second round would pass on the first round's
            // session.
            app.authManager.session = null;
            AuthActivity activity = startWithAllProviders();
            activity.findViewById(button).performClick();
            Host.finishTasks();
            assertSignedIn(activity);
        }
    }

    @Test
    public void leavingTheScreenDuringSignInEndsQuietly() throws Exception {
        addDeviceAccount("ann@example.com", "com.google", GOOGLE_SCOPE, "google-token");
        addDeviceAccount("ann", "com.facebook.auth.login", "com.facebook.auth.login", "facebook-token");
        for (int button : new int[] {R.id.google_login, R.id.facebook_login}) {
            // The controller is kept so the activity can be torn down while sign-in work is still
            // pending.
            ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class,
                    new Intent(app, AuthActivity.class).putExtra("googleLoginEnabled", true).putExtra("facebookLoginEnabled", true)).setup();
            controller.get().findViewById(button).performClick();
            // Idling only the main looper runs the click's posted work; the remaining tasks finish
            // after destroy.
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
            Host.finishTasks();
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void hostsWithoutTheListenersAreRefused() {
        // Each fragment refuses, when added, a host that lacks its listener interface; a plain
        // AppCompatActivity implements none of them.
        Fragment[] fragments = {LoginFragment.newInstance(new Bundle()), SignupFragment.newInstance(new Bundle(), null, null),
                LoginHelpFragment.newInstance(new Bundle())};
        for (Fragment fragment : fragments) {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            try {
                host.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
                fail("attached to a host without the listeners");
            } catch (IllegalArgumentException expected) {
                // Only the prefix of the message is matched, spelled exactly as the fragments
                // throw it.
                assertTrue(expected.getMessage().startsWith("Activity must implemement"));
            }
        }
    }
}
