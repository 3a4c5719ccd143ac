/*
 * Binds BulbHelpGuideActivity's two animation images, two step panels and Next button by id, and
 * sends Next taps to onNextClick through a debouncing listener. unbind, allowed once, nulls those
 * fields and removes the listener.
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

public class BulbHelpGuideActivity_ViewBinding implements Unbinder {
  private BulbHelpGuideActivity target;

  /**
   * Kept so unbind can clear the listener after the activity's own field is nulled.
   */
  private View nextView;

  @UiThread
  public BulbHelpGuideActivity_ViewBinding(BulbHelpGuideActivity target, View source) {
    this.target = target;

    View view;
    target.socketAnimation = Utils.findRequiredViewAsType(source, R.id.socketAnimation, "field 'socketAnimation'", ImageView.class);
    target.socketAnimationAP = Utils.findRequiredViewAsType(source, R.id.socketAnimationAP, "field 'socketAnimationAP'", ImageView.class);
    target.stepFourLayout = Utils.findRequiredViewAsType(source, R.id.stepFourLayout, "field 'stepFourLayout'", RelativeLayout.class);
    target.stepFiveLayout = Utils.findRequiredViewAsType(source, R.id.stepFiveLayout, "field 'stepFiveLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    // The listener captures the activity; removing it in unbind drops that reference.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    BulbHelpGuideActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.socketAnimation = null;
    target.socketAnimationAP = null;
    target.stepFourLayout = null;
    target.stepFiveLayout = null;
    target.next = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
