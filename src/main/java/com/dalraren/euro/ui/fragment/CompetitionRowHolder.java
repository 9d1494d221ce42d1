/*
 * Holds one competition row's views plus the season id bound to it; CompetitionsAdapter reads it
 * back from the row view's tag and rebinds it for each row.
 */
package com.dalraren.euro.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for the views in a competition row
 */
public final class CompetitionRowHolder
{
    ImageView logo;
    TextView title;
    TextView details;
    TextView subtitle;
    TextView timeText;
    TextView dateText;
    View dateBox;
    Integer seasonId;

    protected CompetitionRowHolder(CompetitionsFragment fragment)
    {
    }
}
