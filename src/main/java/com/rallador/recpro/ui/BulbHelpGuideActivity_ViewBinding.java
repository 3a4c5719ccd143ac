package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.recpro.R;

import binding.ViewClickListener;
import binding.ViewFinder;

/**
 * Wires BulbHelpGuideActivity's views by id. onNextClick is package-private so this binder, in the
 * same package, can call it.
 */
public class BulbHelpGuideActivity_ViewBinding implements Unbinder {
  private BulbHelpGuideActivity target;

  /**
   * Only next is clickable, so it is the only view kept.
   */
  private View nextView;

  @UiThread
  public BulbHelpGuideActivity_ViewBinding(BulbHelpGuideActivity target, View source) {
    this.target = target;

    View view;
    // These views have no listeners, so they are only looked up and cast.
    target.socketAnimation = ViewFinder.findRequiredViewAsType(source, R.id.socketAnimation, "field 'socketAnimation'", ImageView.class);
    target.socketAnimationAP = ViewFinder.findRequiredViewAsType(source, R.id.socketAnimationAP, "field 'socketAnimationAP'", ImageView.class);
    target.stepFourLayout = ViewFinder.findRequiredViewAsType(source, R.id.stepFourLayout, "field 'stepFourLayout'", RelativeLayout.class);
    target.stepFiveLayout = ViewFinder.findRequiredViewAsType(source, R.id.stepFiveLayout, "field 'stepFiveLayout'", RelativeLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClick'");
    target.next = ViewFinder.castView(view, R.id.next, "field 'next'", Button.class);
    nextView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }
}
