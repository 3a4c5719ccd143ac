/*
 * Connects the views of ResetPasswordByMacActivity's layout to its fields and click handler, and
 * unbind undoes this. The constructor looks up each view by id and fails if one is missing or has
 * the wrong type. The confirm button and the user-name link both forward clicks to the activity's
 * single onClick, which tells them apart by id.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallador.recpro.R;

public class ResetPasswordByMacActivity_ViewBinding implements Unbinder {
  private ResetPasswordByMacActivity target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners.
   */
  private View viewBtnConfirm;

  private View viewTvByUserName;

  @UiThread
  public ResetPasswordByMacActivity_ViewBinding(final ResetPasswordByMacActivity target,
      View source) {
    this.target = target;

    View view;
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'editUserName'", EditText.class);
    target.editMac = Utils.findRequiredViewAsType(source, R.id.et_mac, "field 'editMac'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'editPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_by_username, "field 'tvByUserName' and method 'onClick'");
    target.tvByUserName = Utils.castView(view, R.id.tv_by_username, "field 'tvByUserName'", TextView.class);
    viewTvByUserName = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordByMacActivity target = this.target;
    // A second unbind call throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editUserName = null;
    target.editMac = null;
    target.editPassword = null;
    target.btnConfirm = null;
    target.tvByUserName = null;

    // Detaching the listeners stops a later click from reaching the released activity.
    viewTvByUserName.setOnClickListener(null);
    viewTvByUserName = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
