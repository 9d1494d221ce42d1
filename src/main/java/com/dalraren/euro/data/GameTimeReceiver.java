/*
 * Turns a broadcast whose data URI names a match into a "match started" notification. The match id
 * comes from the URI, and the team names come from intent extras in English or Arabic. The
 * notification opens the intent from T.matchIntent and is posted under that id, after which
 * I.clearMatchAlarm is called with the same id. Broadcasts with no data or a non-numeric id are
 * ignored.
 */
package com.dalraren.euro.data;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.I;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.T;
import android.util.Log;

import com.dalraren.saudi.R;

public class GameTimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("com.dalraren.euro.data.GameTimeReceiver", "received broadcast: "+intent);

        Uri data = intent.getData();
        if (data != null) {
            String id = data.toString().replace("matches_timer://", "");
            Integer matchId = null;
            // A failed parse leaves matchId null, so no notification is posted and no alarm call
            // is made.
            try {
                matchId = Integer.parseInt(id);
            } catch (Exception e) {
                // do nothing
            }
            if (matchId != null) {
                Log.d("com.dalraren.euro.data.GameTimeReceiver", "match: " + matchId);
                PendingIntent gameTimePendingIntent = T.matchIntent(context, matchId);
                String teamA = intent.getStringExtra("team_a_en");
                String teamB = intent.getStringExtra("team_b_en");
                // When T.isArabic(context) is true the Arabic team names from the extras replace the
                // English ones.
                if (T.isArabic(context)) {
                    teamA = intent.getStringExtra("team_a_ar");
                    teamB = intent.getStringExtra("team_b_ar");
                }
                String title = context.getString(R.string.match_started);
                // The first team fills the first placeholder of the subtitle format and the second
                // team fills the second.
                String text = String.format(context.getString(R.string.match_started_subtitle), teamA, teamB);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_stat_notification);
                // Auto-cancel removes the notification once the user taps it.
                builder.setContentIntent(gameTimePendingIntent)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true);

                NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The match id doubles as the notification id, so a repeat broadcast for the same
                // match replaces the earlier notification instead of adding another.
                mgr.notify(matchId, builder.build());

                I.clearMatchAlarm(context, matchId);
            }
        }
    }
}
