/*
 * Reads one team's lineup for one match from the local SQLite database on a background thread. The
 * match and team ids come from the fragment's arguments. Each matching events row becomes a
 * Statistic carrying the code, team id, person id, both names, position and shirt number.
 * onPostExecute then creates or refreshes the fragment's LineupAdapter and clears
 * fragment.loadTask, but only while the fragment is still added.
 */
package com.dalraren.euro.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.I;
import android.util.Log;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.extra.Statistic;

import java.util.ArrayList;
import java.util.List;

final class LineupLoadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Set only at the end of doInBackground. It is null when there is no database or no cursor,
     * and otherwise a list that may be empty.
     */
    private List<Statistic> players;

    private LineupFragment fragment;
    private MatchesDbAdapter database;

    public LineupLoadTask(LineupFragment fragment, MatchesDbAdapter database) {
        this.fragment = fragment;
        this.database = database;
        Log.d("com.dalraren.euro.ui.fragment.LineupFragment", "initialized data task");
    }

    @Override
    protected final Void doInBackground(Void... param) {
        // Bundle.getInt returns 0 for a missing key, so a fragment not built by newInstance
        // queries match 0 and team 0.
        Bundle args = fragment.getArguments();
        int matchId = args.getInt("match_id");
        int teamId = args.getInt("team_id");

        List<Statistic> localPlayers = null;
        SQLiteDatabase localdb = database.getDatabase();
        if (localdb != null) {
            // This builds the SQL IN list. With these two codes the loop appends 'L', then ", "
            // and 'SUB', giving "'L', 'SUB'".
            String[] codes = { "L", "SUB" };
            StringBuilder codesList = new StringBuilder();
            for (int i = 0; i < codes.length; i++) {
                if (i > 0) codesList.append(", ");
                codesList.append("'").append(codes[i]).append("'");
            }
            // The season is matched in the LEFT JOIN, so a player without stats for the event's
            // season stays in with no shirt number. Rows follow events.position_sort.
            String query = "SELECT events.code, events.team_id, events.person_id, "
                    +"persons.name_en, persons.name_ar, persons.position, person_stats.shirt_number "
                    +"FROM events LEFT JOIN persons "
                    +"ON events.person_id = persons.id "
                    +"LEFT JOIN person_stats ON person_stats.person_id = persons.id "
                    +"AND events.season_id = person_stats.season_id "
                    +"WHERE match_id = "+matchId+" AND events.team_id = "+teamId+" AND "
                    +"events.code in("+codesList+") ORDER BY events.position_sort";
            // The ids are already inside the query string, so no selection arguments are passed.
            Cursor cursor = localdb.rawQuery(query, null);
            if (cursor != null) {
                // The list exists as soon as a cursor does. An empty result still reaches the
                // adapter as an empty list, and the empty view then shows.
                localPlayers = new ArrayList<Statistic>();
                // moveToFirst returns false on zero rows, which skips the loop entirely.
                if (cursor.moveToFirst()) {
                    do {
                        Statistic p = new Statistic();
                        // The column indices 0 to 6 follow the order of the SELECT list, so
                        // reordering the query requires updating these reads.
                        p.setLabel(cursor.getString(0)); // code
                        p.setFirst(I.getInteger(cursor, 1)); // team_id
                        p.setSecond(I.getInteger(cursor, 2)); // person_id
                        p.setNote(cursor.getString(3)); // name_en
                        p.setSource(cursor.getString(4)); // name_ar
                        p.setUnit(cursor.getString(5)); // position
                        p.setTotal(I.getInteger(cursor, 6)); // shirt_number
                        localPlayers.add(p);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed only after every row has been copied into a Statistic.
                cursor.close();
            }
        }
        players = localPlayers;
        return null;
    }

    @Override
    protected final void onPostExecute(Void param) {
        // When the fragment is no longer added, nothing is touched. onDetach has already cleared
        // loadTask in that case.
        if (fragment.isAdded()) {
            // A null list, from no database or no cursor, leaves the current adapter as it is but
            // still clears loadTask.
            if (players != null) {
                if (fragment.adapter != null) {
                    Log.d("com.dalraren.euro.ui.fragment.LineupFragment", "got data, refreshing data");
                    fragment.adapter.setPlayers(players);
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    Log.d("com.dalraren.euro.ui.fragment.LineupFragment", "got data, setting list adapter");
                    // The first successful load creates the adapter and attaches it. Later loads
                    // replace its players and notify the list.
                    fragment.adapter = new LineupAdapter(fragment, fragment.getActivity(), players);
                    fragment.listView.setAdapter(fragment.adapter);
                }
            }

            fragment.loadTask = null;
        }
    }
}
