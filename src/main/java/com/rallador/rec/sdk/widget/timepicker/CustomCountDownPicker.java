package com.rallador.rec.sdk.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.rallador.rec.sdk.R;

/**
 * Duration picker (hours and minutes). The listener hears every change, whether made by the user
 * or by a setter, as Android's TimePicker does.
 */
public class CustomCountDownPicker extends CustomTimePicker {

    public interface OnTimeChangedListener {
        void onTimeChanged(CustomCountDownPicker view, int hour, int minute);
    }

    private OnTimeChangedListener listener;

    public CustomCountDownPicker(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.count_down_picker);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    void onTimeChanged() {
        if (listener != null) {
            listener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
        }
    }
}
