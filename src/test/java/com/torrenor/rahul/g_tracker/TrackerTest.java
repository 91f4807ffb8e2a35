/*
 * Base for the Robolectric tests. Before each test it launches the server and waits for its first
 * line of output. It also routes AsyncTasks into a paused executor, so tests decide when
 * background work runs. The helpers send SQL to the server through httphandler, run queued work to
 * completion, type into views and read them back, and name the activity that was started last.
 */
package com.torrenor.rahul.g_tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts stubs/tracker.py with a fresh database for each test; the JVM's proxy settings lead the app's URLs to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class TrackerTest {
    /**
     * While paused, tasks wait until runAll, so a click returns before its request is made.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private Process tracker;

    @Before
    public void startTracker() throws Exception {
        tracker = new ProcessBuilder("python3", "stubs/tracker.py", System.getProperty("http.proxyPort"))
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Blocks until the server writes its first line, so no test request is sent before then;
        // the line itself is discarded.
        new BufferedReader(new InputStreamReader(tracker.getInputStream())).readLine();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopTracker() throws Exception {
        tracker.destroy();
        // Waiting ensures the process has ended before the next test starts another one on the
        // same port.
        tracker.waitFor();
    }

    static JSONArray sql(String query, String... params) throws Exception {
        // Uses the same URL form as Login, with each parameter encoded separately; if the server
        // is down, the null reply cannot be parsed and the call throws.
        String url = "http://tracker.example/tracker.php?query=" + Uri.encode(query);
        for (String p : params) url += "&param=" + Uri.encode(p);
        return new JSONObject(new httphandler().makeServiceCall(url)).getJSONArray("message");
    }

    /** Runs the AsyncTasks and the main looper until neither has work left. */
    void settle() {
        // Idling the looper can start new tasks, for example when onPostExecute triggers another
        // request, and running tasks posts their results back to the looper. The loop therefore
        // stops only when a pass runs no background task. Typically, pass one runs one task, pass
        // two delivers its result, and runAll returns 0.
        do shadowOf(Looper.getMainLooper()).idle(); while (background.runAll() > 0);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String nextActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started; otherwise returns the class name, to compare with
        // X.class.getName().
        return next == null ? null : next.getComponent().getClassName();
    }
}
