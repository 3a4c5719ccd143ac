/*
 * Shows the detail screen for one switchable device, taken from the intent extras "obj" and
 * "index", where index selects the channel inside the device's per-channel arrays. The device type
 * decides the tab set: D8 and A3 get dimmer, timer and countdown pages; D4 gets spot light, timer,
 * countdown and anti-theft; any other type gets timer, countdown and anti-theft. Device callbacks
 * from DeviceEventHub and events from EventBus are turned into uiHandler messages, which refresh
 * the cached Device from DeviceManager and redraw. Add, delete, select-all and refresh actions are
 * sent as bus events whose kind and type come from currentTab together with the device type. The
 * firmware check and upgrade are guarded by delayed message 5, which shows a timeout or failure
 * tip unless a reply removes it first.
 */
package com.rallador.recpro.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.rec.sdk.widget.CustomViewPager;
import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.custom.DeviceMenuPopup;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.EnergyParameter;
import com.rallador.recpro.entity.PushRecord;
import com.rallador.recpro.ui.widget.AddView;
import com.rallador.recpro.ui.widget.DeleteView;
import com.rallador.recpro.ui.widget.DimmerView;
import com.squareup.otto.Subscribe;

import app.store.DeviceDao;
import app.store.PushRecordDao;

import app.fragment.AlarmListFragment;
import app.fragment.CountDownFragment;
import app.fragment.DimmerDetailFragment;
import app.fragment.FragmentTabAdapter;
import app.fragment.SpotLightDetailFragment;

import app.store2.ActivityNavigator;
import app.store2.DeviceManager;

import app.util.BitmapLoader;
import app.util.NetworkUtils;
import app.util.StringUtils;

import event.CheckBoxEvent;
import event.ControlModeEvent;
import event.CountDownRefreshEvent;
import event.DeleteAllEvent;
import event.DeleteEvent2;
import event.DeleteModeEvent;
import event.DeviceEvent;
import event.DeviceRemovedEvent2;
import event.DimmerValuesEvent;
import event.EnergyUpdateEvent;
import event.EventBus;
import event.SelectAllEvent;
import event.StopEvent;
import event.TimerRefreshEvent;

import listener.ApiResultListener;
import listener.DeviceEventListener2;
import listener.DeviceStateListener;
import listener.DeviceStatusListener;
import listener.EnergyListener;
import listener.DeviceEventHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 插座详情界面
 * **/
public class SocketDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ApiResultListener, DeviceStatusListener, DeviceEventListener2,
        EnergyListener, DeviceStateListener {

    /**
     * Shows the spot light mode as OFF, ON or auto; it is visible only for D4, and a click cycles
     * the mode.
     */
    @BindView(R.id.lightState)
    TextView lightState;
    /**
     * Bar with the add action; it starts hidden for D8, A3 and D4 and is hidden again on page 0
     * for those types.
     */
    @BindView(R.id.operateLayout)
    RelativeLayout operateLayout;
    /**
     * Select-all box inside the delete bar; postCheckBoxEvent sends its state to the list on the
     * current tab.
     */
    @BindView(R.id.mCheckBox)
    CheckBox checkBox;
    /**
     * Panic toggle, visible only for D4; checked exactly when getSpotLightPanicMode() is 1.
     */
    @BindView(R.id.mPanic)
    CheckBox panicCheckBox;

    /**
     * Replaces rootLayout2 while a DimmerValuesEvent is being shown; a DeviceEvent swaps them
     * back.
     */
    @BindView(R.id.customDimerView)
    DimmerView customDimerView;
    /**
     * A tap switches the channel, unless the device is D4 or a switch is still pending. It shows a
     * colour icon when the device is online and the channel is open, and a gray one otherwise.
     */
    @BindView(R.id.device_image)
    CircleImageView deviceImage;
    /**
     * Visible only for DE and D4 devices.
     */
    @BindView(R.id.extraLayout)
    LinearLayout extraLayout;
    /**
     * Stays hidden until refreshEnergy has a reading; a click opens the energy screen.
     */
    @BindView(R.id.energy)
    TextView energyView;
    /**
     * Root content view, looked up by hand in initViews because the dimmer view is swapped with
     * it.
     */
    private RelativeLayout rootLayout2;
    /**
     * Set to GONE in every branch of initViews, yet still bound to the same click handler as the
     * device image.
     */
    @BindView(R.id.autoClose)
    TextView autoCloseView;
    @BindView(R.id.tab_layout_main)
    TabLayout mTabLayout;
    /**
     * Its scrolling is switched off by updateLightState while a D4 spot light is not in auto mode.
     */
    @BindView(R.id.view_pager_main)
    CustomViewPager mViewPager;
    /**
     * Shown while a list is in delete mode; it holds the delete action and the select-all box.
     */
    @BindView(R.id.deleteLayout)
    DeleteView deleteLayout;
    @BindView(R.id.addLayout)
    AddView addLayout;
    /**
     * Retitled in onPageSelected to match the list on the current page.
     */
    @BindView(R.id.addLabel)
    TextView addLabel;

    /**
     * Background switched between light and dark by applyTheme.
     */
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;

    /**
     * Sum of each tab's title width plus a fixed allowance, added up by createTabView and read
     * once by configureTabLayout.
     */
    private float tabsWidth; // 所有Tab宽度和

    /**
     * Used by deleteDevice to cancel the notifications of unread push records.
     */
    private NotificationManager notificationManager;
    private PushRecordDao pushRecordDao;
    private Device device; // 当前设备对象
    /**
     * Channel index into getOpenState() and getIsWaitForSwitch(); index 1 also selects the second
     * name and image in refreshDevice.
     */
    public int index; // 当前设备的索引值
    private DeviceDao deviceStore;
    /**
     * Page titles, in the same order as fragments, so position n names fragment n.
     */
    private List tabTitles;
    /**
     * Tab icons in page order; there are three entries, or four for D4, matching the number of
     * titles.
     */
    private int[] tabIcons;

    public final int tabFirst = 1;
    private final int tabSecond = 1;
    private final int tabThird = 2;
    private final int tabFourth = 3;
    private final int tabFifth = 4;
    private final int tabSixth = 5;
    private final int tabSeventh = 8;
    private final int tabEighth = 9;
    private int tabCount = 3;
    /**
     * Pager pages in display order; which fragments are added depends on the device type.
     */
    private List fragments = new ArrayList();
    /**
     * Built on first use by showMoreMenu and reused afterwards.
     */
    private DeviceMenuPopup deviceMenuPopup;
    /**
     * Upgrade progress dialog; set back to null when it is dismissed or cancelled, so
     * showUpdateDialog builds a new one that starts at 0.
     */
    private MAlertDialog updateDialog;
    /**
     * Every UI change driven by a callback passes through here, keyed by msg.what: 1 ends a
     * pending switch, 3 refreshes after an API result, 4 finishes an upgrade, 5 shows the error
     * tip held in arg1, 6 polls energy, 7 redraws energy, 8 redraws the light state, 9 syncs the
     * panic box.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 设备切换
                    if (device != null) {
                        // Sent 3 s after a tap on the image. If no status reply has cleared the
                        // wait flag by then, it is cleared here so that refreshDevice stops the
                        // spinner and makes the image clickable again.
                        boolean[] waitArr = device.getIsWaitForSwitch();
                        waitArr[index] = false;
                        device.setIsWaitForSwitch(waitArr);
                        refreshDevice();
                    }
                    break;
                case 3:
                    refreshDevice();
                    // arg1 is 10 only for API result 7. In that case, if auto-close is on and
                    // channel 0 is open, a single 5 s timer is armed to switch channel 0 off. Any
                    // earlier timer is cancelled first, so only one is ever pending.
                    if (msg.arg1 == autoCloseValue) {
                        if (device.isAutoCloseState()) {
                            boolean[] openArr = device.getOpenState();
                            if (openArr[0]) {
                                if (autoCloseTimer != null) {
                                    autoCloseTimer.cancel();
                                }
                                autoCloseTimer = new Timer();
                                autoCloseTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Runs on the Timer's own thread, not on the handler's.
                                        // Value 0 is the value applyAutoCloseState sends to switch
                                        // an open channel off.
                                        NetLibApi.getInstance().controlDevice(device, 0, 0);
                                    }
                                }, 5000);
                            }
                        }
                    }
                    break;
                case 4:
                    // Sent 3 s after progress reaches 100. It re-queries the device info on both
                    // sides of closing the dialog and reports success.
                    NetLibApi.getInstance().getDeviceInfo(device);
                    dismissUpdateDialog();
                    showAlertDialogRes(R.string.tip_update_firmware_success, null);
                    NetLibApi.getInstance().getDeviceInfo(device);
                    break;
                case 5:
                    // arg1 carries the string resource of the tip. Timeouts are posted as delayed
                    // 5 messages and removed when the matching reply arrives, so reaching this
                    // case means no reply came in time or a failure was forced.
                    int tipRes = msg.arg1;
                    dismissProgressDialog();
                    dismissUpdateDialog();
                    showAlertDialogRes(tipRes, null);
                    break;
                case 6:
                    // Removing any queued 6 before re-posting keeps a single 5 s poll chain, even
                    // if 6 is sent twice. onCreate starts the chain only for DE devices, and
                    // onDestroy stops it.
                    uiHandler.removeMessages(6);
                    NetLibApi.getInstance().queryDeviceCurrentEnergy(device.getMacAddr());
                    uiHandler.sendEmptyMessageDelayed(6, 5000);
                    break;
                case 7:
                    refreshEnergy();
                    break;
                case 8:
                    updateLightState();
                    break;
                case 9:
                    panicCheckBox.setChecked(device.getSpotLightPanicMode() == 1 ? true : false);
                    break;

            }
        }
    };

    /**
     * Set by startRotation and cleared only by refreshDevice once the wait flag is off; while it
     * is true, taps on the image are ignored.
     */
    private boolean isRotating = false;
    // 触发自动关闭的消息参数
    private final int autoCloseValue = 10;
    /**
     * Pending auto-close switch-off; it is cancelled whenever auto-close is turned off in
     * applyAutoCloseState.
     */
    private Timer autoCloseTimer;

    /**
     * Position of the visible page. It starts from the intent's "flag" extra (default 0) and is
     * updated last in onPageSelected.
     */
    private int currentTab = 0;

    /**
     * Views must be bound before readIntent and initViews, because initViews reads both the device
     * and the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        deviceStore = new DeviceDao();
        pushRecordDao = new PushRecordDao();
        if (notificationManager == null) {

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        readIntent();
        initViews();
        DeviceEventHub.getInstance().addStatusListener(this);
        DeviceEventHub.getInstance().addDeviceStateListener(this);
        EventBus.getInstance().register(this);
        // The energy poll starts only for DE devices; the first poll runs at once, and each later
        // one 5 s after the previous.
        if ("DE".equals(device.getDeviceType())) {
            uiHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Tells the list on the current tab to add an entry. Timer and anti-theft lists get
     * ControlModeEvent type 1 and type 3, matching the flag each AlarmListFragment was built with,
     * and the countdown page gets a StopEvent. For D8, A3 and D4, page 0 is the dimmer or spot
     * light page, and it gets nothing.
     */
    private void postTimerEvent() {
        if (currentTab == 0) {
            if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {

            } else {
                ControlModeEvent event = new ControlModeEvent();
                event.setType(1);
                EventBus.getInstance().post(event);

            }
        }
        if (currentTab == 1) {
            if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {
                ControlModeEvent event = new ControlModeEvent();
                event.setType(1);
                EventBus.getInstance().post(event);

            } else {
                StopEvent event = new StopEvent();
                EventBus.getInstance().post(event);
            }

        }

        if (currentTab == 2) {
            if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {
                StopEvent event = new StopEvent();
                EventBus.getInstance().post(event);
            } else {
                ControlModeEvent event = new ControlModeEvent();
                event.setType(3);
                EventBus.getInstance().post(event);

            }
        }

        if (currentTab == 3) {
            if ("D4".equals(device.getDeviceType())) {
                ControlModeEvent event = new ControlModeEvent();
                event.setType(3);
                EventBus.getInstance().post(event);
            }
        }


    }


    /**
     * Sends the select-all box state to the current list, using the same page mapping as
     * postTimerEvent. Timer and anti-theft lists get SelectAllEvent type 1 or 3, and the countdown
     * list gets CheckBoxEvent. For D8 and A3, nothing is sent on page 0.
     */
    private void postCheckBoxEvent() {
        if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
            if (currentTab == 1) {
                SelectAllEvent event = new SelectAllEvent();
                event.setChecked(checkBox.isChecked());
                event.setType(1);
                EventBus.getInstance().post(event);
            }
            if (currentTab == 2) {
                CheckBoxEvent event = new CheckBoxEvent();
                event.setChecked(checkBox.isChecked());
                EventBus.getInstance().post(event);

            }
        } else if ("D4".equals(device.getDeviceType())) {
            if (currentTab == 1) {
                SelectAllEvent event = new SelectAllEvent();
                event.setChecked(checkBox.isChecked());
                event.setType(1);
                EventBus.getInstance().post(event);
            }

            if (currentTab == 2) {
                CheckBoxEvent event = new CheckBoxEvent();
                event.setChecked(checkBox.isChecked());
                EventBus.getInstance().post(event);
            }

            if (currentTab == 3) {
                SelectAllEvent event = new SelectAllEvent();
                event.setChecked(checkBox.isChecked());
                event.setType(3);
                EventBus.getInstance().post(event);
            }
        } else {
            if (currentTab == 0) {
                SelectAllEvent event = new SelectAllEvent();
                event.setChecked(checkBox.isChecked());
                event.setType(1);
                EventBus.getInstance().post(event);
            }
            if (currentTab == 1) {
                CheckBoxEvent event = new CheckBoxEvent();
                event.setChecked(checkBox.isChecked());
                EventBus.getInstance().post(event);

            }

            if (currentTab == 2) {
                SelectAllEvent event = new SelectAllEvent();
                event.setChecked(checkBox.isChecked());
                event.setType(3);
                EventBus.getInstance().post(event);
            }
        }


    }

    /**
     * Removes the device locally and then announces it. The steps are: mark it deleted, cancel the
     * notifications of its unread push records and mark them read, delete its records, drop it
     * from DeviceManager, unlock it, and post DeviceRemovedEvent2. A null record list skips the
     * notification step.
     */
    private void deleteDevice() {
        if (device != null) {

            deviceStore.markDeleted(device);
            List<PushRecord> records = pushRecordDao.getUnreadRecordsByMac(device.getMacAddr());
            if (records != null) {
                for (PushRecord item : records) {
                    notificationManager.cancel(item.getPushId());
                    pushRecordDao.markRead(item.getId());
                }
            }
            pushRecordDao.deleteRecordsByDevice(device);
            DeviceManager.getInstance().removeDevice(device);
            NetLibApi.getInstance().unLockDevice(device);
            deviceStore.markDeleted(device);
            DeviceRemovedEvent2 event = new DeviceRemovedEvent2();
            event.setDevice(device);
            EventBus.getInstance().post(event);

        }
    }


    /**
     * Only a dialog that is still showing is dismissed and cleared; a cancelled dialog has already
     * been cleared by its cancel listener.
     */
    private void dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    /**
     * True while a list is in delete mode; the right toolbar action then acts as "done" and not as
     * the more menu.
     */
    private boolean isDeleteMode = false;

    /**
     * Sends DeleteModeEvent mode 0 to the list on currentTab, with type 1 for the timer list, 2
     * for countdown and 3 for anti-theft. Example: for a plain socket on page 1 (countdown), it
     * posts type 2. Because onPageSelected calls this before updating currentTab, the event
     * reaches the page being left.
     */
    private void postModeChange() {
        if (currentTab == 0) {
            if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {

            } else {
                DeleteModeEvent event = new DeleteModeEvent();
                event.setType(1);
                event.setMode(0);
                EventBus.getInstance().post(event);
            }
        }
        if (currentTab == 1) {
            if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
                DeleteModeEvent event = new DeleteModeEvent();
                event.setType(1);
                event.setMode(0);
                EventBus.getInstance().post(event);
            } else if ("D4".equals(device.getDeviceType())) {
                DeleteModeEvent event = new DeleteModeEvent();
                event.setType(1);
                event.setMode(0);
                EventBus.getInstance().post(event);
            } else {
                DeleteModeEvent event = new DeleteModeEvent();
                event.setType(2);
                event.setMode(0);
                EventBus.getInstance().post(event);
            }

        }

        if (currentTab == 2) {
            if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
                DeleteModeEvent event = new DeleteModeEvent();
                event.setType(2);
                event.setMode(0);
                EventBus.getInstance().post(event);
            } else if ("D4".equals(device.getDeviceType())) {
                DeleteModeEvent event = new DeleteModeEvent();
                event.setType(2);
                event.setMode(0);
                EventBus.getInstance().post(event);
            } else {
                DeleteModeEvent event = new DeleteModeEvent();
                event.setType(3);
                event.setMode(0);
                EventBus.getInstance().post(event);
            }
        }
        if (currentTab == 3) {
            if ("D4".equals(device.getDeviceType())) {
                DeleteModeEvent event = new DeleteModeEvent();
                event.setType(3);
                event.setMode(0);
                EventBus.getInstance().post(event);
            }
        }

    }

    /**
     * A tap starts the spinner, sends the opposite switch state with auto-close turned off, which
     * also cancels a pending auto-close, and arms message 1 as a 3 s fallback. While isRotating is
     * true, or for D4, the tap does nothing.
     */
    @OnClick({R.id.autoClose, R.id.device_image})
    public void deviceImageClicked() {
        if (isRotating == false) {
            if ("D4".equals(device.getDeviceType())) {
            } else {
                startRotation(deviceImage);
                applyAutoCloseState(false, device);
                // 超时后清除等待切换状态
                uiHandler.sendEmptyMessageDelayed(1, 3000);

            }
        }
    }

    /**
     * Opens the energy screen for the current device copy.
     */
    @OnClick(R.id.energy)
    public void energyLabelClicked() {
        ActivityNavigator.openEnergyMain(this, device);

    }

    /**
     * Shows a progress dialog, asks for device info and for the firmware version, and arms a 10 s
     * timeout tip. onFirmwareVersion removes the timeout when the version arrives.
     */
    private void checkFirmware() {
        if (isFinishing() == false) {
            showProgressDialogRes(R.string.tip_firmware_checking);
            NetLibApi.getInstance().getDeviceInfo(device);
            // 查询固件版本号
            NetLibApi.getInstance().GetFirmwareVersion(device.getMacAddr());
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(5, R.string.tip_check_firmware_timeout, 0), 10 * 1000);
        }
    }

    /**
     * Builds the custom view for one tab from the title and icon at the same position. It also
     * adds the title's text width plus a 40 dp allowance to tabsWidth.
     */
    private View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_socket_detail_tab_item, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTitle.setText((CharSequence) tabTitles.get(position));
        ImageView imgTitle = (ImageView) view.findViewById(R.id.img_title);
        imgTitle.setImageResource(tabIcons[position]);
        // Example: three titles 100 px wide each, with the allowance at 80 px, give a tabsWidth of
        // 540, which fits on a 1080 px screen.
        tabsWidth += txtTitle.getPaint().measureText(txtTitle.getText().toString()) + NetworkUtils.dip2px(this, 40.0F);
        return view;
    }

    /**
     * The index default is 0; the device must be present in the "obj" extra, because it is
     * dereferenced right away.
     */
    private void readIntent() {
        index = getIntent().getIntExtra("index", 0);
        device = getIntent().getParcelableExtra("obj");
        // 参数检测
        if ("D4".equals(device.deviceType)) {
            // A D4 without spot light info is closed, but finish() only schedules the close, so
            // onCreate goes on to initViews.
            if (device.getSpotLightInfo() == null) {
                finish();
            }
        }
        // The starting page for the tab-based event routing; a missing "flag" extra selects page
        // 0.
        currentTab = getIntent().getIntExtra("flag", 0);
    }

    /**
     * Titles are added in exactly the order initViewPager adds fragments. D8 and A3 get dimmer,
     * timer and countdown; D4 gets spot light, timer, countdown and anti-theft; any other type
     * gets timer, countdown and anti-theft.
     */
    private void initTabs() { // 初始化tabs
        tabTitles = new ArrayList();
        if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
            tabTitles.add(getString(R.string.label_dimmer));
        }
        if ("D4".equals(device.getDeviceType())) {
            tabTitles.add(getString(R.string.label_spot_light_tab));

        }
        tabTitles.add(getString(R.string.label_timer));
        tabTitles.add(getString(R.string.label_count_down));
        if (!"D8".equals(device.getDeviceType()) && !"A3".equals(device.getDeviceType())) {
            tabTitles.add(getString(R.string.label_anti_thief));
        }

        // D4 reuses the dimmer icon for its spot light page.
        if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
            tabIcons = new int[]{R.drawable.icon_tab_dimmer, R.drawable.icon_tab_timer, R.drawable.icon_tab_countdown};

        } else if ("D4".equals(device.getDeviceType())) {
            tabIcons = new int[]{R.drawable.icon_tab_dimmer, R.drawable.icon_tab_timer, R.drawable.icon_tab_countdown, R.drawable.icon_tab_anti_theft};

        } else {
            tabIcons = new int[]{R.drawable.icon_tab_timer, R.drawable.icon_tab_countdown, R.drawable.icon_tab_anti_theft,};
        }

    }

    /**
     * All five fragments are created for every device type, but only those the type needs are
     * added to the pager. Null checks on them elsewhere therefore pass even for pages that are not
     * shown.
     */
    private DimmerDetailFragment dimmerFragment;
    private SpotLightDetailFragment spotLightFragment;
    private AlarmListFragment timerFragment;
    private CountDownFragment countDownFragment;
    private AlarmListFragment antiThiefFragment;


    /**
     * Each fragment gets the same device and channel index. Timer and anti-theft are both
     * AlarmListFragment and differ only by "flag" 1 or 3, the same numbers used as event types
     * elsewhere in this class.
     */
    private void initViewPager() { // 初始化ViewPager
        dimmerFragment = new DimmerDetailFragment();
        Bundle dimmerBundle = new Bundle();
        dimmerBundle.putParcelable("obj", device);
        dimmerBundle.putInt("index", index);
        dimmerFragment.setArguments(dimmerBundle);

        spotLightFragment = new SpotLightDetailFragment();
        Bundle spotLightBundle = new Bundle();
        spotLightBundle.putParcelable("obj", device);
        spotLightBundle.putInt("index", index);
        spotLightFragment.setArguments(spotLightBundle);

        countDownFragment = new CountDownFragment();
        Bundle countDownBundle = new Bundle();
        countDownBundle.putParcelable("obj", device);
        countDownBundle.putInt("index", index);
        countDownFragment.setArguments(countDownBundle);

        timerFragment = new AlarmListFragment();
        Bundle timerBundle = new Bundle();
        timerBundle.putParcelable("obj", device);
        timerBundle.putInt("index", index);
        timerBundle.putInt("flag", 1);
        timerFragment.setArguments(timerBundle);

        antiThiefFragment = new AlarmListFragment();
        Bundle antithiefBundler = new Bundle();
        antithiefBundler.putParcelable("obj", device);
        antithiefBundler.putInt("index", index);
        antithiefBundler.putInt("flag", 3);

        antiThiefFragment.setArguments(antithiefBundler);


        if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
            fragments.add(dimmerFragment);
        }
        if ("D4".equals(device.getDeviceType())) {
            fragments.add(spotLightFragment);
        }

        fragments.add(timerFragment);
        fragments.add(countDownFragment);
        if (!"D8".equals(device.getDeviceType()) && !"A3".equals(device.getDeviceType())) {
            fragments.add(antiThiefFragment);
        }
        // Keeps pages within two positions of the current one alive. With three pages all stay
        // alive; with four (D4), page 3 may be released while page 0 is shown.
        mViewPager.setOffscreenPageLimit(2);


        // The adapter is set before setupWithViewPager so that the tabs are built from it;
        // configureTabLayout runs last because it needs those tabs to exist.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);

        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
        configureTabLayout();

    }

    /**
     * On resume, asks the list on the current page to reload: timer and anti-theft lists get
     * TimerRefreshEvent type 1 or 3, and countdown gets CountDownRefreshEvent. The dimmer or spot
     * light page 0 gets nothing.
     */
    private void restoreTabEvent() {
        if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
            if (currentTab == 1) {
                TimerRefreshEvent event = new TimerRefreshEvent();
                event.setType(1);
                EventBus.getInstance().post(event);
            }

            if (currentTab == 2) {
                CountDownRefreshEvent event = new CountDownRefreshEvent();
                EventBus.getInstance().post(event);
            }

        } else if ("D4".equals(device.getDeviceType())) {
            if (currentTab == 1) {
                TimerRefreshEvent event = new TimerRefreshEvent();
                event.setType(1);
                EventBus.getInstance().post(event);
            }

            if (currentTab == 2) {
                CountDownRefreshEvent event = new CountDownRefreshEvent();
                EventBus.getInstance().post(event);
            }
            if (currentTab == 3) {
                TimerRefreshEvent event = new TimerRefreshEvent();
                event.setType(3);
                EventBus.getInstance().post(event);
            }
        } else {
            if (currentTab == 0) {
                TimerRefreshEvent event = new TimerRefreshEvent();
                event.setType(1);
                EventBus.getInstance().post(event);
            }
            if (currentTab == 1) {
                CountDownRefreshEvent event = new CountDownRefreshEvent();
                EventBus.getInstance().post(event);
            }
            if (currentTab == 2) {
                TimerRefreshEvent event = new TimerRefreshEvent();
                event.setType(3);
                EventBus.getInstance().post(event);
            }
        }
    }

    /**
     * On confirm, the reset is sent first, then the device is removed locally, then the screen is
     * left. exitActivity is the override below, so a list fragment that handles the back press
     * keeps the screen open.
     */
    private void confirmReset() {
        showConfirmDialogDefault(R.string.tip_restore_device, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetLibApi.getInstance().resetFactorySetting(device);
                deleteDevice();
                exitActivity();

            }
        }, null);
    }


    /**
     * Relies on TabLayout's first child being the strip that holds one view per tab, and toggles
     * each tab's clickability.
     */
    private void setTabsClickable(boolean flag) { // 设置tab是否可用
        ViewGroup tabsView = (LinearLayout) mTabLayout.getChildAt(0);
        for (int i = 0; i < tabsView.getChildCount(); i++) {
            View mTabView = tabsView.getChildAt(i);
            if (mTabView != null) {
                mTabView.setClickable(flag);
            }
        }
    }


    private void configureTabLayout() {
        mTabLayout.getTabAt(0).setCustomView(createTabView(0));
        mTabLayout.getTabAt(1).setCustomView(createTabView(1));
        mTabLayout.getTabAt(2).setCustomView(createTabView(2));
        // Only D4 has a fourth tab; every other type has exactly three.
        if ("D4".equals(device.getDeviceType())) {
            mTabLayout.getTabAt(3).setCustomView(createTabView(3));
        }

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int windowWidth = metric.widthPixels; // 获取屏幕宽度
        // The tabs scroll only when their summed width is wider than the screen; otherwise they
        // share the width in fixed mode.
        if (tabsWidth > windowWidth) {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        } else {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        }

    }

    /**
     * Stops a second upgrade prompt from opening while one is showing; either prompt button clears
     * it.
     */
    private boolean isFirmwareUpdating = false;
    /**
     * Highest progress accepted so far; lower reports that arrive later are ignored by
     * onUpgradeProgress.
     */
    private int updateProgress = 0;


    /**
     * 固件更新提示
     */
    private void showFirmwareUpdate(final String firmwareUrl) {

        // The "update now" button sends the upgrade and opens the progress dialog. The other
        // button removes the pending 60 s failure tip that onFirmwareVersion arms right after
        // calling this.
        if (isFirmwareUpdating == false) {
            isFirmwareUpdating = true;
            showConfirmDialogRes(R.string.tip_update, R.string.tip_update_now, R.string.label_next_conclude, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Progress restarts at 0 so the first report of the new upgrade passes the
                    // non-decreasing check in onUpgradeProgress.
                    updateProgress = 0;
                    isFirmwareUpdating = false;
                    NetLibApi.getInstance().firmwareUpgrade(device.getMacAddr(), firmwareUrl);
                    showUpdateDialog();

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiHandler.removeMessages(5);
                    isFirmwareUpdating = false;
                }
            });
        }

    }

    /**
     * Takes the newest device copy from DeviceManager, if there is one, and shows its power
     * reading. It also passes the reading on as an EnergyUpdateEvent. With no reading, nothing
     * changes and the label stays hidden.
     */
    private void refreshEnergy() {

        Device latest = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
        if (latest != null) {
            device = latest;
        }
        EnergyParameter energyParam = device.getEnergy();
        if (energyParam != null) {

            // String.format uses the default locale, so a decimal comma can appear; the replace
            // turns "12,50" into "12.50".
            String power = String.format("%.2f", energyParam.getPower());
            energyView.setText(power.replaceAll(",", ".") + getString(R.string.unit_real_time_power));
            energyView.setVisibility(View.VISIBLE);

            EnergyUpdateEvent event = new EnergyUpdateEvent();
            event.setMacAddr(device.getMacAddr());
            event.setEnergy(energyParam);
            EventBus.getInstance().post(event);
        }

    }

    /**
     * The popup is positioned 180 dp left of the right screen edge and 60 dp from the top. Losing
     * focus dismisses it.
     */
    private void showMoreMenu() {
        if (deviceMenuPopup == null) {
            deviceMenuPopup = new DeviceMenuPopup(this, popupClickListener, device);
            deviceMenuPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false) {
                        deviceMenuPopup.dismiss();
                    }
                }
            });
        }

        deviceMenuPopup.setFocusable(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        deviceMenuPopup.showAtLocation(findViewById(R.id.rootLayout), Gravity.NO_GRAVITY, dm.widthPixels - NetworkUtils.dip2px(this, 180.0F), NetworkUtils.dip2px(this, 60.0F));
        deviceMenuPopup.update();// 更新视图
    }

    /**
     * The popup is dismissed before the action runs. The dimmer entry opens dimmer settings for D8
     * and A3, spot light settings for D4, and does nothing for any other type.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deviceMenuPopup.dismiss();
            switch (v.getId()) {
                case R.id.edit:
                    ActivityNavigator.openSocketEdit(SocketDetailActivity.this, device, index);
                    break;
                case R.id.push:
                    ActivityNavigator.openPushRecord(SocketDetailActivity.this, device.getMacAddr(), index);

                    break;

                case R.id.firmware:
                    checkFirmware();
                    break;

                case R.id.reset:
                    confirmReset();
                    break;

                case R.id.sunTimer:
                    ActivityNavigator.openSunTimerEdit(SocketDetailActivity.this, device, index);
                    break;


                case R.id.dimmer:
                    if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
                        ActivityNavigator.openDimmerSettings(SocketDetailActivity.this, device);
                    } else if ("D4".equals(device.getDeviceType())) {
                        ActivityNavigator.openSpotLightSettings(SocketDetailActivity.this, device);

                    }
                    break;

            }

        }
    };


    /**
     * Reuses an existing dialog; a new one starts at progress 0. Its cancel listener clears the
     * field so the next upgrade builds a fresh one.
     */
    private void showUpdateDialog() {
        if (isFinishing() == false) {
            if (updateDialog == null) {
                updateDialog = new MAlertDialog(this, true);
                updateDialog.setOnCancleListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        updateDialog = null;
                    }
                });
                updateDialog.setTitle(R.string.tip_firmware_update);
                updateDialog.setProgress(0);
            }
            updateDialog.show();
        }
    }

    /**
     * Marks the image as busy; the linear interpolator gives the loaded rotation a constant speed.
     */
    private void startRotation(View view) {
        isRotating = true;
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotation);
    }

    /**
     * The light look is used when the channel is online and open; the dark look is used when it is
     * offline or closed.
     */
    private void applyTheme(boolean isDark) {
        if (isDark == false) {
            setNavigationIconRes(R.drawable.icon_back);
            showRightImageAction(R.drawable.icon_more_black);
            setTitleTextColor(R.color.color_black);
            topLayout.setBackgroundResource(R.color.color_bg);
            setBarBackground(R.color.color_bg);
        } else {
            setNavigationIconRes(R.drawable.icon_back_white);
            showRightImageAction(R.drawable.icon_more_white);
            setTitleTextColor(R.color.color_white);
            topLayout.setBackgroundResource(R.color.color_bg_dark);
            setBarBackground(R.color.color_bg_dark);
        }
    }

    /**
     * Replaces the held device with DeviceManager's copy for the same MAC, then redraws from it.
     * If there is no copy, nothing is redrawn except the light state.
     */
    private void refreshDevice() {
        if (device != null) {
            Device latest = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
            if (latest != null) {
                device = latest;
                if (index == 1) {
                    // The device counts as online over either UDP or TCP; only online and open
                    // together give the colour icon and light theme.
                    if ((device.isUdpOnline() || device.isTcpOnline()) && device.getOpenState()[index]) {
                        deviceImage.setImageBitmap(BitmapLoader.loadIcon(this, device.getImageName2(), device.getDeviceType()));
                        applyTheme(false);

                    } else {
                        Bitmap bitmap = BitmapLoader.loadGrayIcon(this, device.getImageName2(), device.getDeviceType());
                        deviceImage.setImageBitmap(bitmap);
                        applyTheme(true);

                    }
                    setTitleText(device.getDeviceName2());
                } else {
                    if ((device.isUdpOnline() || device.isTcpOnline()) && device.getOpenState()[index]) {
                        deviceImage.setImageBitmap(BitmapLoader.loadIcon(this, device.getImageName(), device.getDeviceType()));
                        applyTheme(false);

                    } else {
                        Bitmap bitmap = BitmapLoader.loadGrayIcon(this, device.getImageName(), device.getDeviceType());
                        deviceImage.setImageBitmap(bitmap);
                        applyTheme(true);

                    }
                    setTitleText(device.getDeviceName());

                }

                // A pending switch keeps the spinner running and blocks taps. Once the flag is
                // cleared, by a status update or by message 1, the image is released and
                // isRotating is reset.
                boolean[] waitArr = device.getIsWaitForSwitch();
                if (waitArr[index]) {
                    deviceImage.setClickable(false);
                    startRotation(deviceImage);
                    autoCloseView.setClickable(false);

                } else {
                    deviceImage.setClickable(true);
                    isRotating = false;
                    deviceImage.clearAnimation();
                    autoCloseView.setClickable(true);
                }
            }
        }
        updateLightState();

    }

    /**
     * Acts only for D4. In mode 0 (OFF) and mode 1 (ON), tabs and swiping are locked; mode 2
     * (auto) unlocks them. Any other mode leaves the view unchanged.
     */
    private void updateLightState() {
        if ("D4".equals(device.getDeviceType())) {
            if (device.getSpotLightMode() == 0) {
                lightState.setText(R.string.label_OFF);
                setTabsClickable(false);
                mViewPager.setIsCanScroll(false);

            } else if (device.getSpotLightMode() == 1) {
                lightState.setText(R.string.label_ON);
                setTabsClickable(false);
                mViewPager.setIsCanScroll(false);

            } else if (device.getSpotLightMode() == 2) {
                lightState.setText(R.string.label_spot_light_auto);
                setTabsClickable(true);
                mViewPager.setIsCanScroll(true);

            }
        }
    }

    /**
     * Deletes in the current list, using the same page mapping as postTimerEvent. Timer and
     * anti-theft lists get DeleteEvent2 type 1 or 3, and the countdown list gets DeleteAllEvent.
     */
    private void deleteAction() {
        if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
            if (currentTab == 1) {
                DeleteEvent2 event = new DeleteEvent2();
                event.setType(1);
                EventBus.getInstance().post(event);
            }

            if (currentTab == 2) {
                DeleteAllEvent event = new DeleteAllEvent();
                EventBus.getInstance().post(event);
            }
        } else if ("D4".equals(device.getDeviceType())) {
            if (currentTab == 1) {
                DeleteEvent2 event = new DeleteEvent2();
                event.setType(1);
                EventBus.getInstance().post(event);
            }

            if (currentTab == 2) {
                DeleteAllEvent event = new DeleteAllEvent();
                EventBus.getInstance().post(event);
            }
            if (currentTab == 3) {
                DeleteEvent2 event = new DeleteEvent2();
                event.setType(3);
                EventBus.getInstance().post(event);
            }

        } else {
            if (currentTab == 0) {
                DeleteEvent2 event = new DeleteEvent2();
                event.setType(1);
                EventBus.getInstance().post(event);
            }

            if (currentTab == 1) {
                DeleteAllEvent event = new DeleteAllEvent();
                EventBus.getInstance().post(event);
            }

            if (currentTab == 2) {
                DeleteEvent2 event = new DeleteEvent2();
                event.setType(3);
                EventBus.getInstance().post(event);
            }
        }
    }

    /**
     * Called from onCreate after readIntent. initTabs must come before initViewPager, because the
     * adapter takes the titles and configureTabLayout uses the icons.
     */
    public void initViews() {
        rootLayout2 = (RelativeLayout) findViewById(R.id.rootLayout);
        applyTheme(false);
        showRightImageAction(R.drawable.icon_more_black);
        initTabs();
        initViewPager();
        customDimerView.setVisibility(View.GONE);
        energyView.setVisibility(View.GONE);

        if ("DE".equals(device.getDeviceType())) {
            extraLayout.setVisibility(View.VISIBLE);
            autoCloseView.setVisibility(View.GONE);

            lightState.setVisibility(View.GONE);
        } else if ("D4".equals(device.getDeviceType())) {
            extraLayout.setVisibility(View.VISIBLE);
            autoCloseView.setVisibility(View.GONE);
            lightState.setVisibility(View.VISIBLE);

        } else {
            extraLayout.setVisibility(View.GONE);
            autoCloseView.setVisibility(View.GONE);
            lightState.setVisibility(View.GONE);
        }
        // The add and delete bars only forward clicks; the tab-dependent routing lives in
        // postTimerEvent, deleteAction and postCheckBoxEvent.
        addLayout.setAddOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postTimerEvent();
            }
        });


        deleteLayout.setDeleteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAction();
            }
        });


        deleteLayout.setCheckBoxOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postCheckBoxEvent();
            }
        });
        operateLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.GONE);


        // For D8, A3 and D4, page 0 is the dimmer or spot light page, which has no add bar;
        // onPageSelected shows the bar again on the other pages.
        if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {
            operateLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);

        }

        // D4 shows the panic state held by the device right away, then asks for the PIR mode,
        // panic mode and sensor values; the updates come back through the onPir...Updated
        // callbacks.
        if ("D4".equals(device.getDeviceType())) {
            panicCheckBox.setVisibility(View.VISIBLE);
            panicCheckBox.setChecked(device.getSpotLightPanicMode() == 1 ? true : false);
            NetLibApi.getInstance().getPIRMode(device);
            NetLibApi.getInstance().getPIRPanicMode(device);
            NetLibApi.getInstance().getPIRSensorParam(device);

        } else {
            panicCheckBox.setVisibility(View.GONE);
        }


    }

    /**
     * Switches the channel and records the auto-close state on the device and in DeviceManager.
     * Passing false also cancels any pending auto-close timer.
     */
    public void applyAutoCloseState(boolean autoCloseState, Device device) {
        device.setAutoCloseState(autoCloseState);
        DeviceManager.getInstance().updateDevice(device);

        if (autoCloseState == false) {
            if (autoCloseTimer != null) {
                autoCloseTimer.cancel();
                autoCloseTimer = null;
            }
        }
        // A closed channel is sent 255 and an open one 0. Example: getOpenState()[index] false
        // gives 255.
        boolean[] openStates = device.getOpenState();
        int value = 0;
        if (openStates[index] == false) {
            value = 255;
        } else {
            value = 0;
        }

        // D8 and A3 get controlDimmer, and then, through the else of the D9 test, controlDevice as
        // well. D9 gets controlBulb only.
        if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
            NetLibApi.getInstance().controlDimmer(device, index, value, device.getDimmerProgress(), device.getDimmerMinValue(), device.getDimmerMaxValue());
        }

        if ("D9".equals(device.getDeviceType())) {
            NetLibApi.getInstance().controlBulb(device, index, value, device.getBulbBrightness(), device.getBulbTempLevel());
        } else {
            NetLibApi.getInstance().controlDevice(device, index, value);
        }
    }


    /**
     * Back first goes to the list fragment on the current page, and the screen is left only when
     * handleBackPress returns false. For D8, A3 and D4, page 0 has no list, so the screen is left
     * at once.
     */
    @Override
    public void exitActivity() {
        if (currentTab == 0) {
            if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {

                super.exitActivity();
            } else {
                boolean result = timerFragment.handleBackPress();
                if (result == false) {
                    super.exitActivity();
                }

            }

        } else if (currentTab == 1) {
            if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {
                boolean result = timerFragment.handleBackPress();
                if (result == false) {
                    super.exitActivity();
                }

            } else {
                boolean result = countDownFragment.handleBackPress();
                if (result == false) {
                    super.exitActivity();
                }
            }


        } else if (currentTab == 2) {
            if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {
                boolean result = countDownFragment.handleBackPress();
                if (result == false) {
                    super.exitActivity();
                }
            } else {
                boolean result = antiThiefFragment.handleBackPress();
                if (result == false) {
                    super.exitActivity();
                }
            }

        } else if (currentTab == 3) {
            if ("D4".equals(device.getDeviceType())) {
                boolean result = antiThiefFragment.handleBackPress();
                if (result == false) {
                    super.exitActivity();
                }
            }

        }
    }

    /**
     * In delete mode, the right action means "done": it tells the current list to leave delete
     * mode. subscribeEvent(DeleteModeEvent) handles mode 0 by hiding the delete bar and restoring
     * the more icon.
     */
    @Override
    public void onRightActionClicked() {
        if (isDeleteMode) {
            isDeleteMode = false;

            postModeChange();

        } else {
            showMoreMenu();
        }

    }

    @Override
    public void onFirmwareVersion(String macAddr, String version, String firmwareUrl) {
        // 设备未上报当前版本时重新查询并提示超时
        if (StringUtils.isEmpty(device.getCurrentVersion())) {
            uiHandler.removeMessages(5);
            NetLibApi.getInstance().getDeviceInfo(device);
            uiHandler.sendMessage(uiHandler.obtainMessage(5, R.string.tip_check_firmware_timeout, 0));
            return;
        }
        // The version arrived, so the 10 s check timeout from checkFirmware is removed and the
        // progress dialog is closed.
        uiHandler.removeMessages(5);
        dismissProgressDialog();
        // Versions are compared part by part between the dots, so "1.10" ranks above "1.9".
        String currentVersion = device.getCurrentVersion();
        if (ReverseSwitchDetailActivity.compareVersions(currentVersion, version) < 0) {
            // A negative comparison means the device is older than the reported version: the
            // upgrade is offered, and a 60 s failure tip is armed.
            showFirmwareUpdate(firmwareUrl);
            uiHandler.removeMessages(5);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(5, R.string.tip_update_firmware_failed, 0), 60 * 1000);
            return;
        }
        if (isFinishing() == false) {
            showAlertDialog(getString(R.string.tip_firmware_version) + " Version:" + currentVersion, null);
        }
    }

    /**
     * The reply to setPIRMode is not acted on here; the light state is redrawn from
     * onPirModeUpdated.
     */
    @Override
    public void onSetPirModeResult(String macAddr, int status) {

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_socket_detail);

    }

    @Override
    public void onSetPirPanicModeResult(String macAddr, int result) {

    }

    @Override
    public void onSetPirSensorParamResult(String macAddr, int result) {

    }

    /**
     * Ignores other devices, takes the newest copy when DeviceManager has one, and updates the
     * checkbox through message 9 on the handler's thread.
     */
    @Override
    public void onPirPanicModeUpdated(String macAddr) {
        if (device.getMacAddr().equals(macAddr)) {
            Device latest = DeviceManager.getInstance().findDeviceByMac(macAddr);
            if (latest != null) {
                device = latest;
            }
            uiHandler.sendEmptyMessage(9);
        }

    }

    /**
     * Completion is handled in onUpgradeProgress when progress reaches 100.
     */
    @Override
    public void onUpgradeFinished(String macAddr) {

    }

    @Override
    public void onResetFactorySetting(String macAddr, int result) {
        // confirmReset leaves the screen right after sending the reset, so the reply needs nothing.
    }

    /**
     * Replaces the pending 60 s timeout with an immediate failure tip for this device.
     */
    @Override
    public void onUpgradeFailed(String macAddr) {
        if (device.getMacAddr().equals(macAddr)) {
            dismissUpdateDialog();
            uiHandler.removeMessages(5);
            uiHandler.sendMessage(uiHandler.obtainMessage(5, R.string.tip_update_firmware_failed, 0));
        }

    }

    /**
     * Handles only a successful result for request code 1 that has data, and only for D8 and A3. A
     * "flag" of true keeps dimmer refresh enabled; false, or a missing flag, disables it and gives
     * the fragment the device returned in "obj".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
                        dimmerFragment.setRefreshDisabled(false);
                        boolean flag = data.getBooleanExtra("flag", false);
                        if (flag == false) {
                            dimmerFragment.setRefreshDisabled(true);
                            device = data.getParcelableExtra("obj");
                            dimmerFragment.setDevice(device);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the pending timeout tip and the upgrade-finished message, so neither opens a dialog
     * after leaving.
     */
    @Override
    public void onBackPressed() {
        uiHandler.removeMessages(5);
        uiHandler.removeMessages(4);
        super.onBackPressed();
    }

    /**
     * Stops the energy poll and unregisters from the bus, status and energy listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeMessages(6);
        EventBus.getInstance().unregister(this);
        DeviceEventHub.getInstance().removeStatusListener(this);
        DeviceEventHub.getInstance().removeEnergyListener(this);


    }

    /**
     * For the back key, the list fragment of the pager's current item gets the press first, and
     * true from handleBackPress consumes it. Any other key, or an unconsumed back press, goes to
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                int currentItem = mViewPager.getCurrentItem();
                if (currentItem == 0) {
                    // For D8, A3 and D4, page 0 returns false at once without calling
                    // super.onKeyDown.
                    if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {
                        if (dimmerFragment != null) {
                            return false;
                        }
                    } else {
                        // Here the result of handleBackPress is not used, and the key still falls
                        // through to super.onKeyDown.
                        if (timerFragment != null) {
                            timerFragment.handleBackPress();
                        }
                    }
                } else if (currentItem == 1) {
                    if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {
                        if (timerFragment != null) {
                            timerFragment.handleBackPress();
                        }

                    } else {
                        if (countDownFragment != null) {
                            boolean result = countDownFragment.handleBackPress();
                            if (result == true) {
                                return result;
                            }
                        }
                    }
                } else if (currentItem == 2) {
                    if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {
                        if (countDownFragment != null) {
                            boolean result = countDownFragment.handleBackPress();
                            if (result) {
                                return result;
                            }
                        }

                    } else {
                        if (antiThiefFragment != null) {
                            boolean result = antiThiefFragment.handleBackPress();
                            if (result == true) {
                                return result;
                            }
                        }
                    }
                } else if (currentItem == 3) {
                    if ("D4".equals(device.getDeviceType())) {
                        if (antiThiefFragment != null) {
                            boolean result = antiThiefFragment.handleBackPress();
                            if (result == true) {
                                return result;
                            }
                        }
                    }
                }

            }
            break;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows the add bar, ends delete mode on the page being left, retitles the add label, and asks
     * the new page's list to reload. currentTab changes only at the end. Example: a D4 moving from
     * page 1 to page 3 sends DeleteModeEvent type 1 mode 0, then "add anti-theft" with
     * TimerRefreshEvent type 3.
     */
    @Override
    public void onPageSelected(int position) {
        operateLayout.setVisibility(View.VISIBLE);
        // Must run before currentTab is updated, so the mode-change event goes to the page that
        // was visible.
        postModeChange();
        if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
            if (position == 0) {
                operateLayout.setVisibility(View.GONE);
            } else if (position == 1) {
                addLabel.setText(R.string.label_add_timer);
                TimerRefreshEvent event = new TimerRefreshEvent();
                event.setType(1);
                EventBus.getInstance().post(event);
            } else if (position == 2) {
                addLabel.setText(R.string.label_add_count_down);
                CountDownRefreshEvent event = new CountDownRefreshEvent();
                EventBus.getInstance().post(event);
            }
        } else if ("D4".equals(device.getDeviceType())) {
            if (position == 0) {
                operateLayout.setVisibility(View.GONE);
            } else if (position == 1) {
                addLabel.setText(R.string.label_add_timer);
                TimerRefreshEvent event = new TimerRefreshEvent();
                event.setType(1);
                EventBus.getInstance().post(event);
            } else if (position == 2) {
                addLabel.setText(R.string.label_add_count_down);
                CountDownRefreshEvent event = new CountDownRefreshEvent();
                EventBus.getInstance().post(event);

            } else if (position == 3) {
                addLabel.setText(R.string.label_add_anti_thief);
                TimerRefreshEvent event = new TimerRefreshEvent();
                event.setType(3);
                EventBus.getInstance().post(event);

            }


        } else {
            if (position == 0) {
                addLabel.setText(R.string.label_add_timer);
                TimerRefreshEvent event = new TimerRefreshEvent();
                event.setType(1);
                EventBus.getInstance().post(event);
            } else if (position == 1) {
                addLabel.setText(R.string.label_add_count_down);
                CountDownRefreshEvent event = new CountDownRefreshEvent();
                EventBus.getInstance().post(event);

            } else if (position == 2) {
                addLabel.setText(R.string.label_add_anti_thief);
                TimerRefreshEvent event = new TimerRefreshEvent();
                event.setType(3);
                EventBus.getInstance().post(event);

            }

        }
        // From here on, add, delete and checkbox routing targets the new page.
        currentTab = position;


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Event, status and state callbacks stop while the screen is not in front; onResume adds
        // the event and status listeners back.
        DeviceEventHub.getInstance().removeEventListener(this);
        // The energy poll runs on until onDestroy, and its readings reach the energy screen
        // (EnergyUpdateEvent) through this screen, so the energy listener stays until then.
        DeviceEventHub.getInstance().addEnergyListener(this);
        DeviceEventHub.getInstance().removeStatusListener(this);
        DeviceEventHub.getInstance().removeDeviceStateListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adds back the listeners that onPause removed.
        DeviceEventHub.getInstance().addEventListener(this);
        DeviceEventHub.getInstance().addEnergyListener(this);
        DeviceEventHub.getInstance().addStatusListener(this);

        // refreshDevice replaces the copy held since pause with DeviceManager's, then info and
        // status are re-queried for this channel.
        refreshDevice();
        NetLibApi.getInstance().getDeviceInfo(device);
        NetLibApi.getInstance().getDeviceStatus(device, index);
        // Reloads the list on the current page, which may have changed while paused.
        restoreTabEvent();

    }

    /**
     * Upgrade progress counts only for this device and only while the progress dialog is showing.
     */
    @Override
    public void onUpgradeProgress(String macAddr, int progress) {
        if (device.getMacAddr().equals(macAddr)) {
            if (updateDialog != null && updateDialog.isShowing()) {
                // Each accepted report pushes the 60 s failure tip back. Example: reports of 30,
                // 20 and 45 give 30, 20 is ignored, and 45 restarts the 60 s again.
                if (progress >= updateProgress) {
                    uiHandler.removeMessages(5);
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(5, R.string.tip_update_firmware_failed, 0), 60 * 1000);
                    updateProgress = progress;

                    updateDialog.setProgress(progress);
                    // At 100 the failure timeout is removed, the title switches to the restart
                    // text, and message 4 reports success 3 s later.
                    if (progress == 100) {
                        uiHandler.removeMessages(5);
                        NetLibApi.getInstance().getDeviceInfo(device);
                        updateDialog.setTitle(R.string.tip_update_firmware_restart);
                        uiHandler.sendEmptyMessageDelayed(4, 3000);
                    }
                }
            }
        }

    }

    /**
     * Cycles the mode 0→1→2→0 on the held device and sends it; any other value is sent unchanged.
     * lightState is redrawn later by updateLightState, not here.
     */
    @OnClick(R.id.lightState)
    public void spotLightModeClicked() {
        if (device.getSpotLightMode() == 0) {
            device.setSpotLightMode(1);
        } else if (device.getSpotLightMode() == 1) {
            device.setSpotLightMode(2);

        } else if (device.getSpotLightMode() == 2) {
            device.setSpotLightMode(0);
        }
        NetLibApi.getInstance().setPIRMode(device);

    }


    /**
     * Toggles the panic mode on the held device, so any value other than 1 becomes 1, and then
     * sends it.
     */
    @OnClick(R.id.mPanic)
    public void panicCheckBoxClicked() {
        if (device.getSpotLightPanicMode() == 1) {
            device.setSpotLightPanicMode(0);
        } else {
            device.setSpotLightPanicMode(1);
        }
        // The box is set from the model, not from its own click toggle, so what it shows matches
        // the value being sent.
        panicCheckBox.setChecked(device.getSpotLightPanicMode() == 1 ? true : false);
        NetLibApi.getInstance().setPIRPanicMode(device);
    }

    /**
     * A reading for this device is redrawn through message 7 on the handler's thread.
     */
    @Override
    public void onEnergyUpdated(String macAddr) {
        if (device.getMacAddr().equals(macAddr)) {
            uiHandler.sendEmptyMessage(7);
        }
    }

    /**
     * Only results for this device count. IDs 11, 8 and 9 trigger a refresh; ID 7 triggers a
     * refresh plus the auto-close check, through arg1 = 10.
     */
    @Override
    public void onApiResult(String macAddr, int apiId) {
        if (device != null) {
            if (device.getMacAddr().equals(macAddr)) {
                if (apiId == 11 || apiId == 8 || apiId == 9) {
                    uiHandler.sendEmptyMessage(3);
                } else if (apiId == 7) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(3, autoCloseValue, 0));
                }
            }
        }
    }

    @Override
    public void onPirSensorParamUpdated(String macAddr) {

    }

    /**
     * Takes the newest device copy from DeviceManager, if there is one, then redraws the light
     * state through message 8.
     */
    @Override
    public void onPirModeUpdated(String macAddr) {
        if (device.getMacAddr().equals(macAddr)) {
            Device latest = DeviceManager.getInstance().findDeviceByMac(macAddr);
            if (latest != null) {
                device = latest;
            }
            uiHandler.sendEmptyMessage(8);
        }

    }


    /**
     * Hands the dimmer values to the dimmer view, then shows that view in place of the main
     * layout.
     */
    @Subscribe
    public void subscribeEvent(DimmerValuesEvent event2) {
        customDimerView.bindDimmer(this, event2, device);
        rootLayout2.setVisibility(View.GONE);
        customDimerView.setVisibility(View.VISIBLE);
    }

    /**
     * For a device with childType 1, the held copy is refreshed from DeviceManager first; then the
     * main layout is shown again in place of the dimmer view.
     */
    @Subscribe
    public void subscribeEvent(DeviceEvent event) {
        if (device.childType == 1) {
            Device latest = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
            if (latest != null) {
                device = latest;
            }
        }
        customDimerView.setVisibility(View.GONE);
        rootLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 1 enters delete mode: it shows the delete bar and puts "done" on the right action. Any
     * other mode leaves delete mode and restores the more icon.
     */
    @Subscribe
    public void subscribeEvent(DeleteModeEvent event) {
        if (event.getMode() == 1) {
            isDeleteMode = true;
            deleteLayout.setVisibility(View.VISIBLE);
            hideMenuActions();
            showRightText(R.string.label_done);
            // The select-all box follows the list's own all-selected state when delete mode
            // starts.
            checkBox.setChecked(event.isAllSelected());

        } else {
            isDeleteMode = false;
            deleteLayout.setVisibility(View.GONE);
            hideMenuActions();
            showRightImageAction(R.drawable.icon_more_black);

        }
    }
}
