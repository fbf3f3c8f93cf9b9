package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.task.BackgroundTask;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The host's part in the tests and the start: the stand-in server on the port of the app's
 * settings, the main looper run until the background tasks are done, and what a screen shows.
 */
public final class Host {

    private Host() {
    }

    public static StandInServer startServer() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        return StandInServer.start(URI.create(app.configManager.authUrl).getPort(), "stubs/standin/data.json");
    }

    /**
     * Runs the main looper until the tasks started so far, and those that its messages start, are
     * done: tasks run in order, so they are once a task started after them is.
     */
    public static void finishTasks() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundTask last = new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return null;
            }
        };
        last.execute();
        while (last.status != BackgroundTask.Status.FINISHED) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The non-empty texts of the shown text views under the view, in order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(n)));
            }
        }
        return texts;
    }
}
