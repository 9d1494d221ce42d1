/*
 * Gives a SwitchListener only the picked option's adapter id, not its position or view; passing
 * null removes the selection listener, and a cleared selection is ignored.
 */
package com.dalraren.euro.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * The action bar's drop-down spinner: a Spinner that reports the picked option's id to a
 * SwitchListener.
 */
public class SpinnerICS extends Spinner {

    public SpinnerICS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(final SwitchListener listener) {
        // This overloads the platform setter, because the parameter type differs; each call wraps
        // the listener anew and replaces any earlier one.
        setOnItemSelectedListener(listener == null ? null : new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onOptionSelected(id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
