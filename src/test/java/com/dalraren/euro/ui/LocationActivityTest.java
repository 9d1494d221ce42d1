/*
 * Drives LocationActivity through a place search against a local geocoding server started for each
 * test. setUp points the geocode base-URL preference at that server and makes AsyncTask background
 * work run inline, so each test only has to pump the main looper until results land. The first
 * test submits a query through LocationQueryListener, waits for two places, then clicks the first
 * row and reads the finishing activity's result extras. The second test checks the no-match footer
 * text and that an empty query is refused.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.ListView;

import com.dalraren.euro.data.location.LocationUtils;
import com.dalraren.euro.model.Venue;
import com.dalraren.saudi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import api.OutsideServer;

/** A place search on LocationActivity asks the geocoding stand-in and lists its places. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    private OutsideServer server;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        // the geocoding tasks run at once, their results come on the main looper
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        server = OutsideServer.start(0);
        // commit() writes the preference synchronously, so the base URL is in place before the
        // activity built in the test reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LocationUtils.PREF_GEOCODE_BASE_URL, server.getGeocodeUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchListsTheStandInsPlacesAndReturnsThePickedOne() throws Exception {
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationActivity activity = controller.get();

        // the menu's search view is the one the activity casts it to
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.search).getActionView() instanceof SearchView);

        // A non-empty query returns true at once, while the places arrive later, so the adapter is
        // only read after waitFor.
        assertTrue(new LocationQueryListener(activity).onQueryTextSubmit("riyadh"));
        waitFor(activity, 2);
        assertEquals(2, activity.locationAdapter.getCount());
        assertEquals("Riyadh, Saudi Arabia", ((Venue) activity.locationAdapter.getItem(0)).name);
        assertEquals("Riyadh Park, King Abdullah Road, Riyadh, Saudi Arabia",
                ((Venue) activity.locationAdapter.getItem(1)).name);

        // picking a place hands it back to the caller
        ListView list = activity.listView;
        // A null view at position 0 picks the first place; the activity then finishes with that
        // place's name and coordinates as its result.
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Riyadh, Saudi Arabia", result.getStringExtra("place"));
        // Coordinates are doubles, so they are compared with a 1e-4 tolerance rather than exactly.
        assertEquals(24.7136, result.getDoubleExtra("latitude", 0), 1e-4);
        assertEquals(46.6753, result.getDoubleExtra("longitude", 0), 1e-4);
    }

    @Test
    public void searchWithoutMatchesSaysSo() throws Exception {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        new LocationQueryListener(activity).onQueryTextSubmit("Atlantis");
        String expected = activity.getString(R.string.found_no_matches_for, "Atlantis");
        // Polls at most 600 rounds of 50 ms (about 30 s), idling the main looper each round so
        // results posted to it reach the footer; the loop stops early once the footer text
        // matches.
        for (int i = 0; i < 600 && !expected.equals(activity.footerView.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, activity.footerView.getText().toString());
        assertEquals(0, activity.locationAdapter.getCount());
        // an empty query starts no search
        assertEquals(false, new LocationQueryListener(activity).onQueryTextSubmit(""));
    }

    /**
     * Returns quietly if the count is not reached within about 30 s; the caller's assertEquals on
     * the count then reports the shortfall.
     */
    static void waitFor(LocationActivity activity, int count) throws InterruptedException {
        for (int i = 0; i < 600 && activity.locationAdapter.getCount() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
