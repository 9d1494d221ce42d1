/*
 * Dialog listing the player sort options from R.array.sort_players in single-choice rows. The
 * current choice and a numeric flag travel in the fragment's arguments, which newInstance fills
 * and onCreateDialog reads.
 */
package com.dalraren.euro.ui.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dalraren.saudi.R;

public final class SortDialogFragment extends DialogFragment
{
    /**
     * Create the fragment through this method, because onCreateDialog reads both values from
     * getArguments(), which is null for a fragment built with the plain constructor.
     */
    public final static SortDialogFragment newInstance(int selectedItem, boolean numeric)
    {
        SortDialogFragment frag = new SortDialogFragment();

        Bundle args = new Bundle();
        args.putInt("selected_item", selectedItem);
        args.putBoolean("numeric_sort", numeric);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context context = getActivity();
        // Read from the arguments rather than fields so the values come back when the system
        // recreates the dialog.
        int selectedItem = getArguments().getInt("selected_item");
        boolean numeric = getArguments().getBoolean("numeric_sort");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items = context.getResources().getStringArray(R.array.sort_players);
        SortOptionAdapter adapter = new SortOptionAdapter(this, getActivity(), android.R.layout.select_dialog_singlechoice, android.R.id.text1, items, numeric, selectedItem);
        return builder.setTitle(R.string.sort_by)
                .setAdapter(adapter, new SortOptionClickListener(this, selectedItem))
                .create();
    }
}
