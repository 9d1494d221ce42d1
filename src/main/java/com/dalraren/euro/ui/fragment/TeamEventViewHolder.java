/*
 * Caches the child views of one team_event row so BaseGoalsAdapter looks each one up only once.
 */
package com.dalraren.euro.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

public final class TeamEventViewHolder {

    TextView eventType;
    TextView playerName;
    TextView teamName;
    ImageView teamImage;
    ImageView cardView;
}
