/*
 * Binds BulbDetailActivity's layout. The constructor finds each required view by id and stores it
 * in the activity's field with a type check. It also gives seven clickable views listeners that
 * call the activity's add, onCustomColorClicked or onClick. unbind undoes this once: it nulls the
 * activity's fields, then removes the listeners from the seven views it keeps. Every id used here
 * must exist in the layout with the expected type, or binding throws before the activity can use
 * any field.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.recpro.R;
import com.rallador.recpro.ui.widget.AddView;
import com.rallador.recpro.ui.widget.DeleteView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BulbDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private BulbDetailActivity target;

  /**
   * One field per clickable view, kept only so unbind can remove each listener after the
   * activity's own field is nulled.
   */
  private View customBtnView;

  private View readColorView;

  private View sleepColorView;

  private View cinemaColorView;

  private View customColorView;

  private View deviceImageView;

  private View openDimmerView;

  /**
   * Assigns the activity's fields directly, so those fields cannot be private. It must run on the
   * UI thread while the view tree exists.
   */
  @UiThread
  public BulbDetailActivity_ViewBinding(BulbDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; a missing id or a wrong view type throws
    // IllegalStateException naming the field.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    // The custom button calls add() with no argument, unlike the colour views below.
    view = Utils.findRequiredView(source, R.id.customBtn, "field 'customBtn' and method 'add'");
    target.customBtn = Utils.castView(view, R.id.customBtn, "field 'customBtn'", ImageView.class);
    customBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
    // All four colour views share onCustomColorClicked and pass the tapped view, so the handler
    // must tell them apart by that view, for example by its id.
    view = Utils.findRequiredView(source, R.id.readColor, "field 'readColor' and method 'onCustomColorClicked'");
    target.readColor = Utils.castView(view, R.id.readColor, "field 'readColor'", ImageView.class);
    readColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, here readColor.
        target.onCustomColorClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sleepColor, "field 'sleepColor' and method 'onCustomColorClicked'");
    target.sleepColor = Utils.castView(view, R.id.sleepColor, "field 'sleepColor'", ImageView.class);
    sleepColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomColorClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cinemaColor, "field 'cinemaColor' and method 'onCustomColorClicked'");
    target.cinemaColor = Utils.castView(view, R.id.cinemaColor, "field 'cinemaColor'", ImageView.class);
    cinemaColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomColorClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.customColor, "field 'customColor' and method 'onCustomColorClicked'");
    target.customColor = Utils.castView(view, R.id.customColor, "field 'customColor'", ImageView.class);
    customColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomColorClicked(p0);
      }
    });
    // The two pickers are bound without listeners; any change handling is attached by the activity
    // itself.
    target.mColorPicker = Utils.findRequiredViewAsType(source, R.id.colorPicker, "field 'mColorPicker'", SeekBar.class);
    target.mBrightnessPicker = Utils.findRequiredViewAsType(source, R.id.brightnessPicker, "field 'mBrightnessPicker'", SeekBar.class);
    target.labelBrightness = Utils.findRequiredViewAsType(source, R.id.brightness, "field 'labelBrightness'", TextView.class);
    target.labelTemperature = Utils.findRequiredViewAsType(source, R.id.colorTemperature, "field 'labelTemperature'", TextView.class);
    target.labelDescripe = Utils.findRequiredViewAsType(source, R.id.tv_descripe, "field 'labelDescripe'", TextView.class);
    // The device image and the open-dimmer layout share onClick, which again receives the tapped
    // view to tell them apart.
    view = Utils.findRequiredView(source, R.id.mDeviceImage, "field 'deviceImage' and method 'onClick'");
    target.deviceImage = Utils.castView(view, R.id.mDeviceImage, "field 'deviceImage'", CircleImageView.class);
    deviceImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.singleLayout = Utils.findRequiredViewAsType(source, R.id.singleLayout, "field 'singleLayout'", LinearLayout.class);
    target.bulbSignText = Utils.findRequiredViewAsType(source, R.id.bulbSign, "field 'bulbSignText'", TextView.class);
    target.customLayout = Utils.findRequiredViewAsType(source, R.id.customLayout, "field 'customLayout'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.bottomSpace = Utils.findRequiredView(source, R.id.bottomSpace, "field 'bottomSpace'");
    view = Utils.findRequiredView(source, R.id.openDimmerLayout, "field 'openDimmerLayout' and method 'onClick'");
    target.openDimmerLayout = Utils.castView(view, R.id.openDimmerLayout, "field 'openDimmerLayout'", RelativeLayout.class);
    openDimmerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views get no handlers here; the activity controls their behaviour and
    // visibility.
    target.dimmerLayout = Utils.findRequiredViewAsType(source, R.id.dimmerLayout, "field 'dimmerLayout'", LinearLayout.class);
    target.tempratureLayout = Utils.findRequiredViewAsType(source, R.id.tempratureLayout, "field 'tempratureLayout'", LinearLayout.class);
    target.brightnessLayout = Utils.findRequiredViewAsType(source, R.id.brightnessLayout, "field 'brightnessLayout'", LinearLayout.class);
    target.brightnessSpace = Utils.findRequiredViewAsType(source, R.id.brightnessSpace, "field 'brightnessSpace'", Space.class);
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operateLayout, "field 'operateLayout'", RelativeLayout.class);
    // DeleteView and AddView are custom widgets; the cast fails if the layout uses another type
    // under these ids.
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.deleteLayout, "field 'deleteLayout'", DeleteView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.mCheckBox, "field 'checkBox'", CheckBox.class);
    target.addLabel = Utils.findRequiredViewAsType(source, R.id.addLabel, "field 'addLabel'", TextView.class);
    target.addLayout = Utils.findRequiredViewAsType(source, R.id.addLayout, "field 'addLayout'", AddView.class);
    // The tab layout and view pager are bound separately; any link between them is made by the
    // activity.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_main, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_main, "field 'mViewPager'", ViewPager.class);
    target.bulbTimerLayout = Utils.findRequiredViewAsType(source, R.id.bulbTimerLayout, "field 'bulbTimerLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BulbDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding views after the layout is gone.
    target.rootLayout = null;
    target.customBtn = null;
    target.readColor = null;
    target.sleepColor = null;
    target.cinemaColor = null;
    target.customColor = null;
    target.mColorPicker = null;
    target.mBrightnessPicker = null;
    target.labelBrightness = null;
    target.labelTemperature = null;
    target.labelDescripe = null;
    target.deviceImage = null;
    target.singleLayout = null;
    target.bulbSignText = null;
    target.customLayout = null;
    target.bottomSpace = null;
    target.openDimmerLayout = null;
    target.dimmerLayout = null;
    target.tempratureLayout = null;
    target.brightnessLayout = null;
    target.brightnessSpace = null;
    target.operateLayout = null;
    target.deleteLayout = null;
    target.checkBox = null;
    target.addLabel = null;
    target.addLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.bulbTimerLayout = null;

    // Each listener captures the activity, so removing it drops that view's reference back to the
    // activity.
    customBtnView.setOnClickListener(null);
    customBtnView = null;
    readColorView.setOnClickListener(null);
    readColorView = null;
    sleepColorView.setOnClickListener(null);
    sleepColorView = null;
    cinemaColorView.setOnClickListener(null);
    cinemaColorView = null;
    customColorView.setOnClickListener(null);
    customColorView = null;
    deviceImageView.setOnClickListener(null);
    deviceImageView = null;
    // Last of the seven pairs; a new clickable view added to the constructor needs its own field
    // and a matching pair here.
    openDimmerView.setOnClickListener(null);
    openDimmerView = null;
  }
}
