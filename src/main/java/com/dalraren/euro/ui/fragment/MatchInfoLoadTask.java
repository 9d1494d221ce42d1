/*
 * Fills a MatchInfoFragment's match, venue, referee, spectator count, injury flag and team names
 * on a background thread, then redraws the fragment on the main thread. Results are handed over by
 * writing the fragment's fields directly, not through the return value. The constructor turns the
 * loading indicator on, and onPostExecute turns it off only if the fragment is still added.
 */
package com.dalraren.euro.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.I;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Stadium;

import java.util.ArrayList;
import java.util.List;

final class MatchInfoLoadTask extends AsyncTask<Void, Void, Void> {

  private MatchInfoFragment fragment;

  private MatchesDbAdapter databaseHelper;

  @Override
  protected final Void doInBackground(Void... params) {
    if (fragment.getActivity() == null) {
      return null; // we are detaching.
    }
    Bundle args = fragment.getArguments();
    int matchId = args.getInt("match_id");
    // Every later lookup depends on this match. When it is null the other fields keep their
    // previous values, yet onPostExecute still refreshes the fragment and ends loading.
    fragment.match = I.findMatch(databaseHelper, matchId);
    // A match the database lacks leaves the fragment empty.
    if (fragment.match == null) {
      return null;
    }
    Integer venueId = fragment.match.getVenueId();
    if (venueId != null) {
      SQLiteDatabase database = databaseHelper.getDatabase();
      Stadium venue;
      if (database == null) {
        venue = null;
      } else {
        // The venue row is selected by its integer id and only the first row is read; a missing
        // cursor or an empty result leaves venue null.
        Cursor cursor = database.query("venues", null, "id = " + venueId.intValue(), null, null, null, null);
        if (cursor != null) {
          venue = cursor.moveToFirst() ? I.readVenue(cursor) : null;
          cursor.close();
        } else {
          venue = null;
        }
      }
      fragment.venue = venue;
    }
    Integer refereeId = fragment.match.getRefereeId();
    if (refereeId != null) {
      fragment.referee = I.findPerson(databaseHelper, refereeId.intValue());
    }
    fragment.spectatorCount = fragment.match.getShirtNumber();

    fragment.hasInjuries = I.hasInjuriesOrSuspensions(databaseHelper, matchId);

    if (fragment.match != null) {
      List<Integer> ids = new ArrayList<Integer>();
      ids.add(fragment.match.getTeamAId());
      ids.add(fragment.match.getTeamBId());
      fragment.teamNames = I.findTeams(databaseHelper, ids);
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Void result) {
    if (fragment.isAdded()) {
      MatchInfoFragment.refreshContent(fragment);
      fragment.setLoading(false);
    }
  }

  public MatchInfoLoadTask(MatchInfoFragment fragment, MatchesDbAdapter helper) {
    this.fragment = fragment;
    databaseHelper = helper;

    fragment.setLoading(true);
  }
}
