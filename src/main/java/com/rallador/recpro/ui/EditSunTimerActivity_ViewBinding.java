/*
 * Wires EditSunTimerActivity's annotated fields and click methods to the views of its layout. The
 * constructor finds each required view by id and casts it into the activity field. For the seven
 * clickable views, it also keeps a reference and installs a debouncing click listener that calls
 * the activity method. unbind reverses this: it nulls every field on the activity, detaches each
 * stored listener and drops its own references, so it can succeed only once.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.itheima.wheelpicker.WheelPicker;
import com.rallador.rec.sdk.widget.timepicker.CustomCountDownPicker;
import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditSunTimerActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private EditSunTimerActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners later.
   */
  private View sunriseCheckButtonView;

  private View sunsetCheckButtonView;

  private View saveBtnView;

  private View sunriseOnView;

  private View sunriseOffView;

  private View sunsetOnView;

  private View sunsetOffView;

  /**
   * Each required lookup throws with the given description when its id is missing, so the layout
   * must contain all fifteen ids.
   */
  @UiThread
  public EditSunTimerActivity_ViewBinding(final EditSunTimerActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener; castView checks that the view is a
    // Button.
    view = Utils.findRequiredView(source, R.id.sunriseCheckButton, "field 'sunriseCheckButton' and method 'onSunriseCheckButtonClicked'");
    target.sunriseCheckButton = Utils.castView(view, R.id.sunriseCheckButton, "field 'sunriseCheckButton'", Button.class);
    sunriseCheckButtonView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding to the activity
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSunriseCheckButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sunsetCheckButton, "field 'sunsetCheckButton' and method 'onSunsetCheckButtonClicked'");
    target.sunsetCheckButton = Utils.castView(view, R.id.sunsetCheckButton, "field 'sunsetCheckButton'", Button.class);
    sunsetCheckButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSunsetCheckButtonClicked();
      }
    });
    // Views without a click method are looked up and cast in one step.
    target.sunriseCheckbox = Utils.findRequiredViewAsType(source, R.id.sunriseCheckbox, "field 'sunriseCheckbox'", CheckBox.class);
    target.sunsetCheckbox = Utils.findRequiredViewAsType(source, R.id.sunsetCheckbox, "field 'sunsetCheckbox'", CheckBox.class);
    target.labelSunrise = Utils.findRequiredViewAsType(source, R.id.label_sunrise, "field 'labelSunrise'", TextView.class);
    target.labelSunset = Utils.findRequiredViewAsType(source, R.id.label_sunset, "field 'labelSunset'", TextView.class);
    target.sunriseTypeWheel = Utils.findRequiredViewAsType(source, R.id.sunriseTypeWheel, "field 'sunriseTypeWheel'", WheelPicker.class);
    target.sunsetTypeWheel = Utils.findRequiredViewAsType(source, R.id.sunsetTypeWheel, "field 'sunsetTypeWheel'", WheelPicker.class);
    target.sunrisePicker = Utils.findRequiredViewAsType(source, R.id.sunrisePicker, "field 'sunrisePicker'", CustomCountDownPicker.class);
    target.sunsetPicker = Utils.findRequiredViewAsType(source, R.id.sunsetPicker, "field 'sunsetPicker'", CustomCountDownPicker.class);
    // The save button's click runs saveAction, which starts the network save and its timeout.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'saveBtn' and method 'saveAction'");
    target.saveBtn = Utils.castView(view, R.id.btn_save, "field 'saveBtn'", Button.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAction();
      }
    });
    // The four On/Off labels are TextViews; setting a click listener makes them clickable.
    view = Utils.findRequiredView(source, R.id.sunriseOn, "field 'sunriseOn' and method 'onSunriseOnClicked'");
    target.sunriseOn = Utils.castView(view, R.id.sunriseOn, "field 'sunriseOn'", TextView.class);
    sunriseOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSunriseOnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sunriseOff, "field 'sunriseOff' and method 'onSunriseOffClicked'");
    target.sunriseOff = Utils.castView(view, R.id.sunriseOff, "field 'sunriseOff'", TextView.class);
    sunriseOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSunriseOffClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sunsetOn, "field 'sunsetOn' and method 'onSunsetOnClicked'");
    target.sunsetOn = Utils.castView(view, R.id.sunsetOn, "field 'sunsetOn'", TextView.class);
    sunsetOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSunsetOnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sunsetOff, "field 'sunsetOff' and method 'onSunsetOffClicked'");
    target.sunsetOff = Utils.castView(view, R.id.sunsetOff, "field 'sunsetOff'", TextView.class);
    sunsetOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSunsetOffClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditSunTimerActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's references to the layout's views.
    target.sunriseCheckButton = null;
    target.sunsetCheckButton = null;
    target.sunriseCheckbox = null;
    target.sunsetCheckbox = null;
    target.labelSunrise = null;
    target.labelSunset = null;
    target.sunriseTypeWheel = null;
    target.sunsetTypeWheel = null;
    target.sunrisePicker = null;
    target.sunsetPicker = null;
    target.saveBtn = null;
    target.sunriseOn = null;
    target.sunriseOff = null;
    target.sunsetOn = null;
    target.sunsetOff = null;

    // Each listener is detached before its view reference is dropped, since once the reference is
    // null there is no handle left to detach it.
    sunriseCheckButtonView.setOnClickListener(null);
    sunriseCheckButtonView = null;
    sunsetCheckButtonView.setOnClickListener(null);
    sunsetCheckButtonView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    sunriseOnView.setOnClickListener(null);
    sunriseOnView = null;
    sunriseOffView.setOnClickListener(null);
    sunriseOffView = null;
    sunsetOnView.setOnClickListener(null);
    sunsetOnView = null;
    sunsetOffView.setOnClickListener(null);
    sunsetOffView = null;
  }
}
