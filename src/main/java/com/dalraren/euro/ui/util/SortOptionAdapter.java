package com.dalraren.euro.ui.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;

/**
 * The options of the sort dialog as single-choice rows: the current option is checked, and the
 * shirt-number option (0) can only be picked when the squad has numbers.
 */
final class SortOptionAdapter extends ArrayAdapter<String> {

    private final boolean numeric;
    private final int selectedItem;

    SortOptionAdapter(SortDialogFragment fragment, Context context, int resource, int textViewResourceId,
            String[] items, boolean numeric, int selectedItem) {
        super(context, resource, textViewResourceId, items);
        this.numeric = numeric;
        this.selectedItem = selectedItem;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // With row 0 disabled, the list must know that not every row is enabled, or it treats all
        // rows alike.
        return numeric;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only position 0, the shirt-number option, is ever disabled.
        return numeric || position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Rows are recycled, so the checked state is set on every bind, on as well as off.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(position == selectedItem);
        }
        // Greys the row; isEnabled alone blocks taps but leaves the row looking active.
        view.setEnabled(isEnabled(position));
        return view;
    }
}
