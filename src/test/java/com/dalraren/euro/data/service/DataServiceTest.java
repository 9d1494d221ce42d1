/*
 * Calls DataService's onHandleIntent directly for each API action against a local ApiServer, then
 * checks two things: the single local broadcast the service answers with (its action and
 * apiEndpoint extra) and the row counts it leaves in the app's database tables. setUp clears the
 * static data store and its helper so each test starts with an empty database, points the API base
 * preference at the server and registers a receiver for the four result actions. tearDown
 * unregisters the receiver and stops the server.
 */
package com.dalraren.euro.data.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.I;
import android.support.v4.app.T;
import android.support.v4.content.LocalBroadcastManager;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.MatchesDbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import api.ApiServer;

/** DataService started as the screens start it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    private ApiServer server;
    private DalraRen app;
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    /**
     * Collects every answer in arrival order; assertBroadcast then requires exactly one.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        // the data store and its helper are static: give each test a fresh database
        setStatic(DalraRen.class, "dataStore", null);
        setStatic(MatchesDbAdapter.class, "sharedHelper", null);
        // Port 0 lets the server pick a free port; getBaseUrl reports the address it ended up on.
        server = ApiServer.start(0);
        app = (DalraRen) RuntimeEnvironment.getApplication();
        setApiBaseUrl(server.getBaseUrl());
        IntentFilter filter = new IntentFilter("ApiCallDone");
        filter.addAction("ApiNoRefresh");
        filter.addAction("internalError");
        filter.addAction("authFailure");
        // Local broadcasts are delivered on the main looper, which is why run idles it after each
        // call.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        server.stop();
    }

    @Test
    public void competitionsFillSeasonsAndMatches() {
        run(new Intent(app, DataService.class).setAction("competitions"));
        assertBroadcast("ApiCallDone", "/seasons");
        assertEquals(2, count("seasons"));
        assertEquals(4, count("matches"));
        assertEquals(2, count("venues"));
    }

    @Test
    public void matchFillsEventsLineupsAndGuesses() {
        run(new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5001));
        assertBroadcast("ApiCallDone", "/match/5001");
        assertEquals(1, count("matches"));
        assertEquals(15, count("events"));
        assertEquals(3, count("guesses"));
    }

    @Test
    public void headToHeadFeedFillsTheTwoTeamsMatches() {
        run(new Intent(app, DataService.class).setAction("head_to_head").putExtra("team_a_id", 1).putExtra("team_b_id", 2));
        assertBroadcast("ApiCallDone", "/head2head/1/2");
        assertEquals(2, count("matches"));
    }

    @Test
    public void refusedLoginAnswersAuthFailure() {
        run(new Intent(app, DataService.class).setAction("login")
                .putExtra("email", "demo@example.com").putExtra("password", T.hashPassword("wrong")));
        assertBroadcast("authFailure", "/login");
        assertEquals(0, I.getUserId(app));
    }

    @Test
    public void unreachableServerAnswersInternalError() throws Exception {
        // Binding port 0 and closing the socket at once leaves a port with no listener, so the
        // request is refused and the service answers internalError for /season/10.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        setApiBaseUrl("http://127.0.0.1:" + closedPort);
        run(new Intent(app, DataService.class).setAction("season").putExtra("season_id", 10));
        assertBroadcast("internalError", "/season/10");
    }

    @Test
    public void freshDataAnswersNoRefreshUnlessForced() {
        // Marks /season/10 as just updated, so the service skips the call and answers
        // ApiNoRefresh, with no rows written; the second run passes force_refresh and the same
        // season is fetched.
        app.getDataStore().setLastUpdated("/season/10", new Date());
        run(new Intent(app, DataService.class).setAction("season").putExtra("season_id", 10));
        assertBroadcast("ApiNoRefresh", "/season/10");
        assertEquals(0, count("matches"));

        // Emptied between the two runs because assertBroadcast expects exactly one broadcast.
        broadcasts.clear();
        run(new Intent(app, DataService.class).setAction("season").putExtra("season_id", 10)
                .putExtra("force_refresh", true));
        assertBroadcast("ApiCallDone", "/season/10");
        assertEquals(4, count("matches"));
    }

    private void run(Intent intent) {
        // onHandleIntent runs on the test thread rather than on IntentService's worker, so all
        // work is done when it returns; idling the main looper then delivers the queued local
        // broadcast.
        DataService service = Robolectric.buildService(DataService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertBroadcast(String action, String endpoint) {
        assertEquals(1, broadcasts.size());
        assertEquals(action, broadcasts.get(0).getAction());
        assertEquals(endpoint, broadcasts.get(0).getStringExtra("apiEndpoint"));
    }

    private int count(String table) {
        // Table names can't be bound as ? parameters, so the name is concatenated into the query.
        Cursor c = app.getDataStore().getDatabase().rawQuery("select count(*) from " + table, null);
        try {
            // count(*) always yields exactly one row, so the cursor is read without checking
            // moveToFirst.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    private void setApiBaseUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(DataService.PREF_API_BASE_URL, url).commit();
    }

    /**
     * Package-visible so other tests in this package can reset the same static fields.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
