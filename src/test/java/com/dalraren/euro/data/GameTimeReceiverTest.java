/*
 * Tests the kick-off alarm under Robolectric from end to end. setAlarm builds the broadcast intent
 * for GameTimeReceiver, records the alarm and schedules it an hour ahead on the shadow
 * AlarmManager. The first test sends the scheduled PendingIntent itself and drains the main looper
 * so the manifest-registered receiver runs, then checks the notification posted under the match
 * id. The second cancels before anything fires and checks that nothing was posted.
 */
package com.dalraren.euro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.I;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The kick-off alarm as the match info page sets it (MatchInfoItemClickListener): when it fires,
 * GameTimeReceiver, registered in the manifest, shows the "match started" notification; a set
 * alarm can be cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTimeReceiverTest {

    private Context context;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmFiresTheMatchNotification() throws Exception {
        PendingIntent alarm = setAlarm(5003);
        assertTrue(I.hasMatchAlarm(context, 5003));
        // The shadow clock never reaches the trigger time, so the test takes the scheduled entry
        // and sends its operation by hand.
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(scheduled);

        // kick-off: the alarm manager sends the broadcast
        scheduled.operation.send();
        // The broadcast reaches the receiver through the main looper, so the notification only
        // exists after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Looked up by the same id, 5003, that was given to setAlarm.
        Notification n = shadowOf(notifications).getNotification(5003);
        assertNotNull(n);
        assertEquals("Match started", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Al Ittihad vs Al Ahli", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(5003, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("match_id", -1));
        // the alarm is no longer recorded for the match
        assertFalse(I.hasMatchAlarm(context, 5003));
    }

    @Test
    public void alarmCanBeCancelled() {
        PendingIntent alarm = setAlarm(5004);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // the toggle again: clear and cancel
        I.clearMatchAlarm(context, 5004);
        // Cancelling needs the same PendingIntent that was scheduled; afterwards the shadow has no
        // scheduled alarm left.
        alarms.cancel(alarm);
        assertFalse(I.hasMatchAlarm(context, 5004));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).size());
    }

    private PendingIntent setAlarm(int matchId) {
        Intent intent = new Intent(context, GameTimeReceiver.class);
        intent.setData(Uri.parse("matches_timer://" + matchId));
        intent.putExtra("team_a_ar", "\u0627\u0644\u0627\u062a\u062d\u0627\u062f");
        intent.putExtra("team_a_en", "Al Ittihad");
        intent.putExtra("team_b_ar", "\u0627\u0644\u0623\u0647\u0644\u064a");
        intent.putExtra("team_b_en", "Al Ahli");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        I.saveMatchAlarm(context, matchId);
        // The trigger is 3600000 ms (one hour) after now, well beyond anything the test waits for.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000L, pendingIntent);
        return pendingIntent;
    }
}
