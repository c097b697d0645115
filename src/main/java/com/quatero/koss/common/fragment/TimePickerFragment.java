/*
 * Shows a time picker dialog in the app's dialog theme. newInstance hands in the listener that
 * receives the chosen time, and onCreateDialog falls back to the hosting activity when no listener
 * is set.
 */
package com.quatero.koss.common.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;

import com.quatero.koss.R;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {

    /**
     * Set only through newInstance, so it is null when the system rebuilds the fragment with its
     * no-argument constructor.
     */
    TimePickerDialog.OnTimeSetListener listener;

    public static TimePickerFragment newInstance(TimePickerDialog.OnTimeSetListener timeSetListener){
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.listener = timeSetListener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated by the system answers its activity
        if (listener == null) {
            // The hosting activity must implement OnTimeSetListener, or this cast throws
            // ClassCastException.
            listener = (TimePickerDialog.OnTimeSetListener) getActivity();
        }
        // Opens on the current hour, in 24-hour format
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, which matches the 24-hour flag, so at 2:30 pm the dialog
        // opens on 14:30.
        return new TimePickerDialog(getActivity(), R.style.DialogTheme, listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }
}
