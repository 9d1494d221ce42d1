package com.dalraren.euro.ui.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.location.UserQueries;
import com.dalraren.euro.model.UserProfile;

import android.support.v4.app.I;

import java.util.List;

/**
 * Loads the goal ids for one id off the UI thread, then fills or refreshes the fragment's list
 * adapter on the UI thread.
 */
final class GoalListLoadTask extends AsyncTask<Integer, Void, Void> {
    private MatchesDbAdapter store;
    private List<Integer> goalIds;
    private SparseArray<UserProfile> events;
    private GameCorrectGuessesFragment fragment;

    public GoalListLoadTask(GameCorrectGuessesFragment fragment, MatchesDbAdapter db) {
        this.fragment = fragment;
        this.store = db;
        // Runs on the constructing thread, so the progress indicator shows before the background
        // work starts.
        fragment.setProgressVisible(true);
        Log.d("com.dalraren.euro.ui.fragment.GameCorrectGuessesFragment", "initialized data task");
    }

    @Override
    protected Void doInBackground(Integer[] areg) {
        int id = areg[0];
        goalIds = I.findRightOutcomeUsers(store, id);
        events = UserQueries.getUsersById(store, goalIds);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // If either lookup returned null the list is left as it was; progress is still hidden
        // below.
        if (goalIds != null && events != null) {
            if (fragment.adapter == null) {
                fragment.adapter =
                        new GameCorrectGuessesAdapter(fragment, fragment.getActivity(), goalIds, events);
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.update(goalIds, events);
                fragment.adapter.notifyDataSetChanged();
            }
        }
        fragment.setProgressVisible(false);
        // Clears the fragment's reference to this task so a later load can start.
        GameCorrectGuessesFragment.clearLoadTask(fragment, null);
    }
}
