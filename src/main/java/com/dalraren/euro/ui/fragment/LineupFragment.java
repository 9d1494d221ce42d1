/*
 * Shows one team's lineup for one match in an expandable list with a pinned group header. The
 * match and team ids travel in the argument bundle set by newInstance. LineupLoadTask reads them;
 * onCreate starts that task, and it creates or refreshes the adapter. LineupReceiver is registered
 * in onAttach and reloads the lineup on "/match/" broadcasts. onDetach unregisters the receiver
 * and cancels any running load.
 */
package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.saudi.R;

/**
 * Shows the lineup of a team in a match
 */
public final class LineupFragment extends Fragment {
    /**
     * These package-private fields are read and written by LineupLoadTask, LineupReceiver and
     * LineupChildClickListener.
     */
    PinnedExpandableListView listView;
    LineupAdapter adapter;
    AsyncTask<Void, Void, Void> loadTask;
    private BroadcastReceiver receiver = new LineupReceiver(this);
    ExpandableListView.OnChildClickListener childClickListener = new LineupChildClickListener(this);


    public static LineupFragment newInstance(int matchId, int teamId) {
        LineupFragment fragment = new LineupFragment();
        Bundle args = new Bundle();
        // The "match_id" and "team_id" keys must match the keys LineupLoadTask reads.
        args.putInt("match_id", matchId);
        args.putInt("team_id", teamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("com.dalraren.euro.ui.fragment.LineupFragment", "onCreate()");

        // Loading starts once per fragment instance in onCreate, not each time the view is
        // rebuilt.
        MatchesDbAdapter db = new MatchesDbAdapter(getActivity());
        loadTask = new LineupLoadTask(this, db);
        loadTask.execute();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.simple_list, container, false);

        listView = (PinnedExpandableListView)v.findViewById(R.id.list);
        // A null group indicator removes the default expand and collapse arrows from group rows.
        listView.setGroupIndicator(null);
        // The pinned header is inflated with the list as parent only for its layout params, and is
        // not attached.
        listView.setPinnedHeaderView(inflater.inflate(R.layout.group_hdr, listView, false));
        listView.setCacheColorHint(Color.TRANSPARENT);

        // setup empty view for the list
        View emptyView = v.findViewById(R.id.empty);
        ImageView logo = (ImageView)emptyView.findViewById(R.id.empty_logo);
        // 127 out of 255 draws the logo at about half opacity.
        logo.setAlpha(127);
        TextView desc = (TextView)emptyView.findViewById(R.id.empty_desc);
        // The empty state shows only the logo, with no message.
        desc.setText("");
        // The list shows emptyView whenever its adapter is missing or has no items, including
        // before the first load finishes.
        listView.setEmptyView(emptyView);
        // A view made again after loading (e.g. back from the back stack) gets the loaded list.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        return v;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("com.dalraren.euro.ui.fragment.LineupFragment", "onAttach()");

        // listen for finished API calls
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("ApiCallDone"));
    }

    @Override
    public final void onDetach() {
        Log.d("com.dalraren.euro.ui.fragment.LineupFragment", "onDetach()");

        // This is the counterpart of the registration in onAttach.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

        if (loadTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so a load that finishes after detach
            // leaves the fragment alone.
            loadTask.cancel(true);
            loadTask = null;
        }

        super.onDetach();
    }
}
