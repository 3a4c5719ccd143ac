/*
 * Connects AboutUsActivity's layout to its fields and click handlers. The constructor finds each
 * required view by id, casts it into the activity's field, and gives the two clickable views
 * listeners that call the matching handler. unbind reverses this once, clearing the fields and
 * then the listeners.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutUsActivity_ViewBinding implements Unbinder {
  private AboutUsActivity target;

  /**
   * Kept only so unbind can remove the listener after the activity's own field has been nulled.
   */
  private View btnCheckUpdateView;

  private View privacyView;

  @UiThread
  public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.btn_check_update, "field 'btnCheckUpdate' and method 'onCheckUpdateClicked'");
    target.btnCheckUpdate = Utils.castView(view, R.id.btn_check_update, "field 'btnCheckUpdate'", Button.class);
    btnCheckUpdateView = view;
    // The debouncing listener filters rapid repeated taps before calling doClick, so one burst of
    // taps starts one version check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckUpdateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_privacy_policy, "field 'privacy' and method 'onPrivacyPolicyClicked'");
    target.privacy = Utils.castView(view, R.id.label_privacy_policy, "field 'privacy'", TextView.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyPolicyClicked();
      }
    });
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionText'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutUsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCheckUpdate = null;
    target.privacy = null;
    target.versionText = null;

    // The listeners capture the activity, so removing them drops the views' references back to it.
    btnCheckUpdateView.setOnClickListener(null);
    btnCheckUpdateView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
