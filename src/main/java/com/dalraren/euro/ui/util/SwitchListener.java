package com.dalraren.euro.ui.util;

/**
 * Told the id of the option picked in a SpinnerICS.
 */
public interface SwitchListener {

    /**
     * itemId is the adapter's id for the picked row.
     */
    void onOptionSelected(long itemId);
}
