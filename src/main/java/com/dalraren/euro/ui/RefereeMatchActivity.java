/*
 * Hosts a RefereeMatchFragment for one referee and season, whose ids come from extra_referee_id
 * and extra_season_id. onCreate starts a RefereeMatchLoadTask, and onDestroy cancels it. Both ids
 * are written to the instance state and read back by restoreState.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalraren.euro.model.Player;
import com.dalraren.euro.ui.fragment.RefereeMatchFragment;
import com.dalraren.euro.ui.util.SingleFragmentActivity;

public class RefereeMatchActivity 
  extends SingleFragmentActivity
{

  private int seasonId;
  int refereeId;
  Player referee;
  RefereeMatchLoadTask loadTask;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadTask = new RefereeMatchLoadTask(this);
    loadTask.execute();
  }

  @Override
  protected void onDestroy() {
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    super.onDestroy();
  }

  @Override
  public final String getLogTag() { return "com.dalraren.euro.ui.RefereeMatchActivity"; }

  @Override
  public final Fragment createFragment() {
    Intent intent = getIntent();
    if (intent != null) {
      seasonId = intent.getIntExtra("extra_season_id", -1);
      refereeId = intent.getIntExtra("extra_referee_id", -1);
    }
    // No intent, or an id of zero or below, finishes the activity. The fragment is still created
    // from the ids as read.
    if (intent == null || refereeId <= 0 || seasonId <= 0) finish();
    
    return RefereeMatchFragment.newInstance(refereeId, seasonId);
  }

  @Override
  protected final boolean showRefreshMenu() {
    return false;
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putInt("SI_SEASON_ID", seasonId);
    outState.putInt("SI_REFEREE_ID", refereeId);
    super.onSaveInstanceState(outState);
  }

  @Override
  public final void restoreState(Bundle savedInstanceState) {
    // -1 is used when a key is absent, matching the defaults for the intent extras.
    seasonId = savedInstanceState.getInt("SI_SEASON_ID", -1);
    refereeId = savedInstanceState.getInt("SI_REFEREE_ID", -1);
  }
}
