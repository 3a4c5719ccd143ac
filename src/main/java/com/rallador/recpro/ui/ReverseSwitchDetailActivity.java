/*
 * Shows one reverse-switch device on three swipeable pages: the switch controls, a timer list and
 * a countdown list, each backed by a fragment in a ViewPager. Toolbar and bottom-bar actions are
 * not handled here but posted on the Otto bus, and `currentPage` decides which page's event gets
 * posted. Touches on the up and down buttons send `controlReverseSwitch` commands through
 * `NetLibApi`, and a guide overlay walks through choosing a direction and timing a travel.
 * Firmware checks and upgrades are asynchronous callbacks, each guarded by a delayed `handler`
 * message that ends the flow with an alert if no answer arrives. `onCreate` must bind views and
 * read the intent before `initViews`, because the setup uses both.
 */
package com.rallador.recpro.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.rallador.rec.sdk.widget.CustomViewPager;
import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.custom.DeviceMenuPopup;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.ui.widget.AddView;
import com.rallador.recpro.ui.widget.DeleteView;
import com.squareup.otto.Subscribe;

import app.fragment.CountDownFragment;
import app.fragment.AlarmListFragment;
import app.fragment.FragmentTabAdapter;
import app.fragment.ReverseSwitchFragment;

import listener.ApiResultListener;
import listener.DeviceEventListener2;
import listener.DeviceStatusListener;
import listener.DeviceEventHub;

import app.util.AccountPrefs;
import app.util.NetworkUtils;
import app.util.StatusBarHelper;
import app.util.StringUtils;

import app.store.DeviceDao;
import app.store2.ActivityNavigator;
import app.store2.DeviceManager;

import event.BusProvider;
import event.CheckBoxEvent;
import event.ControlModeEvent;
import event.CountDownRefreshEvent;
import event.DeleteAllEvent;
import event.DeleteEvent2;
import event.DeleteModeEvent;
import event.DeviceRemovedEvent2;
import event.ReverseLockEvent;
import event.ReverseSwitchPressEvent;
import event.SelectAllEvent;
import event.StopEvent;
import event.TimerRefreshEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ReverseSwitchDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ApiResultListener, DeviceStatusListener, DeviceEventListener2, View.OnTouchListener
{
    public final int modeReverse = 1;

    private final int modeCountDown = 2;

    /**
     * Handler message posted 3 seconds after an upgrade reports 100 percent; its handling closes
     * the upgrade dialog and shows the success alert.
     */
    private final int msgFirmwareDone = 4;

    /**
     * Handler message that ends a firmware flow with an alert whose string resource id is carried
     * in `arg1`. It is sent delayed as a watchdog and sent at once on failure, and every accepted
     * progress report re-arms it.
     */
    private final int msgFirmwareTimeout = 5;

    @BindView(R.id.addLabel)
    TextView addLabel;

    @BindView(R.id.addLayout)
    AddView addLayout;

    @BindView(R.id.mCheckBox)
    CheckBox checkBox;

    @BindView(R.id.deleteLayout)
    DeleteView deleteLayout;

    @BindView(R.id.downBtn)
    Button downBtn;

    @BindView(R.id.downBtnGuide)
    Button downBtnGuide;

    @BindView(R.id.guideBg)
    ImageView guideBg;

    @BindView(R.id.guideCancel)
    Button guideCancel;

    @BindView(R.id.guideClose)
    Button guideClose;

    @BindView(R.id.guideConfirm)
    Button guideConfirm;

    @BindView(R.id.guideImage)
    ImageView guideImage;

    @BindView(R.id.guideLayout)
    RelativeLayout guideLayout;

    @BindView(R.id.guideOpen)
    Button guideOpen;

    @BindView(R.id.leftFinger)
    ImageView leftFinger;

    @BindView(R.id.leftGuideLabel)
    TextView leftGuideLabel;

    @BindView(R.id.tab_layout_main)
    TabLayout mTabLayout;

    @BindView(R.id.view_pager_main)
    CustomViewPager mViewPager;

    @BindView(R.id.operateLayout)
    RelativeLayout operateLayout;

    @BindView(R.id.rightFinger)
    ImageView rightFinger;

    @BindView(R.id.rightGuideLabel)
    TextView rightGuideLabel;

    @BindView(R.id.switchBackImage)
    ImageView switchBackImage;

    @BindView(R.id.upBtn)
    Button upBtn;

    @BindView(R.id.upBtnGuide)
    Button upBtnGuide;

    /**
     * Set by `startGuide` and cleared once a direction is picked or the guide is cancelled. While
     * set, releasing the up guide button reveals the open/close choice.
     */
    private boolean directionCheckPending;

    /**
     * Set once a direction is picked. While set, releasing the up guide button offers the
     * next-step button, and the confirm button moves on to the right-hand guide, which clears it.
     */
    private boolean directionChosenPending;

    /**
     * Seconds counted while the down guide button is held; `onGuideDoneClick` stores it as the
     * device's reverse count time. `showRightGuide` seeds it, but `startCountUp` resets it to 0 on
     * each press.
     */
    private int elapsedSeconds = 0;


    /**
     * Created lazily by `startCountUp` and nulled by `cancelCountUp`, because a cancelled
     * `java.util.Timer` rejects new tasks.
     */
    private Timer countUpTimer;

    private AlarmListFragment timerFragment;

    /**
     * Upgrade progress dialog. It is nulled when dismissed or cancelled, so the next
     * `showFirmwareDialog` builds a fresh one.
     */
    private MAlertDialog firmwareDialog;

    /**
     * Highest upgrade progress accepted so far. Lower reports are ignored, and a confirmed update
     * resets it to 0.
     */
    private int firmwareProgress = 0;

    private DeviceDao deviceDao;

    /**
     * While true, the reverse-setting menu entry shows a toast instead of starting the guide.
     */
    private boolean reverseLocked = false;

    /**
     * True while the right-hand guide step is shown. It makes the confirm button save the counted
     * time, and releasing the down guide button reveals that button.
     */
    private boolean rightGuideActive;

    // Handles the entries of the options popup menu
    private View.OnClickListener menuClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The popup is dismissed before any branch runs, including ids that match no case.
            optionsPopup.dismiss();
            switch (view.getId())
            {
                case R.id.edit:
                    ActivityNavigator.openSocketEdit(ReverseSwitchDetailActivity.this, device, startIndex);
                    return;
                case R.id.firmware:
                    checkFirmware();
                    return;
                case R.id.push:
                    ActivityNavigator.openPushRecord(ReverseSwitchDetailActivity.this, device.getMacAddr(), startIndex);
                    return;
                case R.id.reset:
                    confirmReset();
                    return;
                case R.id.reverseSetting:
                    // The guide cannot be started while a `ReverseLockEvent` has reported the
                    // switch as locked.
                    if (reverseLocked)
                    {
                        showShortToast(getString(R.string.label_reverse_switch_control));
                        return;
                    }
                    startGuide();
                    return;
                case R.id.sunTimer:
                    ActivityNavigator.openSunTimerEdit(ReverseSwitchDetailActivity.this, device, startIndex);
                    return;
                default:
                    return;
            }
        }
    };

    private int[] tabIcons;

    private CountDownFragment countDownFragment;

    private Device device;

    private int defaultTab = 3;

    /**
     * Starts from the intent's `flag` extra, then follows the selected page in `onPageSelected`.
     * It routes bus events: 1 is the timer page and 2 is the countdown page; 0 gets none.
     */
    private int currentPage = 0;

    /**
     * Sum of every tab's text width plus 40dp, built up by `createTabView` and compared with the
     * screen width in `setupTabLayout`.
     */
    private float tabStripWidth = 0.0f;

    /**
     * True while a page is in delete mode. The right toolbar action then leaves delete mode
     * instead of opening the menu.
     */
    private boolean selectionMode = false;

    /**
     * Position in this list is the page index: reverse, timer, countdown. That order must match
     * `tabTitles` and `tabIcons`.
     */
    private List pageFragments = new ArrayList();

    private int startIndex = 0;

    private AccountPrefs accountPrefs;

    private List tabTitles;

    /**
     * Keeps a second update prompt from opening while one is already showing; either prompt button
     * clears it.
     */
    private boolean updatePromptShown = false;

    private ReverseSwitchFragment reverseFragment;

    private DeviceMenuPopup optionsPopup;

    /**
     * Bound to the add bar. The timer page gets a type-1 `ControlModeEvent` and the countdown page
     * gets a `StopEvent`; page 0 gets nothing.
     */
    private void postCancelEvent()
    {
        if (this.currentPage == 1)
        {
            ControlModeEvent event = new ControlModeEvent();
            event.setType(1);
            BusProvider.getInstance().post(event);
        }

        if (this.currentPage == 2)
        {
            StopEvent event = new StopEvent();
            BusProvider.getInstance().post(event);
        }
    }

    // Message 4: firmware upgrade finished; message 5: firmware check/upgrade failed or timed out
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case msgFirmwareDone:
                {
                    // Device info is requested again, so the version shown after a restart can
                    // reflect the new firmware.
                    NetLibApi.getInstance().getDeviceInfo(ReverseSwitchDetailActivity.this.device);
                    ReverseSwitchDetailActivity.this.dismissFirmwareDialog();
                    ReverseSwitchDetailActivity.this.showAlertDialogRes(R.string.tip_update_firmware_success, null);
                    NetLibApi.getInstance().getDeviceInfo(ReverseSwitchDetailActivity.this.device);
                    break;
                }
                case msgFirmwareTimeout:
                {
                    // `arg1` is a string resource id, either the check-timeout or the
                    // upgrade-failed text. Both dialogs are closed first, because this message can
                    // arrive during the check or during the upgrade.
                    int msg = message.arg1;
                    ReverseSwitchDetailActivity.this.dismissProgressDialog();
                    ReverseSwitchDetailActivity.this.dismissFirmwareDialog();
                    ReverseSwitchDetailActivity.this.showAlertDialogRes(msg, null);
                    break;
                }
            }
        }
    };

    /**
     * Mirrors the delete bar's check box to the current page: a type-1 `SelectAllEvent` for
     * timers, a `CheckBoxEvent` for countdowns.
     */
    private void postSelectAllEvent()
    {
        if (this.currentPage == 1)
        {
            SelectAllEvent event = new SelectAllEvent();
            event.setChecked(this.checkBox.isChecked());
            event.setType(1);
            BusProvider.getInstance().post(event);
        }
        if (this.currentPage == 2)
        {
            CheckBoxEvent event = new CheckBoxEvent();
            event.setChecked(this.checkBox.isChecked());
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * Drops the device from the in-memory manager, sends an unlock, marks it deleted in storage,
     * and posts `DeviceRemovedEvent2` so other screens can drop it. It does nothing when no device
     * is loaded.
     */
    private void unbindDevice()
    {
        if (this.device != null)
        {
            DeviceManager.getInstance().removeDevice(this.device);
            NetLibApi.getInstance().unLockDevice(this.device);
            this.deviceDao.markDeleted(this.device);
            DeviceRemovedEvent2 event = new DeviceRemovedEvent2();
            event.setDevice(this.device);
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * The reference is cleared only when the dialog was showing. A hidden dialog is kept and
     * reused by `showFirmwareDialog`.
     */
    private void dismissFirmwareDialog()
    {
        if (this.firmwareDialog != null && this.firmwareDialog.isShowing())
        {
            this.firmwareDialog.dismiss();
            this.firmwareDialog = null;
        }
    }

    private void cancelCountUp()
    {
        if (this.countUpTimer != null)
        {
            this.countUpTimer.cancel();
            this.countUpTimer = null;
        }
    }

    private void postRefreshEvent()
    {
        // Posts type 1 for the timer page and type 2 for the countdown page, both with mode 0,
        // which leaves delete mode.
        if (this.currentPage == 1)
        {
            DeleteModeEvent deleteModeEvent = new DeleteModeEvent();
            deleteModeEvent.setType(1);
            deleteModeEvent.setMode(0);
            BusProvider.getInstance().post(deleteModeEvent);
        }
        if (this.currentPage == 2)
        {
            DeleteModeEvent deleteModeEvent = new DeleteModeEvent();
            deleteModeEvent.setType(2);
            deleteModeEvent.setMode(0);
            BusProvider.getInstance().post(deleteModeEvent);
        }
    }

    /**
     * Requests device info and the latest firmware version, then arms a 10-second watchdog. If
     * `onFirmwareVersion` has not removed it by then, the handler shows the check-timeout alert.
     */
    private void checkFirmware()
    {
        if (!isFinishing())
        {
            showProgressDialogRes(R.string.tip_firmware_checking);
            NetLibApi.getInstance().getDeviceInfo(this.device);
            NetLibApi.getInstance().GetFirmwareVersion(this.device.getMacAddr());
            this.handler.sendMessageDelayed(this.handler.obtainMessage(msgFirmwareTimeout, R.string.tip_check_firmware_timeout, 0), 10000L);
        }
    }

    /**
     * Builds a tab's custom view and adds its width to `tabStripWidth`. Example: texts measuring
     * 60, 50 and 80 px, with 40dp equal to 120 px, give 190 + 3 × 120 = 550 px.
     */
    private View createTabView(int i)
    {
        final View mView = LayoutInflater.from(this).inflate(R.layout.layout_socket_detail_tab_item, null);
        TextView textView = mView.findViewById(R.id.txt_title);
        textView.setText((CharSequence)this.tabTitles.get(i));
        ImageView imageView = mView.findViewById(R.id.img_title);
        imageView.setImageResource(this.tabIcons[i]);
        this.tabStripWidth = this.tabStripWidth + textView.getPaint().measureText(textView.getText().toString()) + NetworkUtils.dpToPx(this, 40.0f);
        return mView;
    }

    /**
     * Reads `index`, `obj` and `flag` from the intent. For type "D4" devices without spotlight
     * info, finish is requested, but the rest of `onCreate` still runs.
     */
    private void readIntent()
    {
        this.startIndex = getIntent().getIntExtra("index", 0);
        this.device = getIntent().getParcelableExtra("obj");
        if ("D4".equals(this.device.deviceType))
        {
            if (this.device.getSpotLightInfo() == null)
            {
                finish();
            }
        }
        this.currentPage = getIntent().getIntExtra("flag", 0);
    }

    /**
     * Titles and icons are indexed by tab position, so their order must match the fragments added
     * in `setupViewPager`.
     */
    private void initTabData()
    {
        this.tabTitles = new ArrayList();
        this.tabTitles.add(getString(R.string.label_reverse_switch_tab));
        this.tabTitles.add(getString(R.string.label_timer));
        this.tabTitles.add(getString(R.string.label_count_down));
        this.tabIcons = new int[]{R.drawable.icon_tab_reverse, R.drawable.icon_tab_timer, R.drawable.icon_tab_countdown};
    }

    /**
     * Each fragment gets the device in its arguments, and the two list pages also get the start
     * index. The timer list is additionally given flag 1.
     */
    private void setupViewPager()
    {
        this.reverseFragment = new ReverseSwitchFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("obj", this.device);
        this.reverseFragment.setArguments(bundle);
        this.countDownFragment = new CountDownFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putParcelable("obj", this.device);
        bundle2.putInt("index", this.startIndex);
        this.countDownFragment.setArguments(bundle2);
        this.timerFragment = new AlarmListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putParcelable("obj", this.device);
        bundle3.putInt("index", this.startIndex);
        bundle3.putInt("flag", 1);
        this.timerFragment.setArguments(bundle3);
        this.pageFragments.add(this.reverseFragment);
        this.pageFragments.add(this.timerFragment);
        this.pageFragments.add(this.countDownFragment);
        // With three pages, a limit of 2 keeps every page's fragment created whichever page is
        // shown.
        this.mViewPager.setOffscreenPageLimit(2);
        this.mViewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), this.pageFragments, this.tabTitles));
        this.mViewPager.addOnPageChangeListener(this);
        this.mTabLayout.setupWithViewPager(this.mViewPager);
        // Tabs exist only after `setupWithViewPager` fills them from the adapter, so custom views
        // can be attached only after it.
        setupTabLayout();
    }

    /**
     * Run on each resume. It hides the operation bar on page 0, and on a list page it posts that
     * page's refresh event so the list reloads.
     */
    private void refreshOperateState()
    {
        if (this.currentPage == 0)
        {
            operateLayout.setVisibility(View.GONE);
        }
        else if (this.currentPage == 1)
        {
            TimerRefreshEvent refreshEvent = new TimerRefreshEvent();
            refreshEvent.setType(1);
            BusProvider.getInstance().post(refreshEvent);
        }
        else if (this.currentPage == 2)
        {
            CountDownRefreshEvent refreshEvent = new CountDownRefreshEvent();
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    /**
     * On confirm, sends a factory reset, removes the device locally, then leaves through
     * `exitActivity`. Dismissing the dialog does nothing.
     */
    private void confirmReset()
    {
        showConfirmDialogDefault(R.string.tip_restore_device, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NetLibApi.getInstance().resetFactorySetting(device);
                unbindDevice();
                exitActivity();
            }
        }, null);
    }

    /**
     * Uses scrollable tabs when the measured strip is wider than the screen, and fixed tabs
     * otherwise; both modes use fill gravity.
     */
    private void setupTabLayout()
    {
        this.mTabLayout.getTabAt(0).setCustomView(createTabView(0));
        this.mTabLayout.getTabAt(1).setCustomView(createTabView(1));
        this.mTabLayout.getTabAt(2).setCustomView(createTabView(2));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (this.tabStripWidth > displayMetrics.widthPixels)
        {
            this.mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            this.mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            return;
        }
        this.mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Declining removes the 60-second watchdog that `onFirmwareVersion` arms right after this
     * call. Accepting leaves it armed, and progress reports then keep re-arming it.
     */
    private void promptFirmwareUpdate(final String url)
    {
        if (!this.updatePromptShown)
        {
            this.updatePromptShown = true;
            showConfirmDialogRes(R.string.tip_update, R.string.tip_update_now, R.string.label_next_conclude, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Progress resets so the first report of the new run passes the not-decreasing
                    // check in onUpgradeProgress.
                    firmwareProgress = 0;
                    updatePromptShown = false;
                    NetLibApi.getInstance().firmwareUpgrade(device.getMacAddr(), url);
                    showFirmwareDialog();
                }
            }, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    handler.removeMessages(msgFirmwareTimeout);
                    updatePromptShown = false;
                }
            });
        }
    }

    /**
     * The popup is built once and reused. `NO_GRAVITY` makes the offsets absolute: 180dp left of
     * the right screen edge and 60dp from the top.
     */
    private void showOptionsPopup()
    {
        if (this.optionsPopup == null)
        {
            this.optionsPopup = new DeviceMenuPopup(this, this.menuClickListener, this.device);
            this.optionsPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        optionsPopup.dismiss();
                    }
                }
            });
        }
        this.optionsPopup.setFocusable(true);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.optionsPopup.showAtLocation(this.findViewById(R.id.rootLayout), Gravity.NO_GRAVITY, displayMetrics.widthPixels - NetworkUtils.dpToPx(this, 180.0f), NetworkUtils.dpToPx(this, 60.0f));
        this.optionsPopup.update();
    }

    /**
     * Does nothing while the activity is finishing. Title and zero progress are set only when a
     * new dialog is built; a reused dialog keeps its last progress.
     */
    private void showFirmwareDialog()
    {
        if (!isFinishing())
        {
            if (this.firmwareDialog == null)
            {
                this.firmwareDialog = new MAlertDialog(this, true);
                this.firmwareDialog.setOnCancleListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        firmwareDialog = null;
                    }
                });
                this.firmwareDialog.setTitle(R.string.tip_firmware_update);
                this.firmwareDialog.setProgress(0);
            }
            this.firmwareDialog.show();
        }
    }

    /**
     * Resets the count, then ticks every second starting immediately. Holding the button for 2.5 s
     * gives ticks at 0, 1 and 2 s, so the count is 3. Each increment is posted to the UI thread,
     * so the field changes only on the main thread.
     */
    private void startCountUp()
    {
        this.elapsedSeconds = 0;
        if (this.countUpTimer == null)
        {
            this.countUpTimer = new Timer();
        }
        this.countUpTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        elapsedSeconds = elapsedSeconds + 1;
                    }
                });
            }
        }, 0L, TimeUnit.SECONDS.toMillis(1L));
    }

    private void deleteAction()
    {
        // The timer page gets a type-1 delete event; the countdown page gets a delete-all event.
        if (this.currentPage == 1)
        {
            DeleteEvent2 event = new DeleteEvent2();
            event.setType(1);
            BusProvider.getInstance().post(event);
        }
        if (this.currentPage == 2)
        {
            DeleteAllEvent event = new DeleteAllEvent();
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * Compares the device's reported version with the latest one and either prompts for an upgrade
     * or shows the current version.
     */
    @Override
    public void onFirmwareVersion(String mac, String latestVersion, String url)
    {
        // Without a known current version there is nothing to compare. Info is requested again,
        // and the timeout alert is shown at once.
        if (StringUtils.isBlank(this.device.getCurrentVersion()))
        {
            this.handler.removeMessages(msgFirmwareTimeout);
            NetLibApi.getInstance().getDeviceInfo(this.device);
            this.handler.sendMessage(this.handler.obtainMessage(msgFirmwareTimeout, R.string.tip_check_firmware_timeout, 0));
            return;
        }
        this.handler.removeMessages(msgFirmwareTimeout);
        dismissProgressDialog();
        String currentVersion = this.device.getCurrentVersion();
        // Versions are compared part by part between the dots, so "1.10" ranks above "1.9".
        if (compareVersions(currentVersion, latestVersion) < 0)
        {
            promptFirmwareUpdate(url);
            this.handler.removeMessages(msgFirmwareTimeout);
            // Gives the upgrade 60 seconds to report progress before the failed alert is shown.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(msgFirmwareTimeout, R.string.tip_update_firmware_failed, 0), 60000L);
        }
        else
        {
            if (!isFinishing())
            {
                showAlertDialog(getString(R.string.tip_firmware_version) + " Version:" + currentVersion, null);
            }
        }
    }

    /**
     * Compares dot-separated parts numerically. Each part keeps only its digits with leading zeros
     * removed; a longer digit string is larger, and equal lengths compare as text. This avoids
     * integer overflow. "v2.05" equals "2.5", and "1.0" equals "1" because "0" becomes "", which
     * matches a missing part. The result is a signed difference rather than just -1/0/1. Both
     * arguments must be non-null.
     */
    static int compareVersions(String a, String b)
    {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int k = 0; k < Math.max(pa.length, pb.length); k++)
        {
            String x = k < pa.length ? pa[k].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            String y = k < pb.length ? pb[k].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
            if (x.length() != y.length())
            {
                return x.length() - y.length();
            }
            int c = x.compareTo(y);
            if (c != 0)
            {
                return c;
            }
        }
        return 0;
    }

    /**
     * Wires touch handling for the four up/down buttons and places the guide image 30 px below the
     * status bar. It then builds the tabs and pages and connects the add and delete bars. Device
     * types "D8", "A3" and "D4" get no operation bar.
     */
    public void initViews()
    {
        this.upBtn.setOnTouchListener(this);
        this.downBtn.setOnTouchListener(this);
        this.upBtnGuide.setOnTouchListener(this);
        this.downBtnGuide.setOnTouchListener(this);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        int statusBarHeight = statusBarHelper.getConfig().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.guideImage.getLayoutParams();
        layoutParams.topMargin = statusBarHeight + 30;
        this.guideImage.setLayoutParams(layoutParams);
        this.guideBg.setVisibility(View.GONE);
        showRightImageAction(R.drawable.icon_more_black);
        initTabData();
        setupViewPager();
        this.addLayout.setAddOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                postCancelEvent();
            }
        });
        this.deleteLayout.setDeleteOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteAction();
            }
        });
        this.deleteLayout.setCheckBoxOnclickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                postSelectAllEvent();
            }
        });
        this.operateLayout.setVisibility(View.VISIBLE);
        this.deleteLayout.setVisibility(View.GONE);

        if ("D8".equals(this.device.getDeviceType()) || "A3".equals(this.device.getDeviceType()) || "D4".equals(device.getDeviceType()))
        {
            this.operateLayout.setVisibility(View.GONE);
        }
        else
        {
            this.deleteLayout.setVisibility(View.GONE);
            this.addLayout.setVisibility(View.VISIBLE);
        }

    }

    public void showLeftGuide()
    {
        this.guideLayout.setVisibility(View.VISIBLE);
        this.guideBg.setVisibility(View.VISIBLE);
        this.guideBg.setImageResource(R.drawable.icon_reverse_switch_left_guide);
        this.guideImage.setImageResource(R.drawable.icon_reverse_switch_left_guide);
        this.leftFinger.setVisibility(View.VISIBLE);
        this.leftGuideLabel.setVisibility(View.VISIBLE);
        this.guideConfirm.setVisibility(View.GONE);
        this.rightFinger.setVisibility(View.GONE);
        this.rightGuideLabel.setVisibility(View.GONE);
        this.guideOpen.setVisibility(View.GONE);
        this.guideClose.setVisibility(View.GONE);
    }

    /**
     * Seeds the count with the stored reverse count time, or 240 when none is stored. It clears
     * `directionChosenPending` so the confirm button takes its save branch next.
     */
    public void showRightGuide()
    {
        this.guideLayout.setVisibility(View.VISIBLE);
        this.guideBg.setVisibility(View.VISIBLE);
        this.guideBg.setImageResource(R.drawable.icon_reverse_switch_right_guide);
        this.guideImage.setImageResource(R.drawable.icon_reverse_switch_right_guide);
        this.leftFinger.setVisibility(View.GONE);
        this.leftGuideLabel.setVisibility(View.GONE);
        this.guideConfirm.setVisibility(View.GONE);
        this.rightFinger.setVisibility(View.VISIBLE);
        this.rightGuideLabel.setVisibility(View.VISIBLE);
        if ((this.elapsedSeconds = device.getReverseCountTime()) == 0)
        {
            this.elapsedSeconds = 240;
        }
        this.guideOpen.setVisibility(View.GONE);
        this.guideClose.setVisibility(View.GONE);
        this.directionChosenPending = false;
        this.rightGuideActive = true;
    }

    /**
     * First guide step, opened from the menu. Pressing the up guide button then reveals the
     * open/close choice.
     */
    public void startGuide()
    {
        this.directionCheckPending = true;
        showLeftGuide();
        this.leftGuideLabel.setText(R.string.label_reverse_switch_check);
    }

    /**
     * On list pages the fragment gets the first chance to consume the exit, and the activity
     * leaves only if it did not. Page 0 leaves directly, and any other page value does nothing.
     */
    @Override
    public void exitActivity()
    {
        switch(this.currentPage)
        {
            case 0:
                break;
            case 1:
            {
                if (!this.timerFragment.handleBackPress())
                {
                    super.exitActivity();
                }
                return;
            }
            case 2:
            {
                if (!this.countDownFragment.handleBackPress())
                {
                    super.exitActivity();
                }
                return;
            }
            default:
                return;
        }
        super.exitActivity();
    }

    /**
     * While in delete mode this button reads "done" and leaves delete mode; otherwise it opens the
     * options menu.
     */
    @Override
    public void onRightActionClicked()
    {
        if (this.selectionMode)
        {
            this.selectionMode = false;
            this.postRefreshEvent();
        }
        else
        {
            this.showOptionsPopup();
        }
    }

    @Override
    public void setContentLayout()
    {
        this.setContentView(R.layout.layout_reverse_switch_detail);
    }

    @Override
    public void onUpgradeFinished(String s)
    {

    }

    @Override
    public void onResetFactorySetting(String mac, int result)
    {
        // confirmReset leaves the screen right after sending the reset, so the reply needs nothing.
    }

    /**
     * Ignores other devices. The failed alert is shown at once rather than waiting for the
     * watchdog.
     */
    @Override
    public void onUpgradeFailed(String mac)
    {
        if (this.device.getMacAddr().equals(mac))
        {
            this.dismissFirmwareDialog();
            this.handler.removeMessages(msgFirmwareTimeout);
            this.handler.sendMessage(this.handler.obtainMessage(msgFirmwareTimeout, R.string.tip_update_firmware_failed, 0));
        }
    }

    /**
     * Pending firmware messages are dropped so no firmware alert pops up for a screen that is
     * being left.
     */
    @Override
    public void onBackPressed()
    {
        this.handler.removeMessages(msgFirmwareTimeout);
        this.handler.removeMessages(msgFirmwareDone);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Views must be bound before `readIntent` and `initViews` run, since `initViews` uses them
        // along with the device read from the intent.
        ButterKnife.bind(ReverseSwitchDetailActivity.this);
        this.accountPrefs = new AccountPrefs(this);
        this.deviceDao = new DeviceDao();
        this.readIntent();
        this.initViews();
        BusProvider.getInstance().register(this);
        DeviceEventHub.getInstance().addEventListener(this);
        // Initial status and direction-exception requests are sent only after the listener is
        // added, so their replies can arrive.
        NetLibApi.getInstance().getDeviceStatus(this.device, 0);
        NetLibApi.getInstance().getReverseSwitchDirectionException(this.device, 0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The count-up timer and queued handler messages are cleared so neither touches a
        // destroyed screen.
        cancelCountUp();
        this.handler.removeCallbacksAndMessages(null);
        BusProvider.getInstance().unregister(this);
        DeviceEventHub.getInstance().removeEventListener(this);
    }

    /**
     * Clears all three guide flags, so any later guide starts again from `startGuide`.
     */
    @OnClick(R.id.guideCancel)
    public void onGuideCancelClick()
    {
        this.directionCheckPending = false;
        this.directionChosenPending = false;
        this.rightGuideActive = false;
        this.guideLayout.setVisibility(View.GONE);
        this.guideBg.setImageResource(0);
        this.switchBackImage.setImageResource(R.drawable.icon_reverse_switch_normal);
        this.guideLayout.setVisibility(View.GONE);
    }

    /**
     * Serves two guide steps. After a direction is picked it opens the right-hand guide. In the
     * right-hand step it saves the counted seconds as the reverse count time, sends command 3,
     * closes the guide, and stores and broadcasts the updated device.
     */
    @OnClick(R.id.guideConfirm)
    public void onGuideDoneClick()
    {
        if (this.directionChosenPending)
        {
            showRightGuide();
        }
        else if (this.rightGuideActive)
        {
            this.device.setReverseCountTime(this.elapsedSeconds);
            NetLibApi.getInstance().controlReverseSwitch(this.device, 3);
            this.guideLayout.setVisibility(View.GONE);
            this.guideBg.setImageResource(0);
            this.switchBackImage.setImageResource(R.drawable.icon_reverse_switch_normal);
            this.rightGuideActive = false;
            DeviceManager.getInstance().updateDevice(this.device);
            BusProvider.getInstance().post(this.device);
        }
    }

    /**
     * For the back key: on page 0, with the fragment created, it returns false without calling the
     * superclass. On page 1 the fragment's answer is ignored and the key goes to the superclass.
     * On page 2 the key is consumed only if the fragment handled it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            int currentItem = this.mViewPager.getCurrentItem();
            switch(currentItem)
            {
                case 0:
                {
                    ReverseSwitchFragment fragment = this.reverseFragment;
                    if (fragment != null)
                    {
                        return false;
                    }
                    break;
                }
                case 1:
                {
                    AlarmListFragment alarmListFragm = this.timerFragment;
                    if (alarmListFragm != null)
                    {
                        alarmListFragm.handleBackPress();
                    }
                    break;
                }
                case 2:
                {
                    CountDownFragment countDownFragm = this.countDownFragment;
                    if (countDownFragm != null && countDownFragm.handleBackPress())
                    {
                        return true;
                    }
                    break;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {

    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // The operation bar is shown first, then hidden again only when the new page is 0.
        this.operateLayout.setVisibility(View.VISIBLE);
        // This runs before currentPage is updated, so the delete-mode event goes to the page being
        // left.
        this.postRefreshEvent();
        if (position == 0)
        {
            this.operateLayout.setVisibility(View.GONE);
        }
        else if (position == 1)
        {
            this.addLabel.setText(R.string.label_add_timer);
            TimerRefreshEvent refreshEvent = new TimerRefreshEvent();
            refreshEvent.setType(1);
            BusProvider.getInstance().post(refreshEvent);
        }
        else if (position == 2)
        {
            this.addLabel.setText(R.string.label_add_count_down);
            CountDownRefreshEvent refreshEvent = new CountDownRefreshEvent();
            BusProvider.getInstance().post(refreshEvent);
        }
        // From here on currentPage holds the current page index: 0 reverse, 1 timer, 2 countdown.
        // The event routing methods depend on that mapping.
        this.currentPage = position;
    }

    @Override
    protected void onPause()
    {
        // API-result and status listeners are removed here and re-added in `onResume`, so those
        // callbacks arrive only while the screen is in front. The event listener stays registered
        // from `onCreate` to `onDestroy`.
        super.onPause();
        DeviceEventHub.getInstance().removeApiResultListener(this);
        DeviceEventHub.getInstance().removeStatusListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        DeviceEventHub.getInstance().addApiResultListener(this);
        DeviceEventHub.getInstance().addStatusListener(this);
        // Also sets the title, since the device name may have been edited on another screen.
        refreshOperateState();
        setTitleText(this.device.getDeviceName());
    }

    /**
     * Pressing the up buttons sends command 1, pressing the down buttons sends 2, and releasing
     * either sends 0. Returning false lets each button keep its normal touch handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (this.device.getReverseCountTime() != 0)
        {
            this.device.getReverseCountTime();
        }
        switch (view.getId())
        {
            default:
                break;
            // Holding the down guide button counts seconds while the switch moves. Each press and
            // release first sets the count time to 240, and in the right-hand step releasing it
            // offers the done button.
            case R.id.downBtnGuide:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    cancelCountUp();
                    device.setReverseCountTime(240);
                    NetLibApi.getInstance().controlReverseSwitch(device, 0);
                    if (this.rightGuideActive)
                    {
                        this.guideConfirm.setText(R.string.label_reverse_switch_done);
                        this.guideConfirm.setVisibility(View.VISIBLE);
                    }
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    startCountUp();
                    device.setReverseCountTime(240);
                    NetLibApi.getInstance().controlReverseSwitch(device, 2);
                }
                break;
            // Releasing the up guide button offers the open/close choice during the direction
            // check, or the next-step button once a direction is chosen.
            case R.id.upBtnGuide:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    device.setReverseCountTime(240);
                    NetLibApi.getInstance().controlReverseSwitch(device, 0);
                    if (this.directionCheckPending)
                    {
                        this.guideOpen.setVisibility(View.VISIBLE);
                        this.guideClose.setVisibility(View.VISIBLE);
                    }
                    if (this.directionChosenPending)
                    {
                        this.guideOpen.setVisibility(View.GONE);
                        this.guideClose.setVisibility(View.GONE);
                        this.guideConfirm.setText(R.string.label_reverse_switch_next_step);
                        this.guideConfirm.setVisibility(View.VISIBLE);
                    }
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    device.setReverseCountTime(240);
                    NetLibApi.getInstance().controlReverseSwitch(device, 1);
                }
                break;
            // The main buttons only swap the switch image and post `ReverseSwitchPressEvent` on
            // press, with no guide state involved.
            case R.id.downBtn:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    this.switchBackImage.setImageResource(R.drawable.icon_reverse_switch_normal);
                    NetLibApi.getInstance().controlReverseSwitch(this.device, 0);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    this.switchBackImage.setImageResource(R.drawable.icon_reverse_switch_right_clicked);
                    NetLibApi.getInstance().controlReverseSwitch(this.device, 2);
                    ReverseSwitchPressEvent event = new ReverseSwitchPressEvent();
                    BusProvider.getInstance().post(event);
                }
                break;
            case R.id.upBtn:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    this.switchBackImage.setImageResource(R.drawable.icon_reverse_switch_normal);
                    NetLibApi.getInstance().controlReverseSwitch(this.device, 0);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    this.switchBackImage.setImageResource(R.drawable.icon_reverse_switch_left_clicked);
                    NetLibApi.getInstance().controlReverseSwitch(this.device, 1);
                    ReverseSwitchPressEvent event = new ReverseSwitchPressEvent();
                    BusProvider.getInstance().post(event);
                }
                break;
        }
        return false;
    }

    /**
     * Reports for other devices, or arriving with no dialog showing, are dropped. Example: reports
     * 10, 40, 30, 100 accept 10 and 40, ignore 30 without re-arming the watchdog, and accept 100.
     * At 100 the dialog is retitled to "restarting" and the done message follows after 3 seconds.
     */
    @Override
    public void onUpgradeProgress(String mac, int progress)
    {
        if (this.device.getMacAddr().equals(mac))
        {
            MAlertDialog dialog = this.firmwareDialog;
            if (dialog != null && dialog.isShowing())
            {
                if (progress >= this.firmwareProgress)
                {
                    this.handler.removeMessages(msgFirmwareTimeout);
                    this.handler.sendMessageDelayed(this.handler.obtainMessage(msgFirmwareTimeout, R.string.tip_update_firmware_failed, 0), 60000L);
                    this.firmwareProgress = progress;
                    this.firmwareDialog.setProgress(progress);
                    if (progress == 100)
                    {
                        this.handler.removeMessages(msgFirmwareTimeout);
                        NetLibApi.getInstance().getDeviceInfo(this.device);
                        this.firmwareDialog.setTitle(R.string.tip_update_firmware_restart);
                        this.handler.sendEmptyMessageDelayed(msgFirmwareDone, 3000L);
                    }
                }
            }
        }
    }

    /**
     * For API results 7 or 8 on this device, the field is replaced with the manager's current
     * object for that MAC address, so later commands use fresh state.
     */
    @Override
    public void onApiResult(String mac, int apiId)
    {
        if (this.device != null &&
            this.device.getMacAddr().equals(mac) &&
            (apiId == 8 || apiId == 7))
        {
            this.device = DeviceManager.getInstance().findDeviceByMac(mac);
        }
    }

    /**
     * Picking open stores direction 0 and picking close stores 1, and both send command 4. The
     * left guide is then shown again, with step labels swapped for direction 1, and the updated
     * device is stored and broadcast.
     */
    @OnClick({R.id.guideClose, R.id.guideOpen})
    public void showGuideStep1(View v)
    {
        switch(v.getId())
        {
            default:
                break;
            case R.id.guideOpen:
            {
                this.device.setReverseDirection(0);
                NetLibApi.getInstance().controlReverseSwitch(this.device, 4);
                break;
            }
            case R.id.guideClose:
            {
                this.device.setReverseDirection(1);
                NetLibApi.getInstance().controlReverseSwitch(this.device, 4);
                break;
            }
        }
        showLeftGuide();
        if (this.device.getReverseDirection() == 1)
        {
            this.leftGuideLabel.setText(R.string.label_reverse_switch_guide_step2);
            this.rightGuideLabel.setText(R.string.label_reverse_switch_guide_step1);
        }
        else
        {
            this.leftGuideLabel.setText(R.string.label_reverse_switch_guide_step1);
            this.rightGuideLabel.setText(R.string.label_reverse_switch_guide_step2);
        }
        this.directionCheckPending = false;
        this.directionChosenPending = true;
        DeviceManager.getInstance().updateDevice(this.device);
        BusProvider.getInstance().post(this.device);
    }

    /**
     * Mode 1 enters delete mode and sets the check box from the event. Any other mode leaves it.
     * The activity also receives its own mode-0 events from `postRefreshEvent`, which is how
     * switching pages closes the delete bar.
     */
    @Subscribe
    public void subscribeEvent(DeleteModeEvent event)
    {
        if (event.getMode() == 1)
        {
            this.selectionMode = true;
            this.deleteLayout.setVisibility(View.VISIBLE);
            this.hideMenuActions();
            this.showRightText(R.string.label_done);
            this.checkBox.setChecked(event.isAllSelected());
        }
        else
        {
            this.selectionMode = false;
            this.deleteLayout.setVisibility(View.GONE);
            this.hideMenuActions();
            this.showRightImageAction(R.drawable.icon_more_black);
        }
    }

    @Subscribe
    public void subscribeEvent(ReverseLockEvent event)
    {
        this.reverseLocked = event.isLocked();
    }
}
