/*
 * Binds ForgetPasswordActivity's username field and two buttons by id, and gives each button a
 * click listener that forwards to the activity's onClick. The two button views are also kept in
 * their own fields so that unbind can remove their listeners. unbind then nulls the activity
 * fields and the target, and it can succeed only once.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallador.recpro.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  private View forgetView;

  private View macView;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.edit_username = Utils.findRequiredViewAsType(source, R.id.username, "field 'edit_username'", EditText.class);
    // The description string names both the field and the method, so a missing view reports both.
    view = Utils.findRequiredView(source, R.id.forget, "field 'btn_confirm' and method 'onClick'");
    target.btn_confirm = Utils.castView(view, R.id.forget, "field 'btn_confirm'", Button.class);
    forgetView = view;
    // The debouncing listener suppresses rapid repeat clicks before calling target.onClick with
    // the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mac, "field 'tv_password_mac' and method 'onClick'");
    target.tv_password_mac = Utils.castView(view, R.id.mac, "field 'tv_password_mac'", Button.class);
    macView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit_username = null;
    target.btn_confirm = null;
    target.tv_password_mac = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    forgetView.setOnClickListener(null);
    forgetView = null;
    macView.setOnClickListener(null);
    macView = null;
  }
}
