/*
 * Binds MainActivity's annotated fields to views in the given root and routes clicks on logout,
 * the select-all box and delete to confirmLogout, CheckBoxAction and deleteAction. Each required
 * lookup throws with the quoted field description if the id is missing or has the wrong type.
 * unbind reverses every step and may run only once.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View logoutView;

  private View checkBoxView;

  private View deleteView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View view) {
    this.target = target;

    View logoutButton = Utils.findRequiredView(view, R.id.logout, "field 'logout' and method 'confirmLogout'");
    target.logout = Utils.castView(logoutButton, R.id.logout, "field 'logout'", TextView.class);
    logoutView = logoutButton;
    // DebouncingOnClickListener drops a click that arrives in the same frame as a click it has
    // already handled, so one tap cannot run the action twice.
    logoutButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View finder) {
        target.confirmLogout();
      }
    });
    target.deleteLayout = Utils.findRequiredViewAsType(view, R.id.deleteLayout, "field 'deleteLayout'", RelativeLayout.class);
    View checkBoxButton = Utils.findRequiredView(view, R.id.mCheckBox, "field 'checkBox' and method 'CheckBoxAction'");
    target.checkBox = Utils.castView(checkBoxButton, R.id.mCheckBox, "field 'checkBox'", CheckBox.class);
    checkBoxView = checkBoxButton;
    checkBoxButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View finder) {
        target.CheckBoxAction();
      }
    });
    View deleteButton = Utils.findRequiredView(view, R.id.delete, "field 'delete' and method 'deleteAction'");
    target.delete = Utils.castView(deleteButton, R.id.delete, "field 'delete'", TextView.class);
    deleteView = deleteButton;
    deleteButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View finder) {
        target.deleteAction();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(view, R.id.view_pager_main, "field 'mViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.rlCanvers = Utils.findRequiredViewAsType(view, R.id.rl_canvers, "field 'rlCanvers'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logout = null;
    target.deleteLayout = null;
    target.checkBox = null;
    target.delete = null;
    target.mViewPager = null;
    target.tabLayout = null;
    target.rlCanvers = null;

    logoutView.setOnClickListener(null);
    logoutView = null;
    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
