/*
 * Binds the views of a ReverseSwitchTimerActivity layout to its fields. Clicks on the select-all
 * checkbox, the add row and the delete button go through debounced listeners to CheckBoxAction,
 * addTimer and deleteAction. unbind clears the fields and removes those listeners, once only.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.rallador.recpro.R;
import com.rallador.recpro.ui.widget.AddView;
import com.rallador.recpro.ui.widget.DeleteView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReverseSwitchTimerActivity_ViewBinding implements Unbinder {
  private ReverseSwitchTimerActivity target;

  private View addLayoutView;

  private View checkBoxView;

  /**
   * The delete button has no field in the activity, so this is its only reference and the only way
   * to detach its listener.
   */
  private View deleteView;

  /**
   * Every id must exist in source with the matching type, or the lookup fails with the quoted
   * description.
   */
  @UiThread
  public ReverseSwitchTimerActivity_ViewBinding(final ReverseSwitchTimerActivity target,
      View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operateLayout, "field 'operateLayout'", RelativeLayout.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'deleteLayout'", DeleteView.class);
    view = Utils.findRequiredView(source, R.id.mCheckBox, "field 'checkBox' and method 'CheckBoxAction'");
    target.checkBox = Utils.castView(view, R.id.mCheckBox, "field 'checkBox'", CheckBox.class);
    checkBoxView = view;
    // A click listener, not a checked-change listener, drives select-all; CheckBoxAction reads the
    // state that the click has already toggled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.CheckBoxAction();
      }
    });
    target.addLabel = Utils.findRequiredViewAsType(source, R.id.addLabel, "field 'addLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addLayout, "field 'addLayout' and method 'addTimer'");
    target.addLayout = Utils.castView(view, R.id.addLayout, "field 'addLayout'", AddView.class);
    addLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addTimer();
      }
    });
    // Found only for its click handler, so no cast or field assignment is needed.
    view = Utils.findRequiredView(source, R.id.delete, "method 'deleteAction'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReverseSwitchTimerActivity target = this.target;
    // A second call throws here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.operateLayout = null;
    target.deleteLayout = null;
    target.checkBox = null;
    target.addLabel = null;
    target.addLayout = null;

    // Listeners are removed through the saved views, because the activity fields were set to null
    // above.
    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
    addLayoutView.setOnClickListener(null);
    addLayoutView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
