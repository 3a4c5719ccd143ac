/*
 * Connects EditTimerActivity's view fields and click handlers to the inflated layout and can later
 * undo this. The constructor looks up each id in source, casts it and stores it in the activity's
 * field, and for the seven day buttons, tv_all and btn_save it also keeps the view and attaches a
 * DebouncingOnClickListener. The day buttons and save forward to onClick, which switches on the
 * view id, while tv_all forwards to allClicked. unbind clears the activity's fields and these
 * listeners, and may run only once.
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

/**
 * Holds the target plus each clickable view so unbind can detach exactly the listeners this
 * constructor set.
 */
public class EditTimerActivity_ViewBinding implements Unbinder {
    private EditTimerActivity target;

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
     * Must run on the UI thread. findRequiredView throws when an id is missing from the layout,
     * using the description string in its message, and castView throws on a type mismatch, so a
     * layout change fails here rather than as a later null field.
     */
    @UiThread
    public EditTimerActivity_ViewBinding(EditTimerActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_day7, "field 'tv_day7' and method 'onClick'");
        target.tv_day7 = Utils.castView(view, R.id.tv_day7, "field 'tv_day7'", Button.class);
        viewDay7 = view;
        // DebouncingOnClickListener filters rapid repeat clicks before forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day1, "field 'tv_day1' and method 'onClick'");
        target.tv_day1 = Utils.castView(view, R.id.tv_day1, "field 'tv_day1'", Button.class);
        viewDay1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day2, "field 'tv_day2' and method 'onClick'");
        target.tv_day2 = Utils.castView(view, R.id.tv_day2, "field 'tv_day2'", Button.class);
        viewDay2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day3, "field 'tv_day3' and method 'onClick'");
        target.tv_day3 = Utils.castView(view, R.id.tv_day3, "field 'tv_day3'", Button.class);
        viewDay3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day4, "field 'tv_day4' and method 'onClick'");
        target.tv_day4 = Utils.castView(view, R.id.tv_day4, "field 'tv_day4'", Button.class);
        viewDay4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day5, "field 'tv_day5' and method 'onClick'");
        target.tv_day5 = Utils.castView(view, R.id.tv_day5, "field 'tv_day5'", Button.class);
        viewDay5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day6, "field 'tv_day6' and method 'onClick'");
        target.tv_day6 = Utils.castView(view, R.id.tv_day6, "field 'tv_day6'", Button.class);
        viewDay6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // tv_all is the only view routed to allClicked instead of onClick.
        view = Utils.findRequiredView(source, R.id.tv_all, "field 'tv_all' and method 'allClicked'");
        target.tv_all = Utils.castView(view, R.id.tv_all, "field 'tv_all'", Button.class);
        viewAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.allClicked();
            }
        });

        // Checkboxes, labels and pickers get no listener here; the activity reads and sets their
        // state in its own methods.
        target.checkBoxOn = Utils.findRequiredViewAsType(source, R.id.onCheckbox, "field 'checkBoxOn'", CheckBox.class);
        target.checkBoxOff = Utils.findRequiredViewAsType(source, R.id.offCheckbox, "field 'checkBoxOff'", CheckBox.class);

        target.labelFrom = Utils.findRequiredViewAsType(source, R.id.label_from, "field 'labelFrom'", TextView.class);
        target.labelTo = Utils.findRequiredViewAsType(source, R.id.label_to, "field 'labelTo'", TextView.class);

        target.ctpON = Utils.findRequiredViewAsType(source, R.id.picker_on, "field 'ctpON'", CustomTimePicker.class);
        target.ctpOFF = Utils.findRequiredViewAsType(source, R.id.picker_off, "field 'ctpOFF'", CustomTimePicker.class);

        // Save shares onClick with the day buttons, so it must keep the R.id.btn_save case there.
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'saveBtn' and method 'onClick'");
        target.saveBtn = Utils.castView(view, R.id.btn_save, "field 'saveBtn'", Button.class);
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });


    }

    @Override
    public void unbind() {
        EditTimerActivity target = this.target;
        // A second call throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields releases its references to the views.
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

        // Each stored view loses its listener, and the listeners are the objects that hold target
        // and call back into the activity.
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
