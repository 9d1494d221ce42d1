/*
 * Loads, off the main thread, the lineup events for the match and team stored in the fragment's
 * arguments, together with the players those events refer to and the team record. doInBackground
 * queries the events table for rows with code 'L', newest id first, and collects each event's
 * getRating value as a player id. It then looks up the persons and the team through I.
 * onPostExecute runs on the main thread, copies the results into the fragment and its image view,
 * and clears the fragment's loadTask whatever the outcome.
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
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.TeamName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class LoadLineupTask extends AsyncTask {
   private LineupMapFragment fragment;
   private MatchesDbAdapter database;
   private List<PlayerProfile> events;
   private TeamName team;
   private SparseArray<Player> players;

   protected final Object doInBackground(Object[] params) {
      Bundle args;
      int teamId, matchId;
      SQLiteDatabase db;
      args =  this.fragment.getArguments();
      teamId= args.getInt("team_id");
      matchId = args.getInt("match_id");
      db = this.database.getDatabase();
      List<PlayerProfile> lineupEvents;
      // With no database, or when the query returns no cursor, events stay null and onPostExecute
      // publishes nothing.
      if(db == null) {
         lineupEvents = null;
      } else {
         Cursor cursor = db.query("events", null, "team_id = " + teamId +
               " AND match_id = " + matchId + " AND code = 'L'", null,
               null, null, "id DESC");
         if(cursor != null) {
            lineupEvents = new ArrayList<PlayerProfile>();
            // An empty result gives an empty list rather than null, so publishing then depends
            // only on the team lookup.
            if(cursor.moveToFirst()) {
               do {
                  PlayerProfile event = I.readEvent(cursor);
                  lineupEvents.add(event);
               } while(cursor.moveToNext());
            }

            cursor.close();
         } else {
         	lineupEvents = null;
         }
      }

      this.events = lineupEvents;
      // The set drops duplicate ids, so a player named in several events is looked up once; with
      // no events the set stays empty.
      Set<Integer> playerIds = new HashSet<Integer>();
      if(this.events != null) {
         Iterator<PlayerProfile> iterator = this.events.iterator();

         while(iterator.hasNext()) {
       	  playerIds.add(iterator.next().getRating());
         }
      }

      // The team is only used as a gate in onPostExecute and is never handed to the fragment.
      this.team = I.findTeam(this.database, teamId);
      this.players = I.findPersons(this.database, playerIds);
      return null;
   }

   protected final void onPostExecute(Object result) {
      // Results are published only when both the events and the team loaded.
      if(this.events != null && this.team != null) {
         this.fragment.events = this.events;
         this.fragment.players = this.players;
         this.fragment.lineupImage.setData(this.fragment.events,this.fragment.players);
      }

      // Cleared even when nothing was published, so the fragment no longer holds a finished task.
      this.fragment.loadTask = null;
   }

   public LoadLineupTask(LineupMapFragment fragment, MatchesDbAdapter database) {
      this.fragment = fragment;
      this.database = database;
      Log.d("com.dalraren.euro.ui.fragment.LineupMapFragment", "initialized data task");
   }
}
