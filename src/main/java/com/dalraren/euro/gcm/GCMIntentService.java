/*
 * Turns incoming push-message intents into system notifications for match events, and overrides
 * the base service's registration and settings callbacks. showMatchNotification reads string
 * extras, requires a non-negative match id and a non-empty type, builds a title and subtitle per
 * event type, and posts a notification keyed by the match id. Any missing or unusable field is
 * logged and the method returns without notifying. startSettingsService starts SettingsService
 * with the "settings" action.
 */
package com.dalraren.euro.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.T;
import android.text.TextUtils;
import android.util.Log;

import com.dalraren.euro.data.service.SettingsService;
import com.dalraren.saudi.R;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super("232053583658");
    }

    @Override
    protected final boolean handleRegistration(Context context, String reg) {
        return super.handleRegistration(context, reg);
    }

    @Override
    protected final void startSettingsService() {
        Intent settingsService = new Intent(this, SettingsService.class);
        settingsService.setAction("settings");
        startService(settingsService);
    }
    
    @Override
    protected final void showMatchNotification(Intent intent) {
        Log.d("GCMBaseIntentService", "got push notification!!" + intent);
        NotificationCompat.Builder noti = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_stat_notification);
        String matchIdStr = intent.getStringExtra("match_id");
        // -1 marks "no usable id": it stays -1 when the extra is empty or fails to parse (e.g.
        // "12" gives 12, "abc" is caught and gives -1), so the check below drops the message.
        int matchId = -1;
        if (!TextUtils.isEmpty(matchIdStr)) {
            try {
                matchId = Integer.parseInt(matchIdStr);
            }
            catch (Exception e) {
                Log.d("GCMBaseIntentService", "failed to parse match id: " + matchIdStr);
                matchId = -1;
            }
        }
        String type = intent.getStringExtra("type");
        // A parsed negative value such as "-5" is rejected here as well.
        if (matchId < 0 || TextUtils.isEmpty(type)) {
            Log.d("GCMBaseIntentService", "invalid match id or type for noti: " + intent);
            return;
        }
        String title = "", subTitle = "";
        // These three events share the score subtitle and differ only in title; a goal uses the
        // "person" extra in its title when present.
        if ("goal".equals(type) || "halftime".equals(type) || "end".equals(type)) {
            if ("goal".equals(type)) {
                String name = intent.getStringExtra("person");
                if (!TextUtils.isEmpty(name))
                    title = String.format(getString(R.string.goal_by), name);
                else title = getString(R.string.goal);
            }
            else if ("halftime".equals(type)) {
                title = getString(R.string.match_halftime);
            }
            else if ("end".equals(type)) {
                title = getString(R.string.match_ended);
            }
            String team1 = intent.getStringExtra("team_a");
            String team2 = intent.getStringExtra("team_b");
            String score1 = intent.getStringExtra("team_a_score");
            String score2 = intent.getStringExtra("team_b_score");
            // All four team and score fields are required; if any is empty, nothing is shown even
            // though a title was already chosen.
            if (!TextUtils.isEmpty(team1) && !TextUtils.isEmpty(team2) && !TextUtils.isEmpty(score1) && !TextUtils.isEmpty(score2))
                subTitle = String.format(getString(R.string.notification_subtitle), team1, score1, team2, score2);
            else {
                Log.d("GCMBaseIntentService", "not enough data to show goal noti: " + intent);
                return;
            }
        }
        else if ("start".equals(type)) {
            // A start event carries no score, so only the two team names are required.
            title = getString(R.string.match_started);
            String team1 = intent.getStringExtra("team_a");
            String team2 = intent.getStringExtra("team_b");
            if (!TextUtils.isEmpty(team1) && !TextUtils.isEmpty(team2))
                subTitle = String.format(getString(R.string.match_started_subtitle), team1, team2);
            else {
                Log.d("GCMBaseIntentService", "not enough data to show start noti: " + intent);
                return;
            }
        }
        else {
            Log.d("GCMBaseIntentService", "unknown event type for noti: " + intent);
            return;
        }
        
        // Auto-cancel removes the notification once the user taps it.
        noti.setContentIntent(T.matchIntent(this, matchId)).setContentTitle(title).setContentText(subTitle).setAutoCancel(true);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The match id is the notification id, so a later event for the same match replaces the
        // earlier one; e.g. a goal then halftime for match 12 leaves one notification.
        nm.notify(matchId, noti.build());
        Log.d("GCMBaseIntentService", "sent notification to the user!");
    }
}
