/*
 * ButterKnife binder for SignupActivity: the constructor looks up the four MaterialEditText fields
 * and the register button in source, and sends clicks on that button to target.onClick. unbind
 * reverses all of it. Each lookup throws if the id is missing or the view has another type, and
 * the quoted field name appears in the message.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.recpro.R;
import com.rallador.recpro.custom.MaterialEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  /**
   * Kept so unbind can remove the click listener, which holds the activity through target.
   */
  private View viewRegister;

  @UiThread
  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.username, "field 'editUserName'", MaterialEditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'editPassword'", MaterialEditText.class);
    target.editPasswordAgain = Utils.findRequiredViewAsType(source, R.id.password2, "field 'editPasswordAgain'", MaterialEditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'editEmail'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.register, "field 'btnSignUp' and method 'onClick'");
    target.btnSignUp = Utils.castView(view, R.id.register, "field 'btnSignUp'", Button.class);
    viewRegister = view;
    // DebouncingOnClickListener ignores a click that follows too soon after the previous one, so a
    // fast double tap is handled as one click.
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
    SignupActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editUserName = null;
    target.editPassword = null;
    target.editPasswordAgain = null;
    target.editEmail = null;
    target.btnSignUp = null;

    viewRegister.setOnClickListener(null);
    viewRegister = null;
  }
}
