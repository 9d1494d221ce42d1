/*
 * Orders scorer Standing entries by their team's localized name. For equal names, it orders them
 * by the text pickPosition gives for the Player stored under each entry's getRank value. Both
 * lookups use the adapter's teams and players arrays.
 */
package com.dalraren.euro.ui.fragment;

import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.Standing;
import com.dalraren.euro.model.TeamName;

import java.util.Comparator;

final class ScorerComparator implements Comparator {
    private ScorersAdapter adapter;

    ScorerComparator(ScorersAdapter adapterToUse) {
        adapter = adapterToUse;
    }

    @Override
    public final int compare(Object lhs0, Object rhs0) {
        Standing lhs = (Standing) lhs0;
        Standing rhs = (Standing) rhs0;
        int result = 0;
        if (adapter.teams == null) {
            return result;
        } else {
            TeamName lhsName = adapter.teams.get(lhs.getTeamId());
            TeamName rhsName = adapter.teams.get(rhs.getTeamId());
            // An entry with an unknown team compares equal to any other entry, and an unknown
            // player leaves the order set by team name alone.
            if (lhsName != null && rhsName != null) {
                result = lhsName.localizedName(adapter.fragment.getActivity()).compareTo(rhsName.localizedName(adapter.fragment.getActivity()));
                if (result == 0 && adapter.players != null) {
                    Player lhsP = adapter.players.get(lhs.getRank());
                    Player rhsP = adapter.players.get(rhs.getRank());
                    if (lhsP != null && rhsP != null) {
                        result = lhsP.pickPosition(adapter.fragment.getActivity()).compareTo(rhsP.pickPosition(adapter.fragment.getActivity()));
                        return result;
                    }
                }
            }
        }

        return result;
    }
}
