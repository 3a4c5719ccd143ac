/*
 * Looks up the views of a ReverseSwitchDetailActivity layout, stores each one in an activity
 * field, and wires four guide buttons to activity methods through debounced click listeners. The
 * constructor does all the binding in one pass from a source view. unbind reverses it by nulling
 * every field and detaching the listeners. The four saved View fields exist so unbind can still
 * reach those buttons after the activity's own fields are cleared, so unbind works only once,
 * after construction.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.rallador.rec.sdk.widget.CustomViewPager;
import com.rallador.recpro.R;
import com.rallador.recpro.ui.widget.AddView;
import com.rallador.recpro.ui.widget.DeleteView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReverseSwitchDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private ReverseSwitchDetailActivity target;

  /**
   * Untyped view of the cancel button, kept alongside the typed field so its listener can be
   * removed in unbind.
   */
  private View guideCancelView;

  private View guideConfirmView;

  private View guideCloseView;

  private View guideOpenView;

  /**
   * If an id is missing from source, the Utils lookup fails with the quoted field description, and
   * a view of another class fails in the cast. The layout must therefore contain every id below
   * with the matching type.
   */
  @UiThread
  public ReverseSwitchDetailActivity_ViewBinding(final ReverseSwitchDetailActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable button; it holds the untyped view long enough to attach a listener
    // and save it.
    View view;
    target.guideImage = Utils.findRequiredViewAsType(source, R.id.guideImage, "field 'guideImage'", ImageView.class);
    target.leftFinger = Utils.findRequiredViewAsType(source, R.id.leftFinger, "field 'leftFinger'", ImageView.class);
    target.leftGuideLabel = Utils.findRequiredViewAsType(source, R.id.leftGuideLabel, "field 'leftGuideLabel'", TextView.class);
    target.rightFinger = Utils.findRequiredViewAsType(source, R.id.rightFinger, "field 'rightFinger'", ImageView.class);
    target.rightGuideLabel = Utils.findRequiredViewAsType(source, R.id.rightGuideLabel, "field 'rightGuideLabel'", TextView.class);
    // Clickable buttons are found untyped first and then cast, because the same view is needed
    // both as a Button field and as the listener host saved in guideCancelView.
    view = Utils.findRequiredView(source, R.id.guideCancel, "field 'guideCancel' and method 'onGuideCancelClick'");
    target.guideCancel = Utils.castView(view, R.id.guideCancel, "field 'guideCancel'", Button.class);
    guideCancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls
    // onGuideCancelClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideCancelClick();
      }
    });
    // The confirm button calls onGuideDoneClick, not a method named after the field.
    view = Utils.findRequiredView(source, R.id.guideConfirm, "field 'guideConfirm' and method 'onGuideDoneClick'");
    target.guideConfirm = Utils.castView(view, R.id.guideConfirm, "field 'guideConfirm'", Button.class);
    guideConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideDoneClick();
      }
    });
    // The close and open buttons both route to showGuideStep1 and pass the clicked view, so one
    // method serves both buttons.
    view = Utils.findRequiredView(source, R.id.guideClose, "field 'guideClose' and method 'showGuideStep1'");
    target.guideClose = Utils.castView(view, R.id.guideClose, "field 'guideClose'", Button.class);
    guideCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showGuideStep1(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.guideOpen, "field 'guideOpen' and method 'showGuideStep1'");
    target.guideOpen = Utils.castView(view, R.id.guideOpen, "field 'guideOpen'", Button.class);
    guideOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showGuideStep1(v);
      }
    });
    target.switchBackImage = Utils.findRequiredViewAsType(source, R.id.switchBackImage, "field 'switchBackImage'", ImageView.class);
    target.guideBg = Utils.findRequiredViewAsType(source, R.id.guideBg, "field 'guideBg'", ImageView.class);
    target.upBtn = Utils.findRequiredViewAsType(source, R.id.upBtn, "field 'upBtn'", Button.class);
    target.downBtn = Utils.findRequiredViewAsType(source, R.id.downBtn, "field 'downBtn'", Button.class);
    target.upBtnGuide = Utils.findRequiredViewAsType(source, R.id.upBtnGuide, "field 'upBtnGuide'", Button.class);
    target.downBtnGuide = Utils.findRequiredViewAsType(source, R.id.downBtnGuide, "field 'downBtnGuide'", Button.class);
    target.guideLayout = Utils.findRequiredViewAsType(source, R.id.guideLayout, "field 'guideLayout'", RelativeLayout.class);
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operateLayout, "field 'operateLayout'", RelativeLayout.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'deleteLayout'", DeleteView.class);
    // The layout id mCheckBox is stored in the field named checkBox, and no listener is attached
    // to it here.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.mCheckBox, "field 'checkBox'", CheckBox.class);
    target.addLabel = Utils.findRequiredViewAsType(source, R.id.addLabel, "field 'addLabel'", TextView.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.addLayout, "field 'addLayout'", AddView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_main, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_main, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReverseSwitchDetailActivity target = this.target;
    // A second unbind call lands here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work so a repeated call fails fast instead of running the clearing
    // twice.
    this.target = null;

    target.guideImage = null;
    target.leftFinger = null;
    target.leftGuideLabel = null;
    target.rightFinger = null;
    target.rightGuideLabel = null;
    target.guideCancel = null;
    target.guideConfirm = null;
    target.guideClose = null;
    target.guideOpen = null;
    target.switchBackImage = null;
    target.guideBg = null;
    target.upBtn = null;
    target.downBtn = null;
    target.upBtnGuide = null;
    target.downBtnGuide = null;
    target.guideLayout = null;
    target.operateLayout = null;
    target.deleteLayout = null;
    target.checkBox = null;
    target.addLabel = null;
    target.addLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // Listeners are detached through the saved views rather than the activity fields, which were
    // set to null just above.
    guideCancelView.setOnClickListener(null);
    guideCancelView = null;
    guideConfirmView.setOnClickListener(null);
    guideConfirmView = null;
    guideCloseView.setOnClickListener(null);
    guideCloseView = null;
    guideOpenView.setOnClickListener(null);
    guideOpenView = null;
  }
}
