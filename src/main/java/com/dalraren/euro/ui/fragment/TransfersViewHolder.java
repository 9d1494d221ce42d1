package com.dalraren.euro.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the views of one transfer row so that TransfersAdapter.getView looks them up only once for
 * each inflated row.
 */
public final class TransfersViewHolder
{
    TextView transferTo;
    ImageView toTeamImg;
    TextView transferToTeam;
    TextView transferFrom;
    ImageView fromTeamImg;
    TextView transferFromTeam;
    TextView transferWhen;
}
