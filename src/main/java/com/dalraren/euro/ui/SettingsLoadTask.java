/*
 * Looks up a team by the first Integer passed to execute. When found, it stores the team as the
 * activity's selectedTeam and shows its localized name as the favourite-team preference summary.
 * With no argument or a null id the database is not touched, and an unknown team leaves the
 * previous selection and summary unchanged.
 */
package com.dalraren.euro.ui;

import android.os.AsyncTask;
import android.preference.Preference;
import android.support.v4.app.I;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.TeamName;

final class SettingsLoadTask extends AsyncTask<Integer,Void,TeamName> {

    private SettingsActivity activity;

    SettingsLoadTask(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected TeamName doInBackground(Integer... params) {
        Integer selectedTeamId = null;
        if (params != null && params.length != 0) {
            selectedTeamId = params[0];
        }
        TeamName team = null;
        if (selectedTeamId != null) {
            MatchesDbAdapter db = new MatchesDbAdapter(activity);
            team = I.findTeam(db, selectedTeamId);
        }
        return team;
    }

    @Override
    protected void onPostExecute(TeamName result) {
        if (result != null) {
            activity.selectedTeam = result;
            Preference preference = activity.findPreference(activity.favoriteTeamKey);
            // findPreference returns null when no preference with that key exists.
            if (preference != null) {
                preference.setSummary(activity.selectedTeam.localizedName(activity));
            }
        }
    }
}
