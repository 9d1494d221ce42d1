/*
 * Match list data plus the referee whose matches it holds, filled in by RefereeTask.
 */
package com.dalraren.euro.ui.fragment;

import com.dalraren.euro.model.Player;
import com.dalraren.euro.ui.match.MatchData;

public final class RefereeData extends MatchData {
	public Player referee;

	public RefereeData(RefereeMatchFragment fragment) {
	}
}
