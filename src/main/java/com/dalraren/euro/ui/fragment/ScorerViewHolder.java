/*
 * Keeps a scorer row's three views as the row's tag for reuse.
 */
package com.dalraren.euro.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class ScorerViewHolder {
    TextView playerName;
    TextView teamName;
    ImageView teamImage;
}
