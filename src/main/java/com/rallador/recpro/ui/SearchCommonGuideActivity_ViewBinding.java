/*
 * Finds the guide screen's three images and layout, next button and two text views inside a given
 * root view and stores them on the activity. Next is wired to onNextClick and the FAQ text to
 * onFAQClick through debouncing listeners. unbind nulls the fields, then removes both listeners,
 * and throws if called twice.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchCommonGuideActivity_ViewBinding implements Unbinder {
  private SearchCommonGuideActivity target;

  /**
   * The two clickable views are kept here so unbind can detach their listeners after the
   * activity's fields are cleared.
   */
  private View viewNext;

  private View viewFAQ;

  @UiThread
  public SearchCommonGuideActivity_ViewBinding(SearchCommonGuideActivity target, View source) {
    this.target = target;

    target.wifiGuide = Utils.findRequiredViewAsType(source, R.id.wifiGuide, "field 'wifiGuide'", ImageView.class);
    target.wifiLayout = Utils.findRequiredViewAsType(source, R.id.wifiLayout, "field 'wifiLayout'", LinearLayout.class);
    target.guideIcon = Utils.findRequiredViewAsType(source, R.id.guideIcon, "field 'guideIcon'", ImageView.class);
    View view;
    // The handler takes no argument, so onNextClick has no access to the clicked view.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // The FAQ text view is clickable and calls onFAQClick, which chooses its help by guide type.
    view = Utils.findRequiredView(source, R.id.tvFAQ, "field 'tvFAQ' and method 'onFAQClick'");
    target.tvFAQ = Utils.castView(view, R.id.tvFAQ, "field 'tvFAQ'", TextView.class);
    viewFAQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFAQClick();
      }
    });
    target.tvDescripe = Utils.findRequiredViewAsType(source, R.id.tvDescripe, "field 'tvDescripe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means bindings were already cleared, so a repeat call throws here.
    SearchCommonGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiGuide = null;
    target.wifiLayout = null;
    target.guideIcon = null;
    target.next = null;
    target.tvFAQ = null;
    target.tvDescripe = null;

    // Each listener captured the activity; detaching it stops the view from keeping the activity
    // reachable.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewFAQ.setOnClickListener(null);
    viewFAQ = null;
  }
}
