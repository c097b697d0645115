/*
 * Shows a date picker dialog in the app's dialog theme. newInstance hands in the listener that
 * receives the chosen date, and onCreateDialog falls back to the hosting activity when no listener
 * is set.
 */
package com.quatero.koss.common.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.quatero.koss.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

    /**
     * Set only through newInstance, so it is null when the system rebuilds the fragment with its
     * no-argument constructor.
     */
    DatePickerDialog.OnDateSetListener listener;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener dateSetListener){
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = dateSetListener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated by the system answers its activity
        if (listener == null) {
            // The hosting activity must implement OnDateSetListener, or this cast throws
            // ClassCastException.
            listener = (DatePickerDialog.OnDateSetListener) getActivity();
        }
        // Opens on today
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it passes through
        // unchanged; in March the month argument is 2.
        return new DatePickerDialog(getActivity(), R.style.DialogTheme, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
