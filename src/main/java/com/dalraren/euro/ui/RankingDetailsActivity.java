/*
 * Shows a team's ranking details in a titled pager. It reads team_id, group_id, round_id and
 * season_id from the intent and finishes when team or season is -1. onResume starts a
 * RankingLoadTask whenever standings or team names are still null. The team names survive
 * recreation through the saved state, which lets onCreate build the pager straight away. The
 * paused flag follows onResume and onPause. The open callbacks start the matches, goals, cards or
 * squad screen for the current season.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.dalraren.euro.model.MatchStats;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.RankingCallbacks;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.saudi.R;
import com.viewpagerindicator.TitlePageIndicator;

public class RankingDetailsActivity
  extends ActionBarDrawerActivity
  implements RankingCallbacks
{

  RankingPagerAdapter pagerAdapter;
  ViewPager pager;
  TitlePageIndicator indicator;
  @Override
  public final int getLayoutId() {
    return R.layout.ranking_activity;
  }

  /**
   * A -1 from the extras marks a missing team or season; groupId and roundId fall back to 0.
   */
  int seasonId, teamId, groupId, roundId;
  TeamName teamNames;
  private RankingLoadTask loadTask;

  /**
   * True until the first onResume and again after each onPause.
   */
  boolean paused = true;
  MatchStats standings;
  String[] titles;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titles = new String[3];
    
    titles[0] = getString(R.string.results);
    titles[1] = getString(R.string.goals);
    titles[2] = "";
    
    Intent intent = getIntent();
    if (intent != null) {
      teamId = intent.getIntExtra("team_id", -1);
      groupId = intent.getIntExtra("group_id", 0);
      roundId = intent.getIntExtra("round_id", 0);
      seasonId = intent.getIntExtra("season_id", -1);
    }
    // finish() does not end onCreate, so the views below are still looked up.
    if (teamId == -1 || seasonId == -1) finish();

    if (savedInstanceState != null) {
      String teamNameEn = savedInstanceState.getString("SI_TEAM_NAME_EN");
      String teamNameAr = savedInstanceState.getString("SI_TEAM_NAME_AR");
      // TeamName is rebuilt only when both names were saved, and onSaveInstanceState writes them
      // only when teamNames was set.
      if (teamNameEn != null && teamNameAr != null) {
        teamNames = new TeamName(teamId, teamNameEn, teamNameAr);
      }
    }

    Log.d("com.dalraren.euro.ui.RankingDetailsActivity", "onCreate()");
    pager = (ViewPager) findViewById(R.id.pager);
    indicator = (TitlePageIndicator) findViewById(R.id.page_indicator);
    Typeface regularFont = ActivityUtils.getRegularFont(this);
    Typeface boldFont = ActivityUtils.getBoldFont(this);
    indicator.setTypeface(regularFont, boldFont);
    
    // restored state: the team names are already known
    if (savedInstanceState != null && teamNames != null) {
      pagerAdapter = new RankingPagerAdapter(this, getSupportFragmentManager());
      pager.setAdapter(pagerAdapter);
      indicator.setViewPager(pager);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    paused = false;
    // Each resume starts a load while either value is missing, replacing loadTask. After a
    // restore, teamNames is set but standings is not saved, so a load still starts.
    if (standings == null || teamNames == null) {
      (loadTask = new RankingLoadTask(this)).execute();
    }
  }

  @Override
  protected void onPause() {
    paused = true;
    super.onPause();
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (teamNames != null) {
      outState.putString("SI_TEAM_NAME_AR", teamNames.getNameAr());
      outState.putString("SI_TEAM_NAME_EN", teamNames.getNameEn());
    }
    
    super.onSaveInstanceState(outState);
  }

  public final MatchStats getStandings() {
    return standings;
  }
  
  @Override
  public final void openTeamMatches(int teamId) {
    int seasonId = this.seasonId;
    // seasonId comes from the field and teamId from the caller. If either is negative, nothing
    // opens. openGoals, openCards and openSquad use the same guard.
    if ( seasonId >= 0 && teamId >= 0 ) {
      Intent intent = new Intent(this, TeamMatchesActivity.class);
      intent.putExtra( "extra_team_id", teamId );
      intent.putExtra( "extra_season_id", seasonId );
      startActivity(intent);
    }    
  }

  @Override
  public final void openGoals(int teamId) {
    int seasonId = this.seasonId;
    if ( seasonId >= 0 && teamId >= 0 ) {
      Intent intent = new Intent(this, GoalsActivity.class);
      intent.putExtra( "extra_team_id", teamId );
      intent.putExtra( "extra_season_id", seasonId );
      startActivity(intent);
    }
  }

  @Override
  public final void openCards(int teamId) {
    int seasonId = this.seasonId;
    if ( seasonId >= 0 && teamId >= 0 ) {
      Intent intent = new Intent(this, CardsActivity.class);
      intent.putExtra( "extra_team_id", teamId );
      intent.putExtra( "extra_season_id", seasonId );
      startActivity(intent);
    }
  }

  @Override
  public final void openSquad(int teamId) {
    int seasonId = this.seasonId;
    if ( seasonId >= 0 && teamId >= 0 ) {
      Intent intent = new Intent(this, SquadActivity.class);
      intent.putExtra( "extra_team_id", teamId );
      intent.putExtra( "extra_season_id", seasonId );
      startActivity(intent);
    }
  }

  @Override
  protected void onDestroy() {
    Log.d("com.dalraren.euro.ui.RankingDetailsActivity", "onDestroy()");
    // Only the most recently started load is cancelled, because each resume overwrites loadTask.
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    super.onDestroy();
  }
}
