/*
 * 灯泡详情界面 for one bulb, opened with the device as the intent's "obj" extra. Slider drags, scene
 * taps and the image tap send controlBulb commands through NetLibApi. onApiResult for this bulb's
 * MAC goes through handler to refreshDevice, which redraws from the DeviceManager copy. The timer
 * and count down lists live in a two-tab pager and are driven only by bus events, with type 1 for
 * timers; currentTab decides which event a shared button posts. The activity listens on EventBus
 * from onCreate to onDestroy and on DeviceEventHub from onResume to onPause.
 */
package com.rallador.recpro.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.custom.DeviceMenuPopup;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.ui.widget.AddView;
import com.rallador.recpro.ui.widget.DeleteView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragment.AlarmListFragment;
import app.fragment.CountDownFragment;
import app.fragment.FragmentTabAdapter;
import app.store.DeviceDao;
import app.store2.ActivityNavigator;
import app.store2.DeviceManager;
import app.util.BitmapLoader;

import event.CheckBoxEvent;
import event.ControlModeEvent;
import event.CountDownRefreshEvent;
import event.DeleteAllEvent;
import event.DeleteEvent2;
import event.DeleteModeEvent;
import event.DeviceRemovedEvent2;
import event.EventBus;
import event.SelectAllEvent;
import event.StopEvent;
import event.TimerRefreshEvent;

import listener.ApiResultListener;
import listener.DeviceEventHub;

/**
 * 灯泡详情界面. Power (tap the image), brightness and colour temperature sliders, light scenes,
 * and a timer and a count down tab. Every change is sent with controlBulb; status replies redraw
 * the controls.
 */
public class BulbDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ApiResultListener {

    /**
     * The content's RelativeLayout; BaseActivity's own rootLayout is the private root_view.
     */
    RelativeLayout rootLayout;
    /**
     * No statement here assigns these views; ButterKnife.bind in onCreate runs before any of them
     * is read.
     */
    ImageView customBtn;
    ImageView readColor;
    ImageView sleepColor;
    ImageView cinemaColor;
    ImageView customColor;
    SeekBar mColorPicker;
    SeekBar mBrightnessPicker;
    TextView labelBrightness;
    TextView labelTemperature;
    TextView labelDescripe;
    CircleImageView deviceImage;
    LinearLayout singleLayout;
    TextView bulbSignText;
    LinearLayout customLayout;
    View bottomSpace;
    RelativeLayout openDimmerLayout;
    LinearLayout dimmerLayout;
    LinearLayout tempratureLayout;
    LinearLayout brightnessLayout;
    Space brightnessSpace;
    RelativeLayout operateLayout;
    DeleteView deleteLayout;
    CheckBox checkBox;
    TextView addLabel;
    AddView addLayout;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    RelativeLayout bulbTimerLayout;

    /**
     * Replaced by the DeviceManager copy on each refreshDevice, so commands use the latest stored
     * state.
     */
    private Device device;
    /**
     * Holds each bulb's custom scene under the keys MAC + "_brightness" and MAC + "_temperature".
     */
    private SharedPreferences scenes;
    private AlarmListFragment timerFragment;
    private CountDownFragment countDownFragment;
    /**
     * 0 for the timer tab, 1 for count down; decides which event each shared button posts.
     */
    private int currentTab = 0;
    /**
     * Set while a list is in delete mode; the right action then acts as done.
     */
    private boolean isDeleteMode = false;
    /**
     * Built on the first use of the right action and reused after that.
     */
    private DeviceMenuPopup menuPopup;

    /**
     * Message 0 redraws the controls from the stored device on the main thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshDevice();
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_bulb_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every view access below.
        ButterKnife.bind(this);
        // Read before initViewPager, which hands this device to both fragments.
        device = getIntent().getParcelableExtra("obj");
        scenes = getSharedPreferences("bulb_scene", MODE_PRIVATE);
        showRightImageAction(R.drawable.icon_more_black);
        labelDescripe.setText(device.getMacAddr());
        initViewPager();
        initControls();
        // This bus registration lasts until onDestroy.
        EventBus.getInstance().register(this);
    }

    private void initViewPager() {
        Bundle timerBundle = new Bundle();
        timerBundle.putParcelable("obj", device);
        timerBundle.putInt("index", 0);
        // Only the timer list gets flag 1.
        timerBundle.putInt("flag", 1);
        timerFragment = new AlarmListFragment();
        timerFragment.setArguments(timerBundle);
        Bundle countDownBundle = new Bundle();
        countDownBundle.putParcelable("obj", device);
        countDownBundle.putInt("index", 0);
        countDownFragment = new CountDownFragment();
        countDownFragment.setArguments(countDownBundle);
        List fragments = new ArrayList(Arrays.asList(timerFragment, countDownFragment));
        List titles = new ArrayList(Arrays.asList(getString(R.string.label_timer), getString(R.string.label_count_down)));
        mViewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles));
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
        addLabel.setText(R.string.label_add_timer);
        // The delete bar stays hidden until a DeleteModeEvent with mode 1 arrives.
        deleteLayout.setVisibility(View.GONE);
        // Tab 0 is the timer list (event type 1), tab 1 the count down list.
        addLayout.setAddOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == 0) {
                    ControlModeEvent event = new ControlModeEvent();
                    event.setType(1);
                    EventBus.getInstance().post(event);
                } else {
                    // On the count down tab the add button posts StopEvent instead.
                    EventBus.getInstance().post(new StopEvent());
                }
            }
        });
        deleteLayout.setDeleteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == 0) {
                    DeleteEvent2 event = new DeleteEvent2();
                    event.setType(1);
                    EventBus.getInstance().post(event);
                } else {
                    EventBus.getInstance().post(new DeleteAllEvent());
                }
            }
        });
        deleteLayout.setCheckBoxOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == 0) {
                    SelectAllEvent event = new SelectAllEvent();
                    // The event carries the checkbox state after the click.
                    event.setChecked(checkBox.isChecked());
                    event.setType(1);
                    EventBus.getInstance().post(event);
                } else {
                    CheckBoxEvent event = new CheckBoxEvent();
                    event.setChecked(checkBox.isChecked());
                    EventBus.getInstance().post(event);
                }
            }
        });
    }

    private void initControls() {
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change, including setProgress calls from refreshDevice and
                // applyLight, so the labels always match the sliders; nothing is sent to the bulb
                // here.
                showLevels();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Sent once when the drag ends.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyLight(mBrightnessPicker.getProgress(), mColorPicker.getProgress());
            }
        };
        mBrightnessPicker.setOnSeekBarChangeListener(listener);
        mColorPicker.setOnSeekBarChangeListener(listener);
    }

    /**
     * Progress 33 shows (2700 + 1254) / 50 * 50 = 3950K, because integer division rounds down to a
     * multiple of 50; progress 100 gives 6500K.
     */
    private void showLevels() {
        labelBrightness.setText(mBrightnessPicker.getProgress() + "%");
        // 0 is warm white (2700 K) and 100 cool white (6500 K).
        labelTemperature.setText((2700 + mColorPicker.getProgress() * 38) / 50 * 50 + "K");
    }

    /**
     * Turns the bulb on at the given brightness (at least 1, as controlBulb requires) and colour
     * temperature.
     */
    private void applyLight(int brightness, int temperature) {
        // Brightness 0 becomes 1 and 150 becomes 100; temperature is passed on as given.
        brightness = Math.max(1, Math.min(100, brightness));
        // Setting the sliders also fires showLevels through their listener.
        mBrightnessPicker.setProgress(brightness);
        mColorPicker.setProgress(temperature);
        // Stored on the device so the power toggle in onClick resends the same levels.
        device.setBulbBrightness(brightness);
        device.setBulbTempLevel(temperature);
        NetLibApi.getInstance().controlBulb(device, 0, 255, brightness, temperature);
    }

    private void refreshDevice() {
        // Looks the bulb up again by MAC; if it is no longer stored, the screen keeps its last
        // state.
        Device d = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
        if (d == null) {
            return;
        }
        device = d;
        setTitleText(device.getDeviceName());
        // Only the first channel's state counts as the bulb's power.
        boolean on = device.getOpenState()[0];
        // The colour icon needs the bulb to be on and online over UDP or TCP; otherwise the grey
        // icon shows.
        if ((device.isUdpOnline() || device.isTcpOnline()) && on) {
            deviceImage.setImageBitmap(BitmapLoader.loadIcon(this, device.getImageName(), device.getDeviceType()));
        } else {
            deviceImage.setImageBitmap(BitmapLoader.loadGrayIcon(this, device.getImageName(), device.getDeviceType()));
        }
        bulbSignText.setText(on ? R.string.label_ON : R.string.label_OFF);
        mBrightnessPicker.setProgress(device.getBulbBrightness());
        mColorPicker.setProgress(device.getBulbTempLevel());
        showLevels();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mDeviceImage:
                // Toggles the power; brightness and temperature stay as they are.
                int power = device.getOpenState()[0] ? 0 : 255;
                // Brightness is raised to at least 1, as in applyLight.
                NetLibApi.getInstance().controlBulb(device, 0, power, Math.max(1, device.getBulbBrightness()), device.getBulbTempLevel());
                break;
            case R.id.openDimmerLayout:
                // Each tap shows or hides the dimmer panel.
                dimmerLayout.setVisibility(dimmerLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Scenes as brightness and colour temperature; the custom scene is the one saved with add().
     */
    public void onCustomColorClicked(View view) {
        switch (view.getId()) {
            case R.id.readColor:
                applyLight(100, 100);
                break;
            case R.id.sleepColor:
                applyLight(10, 0);
                break;
            case R.id.cinemaColor:
                applyLight(30, 20);
                break;
            case R.id.customColor:
                String mac = device.getMacAddr();
                // Falls back to 50 and 50 when this bulb has no saved scene.
                applyLight(scenes.getInt(mac + "_brightness", 50), scenes.getInt(mac + "_temperature", 50));
                break;
        }
    }

    /**
     * Saves the current sliders as this bulb's custom scene.
     */
    public void add() {
        String mac = device.getMacAddr();
        // apply() writes in the background, so the toast shows right away.
        scenes.edit().putInt(mac + "_brightness", mBrightnessPicker.getProgress())
                .putInt(mac + "_temperature", mColorPicker.getProgress()).apply();
        showShortToastRes(R.string.label_save);
    }

    @Override
    public void onApiResult(String mac, int apiId) {
        // Results for other bulbs are dropped; any apiId from this bulb triggers a redraw.
        if (device.getMacAddr().equals(mac)) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceEventHub.getInstance().register(this);
        // Redraws from the stored state at once, then asks the bulb for fresh status, whose reply
        // comes back through onApiResult.
        refreshDevice();
        NetLibApi.getInstance().getDeviceStatus(device, 0);
        // Reloads the list on the visible tab.
        postRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceEventHub.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    private void postRefresh() {
        if (currentTab == 0) {
            TimerRefreshEvent event = new TimerRefreshEvent();
            event.setType(1);
            EventBus.getInstance().post(event);
        } else {
            EventBus.getInstance().post(new CountDownRefreshEvent());
        }
    }

    /**
     * Tells the current tab's list to leave delete mode.
     */
    private void postModeChange() {
        DeleteModeEvent event = new DeleteModeEvent();
        event.setType(currentTab == 0 ? 1 : 2);
        event.setMode(0);
        EventBus.getInstance().post(event);
    }

    @Override
    public void onRightActionClicked() {
        // In delete mode the right action is the done button: it ends delete mode instead of
        // opening the menu.
        if (isDeleteMode) {
            isDeleteMode = false;
            postModeChange();
            return;
        }
        if (menuPopup == null) {
            menuPopup = new DeviceMenuPopup(this, menuClickListener, device);
        }
        float density = getResources().getDisplayMetrics().density;
        // Placed 180 dp from the right edge and 60 dp from the top; at density 3 on a 1080 px wide
        // screen that is x 540, y 180.
        menuPopup.showAtLocation(rootLayout, Gravity.NO_GRAVITY,
                getResources().getDisplayMetrics().widthPixels - (int) (180 * density), (int) (60 * density));
    }

    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissed first, so the popup is gone before any new screen or dialog opens.
            menuPopup.dismiss();
            switch (v.getId()) {
                case R.id.edit:
                    ActivityNavigator.openSocketEdit(BulbDetailActivity.this, device, 0);
                    break;
                case R.id.push:
                    ActivityNavigator.openPushRecord(BulbDetailActivity.this, device.getMacAddr(), 0);
                    break;
                case R.id.firmware:
                    showAlertDialog(getString(R.string.tip_firmware_version) + " Version:" + device.getCurrentVersion(), null);
                    break;
                case R.id.sunTimer:
                    ActivityNavigator.openSunTimerEdit(BulbDetailActivity.this, device, 0);
                    break;
                case R.id.reset:
                    confirmReset();
                    break;
            }
        }
    };

    private void confirmReset() {
        showConfirmDialogDefault(R.string.tip_restore_device, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only after the user confirms. The bulb is told to reset, then dropped from
                // DeviceManager, unlocked, and marked deleted in the DAO. The removal is then
                // announced with DeviceRemovedEvent2, and this screen closes.
                NetLibApi.getInstance().resetFactorySetting(device);
                DeviceManager.getInstance().removeDevice(device);
                NetLibApi.getInstance().unLockDevice(device);
                new DeviceDao().markDeleted(device);
                DeviceRemovedEvent2 event = new DeviceRemovedEvent2();
                event.setDevice(device);
                EventBus.getInstance().post(event);
                finish();
            }
        }, null);
    }

    /**
     * True when the current list used the back press to leave its edit mode.
     */
    private boolean leaveListEditMode() {
        return currentTab == 0 ? timerFragment.handleBackPress() : countDownFragment.handleBackPress();
    }

    @Override
    public void exitActivity() {
        // The header's back action follows the same rule as the system back key.
        if (!leaveListEditMode()) {
            super.exitActivity();
        }
    }

    @Override
    public void onBackPressed() {
        if (!leaveListEditMode()) {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void subscribeEvent(DeleteModeEvent event) {
        // Mode 1 enters delete mode: it shows the delete bar, swaps the menu icon for a done label
        // and syncs the select-all box. Any other mode restores the normal header.
        if (event.getMode() == 1) {
            isDeleteMode = true;
            deleteLayout.setVisibility(View.VISIBLE);
            hideMenuActions();
            showRightText(R.string.label_done);
            checkBox.setChecked(event.isAllSelected());
        } else {
            isDeleteMode = false;
            deleteLayout.setVisibility(View.GONE);
            hideMenuActions();
            showRightImageAction(R.drawable.icon_more_black);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The departing tab leaves delete mode before the new one refreshes.
        postModeChange();
        // Updated only after postModeChange, so that event carries the old tab's type.
        currentTab = position;
        addLabel.setText(position == 0 ? R.string.label_add_timer : R.string.label_add_count_down);
        postRefresh();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
