/*
 * Builds one screen in full and prints what it shows, without asserting anything. The server has
 * to be up before the activity is built, because the loads reach it. Host.finishTasks has to run
 * before the views are read, or the cards would still be hidden behind the progress view.
 */
package com.wellaren;

import android.app.Activity;
import android.content.Intent;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.auth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The start, in Robolectric, the app's host here: starts the stand-in server, launches
 * MainActivity (with -Dscreen=auth the auth activity, every sign-in button on), lets the
 * background loads finish and prints the texts that the screen shows, the cards' rows among them.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = Host.startServer();
        // Any other value of the screen property, or none, gives MainActivity.
        Class<? extends Activity> screen = "auth".equals(System.getProperty("screen")) ? AuthActivity.class : MainActivity.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("googleLoginEnabled", true)
                .putExtra("facebookLoginEnabled", true).putExtra("twitterLoginEnabled", true);
        // setup() takes the activity through create, start and resume, so its layout exists before
        // the tasks are finished.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.finishTasks();
        for (String text : Host.texts(activity.getWindow().getDecorView())) {
            System.out.println("| " + text);
        }
        server.stop();
    }
}
