/*
 * Shows one match's guessing screen: team names, the count and share of guesses for team A, team B
 * and a draw as three bars clipped from the bottom, an action button that opens guessing while the
 * match is a fixture or postponed, and afterwards a grid of users who guessed right. onCreate
 * starts an OutcomeGuessesLoadTask that fills the package-visible data fields and then calls
 * refreshViews, and ApiResultReceiver restarts that task after relevant API calls. refreshViews
 * does nothing until both data and views exist, so onCreateView calls it too when the data came
 * first. The banner ad is paused and resumed with the lifecycle and through onRefresh, tracked by
 * adResumed.
 */
package com.dalraren.euro.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.dalraren.euro.model.Guess;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.ui.MatchDetailsActivity;
import com.dalraren.euro.ui.match.AvatarClickCallback;
import com.dalraren.euro.ui.match.GuessGridAdapter;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.RefreshListener;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.saudi.R;

import java.util.List;

/**
 * Fragment to place or change guesses for a given match.
 */
public final class OutcomeGuessesFragment extends Fragment implements RefreshListener {

  /**
   * Registered for "ApiCallDone" in onAttach and unregistered in onDetach, so it is live exactly
   * while the fragment has an activity.
   */
  private BroadcastReceiver apiReceiver = new ApiResultReceiver(this);
  /**
   * Passed to the correct-guesses adapter on every refresh; it opens the tapped user's profile.
   */
  private AvatarClickCallback adapterListener = new ProfileClickListener(this);


  /**
   * Creates a new instance for the given match id.
   */
  public static OutcomeGuessesFragment newInstance(int matchId) {
    OutcomeGuessesFragment fragment = new OutcomeGuessesFragment();
    Bundle args = new Bundle();
    // OutcomeGuessesLoadTask reads this key in doInBackground, so the fragment has to be made
    // through this factory to know which match to load.
    args.putInt("match_id", matchId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Background colour for the action button once guessing is closed; read from resources in
   * onCreate.
   */
  private int disabledButtonColor;

  // current match stats for graph view
  private TextView drawGuessesView;
  private TextView teamAGuessesView;
  private TextView teamANameView;
  /**
   * Team colours fill the two team bars; 0 means unset, and both are kept across recreation
   * through the saved state.
   */
  private int teamAColor;
  private View teamAGraph;
  private TextView teamBGuessesView;
  private TextView teamBNameView;
  private int teamBColor;
  private View teamBGraph;
  private View drawGraph;
  private int drawColor;
  /**
   * Package-visible so GuessingAdListener can hide it when an ad fails to load.
   */
  PublisherAdView adView;
  private boolean adEnabled;
  /**
   * True from resumeAd until the next onPause, so the ad is never resumed twice in a row nor
   * paused when it was not resumed.
   */
  private boolean adResumed;

  // current data (match, guesses), loaded by the data task
  TeamName teamA;
  TeamName teamB;
  int userId;
  /**
   * Null when the user has no guess for this match or the lookup was skipped; refreshViews then
   * leaves the state text on the button.
   */
  Guess userGuess;
  PlayerRecord match;
  /**
   * refreshViews removes entries from the end of this list to fit the avatars that can be shown.
   */
  List<Integer> correctGuessUserIds;
  /**
   * Profiles keyed by user id; when the first correct user has no entry, a generic correct-guesses
   * text is shown instead of a nickname.
   */
  SparseArray<UserProfile> usersById;

  private Button actionButton;
  private ViewGroup correctContainer;
  private TextView correctGuessesText;
  private GridView correctGuessesGrid;
  private GuessGridAdapter correctGuessesAdapter;
  /**
   * The running load task, or null once it delivered its result or the fragment detached;
   * ApiResultReceiver cancels and replaces it.
   */
  AsyncTask<Void, Void, PlayerRecord> dataTask;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Context context = getActivity();

    // The load task fetches this user's own guess only when this value is above 0, so it is read
    // before the task starts.
    userId = I.getUserId(getActivity());

    // The task starts in onCreate rather than onCreateView, so it runs once per fragment instance;
    // its constructor already switches the host's loading indicator on.
    MatchesDbAdapter dbHelper = new MatchesDbAdapter(context);
    dataTask = new OutcomeGuessesLoadTask(this, dbHelper);
    dataTask.execute();

    if (savedInstanceState != null) {
      teamAColor = savedInstanceState.getInt("SI_TEAM_A_COLOR", 0);
      teamBColor = savedInstanceState.getInt("SI_TEAM_B_COLOR", 0);
    }
    // A colour of 0 counts as unset. If either saved colour is 0, both are taken again from the
    // activity, or from I.defaultTeamColor() for any other host.
    if (teamAColor == 0 || teamBColor == 0) {
      if (context instanceof MatchDetailsActivity) {
        teamAColor = ((MatchDetailsActivity) context).getTeamABackground();
        teamBColor = ((MatchDetailsActivity) context).getTeamBBackground();
      } else {
        teamAColor = I.defaultTeamColor();
        teamBColor = I.defaultTeamColor();
      }
    }


    // getColor(int) on Resources reads a colour without a theme, matching the support-library era
    // code here.
    Resources res = context.getResources();
    disabledButtonColor = res.getColor(R.color.guessing_button_disabled_color);
    drawColor = res.getColor(R.color.summary_text_color);

  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    Log.d("com.dalraren.euro.ui.fragment.GuessingFragment", "onAttach()");
    // Registration follows onAttach and onDetach rather than the view lifetime; a reload that
    // finishes while the view is gone is still stored, and refreshViews skips drawing until the
    // view exists.
    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(activity);
    mgr.registerReceiver(apiReceiver, new IntentFilter("ApiCallDone"));
  }

  @Override
  public final void onDetach() {
    Log.d("com.dalraren.euro.ui.fragment.GuessingFragment", "onDetach()");
    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getActivity());
    mgr.unregisterReceiver(apiReceiver);
    // Cancelling here and clearing the field stops a pending load from delivering into a detached
    // fragment; onPostExecute also checks isAdded.
    if (dataTask != null) {
      dataTask.cancel(true);
      dataTask = null;
    }
    super.onDetach();
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    outState.putInt("SI_TEAM_A_COLOR", teamAColor);
    outState.putInt("SI_TEAM_B_COLOR", teamBColor);
    super.onSaveInstanceState(outState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.guessing_fragment, container, false);

    teamANameView = (TextView) v.findViewById(R.id.team_a_name);
    teamBNameView = (TextView) v.findViewById(R.id.team_b_name);
    teamAGuessesView = (TextView) v.findViewById(R.id.team_a_guesses);
    teamBGuessesView = (TextView) v.findViewById(R.id.team_b_guesses);
    drawGuessesView = (TextView) v.findViewById(R.id.draw_guesses);
    teamAGraph = v.findViewById(R.id.graph_team_a);
    teamBGraph = v.findViewById(R.id.graph_team_b);
    drawGraph = v.findViewById(R.id.graph_draws);
    actionButton = (Button) v.findViewById(R.id.action_button);
    correctContainer = (ViewGroup) v.findViewById(R.id.correct_container);
    correctGuessesGrid = (GridView) v.findViewById(R.id.correct_guesses);
    correctGuessesText = (TextView) v.findViewById(R.id.correct_guesses_text);
    adView = (PublisherAdView) v.findViewById(R.id.ad);

    // In landscape the ad is hidden and adEnabled stays false, so onResume and onRefresh
    // never resume it.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      adEnabled = false;
      adView.setVisibility(View.GONE);
    } else {
      adEnabled = true;
      adView.setAdListener(new GuessingAdListener(this));
      PublisherAdRequest.Builder adBuilder = ActivityUtils.createAdRequestBuilder();
      adView.loadAd(adBuilder.build());
    }

    // If the load task finished before this view was made, for example when the view is recreated,
    // the stored data is drawn right away; otherwise onPostExecute draws it later.
    if (match != null) {
      refreshViews();
    }
    return v;
  }

  @Override
  public final void onPause() {
    // Only an ad this fragment resumed is paused, keeping pause and resume calls paired.
    if (adResumed) {
      adView.pause();
      adResumed = false;
    }
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (adEnabled && !adResumed) {
      Activity activity = getActivity();
      if (activity instanceof MatchDetailsActivity) {
        // The ad resumes only when the activity reports this fragment as current. Otherwise
        // onRefresh resumes it once the page is shown.
        if (((MatchDetailsActivity) activity).isFragmentCurrent(this)) {
          resumeAd();
        }
      }
    }
  }

  @Override
  public final void onDestroy() {
    adView.destroy();
    super.onDestroy();
  }

  /**
   * The only place adResumed becomes true; onPause is the only place that clears it.
   */
  private void resumeAd() {
    adView.resume();
    adResumed = true;
  }

  @Override
  public final void onRefresh() {
    if (adEnabled && !adResumed) {
      resumeAd();
    }
  }

  /**
   * Forwards the loading flag to a host that implements CallbackRegistry; the load task turns it
   * on when constructed and off in onPostExecute, and other hosts are ignored.
   */
  protected final void setLoading(boolean isLoading) {
    Activity activity = getActivity();
    if (activity != null && activity instanceof CallbackRegistry) {
      ((CallbackRegistry) activity).setActive(isLoading);
    }
  }

  /**
   * Rebuilds every view from the loaded fields. It returns without effect until match, both teams,
   * the inflated views (checked through drawGraph) and the activity are all present, since it is
   * called from onCreateView and from onPostExecute in either order.
   */
  final void refreshViews() {
    Context context = getActivity();
    if (match != null && teamA != null && teamB != null && drawGraph != null && context != null) {

      teamANameView.setText(teamA.localizedName(context));
      teamBNameView.setText(teamB.localizedName(context));

      boolean enableButton = false;

      // Guessing is open only while getClub() is "Fixture" or "Postponed"; in every other state
      // the button is greyed, unclickable and shows the too-late text, and users who guessed right
      // are listed if there are any.
      if ("Fixture".equals(match.getClub()) || "Postponed".equals(match.getClub())) {
        actionButton.setText(R.string.guess_the_outcome);
        correctContainer.setVisibility(View.GONE);
        enableButton = true;
        actionButton.setClickable(true);

        actionButton.setBackgroundResource(R.drawable.guessing_button);
      } else {
        actionButton.setBackgroundColor(disabledButtonColor);
        actionButton.setClickable(false);
        actionButton.setText(R.string.guess_too_late);

        FragmentActivity activity = getActivity();
        if (activity != null && correctGuessUserIds != null && correctGuessUserIds.size() > 0) {
          Resources res = getResources();
          // The avatar grid gets the screen width minus the fixed text width and one margin, and
          // each avatar takes its size plus one margin. Example: a 720 px screen, 200 px text, 8
          // px margin and 64 px avatars give (720 - 200 - 8) / 72 = 7 columns.
          int spaceWidth = res.getDisplayMetrics().widthPixels;
          int pictureSize = res.getDimensionPixelSize(R.dimen.right_guess_avatar_size);
          int margin = res.getDimensionPixelSize(R.dimen.right_guess_avatar_margin);
          int textWidth = res.getDimensionPixelSize(R.dimen.right_guess_text_width);
          int gridWidth = spaceWidth - textWidth - margin;
          int stepWidth = pictureSize + margin;
          int columns = gridWidth / stepWidth;

          // Portrait allows two rows and landscape one, so with 7 columns at most 14 or 7 avatars
          // fit.
          int rows = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1
              : 2;
          int maxAvatars = columns * rows;

          UserProfile firstUser = usersById.get(correctGuessUserIds.get(0));
          // With more users than slots, the list is cut from the end down to maxAvatars, the text
          // names the first user plus a count of the others, and one row is used. Example: 20
          // users and 14 slots keep 14 ids while the text counts 19 more users.
          if (correctGuessUserIds.size() > maxAvatars) {
            // Taken before the list is cut, so the text counts every user after the first,
            // including those no longer shown.
            int additionalUsers = correctGuessUserIds.size() - 1;
            for (int i = correctGuessUserIds.size() - 1; i >= maxAvatars; i--) {
              correctGuessUserIds.remove(i);
            }

            if (firstUser != null) {
              String additionalCorrectGuesses = res.getQuantityString(
                  R.plurals.additional_correct_guesses_count, additionalUsers,
                  firstUser.getNickname(), additionalUsers);
              correctGuessesText.setText(additionalCorrectGuesses);
            } else {
              correctGuessesText.setText(R.string.correct_guesses);
            }
            rows = 1;
          } else {
            // Two rows stay only in portrait and when the users fit into half the columns.
            // Example: with 7 columns, 3 users give 7 / 2 = 3 >= 3, so 2 rows; 4 users give 1 row.
            rows = columns / 2 >= correctGuessUserIds.size() && rows > 1 ? 2 : 1;

            Activity currentActivity = getActivity();
            if (firstUser != null && currentActivity != null) {
              String guessedCorrectly;
              // A single user gets the one-name text; more users get the plural text with the
              // first nickname and the count of the rest.
              if (correctGuessUserIds.size() - 1 == 0) {
                guessedCorrectly = currentActivity.getString(R.string.guessed_correctly,
                    firstUser.getNickname());
              } else {
                int additionalUsers = correctGuessUserIds.size() - 1;
                Resources res2 = currentActivity.getResources();
                String additionalCorrectGuesses = res2.getQuantityString(
                    R.plurals.additional_correct_guesses_count, additionalUsers,
                    firstUser.getNickname(), additionalUsers);
                guessedCorrectly = additionalCorrectGuesses;
              }
              correctGuessesText.setText(guessedCorrectly);
            } else {
              correctGuessesText.setText(R.string.correct_guesses);
            }

            // The grid is narrowed to the avatars it holds and the text takes the rest of the
            // screen width. Example: 7 columns, 3 users and 2 rows with 64 px avatars and 8 px
            // margins give min(7, 6) * 72 + 8 = 440 px.
            int gridRealWidth = Math.min(columns, correctGuessUserIds.size() * rows)
                * (pictureSize + margin) + margin;
            correctGuessesGrid.getLayoutParams().width = gridRealWidth;
            correctGuessesText.getLayoutParams().width = spaceWidth - gridRealWidth;
          }
          // With two rows the column width is doubled to pictureSize * 2.
          if (rows > 1) {
            correctGuessesGrid.setColumnWidth(pictureSize * rows);
          }

          correctGuessesText.setOnClickListener(new CorrectGuessesClickListener(this));

          // setup correct guesses grid
          ImageLoaderHost imageLoaderHost = (ImageLoaderHost) activity;
          SportsImageLoader imageLoader = imageLoaderHost.getImageLoader();
          // The adapter is created once and afterwards only given new data, so setLayoutSize keeps
          // the row count from the first fill.
          if (correctGuessesAdapter == null) {
            correctGuessesAdapter = new GuessGridAdapter(activity);
            correctGuessesAdapter.setLayoutSize(rows);
            correctGuessesAdapter.setData(imageLoader, correctGuessUserIds);
            correctGuessesGrid.setAdapter(correctGuessesAdapter);
          } else {
            correctGuessesAdapter.setData(imageLoader, correctGuessUserIds);
          }

          correctGuessesAdapter.setClickCallback(adapterListener);
          correctGuessesAdapter.notifyDataSetChanged();
          correctContainer.setVisibility(View.VISIBLE);
        } else {
          correctContainer.setVisibility(View.GONE);
        }
      }

      // A stored guess replaces the button text in both states, formatted with team A, the home
      // and away scores, and team B.
      if (userGuess != null) {
        String guessedTextFormat = context.getString(R.string.guessed_format);
        String guessedText = String.format(guessedTextFormat, teamA.localizedName(context),
            userGuess.getHomeScore(), userGuess.getAwayScore(), teamB.localizedName(context));
        actionButton.setText(guessedText);
      }

      // number of guesses per outcome
      Integer teamAGuesses = 0;
      if (match.getTeamAGuessCount() != null) {
        teamAGuesses = match.getTeamAGuessCount();
      }
      Integer teamBGuesses = 0;
      if (match.getTeamBGuessCount() != null) {
        teamBGuesses = match.getTeamBGuessCount();
      }
      Integer drawGuesses = 0;
      if (match.getDrawGuessCount() != null) {
        drawGuesses = match.getDrawGuessCount();
      }

      // show guess button
      actionButton.setEnabled(enableButton);
      // The click listener is attached only while guessing is open; otherwise the button is also
      // disabled.
      if (enableButton) {
        actionButton.setOnClickListener(new GuessButtonClickListener(this));
      }

      // Percentages are truncated, so they can add up to less than 100: guesses of 1, 1 and 1 give
      // 33% each. With no guesses the division is 0.0 / 0, which is NaN, and casting NaN to int
      // gives 0, so all three show 0%.
      int totalGuesses = teamAGuesses + teamBGuesses + drawGuesses;
      int teamAPercentage = (int) (100.0 * teamAGuesses / totalGuesses);
      int teamBPercentage = (int) (100.0 * teamBGuesses / totalGuesses);
      int drawPercentage = (int) (100.0 * drawGuesses / totalGuesses);

      String format = context.getString(R.string.guess_outcome_format);
      String text = String.format(format, teamAGuesses, teamAPercentage);
      teamAGuessesView.setText(text);
      text = String.format(format, teamBGuesses, teamBPercentage);
      teamBGuessesView.setText(text);
      text = String.format(format, drawGuesses, drawPercentage);
      drawGuessesView.setText(text);

      // if it's 0%, use the smallest level instead of showing no graph at all

      ShapeDrawable teamALevel = new ShapeDrawable();
      teamALevel.getPaint().setColor(teamAColor);
      ClipDrawable clip = new ClipDrawable(teamALevel, Gravity.BOTTOM, ClipDrawable.VERTICAL);
      // A ClipDrawable level runs from 0 to 10000, so percentage * 100 maps 45% to 4500 and shows
      // the bottom 45% of the bar.
      clip.setLevel(teamAPercentage == 0 ? 1 : teamAPercentage * 100);
      teamAGraph.setBackgroundDrawable(clip);

      ShapeDrawable teamBLevel = new ShapeDrawable();
      teamBLevel.getPaint().setColor(teamBColor);
      clip = new ClipDrawable(teamBLevel, Gravity.BOTTOM, ClipDrawable.VERTICAL);
      clip.setLevel(teamBPercentage == 0 ? 1 : teamBPercentage * 100);
      teamBGraph.setBackgroundDrawable(clip);

      ShapeDrawable drawLevel = new ShapeDrawable();
      drawLevel.getPaint().setColor(drawColor);
      clip = new ClipDrawable(drawLevel, Gravity.BOTTOM, ClipDrawable.VERTICAL);
      clip.setLevel(drawPercentage == 0 ? 1 : drawPercentage * 100);
      drawGraph.setBackgroundDrawable(clip);
    }

  }

}
