/*
 * Publishes a DashClock status from the match counts in the matches database, then starts
 * DataService with the competitions action. The live count takes priority over today's count in
 * the text, and the extension is hidden when both counts are zero.
 */
package com.dalraren.euro.ui.util;

import android.content.Intent;
import android.support.v4.app.I;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.ui.MatchesActivity;
import com.dalraren.saudi.R;

/**
 * DashClock extension to display current match status.
 *
 */
public class MatchesDashClockExtension extends DashClockExtension {

    /**
     * Update status label.
     */
    @Override
    protected final void onUpdateData(int reason) {
        MatchesDbAdapter dao = new MatchesDbAdapter(this);

        int today = I.countTodaysMatches(dao, true);
        int live = I.countLiveMatches(dao);
        String status = "";
        // When both counts are above zero only the in-play text is shown; the count picks the
        // plural form and is also its format argument.
        if (live > 0) {
            status = getResources().getQuantityString(R.plurals.matches_in_play, live, live);
        } else if (today > 0) {
            status = getResources().getQuantityString(R.plurals.matches_today, today, today);
        }
        if (today + live == 0) {
            publishUpdate(new ExtensionData()
                    .visible(false));
        } else {
            publishUpdate(new ExtensionData()
                    .visible(true)
                    .icon(R.drawable.ic_matches_ab)
                    .status(status)
                    .clickIntent(new Intent(this, MatchesActivity.class)));
        }

        // Request an update
        Intent intent = new Intent(this, DataService.class);
        // The service is started on every update, whether or not the extension is visible.
        intent.setAction("competitions");
        startService(intent);
    }
}
