/*
 * Connects a SearchDeviceActivity to its layout: the constructor finds each required view under
 * source by id, stores it in the activity's fields, and routes clicks on the stop image and stop
 * button to the activity's onClick. unbind undoes this by nulling those fields and removing both
 * click listeners. The constructor must run on the UI thread before the activity uses those
 * fields, and unbind may run only once per instance.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.rallador.recpro.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and uses that null to reject a
   * second call.
   */
  private SearchDeviceActivity target;

  /**
   * Kept only so that unbind can still reach the stop image and remove its listener after the
   * activity's own field has been cleared.
   */
  private View stopImageView;

  private View stopBtnView;

  @UiThread
  public SearchDeviceActivity_ViewBinding(final SearchDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", RelativeLayout.class);
    target.stopLayout = Utils.findRequiredViewAsType(source, R.id.stopLayout, "field 'stopLayout'", LinearLayout.class);
    target.findProgress = Utils.findRequiredViewAsType(source, R.id.findProgress, "field 'findProgress'", CircularProgressBar.class);
    target.mSpaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'mSpaceView'");
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressText'", TextView.class);
    // ButterKnife puts this description in the error it throws when the id is missing from source.
    // castView also fails if the view is not an ImageView, so a mismatched layout fails here at
    // bind time.
    view = Utils.findRequiredView(source, R.id.stopImage, "field 'stopImage' and method 'onClick'");
    target.stopImage = Utils.castView(view, R.id.stopImage, "field 'stopImage'", ImageView.class);
    stopImageView = view;
    // Both stop views forward the clicked view to the same target.onClick. The debouncing listener
    // drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stopBtn, "field 'stopBtn' and method 'onClick'");
    target.stopBtn = Utils.castView(view, R.id.stopBtn, "field 'stopBtn'", Button.class);
    stopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.descripeText = Utils.findRequiredViewAsType(source, R.id.descripeText, "field 'descripeText'", TextView.class);
    target.descripeExtra = Utils.findRequiredViewAsType(source, R.id.descripeExtra, "field 'descripeExtra'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDeviceActivity target = this.target;
    // The first call clears target, so a second call throws here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.stopLayout = null;
    target.findProgress = null;
    target.mSpaceView = null;
    target.progressText = null;
    target.stopImage = null;
    target.stopBtn = null;
    target.mRecyclerView = null;
    target.descripeText = null;
    target.descripeExtra = null;

    // The listeners capture the final target, so they are removed to stop the view tree from
    // keeping the activity reachable.
    stopImageView.setOnClickListener(null);
    stopImageView = null;
    stopBtnView.setOnClickListener(null);
    stopBtnView = null;
  }
}
