/*
 * Runs MatchesDashClockExtension the way the DashClock host would, then checks what it publishes
 * from the matches table. setUp clears the cached database statics and empties the matches table.
 * It also registers a package that carries the signature the extension API compares, so the host
 * calls are accepted. update() binds, initializes with a listener that queues the first published
 * ExtensionData, asks for a manual update and waits up to ten seconds. Tests seed rows with
 * addMatch and compare the status text, visibility, icon and click target.
 */
package com.dalraren.euro.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.MatchesActivity;
import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The extension as DashClock runs it: the host binds to it, initializes it and asks for an update,
 * then reads what the extension publishes (today's and live match counts from the database).
 */
@RunWith(RobolectricTestRunner.class)
public class MatchesDashClockExtensionTest {

    private DalraRen app;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Nulls both static caches so the database is reopened for this test's application.
        for (Object[] f : new Object[][]{{DalraRen.class, "dataStore"}, {MatchesDbAdapter.class, "sharedHelper"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        app = (DalraRen) RuntimeEnvironment.getApplication();
        db = new MatchesDbAdapter(app).getDatabase();
        // Clears any rows left in a reopened database, so the counts come only from addMatch.
        db.delete("matches", null, null);
        actAsDashClock();
    }

    @Test
    public void publishesLiveAndTodaysMatches() throws Exception {
        // Match dates are stored in epoch seconds, so milliseconds are divided by 1000.
        long now = new java.util.Date().getTime() / 1000L;
        addMatch(1, now, "Playing");
        addMatch(2, now, "Fixture");
        // Seven days ahead (7 × 86400 s) is neither live nor today, so match 3 is counted in
        // neither figure.
        addMatch(3, now + 7 * 86400L, "Fixture");
        ExtensionData data = update();
        assertTrue(data.visible());
        // The live count takes precedence: one Playing match and one Fixture today give "1 match
        // in play".
        assertEquals("1 match in play", data.status());
        assertEquals(com.dalraren.saudi.R.drawable.ic_matches_ab, data.icon());
        assertEquals(MatchesActivity.class.getName(), data.clickIntent().getComponent().getClassName());

        db.delete("matches", "id = ?", new String[]{"1"});
        // With the playing row gone, only match 2 is left for today.
        data = update();
        assertEquals("1 match today", data.status());
    }

    @Test
    public void hiddenWithoutMatches() throws Exception {
        addMatch(3, new java.util.Date().getTime() / 1000L + 7 * 86400L, "Fixture");
        // A match a week away is the only row, so there is nothing to show and the data is hidden.
        assertFalse(update().visible());
        // each update also asks DataService for fresh matches (right after publishing)
        Intent refresh = shadowOf(app).getNextStartedService();
        // Polls because the service start can come after the published data is returned: up to
        // 1200 tries at 25 ms each, 30 seconds in all.
        for (int i = 0; i < 1200 && refresh == null; i++) {
            Thread.sleep(25);
            refresh = shadowOf(app).getNextStartedService();
        }
        assertEquals("competitions", refresh.getAction());
    }

    /** The host's part: bind, initialize, ask for an update and wait for what is published. */
    private ExtensionData update() throws Exception {
        // Holds a single ExtensionData; add throws IllegalStateException on a second publish while
        // the first is still unread.
        final BlockingQueue<ExtensionData> published = new ArrayBlockingQueue<ExtensionData>(1);
        IExtensionHost host = new IExtensionHost.Stub() {
            @Override
            public void publishUpdate(ExtensionData data) {
                published.add(data);
            }

            @Override
            public void addWatchContentUris(String[] uris) {
            }

            @Override
            public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
            }

            @Override
            public void removeAllWatchContentUris() {
            }
        };
        Intent bind = new Intent(DashClockExtension.ACTION_EXTENSION).setClass(app, MatchesDashClockExtension.class);
        MatchesDashClockExtension extension = Robolectric.buildService(MatchesDashClockExtension.class, bind).create().get();
        IBinder binder = extension.onBind(bind);
        // asInterface on a same-process binder returns the local object, so the calls below run
        // without marshalling.
        IExtension remote = IExtension.Stub.asInterface(binder);
        remote.onInitialize(host, false);
        remote.onUpdate(DashClockExtension.UPDATE_REASON_MANUAL);
        // Returns null if nothing is published within ten seconds, and the tests then fail on the
        // null.
        ExtensionData data = published.poll(10, TimeUnit.SECONDS);
        // The service is destroyed after each update, so every call binds a new extension
        // instance.
        extension.onDestroy();
        return data;
    }

    /** The caller is the DashClock app, signed with the signature the extension API checks. */
    private void actAsDashClock() throws Exception {
        // The private signature constant is read by reflection, so the installed package carries
        // exactly the value the API compares.
        Field f = DashClockExtension.class.getDeclaredField("DASHCLOCK_SIGNATURE");
        f.setAccessible(true);
        PackageInfo dashclock = new PackageInfo();
        dashclock.packageName = "net.nurik.roman.dashclock";
        dashclock.signatures = new Signature[]{(Signature) f.get(null)};
        shadowOf(app.getPackageManager()).installPackage(dashclock);
        // Maps the current calling uid to that package, so the extension sees this process as
        // DashClock when it checks its caller.
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), dashclock.packageName);
    }

    private void addMatch(int id, long date, String status) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("season_id", 10);
        values.put("team_a_id", 1);
        values.put("team_b_id", 2);
        values.put("date", date);
        values.put("status", status);
        // insertOrThrow fails the test on a duplicate id or any other constraint error instead of
        // silently skipping the row.
        db.insertOrThrow("matches", null, values);
    }
}
