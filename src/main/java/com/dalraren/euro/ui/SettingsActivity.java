package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.I;
import android.text.TextUtils;

import com.dalraren.euro.data.service.SettingsService;
import com.dalraren.euro.model.TeamName;
import com.dalraren.saudi.R;

import java.util.ArrayList;

/**
 * The settings: favourite team, other teams, contact e-mail, profile and open source notices. A
 * changed team choice is stored in the preferences and sent to the API through SettingsService.
 */
public class SettingsActivity extends PreferenceActivity {

    /** Preference key of the teams followed besides the favourite team: comma-separated ids. */
    static final String PREF_OTHER_TEAMS = "other_teams";

    String favoriteTeamKey;
    String otherTeamsKey;
    String emailKey;
    String profileKey;
    String openSourceKey;
    TeamName selectedTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.MatchesTheme);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        favoriteTeamKey = getString(R.string.pref_favorite_team_key);
        otherTeamsKey = getString(R.string.pref_other_teams_key);
        emailKey = getString(R.string.pref_email_key);
        profileKey = getString(R.string.pref_profile_key);
        openSourceKey = getString(R.string.pref_open_source_key);

        SettingsClickListener listener = new SettingsClickListener(this);
        for (String key : new String[]{favoriteTeamKey, otherTeamsKey, emailKey, profileKey, openSourceKey}) {
            findPreference(key).setOnPreferenceClickListener(listener);
        }

        // shows the favourite team's name
        new SettingsLoadTask(this).execute(I.getFavoriteTeam(this));
    }

    /**
     * The other teams the user follows.
     */
    ArrayList<Integer> getSelectedTeamIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        String value = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_OTHER_TEAMS, "");
        for (String id : TextUtils.split(value, ",")) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Integer> selected = data.getIntegerArrayListExtra("OUT_SELECTED");
        if (selected == null) {
            return;
        }
        if (requestCode == 1 && selected.size() == 1) {
            // the new favourite team
            I.saveFavoriteTeam(this, "" + selected.get(0));
            new SettingsLoadTask(this).execute(selected.get(0));
        } else if (requestCode == 2) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(PREF_OTHER_TEAMS, TextUtils.join(",", selected)).commit();
        } else {
            return;
        }

        // send the changed settings to the API
        Intent settings = new Intent(this, SettingsService.class);
        settings.setAction("settings");
        startService(settings);
    }
}
