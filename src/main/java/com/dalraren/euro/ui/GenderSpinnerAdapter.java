/*
 * Spinner adapter for gender choices that shows a gender hint in the closed spinner until the
 * activity's user has a gender set.
 */
package com.dalraren.euro.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalraren.saudi.R;

final class GenderSpinnerAdapter extends ArrayAdapter<CharSequence> {
    private MakeAccountActivity activity;

    GenderSpinnerAdapter(MakeAccountActivity activity, Context context, int resource, CharSequence[] options) {
        super(context, R.layout.spinner_dropdown_item, options);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter draws the closed spinner with getView and the dropdown rows with
        // getDropDownView, so the hint replaces only the closed label.
        View view = super.getView(position, convertView, parent);
        // Show the "gender" hint until a gender has been chosen
        if(TextUtils.isEmpty(this.activity.user.getGender()) && view instanceof TextView) {
            ((TextView)view).setText(R.string.gender);
        }

        // activity.user is read here without a null check, so it must be set before the spinner
        // draws.
        return view;
    }
}
