package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.rec.sdk.widget.timepicker.CustomTimePicker;
import com.rallador.recpro.R;

import binding.ViewClickListener;
import binding.ViewFinder;

/**
 * Binds the activity's views by id and wires their clicks. The day buttons and save call onClick,
 * and tv_all calls allClicked.
 */
public class EditTorteVexActivity_ViewBinding implements Unbinder {
  private EditTorteVexActivity target;

  private View viewTvDay7;

  private View viewTvDay1;

  private View viewTvDay2;

  private View viewTvDay3;

  private View viewTvDay4;

  private View viewTvDay5;

  private View viewTvDay6;

  private View viewBtnSave;

  private View viewTvAll;

  /**
   * Assigns the target's fields directly, so they stay null until this runs from ButterKnife.bind
   * in onCreate.
   */
  @UiThread
  public EditTorteVexActivity_ViewBinding(final EditTorteVexActivity target,
      View source) {
    this.target = target;

    View view;
    view = ViewFinder.findView(source, R.id.tv_day7, "field 'tv_day7' and method 'onClick'");
    target.tv_day7 = ViewFinder.castView(view, R.id.tv_day7, "field 'tv_day7'", Button.class);
    viewTvDay7 = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_day1, "field 'tv_day1' and method 'onClick'");
    target.tv_day1 = ViewFinder.castView(view, R.id.tv_day1, "field 'tv_day1'", Button.class);
    viewTvDay1 = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_day2, "field 'tv_day2' and method 'onClick'");
    target.tv_day2 = ViewFinder.castView(view, R.id.tv_day2, "field 'tv_day2'", Button.class);
    viewTvDay2 = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_day3, "field 'tv_day3' and method 'onClick'");
    target.tv_day3 = ViewFinder.castView(view, R.id.tv_day3, "field 'tv_day3'", Button.class);
    viewTvDay3 = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_day4, "field 'tv_day4' and method 'onClick'");
    target.tv_day4 = ViewFinder.castView(view, R.id.tv_day4, "field 'tv_day4'", Button.class);
    viewTvDay4 = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_day5, "field 'tv_day5' and method 'onClick'");
    target.tv_day5 = ViewFinder.castView(view, R.id.tv_day5, "field 'tv_day5'", Button.class);
    viewTvDay5 = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_day6, "field 'tv_day6' and method 'onClick'");
    target.tv_day6 = ViewFinder.castView(view, R.id.tv_day6, "field 'tv_day6'", Button.class);
    viewTvDay6 = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_all goes to allClicked, so onClick's switch never receives this id.
    view = ViewFinder.findView(source, R.id.tv_all, "field 'tv_all' and method 'allClicked'");
    target.tv_all = ViewFinder.castView(view, R.id.tv_all, "field 'tv_all'", Button.class);
    viewTvAll = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.allClicked();
      }
    });
    // Checkboxes, labels and pickers get no listeners. Their state is read only when loading or
    // saving a timer.
    target.checkBoxOn = ViewFinder.findTypedView(source, R.id.onCheckbox, "field 'checkBoxOn'", CheckBox.class);
    target.checkBoxOff = ViewFinder.findTypedView(source, R.id.offCheckbox, "field 'checkBoxOff'", CheckBox.class);
    target.labelFrom = ViewFinder.findTypedView(source, R.id.label_from, "field 'labelFrom'", TextView.class);
    target.labelTo = ViewFinder.findTypedView(source, R.id.label_to, "field 'labelTo'", TextView.class);
    target.ctpON = ViewFinder.findTypedView(source, R.id.picker_on, "field 'ctpON'", CustomTimePicker.class);
    target.ctpOFF = ViewFinder.findTypedView(source, R.id.picker_off, "field 'ctpOFF'", CustomTimePicker.class);
    // Save shares onClick with the day buttons, and onClick tells it apart by R.id.btn_save.
    view = ViewFinder.findView(source, R.id.btn_save, "field 'saveBtn' and method 'onClick'");
    target.saveBtn = ViewFinder.castView(view, R.id.btn_save, "field 'saveBtn'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
