package com.dalraren.euro.ui.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A spinner that calls a callback when the selection changes.
 *
 */
public class NotifyingSpinner extends SpinnerICS {

    private SelectionListener selectionListener;

    public NotifyingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /** Notifies the listener after each selection change. */
    @Override
    public void setSelection(int position) {
        // Fires on every call, including when the position is unchanged.
        super.setSelection(position);
        if (selectionListener != null) {
            selectionListener.onSelected(position);
        }
    }
}
