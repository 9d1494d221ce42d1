/*
 * Routes clicks on SettingsActivity preferences by comparing the clicked preference key with the
 * keys the activity holds. The two team entries open CompetitionSelectorActivity for a result,
 * with request code 1 for the single favourite team and 2 for the multi-select of other teams. The
 * email entry opens a mail chooser, and the profile entry opens editing for a logged-in user or
 * signup otherwise. Unknown keys return false, meaning the click was not handled here.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.support.v4.app.I;

import com.dalraren.saudi.R;

import java.util.ArrayList;

final class SettingsClickListener implements Preference.OnPreferenceClickListener {

    private SettingsActivity activity;

    SettingsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        boolean result = true;

        if (activity.favoriteTeamKey.equals(preference.getKey())) {
            // show the team selector
            Intent intent = new Intent(activity, CompetitionSelectorActivity.class);
            intent.putExtra("EXTRA_MODE", 1);
            // When a favourite exists it is sent as EXTRA_EXCLUDE and as a one-item
            // EXTRA_PRESELECTED list. With no favourite, neither extra is sent.
            Integer favoriteTeam = I.getFavoriteTeam(activity);
            if (favoriteTeam != null) {
                intent.putExtra("EXTRA_EXCLUDE", favoriteTeam);
                ArrayList<Integer> preselected = new ArrayList<Integer>();
                preselected.add(favoriteTeam);
                intent.putExtra("EXTRA_PRESELECTED", preselected);
            }
            activity.startActivityForResult(intent, 1);
        }else if (activity.otherTeamsKey.equals(preference.getKey())) {
            // show the multiselector
            Intent intent = new Intent(activity, CompetitionSelectorActivity.class);
            intent.putExtra("EXTRA_MODE", 2);
            Integer favoriteTeam = I.getFavoriteTeam(activity);
            // Here the favourite is only excluded. The current other teams are preselected only
            // when that list is non-empty.
            if (favoriteTeam != null) {
                intent.putExtra("EXTRA_EXCLUDE", favoriteTeam);
            }
            ArrayList<Integer> selected = activity.getSelectedTeamIds();
            if (selected != null && selected.size() > 0) {
                intent.putExtra("EXTRA_PRESELECTED", selected);
            }
            activity.startActivityForResult(intent, 2);
        }else if (activity.emailKey.equals(preference.getKey())) {
            // send mail to the contact address
            String uriText = "mailto:" + Uri.encode(activity.getString(R.string.email_address)) +
                    "?subject=" + Uri.encode(activity.getString(R.string.email_subject));
            Uri uri = Uri.parse(uriText);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(uri);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.contact_us)));
        }else if (activity.profileKey.equals(preference.getKey())) {
            // open the profile activity
            int userId = I.getUserId(activity);
            // A user id of 0 or less counts as not logged in and leads to signup with
            // EXTRA_REDIRECT set to 1.
            if (userId > 0) {
                Intent intent = new Intent(activity, ProfileEditActivity.class);
                intent.putExtra("EXTRA_USER_ID", userId);
                activity.startActivity(intent);
            }else{
                Intent intent = new Intent(activity, SignupActivity.class);
                intent.putExtra("EXTRA_REDIRECT", 1);
                activity.startActivity(intent);
            }
        }else if (activity.openSourceKey.equals(preference.getKey())) {
            // show the open source information
            Intent intent = new Intent(activity, OpenSourceActivity.class);
            activity.startActivity(intent);
        }else{
            result = false;
        }

        return result;

    }
}
