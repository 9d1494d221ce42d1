/*
 * One row of the competitions list: either a competition entry or a special row named by a type
 * string such as "THIS_WEEK".
 */
package com.dalraren.euro.ui.fragment;

import com.dalraren.euro.model.MatchEntry;

public final class CompetitionListItem {
    public String type;

    public MatchEntry competition;

    public CompetitionListItem(MatchEntry competition) {
        this.competition = competition;
    }

    public CompetitionListItem(String type) {
        this.type = type;
    }
}
