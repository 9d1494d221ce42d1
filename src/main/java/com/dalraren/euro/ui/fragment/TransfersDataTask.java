/*
 * Loads one player's transfers from the local database on a background thread, finds the team
 * names they refer to, and gives both to PlayerTransfersFragment on the UI thread. The constructor
 * turns the activity's loading state on. doInBackground keeps its results in fields, because the
 * task result is Void. onPostExecute then refreshes the existing adapter or creates one, turns
 * loading off and clears the fragment's loadTask reference.
 */
package com.dalraren.euro.ui.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Transfer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class TransfersDataTask extends AsyncTask<Void, Void, Void>
{
  private PlayerTransfersFragment fragment;
  private MatchesDbAdapter dbHelper;

  /**
   * A null value means there was no database or cursor, and the list is then left unchanged; an
   * empty list means the player has no transfers.
   */
  private List<Transfer> transfers;
  private SparseArray<TeamName> teams;

  public TransfersDataTask(PlayerTransfersFragment fragment, MatchesDbAdapter dbHelper)
  {
    super();

    this.fragment = fragment;
    this.dbHelper = dbHelper;

    // Loading is turned on at construction; onPostExecute turns it off, and so does whoever
    // cancels the task.
    fragment.setLoading(true);

    Log.d("com.dalraren.euro.ui.fragment.TransfersFragment", "initialized data task");
  }

  /**
   * This method determines the transfer details to use as data.
   *
   * @return Null.
   */
  @Override
  protected final Void doInBackground(Void... params)
  {
    // collects arguments from the bundle
    final Bundle args = fragment.getArguments();
    final int personId = args.getInt("player_id");

    // When there is no database, transferList stays null and the adapter is neither created nor
    // refreshed.
    SQLiteDatabase readableDatabase = dbHelper.getDatabase();
    List<Transfer> transferList = null;

    if (readableDatabase != null)
    {
      // The int id goes straight into the clause, so player 7 gives "person_id = 7".
      String selection = "person_id = " + personId;

      // A null column list returns all columns, so the indices read below depend on the table's
      // column order; rows come newest start date first.
      Cursor cursor = readableDatabase.query("transfers", null,
                                             selection, null, null, null,
                                             "start_date DESC");

      if (cursor != null)
      {
        transferList = new ArrayList<Transfer>();

        // An empty result skips the loop but still yields an empty list, not null.
        if (cursor.moveToFirst())
        {
          do
          {
            int id = cursor.getInt(0);
            int person_id = cursor.getInt(1);
            int team_id = cursor.getInt(2);
            int from_team_id = cursor.getInt(3);
            int member_ship_id = cursor.getInt(4);
            String type = cursor.getString(5);
            Integer value = I.getInteger(cursor, 6);
            String currency = cursor.getString(7);

            Date announceDate = I.getDate(cursor, 8);
            Date startDate = I.getDate(cursor, 9);
            Date endDate = I.getDate(cursor, 10);

            Transfer transfer = new Transfer(person_id, team_id, from_team_id, member_ship_id);
            transfer.setTransferId(id);
            transfer.setType(type);
            transfer.setValue(value);
            transfer.setCurrency(currency);
            transfer.setAnnouncedDate(announceDate);
            transfer.setStartDate(startDate);
            transfer.setEndDate(endDate);

            transferList.add(transfer);
          }
          while (cursor.moveToNext());
        }

        cursor.close();
      }
    }

    transfers = transferList;

    if (transfers != null)
    {
      Set<Integer> teamIds = new HashSet<>();

      for (Transfer transfer : transfers)
      {
        // Only the from-team and team ids are resolved, the two that TransfersAdapter looks up.
        teamIds.add(transfer.getFromTeamId());
        teamIds.add(transfer.getTeamId());
      }

      // The set holds each team id once, so transfers from team 3 to 5 and from 5 to 9 look up
      // only 3, 5 and 9.
      teams = I.findTeams(dbHelper, teamIds);
    }

    return null;
  }

  /**
   * This method sets the newly loaded transfers to the list adapter.
   *
   * @param result Null.
   */
  @Override
  protected final void onPostExecute(Void result)
  {
    // A cancelled task does not reach this method, so whoever cancels it resets loading itself, as
    // onDetach and TransfersReceiver do.
    if (transfers != null)
    {
      if (fragment.adapter != null)
      {
        Log.d("com.dalraren.euro.ui.fragment.TransfersFragment", "got data, refreshing data");

        // refresh data instead
        fragment.adapter.setData(transfers, teams);
        fragment.adapter.notifyDataSetChanged();
      }
      else
      {
        Log.d("com.dalraren.euro.ui.fragment.TransfersFragment", "got data, setting list adapter");

        fragment.adapter = new TransfersAdapter(fragment, fragment.getActivity(), transfers, teams);
        fragment.list.setAdapter(fragment.adapter);
        // The wrapper holds both the loading view and the empty view, which the loading listener
        // switches between.
        fragment.list.setEmptyView(fragment.emptyWrapper);
      }
    }

    fragment.setLoading(false);
    // Clearing the reference tells onDetach and TransfersReceiver that there is no running task
    // left to cancel.
    fragment.loadTask = null;
  }
}
