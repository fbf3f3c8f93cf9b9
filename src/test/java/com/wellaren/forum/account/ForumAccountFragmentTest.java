/*
 * Robolectric tests of the account and forum cards that MainActivity shows for module 1. The cards
 * are driven by forum settings and users in the server's JSON data and by credentials in
 * app.credentialStore. Each start builds MainActivity and waits on Host.finishTasks for the loads,
 * then reads card rows through Host.texts or taps them by label. The account from
 * forumSessionStore is held by the app. A test that edits server data therefore nulls
 * account.config or account.user, so the next start fetches that data again instead of using the
 * held copy.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.football.livescore.stream.R;
import com.wellaren.Host;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {

    /**
     * Texts of the account card in order, header first; signed in, the header is the username.
     */
    private static final List<String> SIGNED_OUT = Arrays.asList("Account", "Sign in", "Sign up");
    private static final List<String> SIGNED_IN = Arrays.asList("ann", "Messages", "Conversations", "Profile", "Sign out");

    private ApplicationContext app;
    private ForumAccount account;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Module 1 is also the ARG_MODULE_ID that every started intent must carry.
        account = app.forumSessionStore.getAccount(1);
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Stored before a start, these are the credentials the fragment signs in with; ann/secret is
     * accepted by the server and other passwords are not.
     */
    private void storeCredentials(String userName, String password) {
        app.credentialStore.setUserName(account, userName);
        app.credentialStore.setPassword(account, password);
    }

    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.finishTasks();
        return activity;
    }

    /**
     * Every text under the card view, header included, in view order.
     */
    private static List<String> card(MainActivity activity, int id) {
        return Host.texts(activity.findViewById(id));
    }

    /**
     * Child 0 is skipped as the header; the rest are rows matched on their row_label text, and an
     * unknown label fails the test.
     */
    private static void tap(Activity activity, int cardId, String label) {
        ViewGroup card = (ViewGroup) activity.findViewById(cardId);
        for (int n = 1; n < card.getChildCount(); n++) {
            if (((TextView) card.getChildAt(n).findViewById(R.id.row_label)).getText().toString().equals(label)) {
                card.getChildAt(n).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Takes the next plain startActivity from the application's queue and checks its target and
     * module id.
     */
    private Intent nextStarted(Class<?> activityClass) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        return intent;
    }

    /**
     * Sign in and sign up are started for a result; callers pass codes 3 and 7.
     */
    private static void nextStartedForResult(MainActivity activity, Class<?> activityClass, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activityClass.getName(), started.intent.getComponent().getClassName());
        assertEquals(1L, started.intent.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals(requestCode, started.requestCode);
    }

    @Test
    public void progressWhileLoadingThenBothCardsInTheThemesLayout() throws Exception {
        // The test relies on this blocked task holding back the activity's loads until the latch
        // opens, so the mid-load state can be seen.
        final CountDownLatch loadMayRun = new CountDownLatch(1);
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                try {
                    loadMayRun.await();
                } catch (InterruptedException ex) {
                    throw new IllegalStateException(ex);
                }
                return null;
            }
        }.execute();
        // Built while the latch is still closed, so setup() returns before any card has loaded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_account).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_forum).getVisibility());

        // Opening the latch releases the blocked task; finishTasks then completes the loads.
        loadMayRun.countDown();
        Host.finishTasks();
        assertEquals(SIGNED_OUT, card(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        TextView title = (TextView) activity.findViewById(R.id.card_header_title);
        // The default theme is light, which shows in the title colour.
        assertEquals(app.getResources().getColor(R.color.theme_light_title), title.getCurrentTextColor());

        // The theme is shared state; refresh rebuilds the cards, so the title view is looked up
        // again rather than reused.
        app.configManager.theme.PrimaryBgColor = "DARK";
        activity.refresh();
        Host.finishTasks();
        title = (TextView) activity.findViewById(R.id.card_header_title);
        assertEquals(app.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
    }

    @Test
    public void signedOutRowsFollowTheSignUpFlag() throws Exception {
        assertEquals(SIGNED_OUT, card(start(), R.id.card_account));

        // Flags in the server data are the strings 0 and 1; 0 here drops the Sign up row.
        server.data.getJSONObject("forum").put("signUpEnabled", "0");
        account.config = null;
        assertEquals(Arrays.asList("Account", "Sign in"), card(start(), R.id.card_account));
    }

    @Test
    public void storedCredentialsSignInAndShowTheUsersRows() throws Exception {
        storeCredentials("ann", "secret");
        // One sign-in creates exactly one server session.
        assertEquals(SIGNED_IN, card(start(), R.id.card_account));
        assertEquals(1, server.forumSessions.size());

        server.data.getJSONObject("forum").put("messagesEnabled", "0").put("conversationsEnabled", "0");
        account.config = null;
        // With messages and conversations off, only Profile and Sign out remain under the
        // username, and the second start leaves the session count at 1.
        assertEquals(Arrays.asList("ann", "Profile", "Sign out"), card(start(), R.id.card_account));
        assertEquals(1, server.forumSessions.size());
    }

    @Test
    public void wrongCredentialsLeaveTheUserSignedOut() throws Exception {
        storeCredentials("ann", "wrong");
        assertEquals(SIGNED_OUT, card(start(), R.id.card_account));
        assertTrue(server.forumSessions.isEmpty());
    }

    @Test
    public void peopleNeedsGuestMembersOrASignInAndNoRestriction() throws Exception {
        // People shows when guests may see members or a user is signed in, and then only if that
        // user is not restricted.
        server.data.getJSONObject("forum").put("guestMembersEnabled", "0");
        assertEquals(Arrays.asList("Forum", "Statistics"), card(start(), R.id.card_forum));

        storeCredentials("ann", "secret");
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(start(), R.id.card_forum));

        server.data.getJSONArray("users").getJSONObject(0).put("restricted", "1");
        account.user = null;
        assertEquals(Arrays.asList("Forum", "Statistics"), card(start(), R.id.card_forum));
    }

    @Test
    public void signedOutRowTapsStartTheirActivities() throws Exception {
        MainActivity activity = start();
        tap(activity, R.id.card_account, "Sign in");
        // Sign in uses request code 3 and Sign up uses 7; the other rows start their screens
        // without a result.
        nextStartedForResult(activity, ForumSignInActivity.class, 3);
        tap(activity, R.id.card_account, "Sign up");
        nextStartedForResult(activity, ForumSignUpActivity.class, 7);

        tap(activity, R.id.card_forum, "People");
        nextStarted(ForumPeopleActivity.class);
        tap(activity, R.id.card_forum, "Statistics");
        nextStarted(ForumStatisticsActivity.class);
    }

    @Test
    public void signedInRowTapsStartTheirActivities() throws Exception {
        storeCredentials("ann", "secret");
        MainActivity activity = start();
        tap(activity, R.id.card_account, "Messages");
        nextStarted(ForumMessageActivity.class);
        tap(activity, R.id.card_account, "Conversations");
        nextStarted(ForumConversationActivity.class);
        tap(activity, R.id.card_account, "Profile");
        Intent profile = nextStarted(ForumProfileActivity.class);
        // Profile receives the signed-in user's name and id from the server data, both as strings.
        assertEquals("ann", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals("7", profile.getStringExtra("ARG_USER_ID"));
    }

    @Test
    public void signOutAsksFirstThenSignsOutEverywhere() throws Exception {
        storeCredentials("ann", "secret");
        MainActivity activity = start();

        tap(activity, R.id.card_account, "Sign out");
        // Sign out asks in a dialog first; the negative button changes nothing, and the card and
        // session stay as they were.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.finishTasks();
        assertEquals(SIGNED_IN, card(activity, R.id.card_account));
        assertEquals(1, server.forumSessions.size());

        tap(activity, R.id.card_account, "Sign out");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming ends the server session and clears the stored credentials, token and cookies;
        // the card then reloads signed out.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.finishTasks();
        assertTrue(server.forumSessions.isEmpty());
        assertNull(app.credentialStore.getUserName(account));
        assertNull(app.credentialStore.getPassword(account));
        assertNull(app.forumSessionStore.sessionToken);
        assertNull(app.forumSessionStore.sessionCookies);
        assertEquals(SIGNED_OUT, card(activity, R.id.card_account));
    }

    @Test
    public void signOutInAnotherHostSignsOut() throws Exception {
        storeCredentials("ann", "secret");
        // A plain host shows that sign out works without MainActivity; here the module id reaches
        // the fragment through its arguments.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putLong("ARG_MODULE_ID", 1);
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(arguments);
        // Added to android.R.id.content so that its view is laid out and the rows can be tapped.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Host.finishTasks();

        tap(host, R.id.card_account, "Sign out");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.finishTasks();
        assertTrue(server.forumSessions.isEmpty());
        assertNull(app.credentialStore.getUserName(account));
    }

    @Test
    public void searchIsOfferedToGuestsOnlyWhenTheForumAllowsIt() throws Exception {
        MainActivity activity = start();
        // The menu is rebuilt after the loads, so search visibility reflects the loaded config.
        activity.supportInvalidateOptionsMenu();
        Host.finishTasks();
        // Guests get no search by default; guestSearchEnabled 1 turns it on.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());

        server.data.getJSONObject("forum").put("guestSearchEnabled", "1");
        account.config = null;
        activity = start();
        activity.supportInvalidateOptionsMenu();
        Host.finishTasks();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void signedInSearchWithContrastIconsStartsTheSearch() throws Exception {
        storeCredentials("ann", "secret");
        MainActivity activity = start();
        activity.supportInvalidateOptionsMenu();
        Host.finishTasks();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.menu_search).isVisible());
        // With the default action bar colour, both icons are the white ones.
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setIconified(false);
        // The second argument true submits the query, which starts ForumSearchActivity with it.
        searchView.setQuery("derby", true);
        Intent search = nextStarted(ForumSearchActivity.class);
        assertEquals("derby", search.getStringExtra("ARG_SEARCH_QUERY"));

        // With ActionBarBgColor #FFEB3B both icons switch to their black versions.
        app.configManager.theme.ActionBarBgColor = "#FFEB3B";
        activity.supportInvalidateOptionsMenu();
        Host.finishTasks();
        menu = shadowOf(activity).getOptionsMenu();
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
    }

    @Test
    public void refreshReloadsTheCards() throws Exception {
        MainActivity activity = start();
        // Credentials are stored after the first load, so the signed-in rows can only come from
        // the reload.
        storeCredentials("ann", "secret");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Host.finishTasks();
        assertEquals(SIGNED_IN, card(activity, R.id.card_account));
    }

    @Test
    public void activityResult111ReloadsTheCards() throws Exception {
        MainActivity activity = start();
        storeCredentials("ann", "secret");
        // Request code 111 reloads the cards even with result code 0 and no data.
        activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(111, 0, null);
        Host.finishTasks();
        assertEquals(SIGNED_IN, card(activity, R.id.card_account));
    }
}
