package com.dalraren.euro.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.ui.util.CallbackRegistry;

/**
 * The users who guessed a match correctly (GameCorrectGuessesActivity). GoalListLoadTask fills the
 * list.
 */
public final class GameCorrectGuessesFragment extends Fragment {
    ListView listView;
    GameCorrectGuessesAdapter adapter;
    private GoalListLoadTask loadTask;

    public static GameCorrectGuessesFragment newInstance(int matchId) {
        GameCorrectGuessesFragment fragment = new GameCorrectGuessesFragment();
        Bundle args = new Bundle();
        args.putInt("match_id", matchId);
        fragment.setArguments(args);
        return fragment;
    }

    /** Sets the fragment's running load (null once it has finished). */
    static void setLoadTask(GameCorrectGuessesFragment fragment, GoalListLoadTask task) {
        fragment.loadTask = task;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTask = new GoalListLoadTask(this, new MatchesDbAdapter(getActivity()));
        loadTask.execute(getArguments().getInt("match_id"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setCacheColorHint(Color.TRANSPARENT);
        return listView;
    }

    @Override
    public final void onDetach() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDetach();
    }

    /** Forwards the loading state to the activity when it is a CallbackRegistry. */
    final void setProgressVisible(boolean visible) {
        FragmentActivity activity = getActivity();
        if (activity instanceof CallbackRegistry) {
            ((CallbackRegistry) activity).setActive(visible);
        }
    }
}
