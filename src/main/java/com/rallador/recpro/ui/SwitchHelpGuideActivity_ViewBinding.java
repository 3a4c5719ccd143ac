/*
 * Connects a SwitchHelpGuideActivity to its inflated layout. The constructor finds each required
 * view by id inside source, assigns it to the activity's package-visible fields, and gives the
 * next button a debounced click listener that calls onNextClick. unbind undoes this by clearing
 * those fields and the listener, and the stored target reference makes a second call fail.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SwitchHelpGuideActivity_ViewBinding implements Unbinder {
  private SwitchHelpGuideActivity target;

  /**
   * Held so unbind can still detach the listener after the activity's next field has been set to
   * null.
   */
  private View nextView;

  @UiThread
  public SwitchHelpGuideActivity_ViewBinding(final SwitchHelpGuideActivity target, View source) {
    this.target = target;

    View view;
    target.socketAnimation = Utils.findRequiredViewAsType(source, R.id.socketAnimation, "field 'socketAnimation'", ImageView.class);
    target.longpressAnimation = Utils.findRequiredViewAsType(source, R.id.longpressAnimation, "field 'longpressAnimation'", ImageView.class);
    target.stepThreeLayout = Utils.findRequiredViewAsType(source, R.id.stepThreeLayout, "field 'stepThreeLayout'", RelativeLayout.class);
    target.stepFourLayout = Utils.findRequiredViewAsType(source, R.id.stepFourLayout, "field 'stepFourLayout'", RelativeLayout.class);
    // findRequiredView throws with this description if the id is absent, and castView then checks
    // that the view is a Button.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    SwitchHelpGuideActivity target = this.target;
    // A repeated unbind sees target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.socketAnimation = null;
    target.longpressAnimation = null;
    target.stepThreeLayout = null;
    target.stepFourLayout = null;
    target.next = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
