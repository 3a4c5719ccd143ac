/*
 * Binds the layout's views into GroupDetailActivity's fields and wires the two power radio buttons
 * to their click handlers; unbind undoes all of it. Every lookup is required, so the content view
 * must already be set, or ButterKnife throws for a missing view.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.rallador.rec.sdk.widget.CustomViewPager;
import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; null once unbind has run, which is how a second unbind is detected.
   */
  private GroupDetailActivity target;

  /**
   * Power radio views kept so unbind can detach their listeners.
   */
  private View powerOnView;

  private View powerOffView;

  /**
   * Each field is looked up and cast to its declared type; the quoted descriptions only appear in
   * the error for a missing or mistyped view. Power buttons use ButterKnife's debouncing listener,
   * which drops rapid repeat clicks before calling the activity.
   */
  @UiThread
  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_main, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_main, "field 'mViewPager'", CustomViewPager.class);
    target.brightnessPicker = Utils.findRequiredViewAsType(source, R.id.brightnessPicker, "field 'brightnessPicker'", SeekBar.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.colorPicker, "field 'colorPicker'", SeekBar.class);
    target.currentBrightness = Utils.findRequiredViewAsType(source, R.id.currentBrightness, "field 'currentBrightness'", TextView.class);
    target.currentTemprature = Utils.findRequiredViewAsType(source, R.id.currentTemprature, "field 'currentTemprature'", TextView.class);
    target.dimmerLayout = Utils.findRequiredViewAsType(source, R.id.dimmerLayout, "field 'dimmerLayout'", LinearLayout.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.mPowerOn, "field 'mPowerOn' and method 'onPowerOnClicked'");
    target.mPowerOn = Utils.castView(view, R.id.mPowerOn, "field 'mPowerOn'", RadioButton.class);
    powerOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPowerOnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mPowerOff, "field 'mPowerOff' and method 'onPowerOffClicked'");
    target.mPowerOff = Utils.castView(view, R.id.mPowerOff, "field 'mPowerOff'", RadioButton.class);
    powerOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPowerOffClicked();
      }
    });
  }

  /**
   * Clears every bound field and removes both click listeners so the views no longer call into the
   * activity; calling it a second time throws.
   */
  @Override
  public void unbind() {
    GroupDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.brightnessPicker = null;
    target.colorPicker = null;
    target.currentBrightness = null;
    target.currentTemprature = null;
    target.dimmerLayout = null;
    target.mRadioGroup = null;
    target.mPowerOn = null;
    target.mPowerOff = null;

    powerOnView.setOnClickListener(null);
    powerOnView = null;
    powerOffView.setOnClickListener(null);
    powerOffView = null;
  }
}
