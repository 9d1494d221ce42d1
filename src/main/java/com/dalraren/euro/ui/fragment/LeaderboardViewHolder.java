/*
 * Holds the four views of one leaderboard row, so a recycled row can be rebound without looking
 * them up again. The constructor argument is not stored.
 */
package com.dalraren.euro.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

public final class LeaderboardViewHolder {
    TextView rankingView, pointsView, nameView;
    ImageView photoView;

    public LeaderboardViewHolder(AllMatchesFragmentFactory fragment) {
    }
}
