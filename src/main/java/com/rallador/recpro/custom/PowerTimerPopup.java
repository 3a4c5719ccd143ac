/*
 * Loads a Timer into two time pickers and seven day boxes, and on OK builds an edited copy from
 * them for the listener. setTimer fills the controls and keeps the timer; onConfirm copies it,
 * overwrites the times and repeat bits, and passes the copy on, so setTimer must run before OK.
 */
package com.rallador.recpro.custom;

import android.app.Activity;
import android.widget.CheckBox;

import com.rallador.rec.sdk.widget.timepicker.CustomTimePicker;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.Timer;

/**
 * Picks the router's power-off period: the off time (start), the on time (stop) and the days of
 * the week it repeats on (bit 0 Monday .. bit 6 Sunday, as day_of_week lists them).
 */
public class PowerTimerPopup extends BottomPopup {

    public interface OnPowerTimerSelectListener {
        void onTimerSelected(Timer timer);
    }

    private static final int[] DAYS = {R.id.cb_mo, R.id.cb_tu, R.id.cb_we, R.id.cb_th, R.id.cb_fri, R.id.cb_sa, R.id.cb_su};

    private final OnPowerTimerSelectListener listener;
    private final CustomTimePicker offPicker;
    private final CustomTimePicker onPicker;
    private final CheckBox[] days = new CheckBox[7];
    private Timer timer;

    public PowerTimerPopup(Activity activity, OnPowerTimerSelectListener listener) {
        super(activity, R.layout.layout_window_time_poweroff);
        this.listener = listener;
        offPicker = getContentView().findViewById(R.id.picker_off);
        onPicker = getContentView().findViewById(R.id.picker_on);
        String[] names = activity.getResources().getStringArray(R.array.day_of_week);
        // The day_of_week array needs at least seven names, in the same Monday-first order as
        // DAYS.
        for (int i = 0; i < 7; i++) {
            days[i] = getContentView().findViewById(DAYS[i]);
            days[i].setText(names[i]);
        }
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
        // The picker setters call onTimeChanged, which CustomTimePicker leaves empty, so loading
        // raises no events.
        offPicker.setCurrentHour(timer.getStartHour());
        offPicker.setCurrentMinute(timer.getStartMinute());
        onPicker.setCurrentHour(timer.getStopHour());
        onPicker.setCurrentMinute(timer.getStopMinute());
        for (int i = 0; i < 7; i++) {
            // Bit i of repeat checks box i: repeat 5 (binary 101) checks Monday and Wednesday.
            days[i].setChecked((timer.getRepeat() >> i & 1) != 0);
        }
    }

    @Override
    void onConfirm() {
        Timer t = copy(timer);
        t.setStartHour(offPicker.getCurrentHour());
        t.setStartMinute(offPicker.getCurrentMinute());
        t.setStopHour(onPicker.getCurrentHour());
        t.setStopMinute(onPicker.getCurrentMinute());
        int repeat = 0;
        for (int i = 0; i < 7; i++) {
            // The mask is rebuilt from zero, so unchecked days clear their bits: Monday and Sunday
            // give 1 + 64 = 65.
            repeat |= days[i].isChecked() ? 1 << i : 0;
        }
        t.setRepeat(repeat);
        listener.onTimerSelected(t);
    }
}
