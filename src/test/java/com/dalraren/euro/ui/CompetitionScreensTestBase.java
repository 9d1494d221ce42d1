package com.dalraren.euro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.StartApp;
import com.dalraren.euro.data.service.DataService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import api.ApiServer;

/**
 * Starts the competition screens as the app does (an intent with the callers' extras) against the
 * API stand-in. Load tasks run only when settle() is called, after the screen is up, as on a
 * device; the DataService requests a screen makes are run through the service there too.
 */
public abstract class CompetitionScreensTestBase {

    protected ApiServer server;
    protected DalraRen app;
    /**
     * Holds the AsyncTask work the screens queue, so none of it runs until settle() drains it.
     */
    private final List<Runnable> background = new ArrayList<Runnable>();

    @Before
    public void setUpStandIn() throws Exception {
        server = ApiServer.start(0);
        // a fresh database (the data store is static) and the API setting at the stand-in
        app = StartApp.freshApp(server);
        // From here on, every AsyncTask's background part waits in the list instead of running at
        // once.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> type, Intent extras) throws Exception {
        return startController(type, extras).get();
    }

    protected <T extends Activity> ActivityController<T> startController(Class<T> type, Intent extras) throws Exception {
        Intent intent = new Intent(app, type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the screen through create, start and resume first, so loads queued in
        // onCreate only run afterwards, in settle().
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Runs the waiting load tasks and DataService requests until nothing is left to do. */
    protected void settle() throws Exception {
        // The 20-round cap stops a screen that keeps queueing work from looping forever. Past the
        // cap it returns quietly, even if work is left.
        for (int round = 0; round < 20; round++) {
            boolean worked = false;
            shadowOf(Looper.getMainLooper()).idle();
            while (!background.isEmpty()) {
                // remove(0) keeps queue order. A task queued by a running task goes to the end and
                // still runs in this loop.
                background.remove(0).run();
                // Idling after each task lets its main-looper result land before the next task
                // starts.
                shadowOf(Looper.getMainLooper()).idle();
                worked = true;
            }
            Intent service;
            // getNextStartedService takes each request off the list. Services other than
            // DataService are dropped here and never run.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (DataService.class.getName().equals(service.getComponent().getClassName())) {
                    runDataService(service);
                    worked = true;
                }
            }
            // Only a round that did nothing ends the loop, because one round's results may start
            // more work.
            if (!worked) {
                return;
            }
        }
    }

    /** DataService's work for one intent, as the app's screens start it. */
    protected void runDataService(Intent intent) throws Exception {
        DataService service = Robolectric.buildService(DataService.class, intent).create().get();
        // onHandleIntent is not public, so it is called by reflection, on the test thread.
        // getDeclaredMethod only finds it if DataService itself declares it.
        Method handle = DataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        // Delivers whatever the handling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The season as the home screen loads it before its pages open other screens. */
    protected void loadSeason(int seasonId) throws Exception {
        runDataService(new Intent(app, DataService.class).setAction("season").putExtra("season_id", seasonId));
        settle();
    }

    /** The view a fragment made (support-v4 wraps it in a frame that keeps no state). */
    protected static View content(android.support.v4.app.Fragment fragment) {
        View view = fragment.getView();
        // Only that wrapper is unwrapped, and it is matched by simple name. Any other root, or
        // null when the fragment has no view, is returned as is.
        if (view != null && view.getClass().getSimpleName().equals("NoSaveStateFrameLayout")) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view;
    }

    protected static String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lays the window out, as a frame does, so that pagers and lists make their pages and rows. */
    protected static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A fixed 480x800 window. Pagers and lists only make what fits, so counts that tests read
        // depend on this size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree. Parents come
        // before their children, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
