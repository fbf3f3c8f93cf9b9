/*
 * Robolectric tests of the signup and login-help forms inside AuthActivity. Each test reaches a
 * form through the activity's listener callbacks and idles the main looper so the fragment swap
 * takes effect. It then types into fields, clicks, and reads the latest toast or the view texts.
 * Validation runs inside the click, so its toasts can be read at once; only the email send needs
 * Host.finishTasks.
 */
package com.wellaren.auth.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.football.livescore.stream.R;
import com.wellaren.Host;
import com.wellaren.activity.auth.AuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignupAndLoginHelpTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AuthActivity start(Intent intent) {
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    /**
     * Replaces the whole text, so an empty string clears what an earlier round typed.
     */
    private static String type(AuthActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        return text;
    }

    private static String text(AuthActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * All five fields are rewritten on every call, so each round starts from exactly these values;
     * the toast returned is the latest one, which would be a stale one if the click showed none.
     */
    private static String signUp(AuthActivity activity, String username, String password, String confirm, String email, String name) {
        type(activity, R.id.signup_username_input, username);
        type(activity, R.id.signup_password_input, password);
        type(activity, R.id.signup_confirm_password_input, confirm);
        type(activity, R.id.signup_email_input, email);
        type(activity, R.id.signup_name_input, name);
        activity.findViewById(R.id.create_account).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signupIsPrefilledAndStopsAtTheFirstInvalidEntry() {
        AuthActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class));
        // Credentials from the login screen carry over: the callback swaps in the signup form with
        // the username and password already filled.
        activity.onCredentialsEntered("ann", "pw");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ann", text(activity, R.id.signup_username_input));
        assertEquals("pw", text(activity, R.id.signup_password_input));

        // Checks run in a fixed order and stop at the first failure: username, password, minimum
        // length (6 by default, so abc fails), confirmation, match, email, name.
        assertEquals("Please enter a username", signUp(activity, "", "", "", "", ""));
        assertEquals("Please enter a password", signUp(activity, "ann", "", "", "", ""));
        assertEquals("The password must be at least 6 characters long", signUp(activity, "ann", "abc", "", "", ""));
        assertEquals("Please re-enter your password", signUp(activity, "ann", "secret", "", "", ""));
        assertEquals("The passwords do not match", signUp(activity, "ann", "secret", "secreT", "", ""));
        // On a mismatch the confirm field's text secreT is selected in full, from 0 to 6, ready to
        // be retyped.
        EditText confirm = (EditText) activity.findViewById(R.id.signup_confirm_password_input);
        assertEquals(0, confirm.getSelectionStart());
        assertEquals(6, confirm.getSelectionEnd());
        assertEquals("Please enter an email", signUp(activity, "ann", "secret", "secret", "", ""));
        assertEquals("Please enter your name", signUp(activity, "ann", "secret", "secret", "ann@example.com", ""));
    }

    @Test
    public void emailAsUsernameAsksForTheEmailInTheUsernameField() {
        // minPasswordLength 1 lowers the minimum so that the one-letter password s passes.
        AuthActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class)
                .putExtra("emailAsUsername", true).putExtra("minPasswordLength", 1));
        activity.onCredentialsEntered(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // With emailAsUsername the separate email field is hidden and the username field is hinted
        // Email, so an empty username fails with the email message.
        assertEquals(View.GONE, activity.findViewById(R.id.signup_email_input).getVisibility());
        assertEquals("Email", ((EditText) activity.findViewById(R.id.signup_username_input)).getHint().toString());
        assertEquals("Please enter an email", signUp(activity, "", "", "", "", ""));
        assertEquals("Please enter your name", signUp(activity, "ann@example.com", "s", "s", "", ""));
    }

    @Test
    public void loginHelpSubmitsTheEmailThenLeadsBackToLogin() throws Exception {
        AuthActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class));
        activity.onLoginRequested();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty email is refused inside the click, before any request is made.
        activity.findViewById(R.id.login_help_submit).performClick();
        assertEquals("Please enter an email", ShadowToast.getTextOfLatestToast());

        // ann passes the local check, but the send fails and the form stays open for another try.
        type(activity, R.id.login_help_email_input, "ann");
        activity.findViewById(R.id.login_help_submit).performClick();
        Host.finishTasks();
        assertEquals("The email could not be sent", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_help_email_input).getVisibility());

        type(activity, R.id.login_help_email_input, "ann@example.com");
        activity.findViewById(R.id.login_help_submit).performClick();
        Host.finishTasks();
        // On success the instructions text changes, the email field hides and the same button
        // turns into Back to login.
        assertEquals("An email was sent with instructions to sign in.", text(activity, R.id.login_help_instructions));
        assertEquals(View.GONE, activity.findViewById(R.id.login_help_email_input).getVisibility());
        assertEquals("Back to login", text(activity, R.id.login_help_submit));

        // The button now swaps back to the login fragment instead of sending again.
        activity.findViewById(R.id.login_help_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof LoginFragment);
    }
}
