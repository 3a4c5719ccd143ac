/*
 * Bottom popup that edits only the start time of a Timer. setTimer loads the timer's start hour
 * and minute into the time picker, and confirming hands the listener a timer built from
 * copy(timer) with the picked hour and minute. setTimer has to run before confirmation, because
 * onConfirm builds its result from the stored timer.
 */
package com.rallador.recpro.custom;

import android.app.Activity;

import com.rallador.rec.sdk.widget.timepicker.CustomTimePicker;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.Timer;

/**
 * Picks the time of the router's daily restart (the timer's start time).
 */
public class RestartTimerPopup extends BottomPopup {

    public interface OnRestartTimerSelectListener {
        void onTimerSelected(Timer timer);
    }

    private final OnRestartTimerSelectListener listener;
    private final CustomTimePicker picker;
    private Timer timer;

    public RestartTimerPopup(Activity activity, OnRestartTimerSelectListener listener) {
        super(activity, R.layout.layout_window_time_restart);
        this.listener = listener;
        picker = getContentView().findViewById(R.id.timePicker);
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
        picker.setCurrentHour(timer.getStartHour());
        picker.setCurrentMinute(timer.getStartMinute());
    }

    @Override
    void onConfirm() {
        // The new start time is written on what copy returns, never on the stored timer field.
        Timer t = copy(timer);
        t.setStartHour(picker.getCurrentHour());
        t.setStartMinute(picker.getCurrentMinute());
        listener.onTimerSelected(t);
    }
}
