/*
 * Binds ModifyPasswordActivity's three password fields, the checkbox and the confirm button from
 * the given root, and sends confirm clicks to onClick with the clicked view. Each lookup throws
 * with the quoted description if the view is missing or has the wrong type. unbind undoes the
 * bindings and may run only once.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.recpro.R;
import com.rallador.recpro.custom.MaterialEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  private View btnConfirmView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target, View view) {
    this.target = target;

    target.editOldPassword = Utils.findRequiredViewAsType(view, R.id.editOldPassword, "field 'editOldPassword'", MaterialEditText.class);
    target.editPassword = Utils.findRequiredViewAsType(view, R.id.editNewPassword, "field 'editPassword'", MaterialEditText.class);
    target.editRePassword = Utils.findRequiredViewAsType(view, R.id.editConfirmPassword, "field 'editRePassword'", MaterialEditText.class);
    target.checkBox = Utils.findRequiredViewAsType(view, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    View btnConfirmButton = Utils.findRequiredView(view, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(btnConfirmButton, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = btnConfirmButton;
    // The debouncing listener ignores a second click in the same frame, so one tap submits only
    // once.
    btnConfirmButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View finder) {
        target.onClick(finder);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editOldPassword = null;
    target.editPassword = null;
    target.editRePassword = null;
    target.checkBox = null;
    target.btnConfirm = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
