/*
 * Connects ModuleHelpGuideActivity's fields and click handler to its views. The constructor finds
 * both views in source, failing with an error that names the field if one is missing, and routes
 * clicks on next to onNextClick. unbind clears the fields and the listener, and it can run only
 * once.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallador.recpro.R;

public class ModuleHelpGuideActivity_ViewBinding implements Unbinder {
  private ModuleHelpGuideActivity target;

  private View nextView;

  @UiThread
  public ModuleHelpGuideActivity_ViewBinding(final ModuleHelpGuideActivity target, View source) {
    this.target = target;

    View view;
    target.socketAnimation = Utils.findRequiredViewAsType(source, R.id.socketAnimation, "field 'socketAnimation'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    // DebouncingOnClickListener ignores a click that comes right after one it has already handled,
    // so a double tap calls onNextClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModuleHelpGuideActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.socketAnimation = null;
    target.next = null;

    nextView.setOnClickListener(null);
    nextView = null;

  }
}
