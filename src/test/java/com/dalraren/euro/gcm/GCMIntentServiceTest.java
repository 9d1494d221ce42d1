/*
 * Hands GCMIntentService the registration and receive intents directly, on the test thread, with
 * the API base preference pointing at a local ApiServer, and checks what it leaves behind. A
 * registration stores the id in the default preferences and starts SettingsService; the test then
 * runs that service by reflection and reads the settings row the server's answer left in the
 * database. Pushes are checked through the shadow NotificationManager: title, text, the content
 * intent that opens the match, and that one match keeps a single notification id as its pushes
 * replace one another.
 */
package com.dalraren.euro.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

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

import api.ApiServer;

/**
 * GCMIntentService started with the intents Google Cloud Messaging delivers: a registration, which
 * goes on to the API through SettingsService, and match pushes, shown as notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private ApiServer server;
    private DalraRen app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        app = (DalraRen) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(DataService.PREF_API_BASE_URL, server.getBaseUrl()).commit();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registrationIsSentToTheApi() throws Exception {
        deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-42"));
        assertEquals("reg-42", PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", null));

        // Registration only queues SettingsService on the shadow application; nothing runs it
        // until the test does so by hand.
        Intent settings = shadowOf(app).getNextStartedService();
        assertNotNull(settings);
        assertEquals(SettingsService.class.getName(), settings.getComponent().getClassName());
        assertEquals("settings", settings.getAction());
        SettingsService service = Robolectric.buildService(SettingsService.class, settings).create().get();
        java.lang.reflect.Method handle = SettingsService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // onHandleIntent is reached through getDeclaredMethod and setAccessible rather than called
        // directly.
        handle.invoke(service, settings);
        // the stand-in answers with the settings it now keeps
        assertEquals("reg-42", setting("registration_id"));

        // the same id again sends nothing
        deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-42"));
        // The earlier start was already taken from the queue, so null here means the repeated id
        // started no new service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void goalPushShowsTheScore() throws Exception {
        // All extras are strings, scores included; team_a_score "2" and team_b_score "1" give the
        // text "Al Ittihad 2 - 1 Al Ahli".
        deliver(push("goal", "5002").putExtra("person", "Salem")
                .putExtra("team_a", "Al Ittihad").putExtra("team_a_score", "2")
                .putExtra("team_b", "Al Ahli").putExtra("team_b_score", "1"));
        Notification n = shadowOf(notifications).getNotification(5002);
        assertNotNull(n);
        assertEquals("Goal by Salem", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Al Ittihad 2 - 1 Al Ahli", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // it opens the match
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        // Compared by class name string, since this test lives outside the ui package.
        assertEquals("com.dalraren.euro.ui.MatchDetailsActivity", opened.getComponent().getClassName());
        assertEquals(5002, opened.getIntExtra("match_id", -1));
        // Masking isolates the auto-cancel bit, so any other flags set on the notification don't
        // affect the check.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void halfTimeEndAndStartReplaceTheMatchNotification() throws Exception {
        // Start, halftime and end all post under id 5003, so each replaces the last; after the end
        // push only one notification remains.
        deliver(push("start", "5003").putExtra("team_a", "Al Hilal").putExtra("team_b", "Al Ahli"));
        assertEquals("Match started", title(5003));
        assertEquals("Al Hilal vs Al Ahli", text(5003));
        deliver(push("halftime", "5003").putExtra("team_a", "Al Hilal").putExtra("team_a_score", "0")
                .putExtra("team_b", "Al Ahli").putExtra("team_b_score", "0"));
        assertEquals("Half time", title(5003));
        deliver(push("end", "5003").putExtra("team_a", "Al Hilal").putExtra("team_a_score", "1")
                .putExtra("team_b", "Al Ahli").putExtra("team_b_score", "0"));
        assertEquals("Full time", title(5003));
        assertEquals("Al Hilal 1 - 0 Al Ahli", text(5003));
        assertEquals(1, shadowOf(notifications).size());

        // incomplete or unknown pushes show nothing
        deliver(push("goal", "5004").putExtra("team_a", "Al Hilal"));
        deliver(push("card", "5004"));
        deliver(push("goal", "x"));
        assertEquals(1, shadowOf(notifications).size());
    }

    private static Intent push(String type, String matchId) {
        return new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("type", type).putExtra("match_id", matchId);
    }

    /** Starts the service with the intent, as the push service does, and waits for it to finish. */
    private void deliver(Intent intent) throws Exception {
        // setClass fills in the component, so the intent looks like one the system started the
        // service with.
        intent.setClass(app, GCMIntentService.class);
        // create runs the service's onCreate; onHandleIntent is then called synchronously, and
        // idling the looper flushes anything it posted to the main thread.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title(int id) {
        // Assumes a notification exists under the id; a missing one fails with a
        // NullPointerException, not an assertion message.
        return shadowOf(notifications).getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private String text(int id) {
        return shadowOf(notifications).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private String setting(String key) {
        Cursor c = app.getDataStore().getDatabase().rawQuery(
                "select setting_value from settings where setting_key = ?", new String[]{key});
        try {
            // moveToFirst is false when no row matches the key, and the method then returns null.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
