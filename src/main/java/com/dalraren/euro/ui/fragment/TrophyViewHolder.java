/*
 * Keeps a trophy row's five views as the row's tag, so TrophiesAdapter can refill a reused row.
 */
package com.dalraren.euro.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

public final class TrophyViewHolder {
    TextView competitionName;
    TextView seasonName;
    TextView teamName;
    ImageView teamImage;
    ImageView competitionLogo;

}
