/*
 * Connects the dimmer screen's annotated fields and click handlers to views in the inflated
 * layout. The constructor looks up each required view by id and casts it to the field's type. For
 * reset, cancel and save it also installs a debouncing click listener that calls the matching
 * activity method, and it keeps those three views so unbind can detach them. unbind clears the
 * activity's five view fields and the three listeners, and may run only once.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallador.recpro.R;
import com.rallador.recpro.custom.verticalprogressbar.VerticalProgressBar;
import com.rallador.recpro.ui.widget.RangeSeekBar;

public class DimmerSettingActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; it becomes null after unbind, which is how a second unbind is
     * detected.
     */
    private DimmerSettingActivity target;

    /**
     * Clickable views are kept only so unbind can remove their listeners.
     */
    private View resetView;
    private View cancelView;
    private View saveView;

    @UiThread
    public DimmerSettingActivity_ViewBinding(final DimmerSettingActivity activity, View source) {
        this.target = activity;

        View view;
        // findRequiredView throws if the id is absent, and the quoted text names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'resetClicked'");
        activity.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
        this.resetView = view;
        // The debouncing listener can drop a click that arrives right after another one, so a fast
        // double tap runs resetClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.resetClicked();
            }
        });
        // Views without click handlers are found and cast in a single call.
        activity.mSeekBar = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar, "field 'mSeekBar'", RangeSeekBar.class);
        activity.mProgressBar = Utils.findRequiredViewAsType(source, R.id.verticalProgressBar, "field 'mProgressBar'", VerticalProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'cancelClicked'");
        activity.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.cancelClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'saveClicked'");
        activity.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        this.saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.saveClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DimmerSettingActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later call reaches the exception above.
        this.target = null;

        activity.tvReset = null;
        activity.mSeekBar = null;
        activity.mProgressBar = null;
        activity.btnCancel = null;
        activity.btnSave = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        this.resetView.setOnClickListener(null);
        this.resetView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.saveView.setOnClickListener(null);
        this.saveView = null;
    }
}
