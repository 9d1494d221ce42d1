package com.dalraren.euro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.ui.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import api.ApiServer;
import api.OutsideServer;

/**
 * The start command (README "Start"): starts the API stand-in, launches an activity under
 * Robolectric as Android starts it (default: the manifest's launcher; -Dactivity=class,
 * -Dextras=k=v,..., -Dprefs=k=v,... set before the start, -Dload=action:k=v,...;... DataService
 * actions run before it, as earlier screens would have), lets it load, follows the activity it
 * hands over to, prints the text on screen and writes target/screens/NAME.png. Its static helpers
 * are shared by the UI tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the base URL is read back from the server.
        ApiServer server = ApiServer.start(0);
        OutsideServer outside = OutsideServer.start(0);
        try {
            DalraRen app = freshApp(server);
            // the geocoder and Twitter, which the account screens call, at their stand-in
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(SignupActivity.PREF_TWITTER_BASE_URL, outside.getTwitterUrl())
                    .putString("geocode_base_url", outside.getGeocodeUrl()).commit();
            // Applied after the built-in prefs, so -Dprefs can override any of them.
            putAll(PreferenceManager.getDefaultSharedPreferences(app).edit(), System.getProperty("prefs", ""));
            // Entries are separated by ';' and blank ones are skipped; each runs and settles
            // before the next, so later actions see earlier data.
            for (String load : System.getProperty("load", "").split(";")) {
                if (!load.trim().isEmpty()) {
                    // Limit 2: only the first ':' separates action from extras, e.g.
                    // "match:match_id=5001".
                    String[] parts = load.trim().split(":", 2);
                    Intent action = new Intent(app, DataService.class).setAction(parts[0]);
                    putExtras(action, parts.length > 1 ? parts[1] : "");
                    app.startService(action);
                    settle(app, null);
                }
            }
            // The launcher intent itself is launched, so an activity named by -Dactivity still
            // receives ACTION_MAIN with the launcher category.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            String name = System.getProperty("activity", "");
            if (name.isEmpty()) {
                List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
                // The first launcher activity found; with none in the manifest, get(0) throws
                // IndexOutOfBoundsException.
                name = launchers.get(0).activityInfo.name;
            } else if (!name.contains(".")) {
                // A bare simple name is looked up in com.dalraren.euro.ui, e.g. SignupActivity.
                name = "com.dalraren.euro.ui." + name;
            }
            intent.setClassName(app, name);
            // The literal API_BASE_URL in -Dextras becomes the server's base URL before the extras
            // are parsed.
            putExtras(intent, System.getProperty("extras", "").replace("API_BASE_URL", server.getBaseUrl()));
            Activity activity = launch(app, intent);
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println(text);
            }
            System.out.println("== screen: " + screenshot(activity));
        } finally {
            // Both servers stop even when the launch throws.
            server.stop();
            outside.stop();
        }
    }

    /** A fresh install: new data store, API base setting pointed at the stand-in. */
    public static DalraRen freshApp(ApiServer server) throws Exception {
        // Statics survive between Robolectric tests in one JVM; clearing them forces a new
        // database.
        setStatic(DalraRen.class, "dataStore", null);
        setStatic(MatchesDbAdapter.class, "sharedHelper", null);
        DalraRen app = (DalraRen) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(DataService.PREF_API_BASE_URL, server.getBaseUrl()).commit();
        return app;
    }

    /**
     * Starts the activity, lets it load, and follows the activities it hands over to when it
     * finishes (as the launcher does on a first run); returns the one left on screen.
     */
    public static Activity launch(DalraRen app, Intent intent) throws Exception {
        Activity activity = start(app, intent).get();
        Intent next;
        // Follows only while the current activity is finishing and has started another; one that
        // stays open ends the chain.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("== " + activity.getClass().getSimpleName() + " hands over to "
                    + next.getComponent().getShortClassName());
            activity = start(app, next).get();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start(DalraRen app, Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle(app, controller.get());
        return controller;
    }

    /**
     * Runs the main looper (advancing its clock), the services the app started (as the system
     * would) and waits for background tasks, until nothing moves for half a second (at most 20 s).
     */
    public static void settle(DalraRen app, Activity activity) throws Exception {
        int quiet = 0;
        // At most 400 rounds of 50 ms looper time (20 s); stops after 10 quiet rounds in a row,
        // about 500 ms.
        for (int i = 0; i < 400 && quiet < 10; i++) {
            // Read before idling, so work already queued counts this round as busy.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service;
            // Drains every service started so far, including ones started by a service run in this
            // loop.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                busy |= runService(service);
            }
            if (activity != null) {
                closeDrawerAnimations(activity.getWindow().getDecorView());
            }
            // A quiet round also sleeps 50 ms of real time, giving background threads a chance to
            // post results.
            Thread.sleep(busy ? 0 : 50);
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Hands a started IntentService its intent, as the system does on its worker thread. */
    private static boolean runService(Intent intent) throws Exception {
        // Implicit intents and classes other than IntentService are skipped and do not count as
        // activity.
        if (intent.getComponent() == null) {
            return false;
        }
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        if (!IntentService.class.isAssignableFrom(cls)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        IntentService service = Robolectric.buildService((Class<? extends IntentService>) cls, intent).create().get();
        // getDeclaredMethod finds onHandleIntent only when cls declares it itself; an inherited
        // one throws NoSuchMethodException. It runs on the calling thread.
        Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        return true;
    }

    /** DrawerLayout animates from computeScroll, which only runs when something draws. */
    private static void closeDrawerAnimations(View view) {
        if (view instanceof DrawerLayout) {
            // Each call advances the drawer's settle animation a step, so an opening or closing
            // drawer finishes without a draw pass.
            view.computeScroll();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                closeDrawerAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The texts of the shown text views, in view-tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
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

    /** Draws the decor view into target/screens/NAME.png. */
    public static File screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A view not yet laid out has size 0, and createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // Named after the activity, so a later run of the same activity overwrites the file.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }

    /** k=v,k=v: whole numbers become int extras, decimals float extras, true/false booleans, the rest strings. */
    private static void putExtras(Intent intent, String spec) {
        // Pairs split on ',', so a value cannot contain a comma; a pair without '=', or starting
        // with it, is skipped. "match_id=5001,title=x" gives int 5001 and string "x".
        for (String pair : spec.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                // A number outside int range still matches, and parseInt then throws
                // NumberFormatException.
                if (value.matches("-?\\d+")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.matches("-?\\d+\\.\\d+")) {
                    intent.putExtra(key, Float.parseFloat(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
    }

    /** k=v,k=v into the app's preferences, typed as putExtras types them; k:s=v keeps v a string. */
    private static void putAll(android.content.SharedPreferences.Editor editor, String spec) {
        // No float case here, so "1.5" is stored as a string; "flag:s=true" stores the string
        // "true" under "flag".
        for (String pair : spec.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq).trim();
                String value = pair.substring(eq + 1).trim();
                if (key.endsWith(":s")) {
                    editor.putString(key.substring(0, key.length() - 2), value);
                } else if (value.matches("-?\\d+")) {
                    editor.putInt(key, Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    editor.putBoolean(key, Boolean.parseBoolean(value));
                } else {
                    editor.putString(key, value);
                }
            }
        }
        // commit() writes synchronously, so the prefs are in place before any activity starts.
        editor.commit();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
