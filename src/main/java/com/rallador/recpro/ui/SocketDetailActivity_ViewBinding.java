/*
 * Binds fifteen views of SocketDetailActivity to its fields and wires five of them to no-argument
 * click handlers on the activity, and unbind clears the fields and listeners. The other ten, such
 * as the layouts, checkBox, addLabel, the tab layout and the view pager, are only looked up and
 * cast. Each lookup throws if the id is missing or the view is of another type, and the field name
 * appears in the message.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.rec.sdk.widget.CustomViewPager;
import com.rallador.recpro.R;
import com.rallador.recpro.ui.widget.AddView;
import com.rallador.recpro.ui.widget.DeleteView;
import com.rallador.recpro.ui.widget.DimmerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SocketDetailActivity_ViewBinding implements Unbinder {
  private SocketDetailActivity target;

  /**
   * Each of the five clickable views is kept so unbind can drop its listener.
   */
  private View viewPanic;

  private View viewAutoClose;

  private View viewDeviceImage;

  private View viewEnergy;

  private View viewLightState;

  @UiThread
  public SocketDetailActivity_ViewBinding(final SocketDetailActivity target, View source) {
    this.target = target;

    View view;
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operateLayout, "field 'operateLayout'", RelativeLayout.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'deleteLayout'", DeleteView.class);
    // checkBox is bound without a click handler, unlike panicCheckBox next to it.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.mCheckBox, "field 'checkBox'", CheckBox.class);
    // A click on the panic box calls panicCheckBoxClicked with no arguments, so the handler
    // receives neither the view nor its checked state.
    view = Utils.findRequiredView(source, R.id.mPanic, "field 'panicCheckBox' and method 'panicCheckBoxClicked'");
    target.panicCheckBox = Utils.castView(view, R.id.mPanic, "field 'panicCheckBox'", CheckBox.class);
    viewPanic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.panicCheckBoxClicked();
      }
    });
    // The autoClose label is wired to deviceImageClicked, the same handler as the device image
    // below, so a click on either view runs that one method.
    view = Utils.findRequiredView(source, R.id.autoClose, "field 'autoCloseView' and method 'deviceImageClicked'");
    target.autoCloseView = Utils.castView(view, R.id.autoClose, "field 'autoCloseView'", TextView.class);
    viewAutoClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deviceImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_image, "field 'deviceImage' and method 'deviceImageClicked'");
    target.deviceImage = Utils.castView(view, R.id.device_image, "field 'deviceImage'", CircleImageView.class);
    viewDeviceImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deviceImageClicked();
      }
    });
    // energyLabelClicked here and spotLightModeClicked below are each tied to a single view.
    view = Utils.findRequiredView(source, R.id.energy, "field 'energyView' and method 'energyLabelClicked'");
    target.energyView = Utils.castView(view, R.id.energy, "field 'energyView'", TextView.class);
    viewEnergy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.energyLabelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.lightState, "field 'lightState' and method 'spotLightModeClicked'");
    target.lightState = Utils.castView(view, R.id.lightState, "field 'lightState'", TextView.class);
    viewLightState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.spotLightModeClicked();
      }
    });
    // From here on, the views are bound without listeners.
    target.extraLayout = Utils.findRequiredViewAsType(source, R.id.extraLayout, "field 'extraLayout'", LinearLayout.class);
    target.customDimerView = Utils.findRequiredViewAsType(source, R.id.customDimerView, "field 'customDimerView'", DimmerView.class);
    target.addLabel = Utils.findRequiredViewAsType(source, R.id.addLabel, "field 'addLabel'", TextView.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.addLayout, "field 'addLayout'", AddView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_main, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_main, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocketDetailActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All fifteen fields are set to null before the listeners are detached.
    target.topLayout = null;
    target.operateLayout = null;
    target.deleteLayout = null;
    target.checkBox = null;
    target.panicCheckBox = null;
    target.autoCloseView = null;
    target.deviceImage = null;
    target.energyView = null;
    target.lightState = null;
    target.extraLayout = null;
    target.customDimerView = null;
    target.addLabel = null;
    target.addLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // Each stored view drops its listener, which holds the activity through target, and the
    // reference is then released.
    viewPanic.setOnClickListener(null);
    viewPanic = null;
    viewAutoClose.setOnClickListener(null);
    viewAutoClose = null;
    viewDeviceImage.setOnClickListener(null);
    viewDeviceImage = null;
    viewEnergy.setOnClickListener(null);
    viewEnergy = null;
    viewLightState.setOnClickListener(null);
    viewLightState = null;
  }
}
