/*
 * Binds the views of SmartWifiMessageActivity to its fields and wires click handling, and unbind
 * undoes it. The two search buttons, the remember checkbox and the choose-WiFi button all get
 * debounced listeners that call the same target.onClick(View), which picks the action from the
 * view id. The SSID label, the password box and the show-password checkbox are only bound as
 * fields; the activity attaches its own check listener to the show-password checkbox in
 * setupViews. Each lookup throws if the id is missing or the view has another type.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SmartWifiMessageActivity_ViewBinding implements Unbinder {
  private SmartWifiMessageActivity target;

  /**
   * One reference per clicked view, kept only so unbind can detach its listener.
   */
  private View viewSmartLinkSearch;

  private View viewEspTouchSearch;

  private View viewRememberPassword;

  private View viewChooseWifi;

  @UiThread
  public SmartWifiMessageActivity_ViewBinding(final SmartWifiMessageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_smartlink_search, "field 'btnSmartLinkSearch' and method 'onClick'");
    target.btnSmartLinkSearch = Utils.castView(view, R.id.btn_smartlink_search, "field 'btnSmartLinkSearch'", Button.class);
    viewSmartLinkSearch = view;
    // Debouncing turns a fast double tap into one click, so one tap starts at most one connection
    // attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_esptouch_search, "field 'btnEspTouchSearch' and method 'onClick'");
    target.btnEspTouchSearch = Utils.castView(view, R.id.btn_esptouch_search, "field 'btnEspTouchSearch'", Button.class);
    viewEspTouchSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.textSSID = Utils.findRequiredViewAsType(source, R.id.label_wifi, "field 'textSSID'", TextView.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    target.showPassword = Utils.findRequiredViewAsType(source, R.id.show_password, "field 'showPassword'", CheckBox.class);
    // The remember checkbox is both a field and a click target; its click still toggles the box,
    // and onClick then reads the new state.
    view = Utils.findRequiredView(source, R.id.remember_password, "field 'rememberPassword' and method 'onClick'");
    target.rememberPassword = Utils.castView(view, R.id.remember_password, "field 'rememberPassword'", CheckBox.class);
    viewRememberPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_choose_wifi, "field 'btnChooseWifi' and method 'onClick'");
    target.btnChooseWifi = Utils.castView(view, R.id.btn_choose_wifi, "field 'btnChooseWifi'", Button.class);
    viewChooseWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartWifiMessageActivity target = this.target;
    // Clearing twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSmartLinkSearch = null;
    target.btnEspTouchSearch = null;
    target.textSSID = null;
    target.editPassword = null;
    target.showPassword = null;
    target.rememberPassword = null;
    target.btnChooseWifi = null;

    // Listeners are removed because each one holds the activity through target.
    viewSmartLinkSearch.setOnClickListener(null);
    viewSmartLinkSearch = null;
    viewEspTouchSearch.setOnClickListener(null);
    viewEspTouchSearch = null;
    viewRememberPassword.setOnClickListener(null);
    viewRememberPassword = null;
    viewChooseWifi.setOnClickListener(null);
    viewChooseWifi = null;
  }
}
