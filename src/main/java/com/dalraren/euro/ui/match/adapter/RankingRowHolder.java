package com.dalraren.euro.ui.match.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one standings row (standing_layout), and of the same header on the ranking
 * details screen; StandingsFragment.bindStandingsRow fills it.
 */
public final class RankingRowHolder {
    /**
     * Plain public fields: whoever builds the holder assigns them, and any field left unset stays
     * null.
     */
    public TextView rank;
    public TextView teamName;
    public ImageView teamImage;
    public TextView games;
    public TextView wins;
    public TextView ties;
    public TextView losses;
    public TextView goals;
    public TextView points;
}
