package com.dalraren.euro.ui.util;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.dalraren.euro.ui.fragment.SquadFragment;

/**
 * Hands a newly picked sort option to the dialog's target fragment; picking the current option
 * changes nothing. The dialog closes either way.
 */
final class SortOptionClickListener implements DialogInterface.OnClickListener {

    private final SortDialogFragment fragment;
    private final int selectedItem;

    SortOptionClickListener(SortDialogFragment fragment, int selectedItem) {
        this.fragment = fragment;
        this.selectedItem = selectedItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Fragment target = fragment.getTargetFragment();
        // which is the tapped position; picking selectedItem again, or a target other than
        // SquadFragment, makes no call.
        if (which != selectedItem && target instanceof SquadFragment) {
            ((SquadFragment) target).onSortChanged(which);
        }
        // Dismissed on every tap, whether the sort changed or not.
        dialog.dismiss();
    }
}
