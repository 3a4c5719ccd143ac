/*
 * Binds APGuideModuleActivity's guide image and next button, and routes next clicks to onNextClick
 * through a debouncing listener. The image has no listener, so only the next view is kept for
 * unbind. unbind clears both fields and the listener, and throws if called a second time.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rallador.recpro.R;

public class APGuideModuleActivity_ViewBinding implements Unbinder {
  private APGuideModuleActivity target;

  private View nextView;

  @UiThread
  public APGuideModuleActivity_ViewBinding(final APGuideModuleActivity target, View source) {
    this.target = target;

    View view;
    // Finds and casts in one step, failing with a message naming the field if the view is missing
    // or is not an ImageView.
    target.guideIcon = Utils.findRequiredViewAsType(source, R.id.guideIcon, "field 'guideIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    nextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    APGuideModuleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideIcon = null;
    target.next = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
