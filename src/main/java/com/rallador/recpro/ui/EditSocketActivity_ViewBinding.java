/*
 * Binds the activity's six view fields from the inflated layout, failing with a message naming the
 * field when a required view is missing or of the wrong type. Clicks on the custom image view
 * reach the activity's onClick through a debouncing listener. unbind clears those fields and the
 * listener, and a second call throws because target is already null.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.recpro.R;
import com.rallador.recpro.custom.MaterialEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditSocketActivity_ViewBinding implements Unbinder {
  private EditSocketActivity target;

  private View viewCustomImage;

  @UiThread
  public EditSocketActivity_ViewBinding(final EditSocketActivity target, View source) {
    this.target = target;

    View view;
    target.editDeviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'editDeviceName'", MaterialEditText.class);
    target.rlCanvers = Utils.findRequiredViewAsType(source, R.id.rl_canvers, "field 'rlCanvers'", RelativeLayout.class);
    target.checkedImage = Utils.findRequiredViewAsType(source, R.id.checkedImg, "field 'checkedImage'", ImageView.class);
    // Looked up once and cast separately so the same view both fills customImage and is kept for
    // removing its listener in unbind.
    view = Utils.findRequiredView(source, R.id.customImg, "field 'customImage' and method 'onClick'");
    target.customImage = Utils.castView(view, R.id.customImg, "field 'customImage'", ImageView.class);
    viewCustomImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
    target.firmwareLabel = Utils.findRequiredViewAsType(source, R.id.label_firmware, "field 'firmwareLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    EditSocketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editDeviceName = null;
    target.rlCanvers = null;
    target.checkedImage = null;
    target.customImage = null;
    target.gridView = null;
    target.firmwareLabel = null;

    // Removes the listener, which captures the activity, from the kept view.
    viewCustomImage.setOnClickListener(null);
    viewCustomImage = null;
  }
}
