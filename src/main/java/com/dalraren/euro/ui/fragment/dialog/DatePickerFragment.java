package com.dalraren.euro.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.dalraren.euro.ui.MakeAccountActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Picks the user's birth date for the account screens; the chosen date goes to the hosting
 * MakeAccountActivity (or ProfileEditActivity). The date is a day in GMT, as the API sends and
 * reads birth dates (ParserUtils, SettingsService).
 */
public final class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_DATE = "date";

    /** A null date opens the picker on today. */
    public static DatePickerFragment newInstance(Date date) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        if (date != null) {
            args.putLong(ARG_DATE, date.getTime());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_DATE)) {
            calendar.setTimeInMillis(args.getLong(ARG_DATE));
        }
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (getActivity() instanceof MakeAccountActivity) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.clear();
            calendar.set(year, month, day);
            ((MakeAccountActivity) getActivity()).setBirthdate(calendar.getTime());
        }
    }
}
