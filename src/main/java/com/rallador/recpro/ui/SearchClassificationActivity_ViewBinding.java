/*
 * Finds the activity's RecyclerView in the given root view and assigns it to mRecyclerView, and
 * unbind clears that field again. unbind throws IllegalStateException if called a second time.
 */
package com.rallador.recpro.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.rallador.recpro.R;

import butterknife.internal.Utils;

public class SearchClassificationActivity_ViewBinding implements Unbinder {
  private SearchClassificationActivity target;

  @UiThread
  public SearchClassificationActivity_ViewBinding(SearchClassificationActivity target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran, so the repeat is rejected.
    SearchClassificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
