/*
 * Spinner adapter for the lineup options that draws the closed spinner's label in black.
 */
package com.dalraren.euro.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalraren.saudi.R;

final class LineupOptionsAdapter extends ArrayAdapter<String> {
    LineupOptionsAdapter(LineupActivity activity, Context context, int resource, String[] options) {
        super(context, R.layout.simple_spinner_dropdown_item, options);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter with no text field id needs the layout root to be a TextView, so this cast
        // matches what the superclass already requires.
        TextView textView = (TextView)super.getView(position, convertView, parent);
        // Forces dark text on the spinner.
        textView.setTextColor(Color.BLACK);
        return textView;
    }
}
