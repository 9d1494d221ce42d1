/*
 * Shows one goal's details with a disclaimer panel that slides up over the content. The arguments
 * from newInstance drive both the header gradient and the GoalDetailsLoadTask that onAttach
 * starts; that task fills goal, assistGoal, isTeamB and the views later, and onDetach cancels it.
 * The disclaimer state lives in showingDisclaimer: it is saved in onSaveInstanceState, restored in
 * onCreateView, and changed only through setDisclaimerVisible, which the click listener and
 * dismissDisclaimer share. Above API 11 the panel animates by translation and alpha; otherwise it
 * is shown or hidden by visibility alone.
 */
package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.saudi.R;

/**
 * Displays details about a goal.
 */
public final class GoalDetailsFragment extends Fragment {
  /**
   * Null until the load task finishes; the click listener reads it for the video and scorer taps.
   */
  PlayerProfile goal;
  View disclaimerOverlay;
  View disclaimerArea;
  /**
   * True while the panel is shown; the animator listener reads it to set the overlay's
   * clickability, and it survives recreation through the saved state.
   */
  boolean showingDisclaimer;
  View contentView;
  /**
   * One listener shared by every clickable view here; it tells the views apart by id.
   */
  View.OnClickListener clickListener = new GoalDetailsClickListener(this);
  /**
   * Which side the credited team is, already swapped for an own goal by the load task.
   */
  boolean isTeamB;
  /**
   * Non-null while a load is pending; the task clears it itself when done, and onDetach clears it
   * when cancelling.
   */
  AsyncTask<Void, Void, Void> loadTask;
  PlayerProfile assistGoal;

  public static GoalDetailsFragment newInstance(int eventId,
      int teamA, int teamB, int teamAColor, int teamBColor, int accentColor, int goalNumber) {
    Bundle args = new Bundle();
    args.putInt("event_id", eventId);
    args.putInt("team_a_id", teamA);
    args.putInt("team_b_id", teamB);
    args.putInt("color_a", teamAColor);
    args.putInt("color_b", teamBColor);
    args.putInt("bright_color", accentColor);
    args.putInt("goal_number", goalNumber);
    GoalDetailsFragment frag = new GoalDetailsFragment();
    frag.setArguments(args);
    return frag;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View rootView = inflater.inflate(R.layout.goal_details, container, false);
    contentView = rootView;
    disclaimerArea = rootView.findViewById(R.id.disclaimer_area);
    disclaimerArea.setOnClickListener(clickListener);
    // The panel starts transparent but visible so it can be measured in layout; the listener added
    // in onResume then moves it offscreen and makes it opaque.
    if (Build.VERSION.SDK_INT > 11) {
      disclaimerArea.setAlpha(0);
      disclaimerArea.setVisibility(View.VISIBLE);
    }
    disclaimerOverlay = rootView.findViewById(R.id.disclaimer_overlay);

    View header = rootView.findViewById(R.id.header);
    int[] colors = {args.getInt("color_a"), args.getInt("color_b")};
    header.setBackgroundDrawable(
        new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));

    rootView.findViewById(R.id.more_info).setOnClickListener(clickListener);
    rootView.findViewById(R.id.dismiss_disclaimer).setOnClickListener(clickListener);

    // Restoring a shown disclaimer re-runs setDisclaimerVisible so the home button and the panel
    // position match the saved state again.
    if (savedInstanceState != null) {
      showingDisclaimer = savedInstanceState.getBoolean("showing_disclaimer");
      if (showingDisclaimer) {
        setDisclaimerVisible(true);
      }
    }
    return rootView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Each attach starts a new task that reads this fragment's arguments, so the arguments must be
    // set before attaching, as newInstance does.
    loadTask = new GoalDetailsLoadTask(this, activity);
    loadTask.execute();
  }

  @Override
  public void onDetach() {
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    super.onDetach();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (Build.VERSION.SDK_INT > 11) {
      // Once laid out, the disclaimer is moved below its own height so it can slide in later.
      disclaimerArea.getViewTreeObserver().addOnGlobalLayoutListener(
          new DisclaimerLayoutListener(this));
    }
  }

  /**
   * Returns true only when a shown disclaimer was closed, so the caller can tell whether the call
   * did anything.
   */
  public boolean dismissDisclaimer() {
    if (showingDisclaimer) {
      setDisclaimerVisible(false);
      return true;
    }
    return false;
  }

  /**
   * Disables the action bar's home button while the disclaimer is shown and enables it again when hidden.
   */
  final void setDisclaimerVisible(boolean on) {
    showingDisclaimer = on;
    FragmentActivity activity = getActivity();
    if (activity instanceof ActionBarActivity) {
      ActionBarActivity  actionBarActivity = (ActionBarActivity) activity;
      if (showingDisclaimer) {
        actionBarActivity.getSupportActionBar().setHomeButtonEnabled(false);
      } else {
        actionBarActivity.getSupportActionBar().setHomeButtonEnabled(true);
      }
    }
    if (Build.VERSION.SDK_INT > 11) {
      // Showing slides the panel to its laid-out position; hiding moves it down by its own height,
      // the same offset the layout listener sets.
      disclaimerArea.animate().translationY(on ? 0 : disclaimerArea.getHeight()).setDuration(250);
      disclaimerOverlay.animate().alpha(on ? 1 : 0).setListener(new DisclaimerAnimatorListener(this))
          .setDuration(350);
    } else {
      // Below the animation path the panel and overlay are simply shown or removed, and the
      // overlay's clickability is left as is.
      disclaimerOverlay.setVisibility(on ? View.VISIBLE : View.GONE);
      if (on) {
        disclaimerArea.setVisibility(View.VISIBLE);
      } else {
        disclaimerArea.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Uses the same key that onCreateView reads back.
    outState.putBoolean("showing_disclaimer", showingDisclaimer);
    super.onSaveInstanceState(outState);
  }
}
