/*
 * Binds APGuideActivity's next button and FAQ text view, and routes their clicks to onNextClick
 * and onFAQClick through debouncing listeners. The constructor finds each required view, casts it
 * to its field type and keeps it so unbind can later remove the listener. unbind clears both
 * fields and listeners, and throws if called a second time because the target reference is already
 * null.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rallador.recpro.R;

public class APGuideActivity_ViewBinding implements Unbinder {
  private APGuideActivity target;

  private View nextView;

  private View tvFAQView;

  @UiThread
  public APGuideActivity_ViewBinding(final APGuideActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    nextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // Same pattern as next: a missing R.id.tvFAQ view, or one that is not a TextView, fails with a
    // message naming the field.
    view = Utils.findRequiredView(source, R.id.tvFAQ, "field 'tvFAQ' and method 'onFAQClick'");
    target.tvFAQ = Utils.castView(view, R.id.tvFAQ, "field 'tvFAQ'", TextView.class);
    tvFAQView = view;
    tvFAQView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFAQClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    APGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;
    target.tvFAQ = null;

    nextView.setOnClickListener(null);
    nextView = null;
    tvFAQView.setOnClickListener(null);
    tvFAQView = null;
  }
}
