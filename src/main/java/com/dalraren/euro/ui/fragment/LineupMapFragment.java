/*
 * Shows one team's lineup for a match as an image. newInstance stores the match and team ids in
 * the arguments, and onCreate immediately starts a LoadLineupTask that reads them. When its
 * results are usable, that task fills events and players, hands both to lineupImage and clears
 * loadTask. The fields are package-visible so the task can write them directly.
 */
package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.ui.util.LineupImageView;
import com.dalraren.saudi.R;

import java.util.List;

public final class LineupMapFragment extends Fragment {
   List<PlayerProfile> events;
   SparseArray<Player> players;
   AsyncTask<Void, Void, Void> loadTask;
   LineupImageView lineupImage;

   public static LineupMapFragment newInstance(int matchId, int teamId) {
      LineupMapFragment fragment = new LineupMapFragment();
      Bundle args;
      (args = new Bundle()).putInt("team_id", teamId);
      args.putInt("match_id", matchId);
      fragment.setArguments(args);
      return fragment;
   }

   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d("com.dalraren.euro.ui.fragment.LineupMapFragment", "onCreate()");
      MatchesDbAdapter dbAdapter = new MatchesDbAdapter(this.getActivity());
      // A new database adapter is created for each fragment and handed to the task, which reads
      // the database through it in the background.
      this.loadTask = new LoadLineupTask(this, dbAdapter);
      this.loadTask.execute(new Void[0]);
   }

   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.lineup_map_fragment, container, false);
      this.lineupImage = (LineupImageView) view.findViewById(R.id.lineup_map);
      
      return view;
   }
   
}
