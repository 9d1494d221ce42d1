package com.dalraren.euro.ui.match;

import android.util.SparseArray;

import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Stadium;

import java.util.List;

/**
 * Input for MatchListAdapter. teams and venues may be null; matches must not be null.
 */
public class MatchData {
	public List<PlayerRecord> matches;
	public SparseArray<TeamName> teams;
	public SparseArray<Stadium> venues;
}
