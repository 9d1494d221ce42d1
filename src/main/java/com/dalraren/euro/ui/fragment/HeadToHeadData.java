/*
 * Match data extended with the two team names that head the head-to-head list.
 */
package com.dalraren.euro.ui.fragment;

import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.match.MatchData;

public final class HeadToHeadData extends MatchData {
	public TeamName homeTeam;

	public TeamName awayTeam;
}
