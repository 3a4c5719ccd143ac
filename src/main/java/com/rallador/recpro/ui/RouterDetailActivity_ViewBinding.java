/*
 * Finds the views of a router detail screen inside a given root view and assigns them to the
 * activity's fields. Twelve of them also get a click listener that forwards the clicked view to
 * the activity's onClick(View). The constructor does every lookup and wiring step at once. unbind
 * reverses it by nulling the activity's fields and then detaching each stored listener, so it
 * depends on construction having run and may be called only once.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.recpro.R;
import com.rallador.recpro.custom.SwitchView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RouterDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; cleared by unbind, and a null here means the bindings were already
   * released.
   */
  private RouterDetailActivity target;

  /**
   * References to the clickable views, kept separately so unbind can detach their listeners after
   * the activity's own fields are gone.
   */
  private View viewDeviceImage;

  private View viewLayoutRestart;

  private View viewLayoutPower;

  private View viewSwitchRestart;

  private View viewSwitchPowerOff;

  private View viewRestartSwitchLayout;

  private View viewPowerOffSwitchLayout;

  private View viewOtherSetting;

  private View viewThirtySeconds;

  private View viewOneMinute;

  private View viewTwoMinutes;

  private View viewThreeMinutes;

  /**
   * Each lookup is required, so a missing id or a view of another class fails here, during
   * construction, not later at first use.
   */
  @UiThread
  public RouterDetailActivity_ViewBinding(RouterDetailActivity target, View source) {
    this.target = target;

    View view;
    // The device image, both row layouts, both switches, both switch layouts, the settings button
    // and the four duration radio buttons all share target.onClick(View); the handler has to tell
    // them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.mDeviceImage, "field 'mDeviceImage' and method 'onClick'");
    target.mDeviceImage = Utils.castView(view, R.id.mDeviceImage, "field 'mDeviceImage'", CircleImageView.class);
    viewDeviceImage = view;
    // Debouncing drops a repeat click that arrives too soon after the previous one, so the
    // activity sees one call per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRestart, "field 'mLayoutRestart' and method 'onClick'");
    target.mLayoutRestart = Utils.castView(view, R.id.layoutRestart, "field 'mLayoutRestart'", RelativeLayout.class);
    viewLayoutRestart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPower, "field 'mLayoutPower' and method 'onClick'");
    target.mLayoutPower = Utils.castView(view, R.id.layoutPower, "field 'mLayoutPower'", RelativeLayout.class);
    viewLayoutPower = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views used only for display or layout are looked up by type and get no listener.
    target.rlCanvers = Utils.findRequiredViewAsType(source, R.id.rl_canvers, "field 'rlCanvers'", RelativeLayout.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    // The switch views are cast to SwitchView, so the layout must declare that class for these ids
    // or the cast fails.
    view = Utils.findRequiredView(source, R.id.switchRestart, "field 'ivSwitchRestart' and method 'onClick'");
    target.ivSwitchRestart = Utils.castView(view, R.id.switchRestart, "field 'ivSwitchRestart'", SwitchView.class);
    viewSwitchRestart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchPoweroff, "field 'ivSwitchPowerOff' and method 'onClick'");
    target.ivSwitchPowerOff = Utils.castView(view, R.id.switchPoweroff, "field 'ivSwitchPowerOff'", SwitchView.class);
    viewSwitchPowerOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRestartSwitch, "field 'switchRestartLayout' and method 'onClick'");
    target.switchRestartLayout = Utils.castView(view, R.id.layoutRestartSwitch, "field 'switchRestartLayout'", RelativeLayout.class);
    viewRestartSwitchLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPowerSwitch, "field 'switchPowerOffLayout' and method 'onClick'");
    target.switchPowerOffLayout = Utils.castView(view, R.id.layoutPowerSwitch, "field 'switchPowerOffLayout'", RelativeLayout.class);
    viewPowerOffSwitchLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Alarm, hour, minute and repeat labels are plain text views with no click handling.
    target.tvAlarm = Utils.findRequiredViewAsType(source, R.id.labelAlarm, "field 'tvAlarm'", TextView.class);
    target.tvPowerHour = Utils.findRequiredViewAsType(source, R.id.labelPowerHour, "field 'tvPowerHour'", TextView.class);
    target.tvPowerMinute = Utils.findRequiredViewAsType(source, R.id.labelPowerMinute, "field 'tvPowerMinute'", TextView.class);
    target.tv_repeat = Utils.findRequiredViewAsType(source, R.id.tv_repeat, "field 'tv_repeat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.otherSetting, "field 'otherSetting' and method 'onClick'");
    target.otherSetting = Utils.castView(view, R.id.otherSetting, "field 'otherSetting'", Button.class);
    viewOtherSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four duration radio buttons report through onClick(View) instead of a group change
    // listener, so a selection reaches the activity as an ordinary click.
    view = Utils.findRequiredView(source, R.id.thirtySeconds, "field 'thirtySeconds' and method 'onClick'");
    target.thirtySeconds = Utils.castView(view, R.id.thirtySeconds, "field 'thirtySeconds'", RadioButton.class);
    viewThirtySeconds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.oneMinute, "field 'oneMinute' and method 'onClick'");
    target.oneMinute = Utils.castView(view, R.id.oneMinute, "field 'oneMinute'", RadioButton.class);
    viewOneMinute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.twoMinutes, "field 'twoMinutes' and method 'onClick'");
    target.twoMinutes = Utils.castView(view, R.id.twoMinutes, "field 'twoMinutes'", RadioButton.class);
    viewTwoMinutes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.threeMinutes, "field 'threeMinutes' and method 'onClick'");
    target.threeMinutes = Utils.castView(view, R.id.threeMinutes, "field 'threeMinutes'", RadioButton.class);
    viewThreeMinutes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last lookup needs no listener; it is only stored on the activity.
    target.routerV2Layout = Utils.findRequiredViewAsType(source, R.id.routerV2Layout, "field 'routerV2Layout'", LinearLayout.class);
  }

  /**
   * Clears in two stages: first the activity's fields, then the listeners on the stored views.
   */
  @Override
  @CallSuper
  public void unbind() {
    RouterDetailActivity target = this.target;
    // The field was nulled by an earlier call, so the second call is rejected with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is reset, nineteen in all, so none keeps a view alive.
    target.mDeviceImage = null;
    target.mLayoutRestart = null;
    target.mLayoutPower = null;
    target.rlCanvers = null;
    target.rlProgress = null;
    target.ivSwitchRestart = null;
    target.ivSwitchPowerOff = null;
    target.switchRestartLayout = null;
    target.switchPowerOffLayout = null;
    target.tvAlarm = null;
    target.tvPowerHour = null;
    target.tvPowerMinute = null;
    target.tv_repeat = null;
    target.otherSetting = null;
    target.thirtySeconds = null;
    target.oneMinute = null;
    target.twoMinutes = null;
    target.threeMinutes = null;
    target.routerV2Layout = null;

    // The twelve listeners each captured the activity; removing them and dropping the stored views
    // releases those references.
    viewDeviceImage.setOnClickListener(null);
    viewDeviceImage = null;
    viewLayoutRestart.setOnClickListener(null);
    viewLayoutRestart = null;
    viewLayoutPower.setOnClickListener(null);
    viewLayoutPower = null;
    viewSwitchRestart.setOnClickListener(null);
    viewSwitchRestart = null;
    viewSwitchPowerOff.setOnClickListener(null);
    viewSwitchPowerOff = null;
    viewRestartSwitchLayout.setOnClickListener(null);
    viewRestartSwitchLayout = null;
    viewPowerOffSwitchLayout.setOnClickListener(null);
    viewPowerOffSwitchLayout = null;
    viewOtherSetting.setOnClickListener(null);
    viewOtherSetting = null;
    viewThirtySeconds.setOnClickListener(null);
    viewThirtySeconds = null;
    viewOneMinute.setOnClickListener(null);
    viewOneMinute = null;
    viewTwoMinutes.setOnClickListener(null);
    viewTwoMinutes = null;
    viewThreeMinutes.setOnClickListener(null);
    viewThreeMinutes = null;
  }
}
