package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.support.v4.app.T;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.saudi.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The list of available competitions.
 */
public class CompetitionsFragment extends Fragment {

    ListView list;
    protected CompetitionsAdapter adapter;
    int selectedColor;
    int textColor;
    int titleColor;
    int disabledTextColor;
    int disabledTitleColor;
    int matchesTodayCount;
    int matchesInPlayCount;
    /** The logged-in user's id (0 = none), read by the data task. */
    int userId;
    /**
     * Besides real season ids, the click handler stores 0 for the "this week" row and -1 for
     * social leaderboards.
     */
    int selectedSeasonId = 0;
    String userName;
    SimpleDateFormat dayFormat;
    SimpleDateFormat monthFormat;
    UserProfile userStats;
    /**
     * Replaced by the receiver after cancelling the old one; cancelled and nulled in onDetach.
     */
    AsyncTask<Void, Void, Void> loadTask;
    private int backgroundColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "onCreate()");

        // In selection mode the stored selection is not loaded, so no row starts highlighted from
        // earlier use.
        if (!isSelectionMode()) {
            selectedSeasonId = I.getSelectedSeason(getActivity());
        }

        // Colors are resolved once here, which needs the fragment to be attached to an activity.
        selectedColor = getActivity().getResources().getColor(R.color.selected_competition_color);

        textColor = getActivity().getResources().getColor(R.color.competition_text_color);

        titleColor = getActivity().getResources().getColor(R.color.competition_title_color);

        disabledTextColor = getActivity().getResources().getColor(R.color.competition_text_color_disabled);

        disabledTitleColor = getActivity().getResources().getColor(R.color.competition_title_color_disabled);

        backgroundColor = getActivity().getResources().getColor(R.color.menu_background);
    }

    public boolean isSelectionMode() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Another screen may have saved a different season while this one was paused.
        if (!isSelectionMode()) {
            updateSelectedSeason();
        }
    }

    /**
     * Re-reads the stored season selection and refreshes the list if it changed.
     */
    public final void updateSelectedSeason() {
        int updatedSelection = I.getSelectedSeason(getActivity());
        // notifyDataSetChanged rebinds the visible rows, so the highlight follows the new
        // selection.
        if (updatedSelection != selectedSeasonId) {
            selectedSeasonId = updatedSelection;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "onCreateView()");

        View rootView = inflater.inflate(R.layout.simple_normal_list, container, false);

        list = (ListView) rootView.findViewById(R.id.list);
        if (list != null) {
            if (!isSelectionMode()) {
                list.setBackgroundColor(backgroundColor);
            }
            list.setCacheColorHint(Color.TRANSPARENT);
        }

        // While the list has no rows, the empty view shows the loading indicator instead of the
        // empty message.
        View emptyView = rootView.findViewById(R.id.empty_wrapper);
        emptyView.findViewById(R.id.empty).setVisibility(View.GONE);
        emptyView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        list.setEmptyView(emptyView);
        list.setOnItemClickListener(itemClickListener);

        // Pick the locale for the date formats
        Activity activity = getActivity();
        Locale locale;
        // When T.isArabic(activity) holds, dates use Arabic regardless of the device locale.
        if (T.isArabic(activity)) {
            locale = new Locale("ar");
        } else {
            locale = activity.getResources().getConfiguration().locale;
        }

        // Two-digit day-of-month and short month name, both in the locale chosen above.
        this.dayFormat = new SimpleDateFormat("dd", locale);
        this.monthFormat = new SimpleDateFormat("MMM", locale);

        MatchesDbAdapter db = new MatchesDbAdapter(getActivity());

        // A new load starts each time the view is created, for example after the view is rebuilt.
        loadTask = new CompetitionsDataTask(this, db);

        loadTask.execute();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "onAttach()");

        // "LOGIN_CHANGED" is included so a login change reloads the list through the receiver.
        IntentFilter filter = new IntentFilter("ApiCallDone");
        filter.addAction("LOGIN_CHANGED");

        LocalBroadcastManager.getInstance(activity).registerReceiver(apiReceiver, filter);
    }

    @Override
    public void onDetach() {
        Log.d("com.dalraren.euro.ui.fragment.CompetitionsFragment", "onDetach()");

        // Pairs with the registration in onAttach. The running load is cancelled so it does not
        // outlive the attachment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(apiReceiver);

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        super.onDetach();
    }

    /**
     * Instance version that subclasses can override; ApiCallReceiver accepts endpoints starting
     * with either this or the default path.
     */
    public String getSeasonsPath() {
        return "/seasons";
    }

    public static String getDefaultSeasonsPath() {
        return "/seasons";
    }

    /**
     * Has no effect unless the activity implements CallbackRegistry.
     */
    protected final void setLoading(boolean active) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof CallbackRegistry) {
            ((CallbackRegistry)activity).setActive(active);
        }
    }

    /**
     * A purchase check: there is no billing here, so the user is never premium.
     */
    public boolean isPremium() {
        return false;
    }

    /**
     * Called by ItemClickHandler in selection mode with the clicked competition's id.
     */
    public void onSeasonSelected(int seasonId) {

    }

    public void onDataLoaded(MatchesDbAdapter dba) {
        
    }

    /**
     * seasonId starts null. ItemClickHandler only treats a row as a season once binding has set
     * it.
     */
    public final View createItemView(LayoutInflater inflater) {
        CompetitionRowHolder holder = new CompetitionRowHolder(this);
        View view = inflater.inflate(R.layout.competition_item, null);
        holder.logo = (ImageView) view.findViewById(R.id.competition_logo);
        holder.title = (TextView) view.findViewById(R.id.competition_name);
        holder.subtitle = (TextView) view.findViewById(R.id.next_match);
        holder.dateBox = view.findViewById(R.id.competition_overlay);
        holder.dateText = (TextView) view.findViewById(R.id.competition_day);
        holder.timeText = (TextView) view.findViewById(R.id.competition_month);

        holder.details = (TextView) view.findViewById(R.id.team_names);
        holder.seasonId = null;

        view.setTag(holder);
        return view;
    }

    public void bindCompetition(MatchEntry competition, CompetitionRowHolder holder) {
        
    }

    /**
     * Created at construction with this fragment, so the same instance is registered and
     * unregistered.
     */
    private BroadcastReceiver apiReceiver = new ApiCallReceiver(this);

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);

}
