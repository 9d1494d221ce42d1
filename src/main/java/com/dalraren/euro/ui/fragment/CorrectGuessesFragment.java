/*
 * Shows a user's correct guesses as a list, either correct scores or correct outcomes, chosen by
 * an argument. newInstance stores the user id and the flag in the arguments. onCreate starts a
 * CorrectGuessesDataTask, which reads those arguments and sets its adapter on the list created in
 * onCreateView. setLoading reports the task's progress to a CallbackRegistry activity.
 */
package com.dalraren.euro.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.saudi.R;

/**
 * List of a user's correct guesses.
 */
public final class CorrectGuessesFragment extends Fragment
{
    static final String LOG_TAG = "com.dalraren.euro.ui.fragment.CorrectGuessesFragment";

    // Constants for fragment arguments
    static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    static final String EXTRA_CORRECT_SCORE = "EXTRA_CORRECT_SCORE";

    /**
     * Package-private so that CorrectGuessesDataTask can create, replace and attach it.
     */
    CorrectGuessesAdapter adapter;
    ListView list;
    View emptyView;

    /**
     * Set while a load runs; the task sets it back to null when it finishes while attached.
     */
    CorrectGuessesDataTask dataTask;

    /**
     * The arguments are the only input: the task reads both values, and onCreateView reads the
     * flag to choose the empty-state text.
     */
    public static CorrectGuessesFragment newInstance(int userId, boolean correctScore)
    {
        Bundle args = new Bundle();
        args.putInt(EXTRA_USER_ID, userId);
        args.putBoolean(EXTRA_CORRECT_SCORE, correctScore);

        CorrectGuessesFragment fragment = new CorrectGuessesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d(LOG_TAG, "onCreate()");

        // Every onCreate makes a new helper and task and starts loading before the view exists.
        MatchesDbAdapter helper = new MatchesDbAdapter(getActivity());
        this.dataTask = new CorrectGuessesDataTask(this, helper);
        this.dataTask.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the view for this fragment and save a reference to the
        // list view
        Log.d(LOG_TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.simple_normal_list, container, false);
        list = (ListView) view.findViewById(R.id.list);
        list.setCacheColorHint(Color.TRANSPARENT);

        // Set up the empty view showing the message
        emptyView = view.findViewById(R.id.empty_wrapper);
        ImageView logo = (ImageView) emptyView.findViewById(R.id.empty_logo);
        // Alpha 127 out of 255 draws the empty-state logo at about half opacity.
        logo.setAlpha(127);

        TextView desc = (TextView) emptyView.findViewById(R.id.empty_desc);
        boolean correctScore = getArguments().getBoolean(EXTRA_CORRECT_SCORE);
        desc.setText(correctScore ? R.string.no_correct_score_guesses :
                     R.string.no_correct_outcome_guesses);

        return view;
    }

    /**
     * Does nothing when the fragment is detached or the activity is not a CallbackRegistry.
     */
    protected void setLoading(boolean isLoading)
    {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof CallbackRegistry) {
            ((CallbackRegistry) activity).setActive(isLoading);
        }
    }
}
