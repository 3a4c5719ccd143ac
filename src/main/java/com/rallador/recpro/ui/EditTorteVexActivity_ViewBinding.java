/*
 * Connects EditTorteVexActivity to its layout: the constructor finds each required view in source,
 * casts it, stores it in the activity's field and attaches click listeners. Clicks on the seven
 * day buttons and the save button go to target.onClick, and clicks on the "all" button go to
 * target.allClicked. Every view that gets a listener is also kept here so unbind can detach it.
 * unbind then clears all of these references, and it can run only once per binding.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.rec.sdk.widget.timepicker.CustomTimePicker;
import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditTorteVexActivity_ViewBinding implements Unbinder {
  /**
   * A null target marks a binding that has already been cleared, and unbind checks it.
   */
  private EditTorteVexActivity target;

  /**
   * These views hold only the clickable views, so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View viewTvDay7;

  private View viewTvDay1;

  private View viewTvDay2;

  private View viewTvDay3;

  private View viewTvDay4;

  private View viewTvDay5;

  private View viewTvDay6;

  private View viewBtnSave;

  private View viewTvAll;

  @UiThread
  public EditTorteVexActivity_ViewBinding(final EditTorteVexActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout has no view with this id. Every
    // view bound here is required, so a missing id aborts the binding.
    view = Utils.findRequiredView(source, R.id.tv_day7, "field 'tv_day7' and method 'onClick'");
    target.tv_day7 = Utils.castView(view, R.id.tv_day7, "field 'tv_day7'", Button.class);
    viewTvDay7 = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous click's
    // reset has been posted back to the main thread. This stops double taps from firing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day1, "field 'tv_day1' and method 'onClick'");
    target.tv_day1 = Utils.castView(view, R.id.tv_day1, "field 'tv_day1'", Button.class);
    viewTvDay1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day2, "field 'tv_day2' and method 'onClick'");
    target.tv_day2 = Utils.castView(view, R.id.tv_day2, "field 'tv_day2'", Button.class);
    viewTvDay2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day3, "field 'tv_day3' and method 'onClick'");
    target.tv_day3 = Utils.castView(view, R.id.tv_day3, "field 'tv_day3'", Button.class);
    viewTvDay3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day4, "field 'tv_day4' and method 'onClick'");
    target.tv_day4 = Utils.castView(view, R.id.tv_day4, "field 'tv_day4'", Button.class);
    viewTvDay4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day5, "field 'tv_day5' and method 'onClick'");
    target.tv_day5 = Utils.castView(view, R.id.tv_day5, "field 'tv_day5'", Button.class);
    viewTvDay5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day6, "field 'tv_day6' and method 'onClick'");
    target.tv_day6 = Utils.castView(view, R.id.tv_day6, "field 'tv_day6'", Button.class);
    viewTvDay6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The "all" button calls allClicked because onClick has no case for its id.
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tv_all' and method 'allClicked'");
    target.tv_all = Utils.castView(view, R.id.tv_all, "field 'tv_all'", Button.class);
    viewTvAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.allClicked();
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step. These views get no
    // listener, so no view reference is kept for them.
    target.checkBoxOn = Utils.findRequiredViewAsType(source, R.id.onCheckbox, "field 'checkBoxOn'", CheckBox.class);
    target.checkBoxOff = Utils.findRequiredViewAsType(source, R.id.offCheckbox, "field 'checkBoxOff'", CheckBox.class);
    target.labelFrom = Utils.findRequiredViewAsType(source, R.id.label_from, "field 'labelFrom'", TextView.class);
    target.labelTo = Utils.findRequiredViewAsType(source, R.id.label_to, "field 'labelTo'", TextView.class);
    target.ctpON = Utils.findRequiredViewAsType(source, R.id.picker_on, "field 'ctpON'", CustomTimePicker.class);
    target.ctpOFF = Utils.findRequiredViewAsType(source, R.id.picker_off, "field 'ctpOFF'", CustomTimePicker.class);
    // Save goes through the same onClick as the day buttons, which sends it to saveAction by id.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'saveBtn' and method 'onClick'");
    target.saveBtn = Utils.castView(view, R.id.btn_save, "field 'saveBtn'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditTorteVexActivity target = this.target;
    // A second call throws IllegalStateException because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_day7 = null;
    target.tv_day1 = null;
    target.tv_day2 = null;
    target.tv_day3 = null;
    target.tv_day4 = null;
    target.tv_day5 = null;
    target.tv_day6 = null;
    target.tv_all = null;
    target.checkBoxOn = null;
    target.checkBoxOff = null;
    target.labelFrom = null;
    target.labelTo = null;
    target.ctpON = null;
    target.ctpOFF = null;
    target.saveBtn = null;

    // Detaching the listeners stops any later click from calling into an activity whose fields are
    // now null.
    viewTvDay7.setOnClickListener(null);
    viewTvDay7 = null;
    viewTvDay1.setOnClickListener(null);
    viewTvDay1 = null;
    viewTvDay2.setOnClickListener(null);
    viewTvDay2 = null;
    viewTvDay3.setOnClickListener(null);
    viewTvDay3 = null;
    viewTvDay4.setOnClickListener(null);
    viewTvDay4 = null;
    viewTvDay5.setOnClickListener(null);
    viewTvDay5 = null;
    viewTvDay6.setOnClickListener(null);
    viewTvDay6 = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
  }
}
