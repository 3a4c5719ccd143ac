/*
 * Binds APGuide2Activity's next button and routes its clicks to onNextClicked through a debouncing
 * listener. The constructor looks up the required view and casts it to Button. unbind clears the
 * field and the listener, and throws if called a second time because the target reference is
 * already null.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rallador.recpro.R;

public class APGuide2Activity_ViewBinding implements Unbinder {
  private APGuide2Activity target;

  private View nextView;

  @UiThread
  public APGuide2Activity_ViewBinding(final APGuide2Activity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field and method if the layout lacks R.id.next.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    nextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    APGuide2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
