/*
 * The constructor turns the fragment's progress indicator on, so a task should be built just
 * before it is executed. onPostExecute always turns the indicator off and clears the fragment's
 * task reference through setLoadTask, even when a lookup returned null and the list is left
 * unchanged.
 */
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
 * Loads the users who guessed one match correctly off the UI thread, then fills or refreshes the fragment's list
 * adapter on the UI thread.
 */
final class GoalListLoadTask extends AsyncTask<Integer, Void, Void> {
    private MatchesDbAdapter store;
    private List<Integer> userIds;
    private SparseArray<UserProfile> users;
    private GameCorrectGuessesFragment fragment;

    public GoalListLoadTask(GameCorrectGuessesFragment fragment, MatchesDbAdapter db) {
        this.fragment = fragment;
        this.store = db;
        fragment.setProgressVisible(true);
        Log.d("com.dalraren.euro.ui.fragment.GameCorrectGuessesFragment", "initialized data task");
    }

    @Override
    protected Void doInBackground(Integer[] matchIds) {
        // Only the first argument is used, so execute must be given at least one match id.
        int matchId = matchIds[0];
        userIds = I.findRightOutcomeUsers(store, matchId);
        users = UserQueries.getUsersById(store, userIds);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (userIds != null && users != null) {
            // The adapter is created and attached once and then reused; later runs pass in the new
            // data and call notifyDataSetChanged so the list redraws.
            if (fragment.adapter == null) {
                fragment.adapter =
                        new GameCorrectGuessesAdapter(fragment, fragment.getActivity(), userIds, users);
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.update(userIds, users);
                fragment.adapter.notifyDataSetChanged();
            }
        }
        fragment.setProgressVisible(false);
        GameCorrectGuessesFragment.setLoadTask(fragment, null);
    }
}
