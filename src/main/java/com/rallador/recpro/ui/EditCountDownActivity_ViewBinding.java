/*
 * Binds the countdown screen's fields to views found in the layout, and routes clicks on the six
 * preset buttons and the save button to the activity's single onClick, which tells them apart by
 * view id. Each clickable view is stored so unbind can remove its listener, while the picker and
 * the power group are only found and cast. Every view is required, so a missing id or a wrong view
 * type stops binding with an exception naming the field. unbind nulls the activity's nine view
 * fields and detaches the seven listeners, and throws if it is called a second time.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallador.rec.sdk.widget.timepicker.CustomCountDownPicker;
import com.rallador.recpro.R;

public class EditCountDownActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; it becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    private EditCountDownActivity target;

    /**
     * One field per clickable view, kept only so unbind can detach its listener.
     */
    private View fiveMinView;
    private View tenMinView;
    private View fifteenMinView;
    private View thirtyMinView;
    private View oneHourView;
    private View twoHourView;
    private View saveView;

    @UiThread
    public EditCountDownActivity_ViewBinding(EditCountDownActivity activity, View source) {
        this.target = activity;

        // Found by id and cast in one step; a missing or wrongly typed view throws with the quoted
        // field description.
        activity.powerGroup = Utils.findRequiredViewAsType(source, R.id.powerGroup, "field 'powerGroup'", RadioGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.radio_five_min, "field 'btnFiveMin' and method 'onClick'");
        activity.btnFiveMin = Utils.castView(view, R.id.radio_five_min, "field 'btnFiveMin'", RadioButton.class);
        this.fiveMinView = view;
        // Every listener passes the clicked view through, so onClick can switch on its id; the
        // debouncing listener can drop a click that arrives right after another one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_ten_min, "field 'btnTenMin' and method 'onClick'");
        activity.btnTenMin = Utils.castView(view, R.id.radio_ten_min, "field 'btnTenMin'", RadioButton.class);
        this.tenMinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_fifteen_min, "field 'btnFifteenMin' and method 'onClick'");
        activity.btnFifteenMin = Utils.castView(view, R.id.radio_fifteen_min, "field 'btnFifteenMin'", RadioButton.class);
        this.fifteenMinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_thirty_min, "field 'btnthirtyMin' and method 'onClick'");
        activity.btnthirtyMin = Utils.castView(view, R.id.radio_thirty_min, "field 'btnthirtyMin'", RadioButton.class);
        this.thirtyMinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_one_hour, "field 'btnOneHour' and method 'onClick'");
        activity.btnOneHour = Utils.castView(view, R.id.radio_one_hour, "field 'btnOneHour'", RadioButton.class);
        this.oneHourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_two_hour, "field 'btnTwoHour' and method 'onClick'");
        activity.btnTwoHour = Utils.castView(view, R.id.radio_two_hour, "field 'btnTwoHour'", RadioButton.class);
        this.twoHourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        // The picker has no click handler here; its time changes reach the activity through the
        // listener set in setupViews.
        activity.countDownPicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'countDownPicker'", CustomCountDownPicker.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
        activity.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        this.saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditCountDownActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so any later call reaches the exception above.
        this.target = null;

        // Nulling the fields stops the activity from holding views after unbinding.
        activity.countDownPicker = null;
        activity.btnSave = null;
        activity.btnFiveMin = null;
        activity.btnTenMin = null;
        activity.btnFifteenMin = null;
        activity.btnthirtyMin = null;
        activity.btnOneHour = null;
        activity.btnTwoHour = null;
        activity.powerGroup = null;

        // Each listener is removed before its reference is dropped, so the clicked views no longer
        // hold the captured activity.
        this.fiveMinView.setOnClickListener(null);
        this.fiveMinView = null;
        this.tenMinView.setOnClickListener(null);
        this.tenMinView = null;
        this.fifteenMinView.setOnClickListener(null);
        this.fifteenMinView = null;
        this.thirtyMinView.setOnClickListener(null);
        this.thirtyMinView = null;
        this.oneHourView.setOnClickListener(null);
        this.oneHourView = null;
        this.twoHourView.setOnClickListener(null);
        this.twoHourView = null;
        this.saveView.setOnClickListener(null);
        this.saveView = null;
    }
}
