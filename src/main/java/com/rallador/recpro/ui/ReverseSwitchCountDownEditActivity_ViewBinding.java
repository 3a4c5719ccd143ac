/*
 * Connects the views of ReverseSwitchCountDownEditActivity's layout to its twelve fields, wires
 * seven of them to its onClick, and undoes both in unbind. The constructor looks up each view by
 * id and fails if one is missing or has the wrong type. The two radio groups, radioAll,
 * radioOneHalf and the picker are bound as fields only. The six preset buttons and the save button
 * all share the activity's single onClick.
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

public class ReverseSwitchCountDownEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which marks the binding as released.
   */
  private ReverseSwitchCountDownEditActivity target;

  /**
   * Each clickable view is held in a field here only so unbind can detach its listener later.
   */
  private View viewBtnSave;

  private View viewRadioTwoHour;

  private View viewRadioFifteenMin;

  private View viewRadioFiveMin;

  private View viewRadioOneHour;

  private View viewRadioTenMin;

  private View viewRadioThirtyMin;

  @UiThread
  public ReverseSwitchCountDownEditActivity_ViewBinding(
      final ReverseSwitchCountDownEditActivity target, View source) {
    this.target = target;

    View view;
    // The layout id keeps the spelling timeRaidoGroup, and it must match the id in the layout
    // exactly.
    target.timeRadioGroup = Utils.findRequiredViewAsType(source, R.id.timeRaidoGroup, "field 'timeRadioGroup'", RadioGroup.class);
    target.radioAll = Utils.findRequiredViewAsType(source, R.id.radio_all, "field 'radioAll'", RadioButton.class);
    target.radioOneHalf = Utils.findRequiredViewAsType(source, R.id.radio_one_half, "field 'radioOneHalf'", RadioButton.class);
    target.powerGroup = Utils.findRequiredViewAsType(source, R.id.powerGroup, "field 'powerGroup'", RadioGroup.class);
    // Each preset button is found once, cast to RadioButton into its field, and given a listener
    // that forwards to onClick. onClick then tells the buttons apart by id.
    view = Utils.findRequiredView(source, R.id.radio_five_min, "field 'btnFiveMin' and method 'onClick'");
    target.btnFiveMin = Utils.castView(view, R.id.radio_five_min, "field 'btnFiveMin'", RadioButton.class);
    viewRadioFiveMin = view;
    // Debouncing ignores further clicks until the current one has been handled, so a quick double
    // tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_ten_min, "field 'btnTenMin' and method 'onClick'");
    target.btnTenMin = Utils.castView(view, R.id.radio_ten_min, "field 'btnTenMin'", RadioButton.class);
    viewRadioTenMin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_fifteen_min, "field 'btnFifteenMin' and method 'onClick'");
    target.btnFifteenMin = Utils.castView(view, R.id.radio_fifteen_min, "field 'btnFifteenMin'", RadioButton.class);
    viewRadioFifteenMin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_thirty_min, "field 'btnthirtyMin' and method 'onClick'");
    target.btnthirtyMin = Utils.castView(view, R.id.radio_thirty_min, "field 'btnthirtyMin'", RadioButton.class);
    viewRadioThirtyMin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_one_hour, "field 'btnOneHour' and method 'onClick'");
    target.btnOneHour = Utils.castView(view, R.id.radio_one_hour, "field 'btnOneHour'", RadioButton.class);
    viewRadioOneHour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_two_hour, "field 'btnTwoHour' and method 'onClick'");
    target.btnTwoHour = Utils.castView(view, R.id.radio_two_hour, "field 'btnTwoHour'", RadioButton.class);
    viewRadioTwoHour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The picker is bound by type only, with no click listener. The activity attaches its own time
    // listener in initViews.
    target.countDownPicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'countDownPicker'", CustomCountDownPicker.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    viewBtnSave = view;
    // Save goes through the same onClick as the presets, where its id leads to building and
    // sending the countdown.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReverseSwitchCountDownEditActivity target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twelve fields are nulled, so the activity no longer holds references to the layout's
    // views.
    target.timeRadioGroup = null;
    target.radioAll = null;
    target.radioOneHalf = null;
    target.powerGroup = null;
    target.btnFiveMin = null;
    target.btnTenMin = null;
    target.btnFifteenMin = null;
    target.btnthirtyMin = null;
    target.btnOneHour = null;
    target.btnTwoHour = null;
    target.countDownPicker = null;
    target.btnSave = null;

    // Removing the seven listeners stops a later click from reaching the released activity through
    // onClick.
    viewRadioFiveMin.setOnClickListener(null);
    viewRadioFiveMin = null;
    viewRadioTenMin.setOnClickListener(null);
    viewRadioTenMin = null;
    viewRadioFifteenMin.setOnClickListener(null);
    viewRadioFifteenMin = null;
    viewRadioThirtyMin.setOnClickListener(null);
    viewRadioThirtyMin = null;
    viewRadioOneHour.setOnClickListener(null);
    viewRadioOneHour = null;
    viewRadioTwoHour.setOnClickListener(null);
    viewRadioTwoHour = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
  }
}
