/*
 * Connects EditSunTimer2Activity to its layout. The constructor looks up each view by id in
 * source, casts it and stores it in the activity's fields. It also sends clicks on the two check
 * buttons and the save button to the activity's handlers. unbind undoes this once by clearing the
 * fields and the listeners, and a second call throws.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.itheima.wheelpicker.WheelPicker;
import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Keeps target and the three clickable views so that unbind can clear them.
 */
public class EditSunTimer2Activity_ViewBinding implements Unbinder {
    private EditSunTimer2Activity target;

    private View sunsetCheckButtonView;
    private View sunriseCheckButtonView;
    private View saveBtnView;

    @UiThread
    public EditSunTimer2Activity_ViewBinding(final EditSunTimer2Activity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.sunsetCheckButton, "field 'sunsetCheckButton' and method 'onSunriseSunsetButtonClicked'");
        target.sunsetCheckButton = Utils.castView(view, R.id.sunsetCheckButton, "field 'sunsetCheckButton'", Button.class);
        sunsetCheckButtonView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly. A double tap
        // therefore runs onSunriseSunsetButtonClicked once instead of toggling twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSunriseSunsetButtonClicked();
            }
        });
        // The second button reuses the same handler, so both buttons toggle the same flag.
        view = Utils.findRequiredView(source, R.id.sunriseCheckButton, "field 'sunriseCheckButton' and method 'onSunriseSunsetButtonClicked'");
        target.sunriseCheckButton = Utils.castView(view, R.id.sunriseCheckButton, "field 'sunriseCheckButton'", Button.class);
        sunriseCheckButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSunriseSunsetButtonClicked();
            }
        });
        // Checkboxes, labels and wheels get only field binding; setupPickers attaches the wheel
        // listeners.
        target.sunsetCheckbox = Utils.findRequiredViewAsType(source, R.id.sunsetCheckbox, "field 'sunsetCheckbox'", CheckBox.class);
        target.sunriseCheckbox = Utils.findRequiredViewAsType(source, R.id.sunriseCheckbox, "field 'sunriseCheckbox'", CheckBox.class);
        target.labelSunset = Utils.findRequiredViewAsType(source, R.id.label_sunset, "field 'labelSunset'", TextView.class);
        target.labelSunrise = Utils.findRequiredViewAsType(source, R.id.label_sunrise, "field 'labelSunrise'", TextView.class);
        target.sunsetOffsetWheel = Utils.findRequiredViewAsType(source, R.id.sunsetOffsetWheel, "field 'sunsetOffsetWheel'", WheelPicker.class);
        target.closeTypeWheel = Utils.findRequiredViewAsType(source, R.id.closeTypeWheel, "field 'closeTypeWheel'", WheelPicker.class);
        target.openTypeWheel = Utils.findRequiredViewAsType(source, R.id.openTypeWheel, "field 'openTypeWheel'", WheelPicker.class);
        target.sunriseOffsetWheel = Utils.findRequiredViewAsType(source, R.id.sunriseOffsetWheel, "field 'sunriseOffsetWheel'", WheelPicker.class);
        target.sunsetTimeWheel = Utils.findRequiredViewAsType(source, R.id.sunsetTimeWheel, "field 'sunsetTimeWheel'", WheelPicker.class);
        target.sunriseTimeWheel = Utils.findRequiredViewAsType(source, R.id.sunriseTimeWheel, "field 'sunriseTimeWheel'", WheelPicker.class);
        target.countDownTimeWheel = Utils.findRequiredViewAsType(source, R.id.countDownTimeWheel, "field 'countDownTimeWheel'", WheelPicker.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'saveBtn' and method 'saveAction'");
        target.saveBtn = Utils.castView(view, R.id.btn_save, "field 'saveBtn'", Button.class);
        saveBtnView = view;
        // Debouncing also stops a quick second tap from sending setSunAlarmOffset again and
        // posting a second timeout.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveAction();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared first, so a second unbind finds null and throws instead of clearing
        // twice.
        EditSunTimer2Activity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.sunsetCheckButton = null;
        target.sunriseCheckButton = null;
        target.sunsetCheckbox = null;
        target.sunriseCheckbox = null;
        target.labelSunset = null;
        target.labelSunrise = null;
        target.sunsetOffsetWheel = null;
        target.closeTypeWheel = null;
        target.openTypeWheel = null;
        target.sunriseOffsetWheel = null;
        target.sunsetTimeWheel = null;
        target.sunriseTimeWheel = null;
        target.countDownTimeWheel = null;
        target.saveBtn = null;

        // Detaching the listeners stops the views from holding handlers that refer to the
        // activity.
        sunsetCheckButtonView.setOnClickListener(null);
        sunsetCheckButtonView = null;
        sunriseCheckButtonView.setOnClickListener(null);
        sunriseCheckButtonView = null;
        saveBtnView.setOnClickListener(null);
        saveBtnView = null;
    }
}
