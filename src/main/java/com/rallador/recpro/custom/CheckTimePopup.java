/*
 * Shows a wheel of whole minutes from 1 to 60 and passes the chosen value to the listener on OK.
 */
package com.rallador.recpro.custom;

import android.app.Activity;
import android.widget.NumberPicker;

import com.rallador.recpro.R;

/**
 * Picks the router check interval in minutes (1..60).
 */
public class CheckTimePopup extends BottomPopup {

    public interface OnCheckTimeChangeListener {
        void onCheckTimeChanged(int time);
    }

    private final OnCheckTimeChangeListener listener;
    private final NumberPicker picker;

    public CheckTimePopup(Activity activity, OnCheckTimeChangeListener listener) {
        super(activity, R.layout.layout_window_time_check);
        this.listener = listener;
        picker = getContentView().findViewById(R.id.timeWheel);
        // Raising the minimum to 1 also lifts the wheel's value from 0 to 1.
        picker.setMinValue(1);
        picker.setMaxValue(60);
    }

    public void setCheckTime(int minutes) {
        picker.setValue(minutes);
    }

    @Override
    void onConfirm() {
        // The listener must be non-null; it runs only for OK, after the sheet has closed.
        listener.onCheckTimeChanged(picker.getValue());
    }
}
