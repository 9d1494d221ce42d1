/*
 * Holds one team grid cell's name and flag views for reuse.
 */
package com.dalraren.euro.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class TeamViewHolder {
    public TextView nameView;
    public ImageView flagView;

    TeamViewHolder(SelectTeamFragment fragment) {}
}
