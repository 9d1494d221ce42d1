/*
 * Caches the four text views of one squad row so SquadAdapter can reuse them.
 */
package com.dalraren.euro.ui.fragment;

import android.widget.TextView;

final class SquadItemHolder {

    TextView numberView;
    TextView nameView;
    TextView positionView;
    TextView goalsView;

    SquadItemHolder(SquadFragment fragment) {
        super();
    }
}
