/*
 * Holds one row's views, found once and stored as the row's tag.
 */
package com.dalraren.euro.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

public final class InjuryViewHolder {
	TextView playerName;
	TextView itemInfo;
	ImageView teamImage;
	ImageView statusImage;
}
