/*
 * Match list data that also carries the rounds, keyed by round id.
 */
package com.dalraren.euro.ui.fragment;

import android.util.SparseArray;

import com.dalraren.euro.model.Round;
import com.dalraren.euro.ui.match.MatchData;

public final class MatchesData extends MatchData {
	public SparseArray<Round> rounds;
}
