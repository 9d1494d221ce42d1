/*
 * Shows the game rules by inflating one fixed layout; newInstance sets no arguments, and the view
 * is inflated without attaching to the container, which leaves attaching it to the fragment
 * framework.
 */
package com.dalraren.euro.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalraren.saudi.R;

/**
 * A fragment showing the game's rules.
 */
public final class GameRulesFragment extends Fragment {
    public static GameRulesFragment newInstance() {
    return new GameRulesFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, 
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.game_rules, container, false);
  }
}
