package com.quatero.koss.common.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.quatero.koss.R;

import java.util.Calendar;

public class BirthDatePickerFragment extends DialogFragment {

    DatePickerDialog.OnDateSetListener listener;

    /**
     * The listener is set only here, not in the arguments: a dialog recreated by the system
     * answers its activity instead.
     */
    public static BirthDatePickerFragment newInstance(DatePickerDialog.OnDateSetListener dateSetListener){
        BirthDatePickerFragment fragment = new BirthDatePickerFragment();
        fragment.listener = dateSetListener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated by the system answers its activity
        if (listener == null) {
            listener = (DatePickerDialog.OnDateSetListener) getActivity();
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR)-20; // on met une date 20 ans avant l'annee courante
        // The month stays 0-based from Calendar, which is what DatePickerDialog expects.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, listener, year, month, day);

        return datePickerDialog;
    }
}
