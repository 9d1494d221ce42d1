/*
 * Maps the lineup spinner choice to a layout: item 0 selects the map layout and any other item
 * selects the list layout.
 */
package com.dalraren.euro.ui;

import com.dalraren.euro.ui.util.SwitchListener;

final class LineupSwitchListener implements SwitchListener {
    private LineupActivity activity;

    LineupSwitchListener(LineupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOptionSelected(long itemId) {
        // When maps are off, the spinner holds a single option, so selections are ignored and the
        // list layout stays.
        if(this.activity.showMaps) {
            if(itemId == 0L) {
                this.activity.pagerAdapter.setAlternateLayout(true);
            } else {
                this.activity.pagerAdapter.setAlternateLayout(false);
            }
        }

    }
}
