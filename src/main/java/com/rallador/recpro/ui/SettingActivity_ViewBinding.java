/*
 * Connects a SettingActivity to its layout: the constructor finds each required view under source
 * by id, assigns it to the activity's fields, and routes clicks on five of them to the activity's
 * single onClick. unbind nulls every bound field and removes those five listeners. The constructor
 * must run on the UI thread before the activity uses its fields, and unbind may run only once per
 * instance.
 */
package com.rallador.recpro.ui;

import android.view.View;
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

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which clears it and relies on that null to refuse a
   * second call.
   */
  private SettingActivity target;

  /**
   * These five references exist only so that unbind can remove the listeners the constructor
   * attached, after the activity's fields have been nulled.
   */
  private View cancelUserView;

  private View changePasswordView;

  private View pushLayoutView;

  private View pushSwitchView;

  private View accountLayoutView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.account, "field 'tvAccount'", TextView.class);
    // The description string appears in ButterKnife's error if the id is missing. castView also
    // fails if the view has a different type, so layout mismatches surface at bind time.
    view = Utils.findRequiredView(source, R.id.label_change_password, "field 'btnChangePassword' and method 'onClick'");
    target.btnChangePassword = Utils.castView(view, R.id.label_change_password, "field 'btnChangePassword'", TextView.class);
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // pushSwitch and pushLayout both reach SettingActivity.onClick. There a row tap flips the
    // switch and then falls through into the switch's branch.
    view = Utils.findRequiredView(source, R.id.pushSwitch, "field 'pushSwitch' and method 'onClick'");
    target.pushSwitch = Utils.castView(view, R.id.pushSwitch, "field 'pushSwitch'", SwitchView.class);
    pushSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pushLayout, "field 'pushLayout' and method 'onClick'");
    target.pushLayout = Utils.castView(view, R.id.pushLayout, "field 'pushLayout'", RelativeLayout.class);
    pushLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.accountLayout, "field 'accountLayout' and method 'onClick'");
    target.accountLayout = Utils.castView(view, R.id.accountLayout, "field 'accountLayout'", RelativeLayout.class);
    accountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // accountImg and rlCanvers are only looked up, so no listener is attached to them or kept for
    // them.
    target.accountImg = Utils.findRequiredViewAsType(source, R.id.accountImg, "field 'accountImg'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.label_cancel_user, "field 'cancelUser' and method 'onClick'");
    target.cancelUser = Utils.castView(view, R.id.label_cancel_user, "field 'cancelUser'", TextView.class);
    cancelUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlCanvers = Utils.findRequiredViewAsType(source, R.id.rl_canvers, "field 'rlCanvers'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // The first call clears target, so repeating unbind throws here instead of acting on released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAccount = null;
    target.btnChangePassword = null;
    target.pushSwitch = null;
    target.pushLayout = null;
    target.accountLayout = null;
    target.accountImg = null;
    target.cancelUser = null;
    target.rlCanvers = null;

    // Each listener captures the activity, so each one is removed to let the activity be collected
    // once its views are gone.
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    pushSwitchView.setOnClickListener(null);
    pushSwitchView = null;
    pushLayoutView.setOnClickListener(null);
    pushLayoutView = null;
    accountLayoutView.setOnClickListener(null);
    accountLayoutView = null;
    cancelUserView.setOnClickListener(null);
    cancelUserView = null;
  }
}
