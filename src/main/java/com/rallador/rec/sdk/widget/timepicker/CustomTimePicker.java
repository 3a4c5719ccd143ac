/*
 * Joins an hour wheel and a minute wheel into one time control and reports each change through the
 * overridable onTimeChanged hook. User scrolls reach it via onValueChange; the setters call it
 * themselves, because NumberPicker.setValue does not notify its listener.
 */
package com.rallador.rec.sdk.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.rallador.rec.sdk.R;

import java.util.Locale;

/**
 * Hour (0..23) and minute wheels. Setting an hour of 24 gives 0.
 */
public class CustomTimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public CustomTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.time_picker);
    }

    /**
     * Lets a subclass inflate its own layout, which must hold NumberPickers with the ids hour and
     * minute.
     */
    CustomTimePicker(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(layout, this, true);
        hourPicker = findViewById(R.id.hour);
        minutePicker = findViewById(R.id.minute);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits: 5 shows as 05.
                return String.format(Locale.US, "%02d", value);
            }
        });
        hourPicker.setOnValueChangedListener(this);
        minutePicker.setOnValueChangedListener(this);
        // Runs after both listeners are set, yet fires no onTimeChanged, as it only swaps the
        // formatter.
        setIs24HourView(true);
    }

    public void setIs24HourView(final boolean is24HourView) {
        hourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Only the label changes and the value stays 0..23: 0 and 12 show as 12, 13 as 01.
                int shown = is24HourView ? value : (value % 12 == 0 ? 12 : value % 12);
                return String.format(Locale.US, "%02d", shown);
            }
        });
        hourPicker.invalidate();
    }

    public int getCurrentHour() {
        return hourPicker.getValue();
    }

    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentHour(int hour) {
        // Wraps by 24, so 24 gives 0 and 25 gives 1; an unchanged value fires nothing.
        if (hour % 24 != hourPicker.getValue()) {
            hourPicker.setValue(hour % 24);
            onTimeChanged();
        }
    }

    public void setCurrentMinute(int minute) {
        // Wraps by 60 the same way, so 75 gives 15.
        if (minute % 60 != minutePicker.getValue()) {
            minutePicker.setValue(minute % 60);
            onTimeChanged();
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        onTimeChanged();
    }

    /**
     * Called after the user or a setter changed the time.
     */
    void onTimeChanged() {
    }
}
