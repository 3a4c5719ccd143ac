/*
 * Connects a SpotLightSettingActivity to its inflated layout. The constructor finds the pure-white
 * and warm-white text views by id, stores them in the activity's fields, and gives each a
 * debounced click listener that calls the matching click method. It also looks up the brightness
 * seek bar, which gets no listener here. unbind clears the fields and both listeners, and the
 * target reference guards against running it twice.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SpotLightSettingActivity_ViewBinding implements Unbinder {
  private SpotLightSettingActivity target;

  /**
   * Kept so unbind can remove the listener after the activity's field is cleared.
   */
  private View pureWhiteView;

  private View warmWhiteView;

  @UiThread
  public SpotLightSettingActivity_ViewBinding(final SpotLightSettingActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, naming both the field and the click method.
    view = Utils.findRequiredView(source, R.id.pureWhite, "field 'pureWhite' and method 'onPureWhiteClicked'");
    target.pureWhite = Utils.castView(view, R.id.pureWhite, "field 'pureWhite'", TextView.class);
    pureWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPureWhiteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.warmWhite, "field 'warmWhite' and method 'onWarmWhiteClicked'");
    target.warmWhite = Utils.castView(view, R.id.warmWhite, "field 'warmWhite'", TextView.class);
    warmWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWarmWhiteClicked();
      }
    });
    // The seek bar's change listener is attached by the activity itself in initViews.
    target.seekbarBrightness = Utils.findRequiredViewAsType(source, R.id.seekbar_brightness, "field 'seekbarBrightness'", SeekBar.class);
  }

  @Override
  public void unbind() {
    SpotLightSettingActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pureWhite = null;
    target.warmWhite = null;
    target.seekbarBrightness = null;

    pureWhiteView.setOnClickListener(null);
    pureWhiteView = null;
    warmWhiteView.setOnClickListener(null);
    warmWhiteView = null;
  }
}
