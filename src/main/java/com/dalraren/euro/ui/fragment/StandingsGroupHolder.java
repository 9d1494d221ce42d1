/*
 * Holds the title view of a standings group header for reuse.
 */
package com.dalraren.euro.ui.fragment;

import android.widget.TextView;

final class StandingsGroupHolder {

    TextView teamNameView;

    StandingsGroupHolder(StandingsFragment fragment) {
        super();
    }
}
