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
import com.dalraren.euro.model.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import api.ApiServer;

/** SettingsService started as the screens start it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsServiceTest {

    private ApiServer server;
    private DalraRen app;
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        DataServiceTest.setStatic(DalraRen.class, "dataStore", null);
        DataServiceTest.setStatic(MatchesDbAdapter.class, "sharedHelper", null);
        server = ApiServer.start(0);
        app = (DalraRen) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(DataService.PREF_API_BASE_URL, server.getBaseUrl()).commit();
        IntentFilter filter = new IntentFilter("ApiCallDone");
        filter.addAction("internalError");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        server.stop();
    }

    @Test
    public void settingsAreSentAndAnswered() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("favorite_team", "2").commit();
        run(new Intent(app, SettingsService.class).setAction("settings"));
        assertBroadcast("ApiCallDone", "settings");
        assertEquals("2", query("select setting_value from settings where setting_key = 'favorite_team'"));
    }

    @Test
    public void editProfileSavesTheUser() {
        UserProfile user = new UserProfile(1, "New Name", 7, 2);
        run(new Intent(app, SettingsService.class).setAction("edit_profile").putExtra("user", user));
        assertBroadcast("ApiCallDone", "edit_profile");
        assertEquals("New Name", query("select display_name from users where user_id = 1"));
    }

    @Test
    public void signupMakesAndLogsInTheUser() {
        UserProfile user = new UserProfile(0, "Newcomer", null, null);
        run(new Intent(app, SettingsService.class).setAction("signup").putExtra("user", user)
                .putExtra("email", "new@example.com").putExtra("password", T.d("pass")));
        assertBroadcast("ApiCallDone", "signup");
        assertEquals("Newcomer", I.h(app));
        assertEquals("Newcomer", query("select display_name from users where user_id = " + I.e(app)));
    }

    @Test
    public void favoritePlayersAreSaved() {
        UserProfile user = new UserProfile(1, "Demo Fan", 7, 2);
        user.setLikedPlayerIds("[103,203]");
        run(new Intent(app, SettingsService.class).setAction("save_favorite_players").putExtra("user", user));
        assertBroadcast("ApiCallDone", "save_favorite_players");
        assertEquals("[103,203]", query("select favorite_player_ids from users where user_id = 1"));
    }

    private void run(Intent intent) {
        SettingsService service = Robolectric.buildService(SettingsService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertBroadcast(String action, String endpoint) {
        assertEquals(1, broadcasts.size());
        assertEquals(action, broadcasts.get(0).getAction());
        assertEquals(endpoint, broadcasts.get(0).getStringExtra("apiEndpoint"));
    }

    private String query(String sql) {
        Cursor c = app.getDataStore().getDatabase().rawQuery(sql, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
