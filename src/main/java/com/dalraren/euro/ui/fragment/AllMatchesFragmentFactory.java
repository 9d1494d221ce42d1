/*
 * Shows a ranked list of users read from the local database. onCreate starts a
 * LeaderboardLoadTask. That task fills the package-private teams field and then creates or
 * refreshes the adapter on the plain ListView built in onCreateView. onAttach registers a
 * LeaderboardReceiver, which restarts the load when an "ApiCallDone" broadcast names a leaderboard
 * endpoint. The task, receiver and item click listener live in the same package and read and write
 * these fields directly. onDetach cancels any running load and unregisters the receiver.
 */
package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.CallbackRegistry;

public final class AllMatchesFragmentFactory extends Fragment {
    ListView listView;
    LeaderboardAdapter adapter;
    LeaderboardLoadTask dataTask;
    SparseArray<TeamName> teams;

    private BroadcastReceiver receiver = new LeaderboardReceiver(this);
    private AdapterView.OnItemClickListener itemClickListener = new LeaderboardItemClickListener(this);

    public static AllMatchesFragmentFactory newInstance() {
        return new AllMatchesFragmentFactory();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("com.dalraren.euro.ui.fragment.LeaderboardFragment", "onCreate()");

        MatchesDbAdapter db = new MatchesDbAdapter(getActivity());
        // The task's constructor switches the host's loading indicator on through setLoading. Its
        // onPostExecute switches it off and sets dataTask back to null.
        dataTask = new LeaderboardLoadTask(this, db);
        dataTask.execute();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // A transparent cache color hint keeps the list from painting a solid background behind
        // rows while it scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(itemClickListener);
        return listView;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("com.dalraren.euro.ui.fragment.LeaderboardFragment", "onAttach()");

        // listen for finished API calls
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("ApiCallDone"));
    }

    @Override
    public final void onDetach() {
        Log.d("com.dalraren.euro.ui.fragment.LeaderboardFragment", "onDetach()");

        // Cancelling the task means AsyncTask will not call its onPostExecute, so a result that
        // arrives after detach never touches the list.
        if (dataTask != null) {
            dataTask.cancel(true);
            dataTask = null;
        }

        FragmentActivity activity = getActivity();

        // The receiver is unregistered only while an activity is still available to get the
        // LocalBroadcastManager from.
        if (activity != null)
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);

        super.onDetach();
    }

    // set the loading icon state
    protected final void setLoading(boolean isLoading) {
        FragmentActivity activity = getActivity();
        // The indicator is driven only when the host implements CallbackRegistry. Any other host
        // simply shows no loading state.
        if (activity != null && activity instanceof CallbackRegistry)
            ((CallbackRegistry)activity).setActive(isLoading);
    }
}
