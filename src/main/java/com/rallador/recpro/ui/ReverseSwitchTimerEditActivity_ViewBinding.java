/*
 * Finds the views of a timer-editing screen inside a given root view, stores them into the
 * activity's fields, and sends clicks on seven day buttons, a select-all button and a save button
 * back to the activity. The constructor does all lookups and listener wiring in one pass. unbind
 * undoes it by nulling the activity's fields and detaching the listeners. The class keeps the
 * activity and the clickable views between those two calls, so unbind works only after
 * construction and only once; a second call throws IllegalStateException.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.rec.sdk.widget.timepicker.CustomTimePicker;
import com.rallador.recpro.R;
import com.rallador.recpro.custom.SegmentView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReverseSwitchTimerEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; unbind sets it to null, and that null is how a repeated unbind
   * is detected.
   */
  private ReverseSwitchTimerEditActivity target;

  /**
   * The clickable views are held here as well as in the activity so unbind can still reach them to
   * remove listeners after the activity's fields have been nulled.
   */
  private View viewDay7;

  private View viewDay1;

  private View viewDay2;

  private View viewDay3;

  private View viewDay4;

  private View viewDay5;

  private View viewDay6;

  private View viewAll;

  private View viewSave;

  /**
   * Every lookup is required: the quoted strings name the field and handler that Butter Knife
   * reports in its error when an id is absent from source or the view has another type, so the
   * layout must contain every id used below.
   */
  @UiThread
  public ReverseSwitchTimerEditActivity_ViewBinding(ReverseSwitchTimerEditActivity target,
      View source) {
    this.target = target;

    target.mSegmentView = Utils.findRequiredViewAsType(source, R.id.segmentview, "field 'mSegmentView'", SegmentView.class);
    target.on_layout = Utils.findRequiredViewAsType(source, R.id.on_layout, "field 'on_layout'", RelativeLayout.class);
    target.off_layout = Utils.findRequiredViewAsType(source, R.id.off_layout, "field 'off_layout'", RelativeLayout.class);
    View view;
    // All seven day buttons call the same target.onClick(View), which gets the clicked view as its
    // argument; that argument is how one handler can serve all seven.
    view = Utils.findRequiredView(source, R.id.tv_day7, "field 'tv_day7' and method 'onClick'");
    target.tv_day7 = Utils.castView(view, R.id.tv_day7, "field 'tv_day7'", Button.class);
    viewDay7 = view;
    // The debouncing listener suppresses a second click that follows the first too closely, so a
    // fast double tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day1, "field 'tv_day1' and method 'onClick'");
    target.tv_day1 = Utils.castView(view, R.id.tv_day1, "field 'tv_day1'", Button.class);
    viewDay1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day2, "field 'tv_day2' and method 'onClick'");
    target.tv_day2 = Utils.castView(view, R.id.tv_day2, "field 'tv_day2'", Button.class);
    viewDay2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day3, "field 'tv_day3' and method 'onClick'");
    target.tv_day3 = Utils.castView(view, R.id.tv_day3, "field 'tv_day3'", Button.class);
    viewDay3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day4, "field 'tv_day4' and method 'onClick'");
    target.tv_day4 = Utils.castView(view, R.id.tv_day4, "field 'tv_day4'", Button.class);
    viewDay4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day5, "field 'tv_day5' and method 'onClick'");
    target.tv_day5 = Utils.castView(view, R.id.tv_day5, "field 'tv_day5'", Button.class);
    viewDay5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day6, "field 'tv_day6' and method 'onClick'");
    target.tv_day6 = Utils.castView(view, R.id.tv_day6, "field 'tv_day6'", Button.class);
    viewDay6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Unlike the day buttons, the select-all button calls allClicked() with no argument.
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tv_all' and method 'allClicked'");
    target.tv_all = Utils.castView(view, R.id.tv_all, "field 'tv_all'", Button.class);
    viewAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allClicked();
      }
    });
    // The radio group, radio buttons, check boxes, labels and both time pickers are only looked up
    // and get no listeners here.
    target.timeRadioGroup = Utils.findRequiredViewAsType(source, R.id.timeRaidoGroup, "field 'timeRadioGroup'", RadioGroup.class);
    target.radioAll = Utils.findRequiredViewAsType(source, R.id.radio_all, "field 'radioAll'", RadioButton.class);
    target.radioOneHalf = Utils.findRequiredViewAsType(source, R.id.radio_one_half, "field 'radioOneHalf'", RadioButton.class);
    target.checkBoxOn = Utils.findRequiredViewAsType(source, R.id.onCheckbox, "field 'checkBoxOn'", CheckBox.class);
    target.checkBoxOff = Utils.findRequiredViewAsType(source, R.id.offCheckbox, "field 'checkBoxOff'", CheckBox.class);
    target.labelFrom = Utils.findRequiredViewAsType(source, R.id.label_from, "field 'labelFrom'", TextView.class);
    target.labelTo = Utils.findRequiredViewAsType(source, R.id.label_to, "field 'labelTo'", TextView.class);
    target.ctpON = Utils.findRequiredViewAsType(source, R.id.picker_on, "field 'ctpON'", CustomTimePicker.class);
    target.ctpOFF = Utils.findRequiredViewAsType(source, R.id.picker_off, "field 'ctpOFF'", CustomTimePicker.class);
    // The save button goes through the same onClick(View) as the day buttons, so that handler must
    // also recognise this view.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'saveBtn' and method 'onClick'");
    target.saveBtn = Utils.castView(view, R.id.btn_save, "field 'saveBtn'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The activity reference is copied to a local and the field cleared before anything else, so a
   * second call fails at the null check instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReverseSwitchTimerEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding views past this point.
    target.mSegmentView = null;
    target.on_layout = null;
    target.off_layout = null;
    target.tv_day7 = null;
    target.tv_day1 = null;
    target.tv_day2 = null;
    target.tv_day3 = null;
    target.tv_day4 = null;
    target.tv_day5 = null;
    target.tv_day6 = null;
    target.tv_all = null;
    target.timeRadioGroup = null;
    target.radioAll = null;
    target.radioOneHalf = null;
    target.checkBoxOn = null;
    target.checkBoxOff = null;
    target.labelFrom = null;
    target.labelTo = null;
    target.ctpON = null;
    target.ctpOFF = null;
    target.saveBtn = null;

    // Each anonymous listener captured the activity, so clearing it from the stored view stops
    // that view from keeping the activity reachable.
    viewDay7.setOnClickListener(null);
    viewDay7 = null;
    viewDay1.setOnClickListener(null);
    viewDay1 = null;
    viewDay2.setOnClickListener(null);
    viewDay2 = null;
    viewDay3.setOnClickListener(null);
    viewDay3 = null;
    viewDay4.setOnClickListener(null);
    viewDay4 = null;
    viewDay5.setOnClickListener(null);
    viewDay5 = null;
    viewDay6.setOnClickListener(null);
    viewDay6 = null;
    viewAll.setOnClickListener(null);
    viewAll = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
