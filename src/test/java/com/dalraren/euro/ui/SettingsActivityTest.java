/*
 * Checks the settings screen's entries and how team choices flow to SettingsService and the
 * settings table. click fires an entry's listener and returns the intent the activity started;
 * selector results are fed back with receiveResult. sendSettings then takes the queued
 * SettingsService intent and calls its handler directly, and setting reads the stored value. The
 * API base URL preference points at a local ApiServer before the activity is built.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.I;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.data.service.SettingsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import api.ApiServer;

/** The settings screen: its entries open their screens, and team choices reach the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingsActivityTest {

    private ApiServer server;
    private DalraRen app;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        // Uses Robolectric's application as it is, instead of the StartApp helper the other screen
        // tests use, so only the base-URL preference is set here.
        app = (DalraRen) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the activity built on the next line already sees the
        // server's address.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(DataService.PREF_API_BASE_URL, server.getBaseUrl()).commit();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void favoriteTeamIsChosenShownAndSent() throws Exception {
        Intent selector = click(activity.favoriteTeamKey);
        assertEquals(CompetitionSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // Mode 1 is the single favourite-team choice; the other-teams entry below uses mode 2.
        assertEquals(1, selector.getIntExtra("EXTRA_MODE", -1));
        // The selector's answer is a list holding the one id 2, returned as a successful result.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putExtra("OUT_SELECTED", new ArrayList<Integer>(Arrays.asList(2))));
        assertEquals(Integer.valueOf(2), I.getFavoriteTeam(activity));
        Preference favorite = activity.findPreference(activity.favoriteTeamKey);
        // The summary is filled later than the result, so the loop idles the main looper every 25
        // ms for at most 1200 rounds, about 30 seconds, and stops once the team name shows;
        // String.valueOf turns a null summary into "null" instead of throwing.
        for (int i = 0; i < 1200 && !"Al Nassr".equals(String.valueOf(favorite.getSummary())); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Al Nassr", favorite.getSummary().toString());
        sendSettings();
        // The stored value is the id as text, "2".
        assertEquals("2", setting("favorite_team"));
    }

    @Test
    public void otherTeamsAreChosenAndSent() throws Exception {
        Intent selector = click(activity.otherTeamsKey);
        assertEquals(2, selector.getIntExtra("EXTRA_MODE", -1));
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putExtra("OUT_SELECTED", new ArrayList<Integer>(Arrays.asList(3, 4))));
        // The ids keep the order the selector returned them in.
        assertEquals(Arrays.asList(3, 4), activity.getSelectedTeamIds());
        sendSettings();
        // Several ids are stored joined by commas with no spaces: [3, 4] becomes "3,4".
        assertEquals("3,4", setting("other_teams"));
        // the next choice starts from the stored one
        assertEquals(Arrays.asList(3, 4), click(activity.otherTeamsKey).getIntegerArrayListExtra("EXTRA_PRESELECTED"));
    }

    @Test
    public void otherEntriesOpenTheirScreens() {
        // The email entry starts a chooser, so it is checked by action rather than by component.
        assertEquals(Intent.ACTION_CHOOSER, click(activity.emailKey).getAction());
        assertEquals(OpenSourceActivity.class.getName(), click(activity.openSourceKey).getComponent().getClassName());
        // nobody is logged in: the profile entry asks to sign up
        assertEquals(SignupActivity.class.getName(), click(activity.profileKey).getComponent().getClassName());
    }

    private Intent click(String key) {
        Preference preference = activity.findPreference(key);
        // Calls the entry's click listener directly; an entry without a listener would throw a
        // NullPointerException here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        // Selector entries start for a result while the others start plainly; checking the
        // for-result queue first covers both, since the empty queue gives null.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        Intent started = forResult != null ? forResult.intent : shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** Runs the SettingsService the screen started, against the stand-in. */
    private void sendSettings() throws Exception {
        Intent settings = shadowOf(app).getNextStartedService();
        assertNotNull(settings);
        assertEquals(SettingsService.class.getName(), settings.getComponent().getClassName());
        assertEquals("settings", settings.getAction());
        SettingsService service = Robolectric.buildService(SettingsService.class, settings).create().get();
        // onHandleIntent is protected, so reflection calls it on the test thread after create()
        // has run the service's onCreate; anything the handler throws arrives wrapped in
        // InvocationTargetException.
        java.lang.reflect.Method handle = SettingsService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, settings);
    }

    private String setting(String key) {
        Cursor c = app.getDataStore().getDatabase().rawQuery(
                "select setting_value from settings where setting_key = ?", new String[]{key});
        try {
            // null when no row exists for the key.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
