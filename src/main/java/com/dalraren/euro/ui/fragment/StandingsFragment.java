package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.T;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.MatchStats;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.match.adapter.RankingRowHolder;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.saudi.R;

import java.text.NumberFormat;

/**
 * Shows one season's standings grouped by group or by round. It reloads when an "ApiCallDone"
 * broadcast reports a /season/ endpoint.
 */
public final class StandingsFragment extends Fragment {
    PinnedExpandableListView listView;
    StandingsAdapter adapter;
    AsyncTask<Void, Void, Void> loadTask;
    private BroadcastReceiver receiver = new StandingsReceiver(this); //receiver object for intents
    ExpandableListView.OnChildClickListener clickListener = new StandingsChildClickListener(this);

    /**
     * Simple factory method.
     *
     * @param seasonId
     *            Season to get data for.
     * @return StandingsFragment instance set up to show data for that season.
     */
    public static StandingsFragment newInstance(int seasonId) {
        StandingsFragment fragment = new StandingsFragment();
        Bundle args = new Bundle();
        // StandingsLoadTask reads "season_id", so the key must match.
        args.putInt("season_id", seasonId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Initializes data loading.
     *
     * @param savedInstanceState
     *            If the fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("com.dalraren.euro.ui.fragment.StandingsFragment", "onCreate()");
        MatchesDbAdapter dataStore = new MatchesDbAdapter(getActivity());
        // Loading starts in onCreate. The list adapter is only created once the task delivers
        // data.
        loadTask = new StandingsLoadTask(this, dataStore);
        loadTask.execute();
    }

    /**
     * Generates the main view layout.
     *
     * @param inflater
     *            Layout inflater object.
     * @param container
     *            ViewGroup for formatting.
     * @param savedInstanceState
     *            Saved instance state if we're re-creating this from a previous state.
     * @return The created view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new PinnedExpandableListView(getActivity());
        listView.setGroupIndicator(null);
        // A transparent cache color hint stops the list filling its background with a solid color
        // while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        // The list is passed as parent only to supply layout params. The header is not attached,
        // and the list draws it as its pinned view.
        View v = inflater.inflate(R.layout.standing_group_hdr, listView, false);
        StandingsGroupHolder holder = new StandingsGroupHolder(this);
        holder.teamNameView = (TextView) v.findViewById(R.id.team_name);
        v.setTag(holder);
        listView.setPinnedHeaderView(v);
        return listView;
    }

    /**
     * Attaches to the calling activity and sets up intent filtering and receiving.
     *
     * @param activity
     *            The calling activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("com.dalraren.euro.ui.fragment.StandingsFragment", "onAttach()");

        // Registered here and unregistered in onDetach, so broadcasts reach the fragment only
        // while it is attached.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("ApiCallDone"));
    }

    /**
     * Detaches from the calling activity and tears down intent filtering and receiving.
     */
    @Override
    public void onDetach() {
        Log.d("com.dalraren.euro.ui.fragment.StandingsFragment", "onDetach()");
        if (loadTask != null) {
            // Cancelling stops onPostExecute from running against a detached fragment.
            loadTask.cancel(true);
            loadTask = null;
        }
        FragmentActivity activity = this.getActivity();
        // getActivity() may already return null here.
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        super.onDetach();
    }

    /**
     * Binds the columns of a standings row.
     *
     * @param holder
     *            Holder to bind row data to.
     * @param stats
     *            Data to bind.
     * @param team
     *            Team data.
     * @param context
     *            Activity context.
     */
    public static void bindStandingsRow(RankingRowHolder holder, MatchStats stats, TeamName team,
                                        Context context, NumberFormat numberFormat) {
        // Every number goes through numberFormat, so digits follow the formatter built for the
        // context. The goals column is getShots() minus getMinutesPlayed(): 12 and 5 show as 7.
        holder.rank.setText(numberFormat.format(stats.getSaves()));
        // With no team, the name and image views are not touched.
        if (team != null) {
            holder.teamName.setText(team.localizedName(context));
            String imageUrl = "https://cdn.example/images/teams/" + team.getId() + T.getImageSuffix(context) + ".png";
            // Only an ImageLoaderHost context loads the remote image; any other context gets the
            // default team drawable.
            if (context instanceof ImageLoaderHost) {
                ImageLoaderHost mActivity = (ImageLoaderHost) context;
                mActivity.getImageLoader().displayWithFallback(imageUrl,
                        holder.teamImage, "team_" + team.getId(), ActivityUtils.getDefaultTeamImage(context, team, false), 2);
            } else {
                holder.teamImage.setImageResource(R.drawable.team_default_blue);
            }
        }
        holder.games.setText(numberFormat.format(stats.getFouls()));
        holder.wins.setText(numberFormat.format(stats.getCorners()));
        holder.losses.setText(numberFormat.format(stats.getTackles()));
        holder.ties.setText(numberFormat.format(stats.getPasses()));
        holder.points.setText(numberFormat.format(stats.getOffsides()));
        holder.goals.setText(numberFormat.format(stats.getShots() - stats.getMinutesPlayed()));
    }
}
