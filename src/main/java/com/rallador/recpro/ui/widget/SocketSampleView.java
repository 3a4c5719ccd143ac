/*
 * Renders one device row in a list and keeps it current. The adapter calls bind() for each
 * position. bind() fills in the name, MAC, icon and online indicator, and sets which controls show
 * for selectMode: 0 for normal use, 1 for checkbox selection, 2 for drag reordering. Clicks and
 * drags are forwarded to the fragment and drag listener it is given. For most devices bind() also
 * starts a java.util.Timer that re-reads the next scheduled timer once a minute and writes a
 * countdown into timerText. The timer is cancelled on detach and restarted on re-attach through
 * the shared refreshTimer/timerDevice fields.
 */
package com.rallador.recpro.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.recpro.R;
import com.rallador.recpro.SocketListFragment;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.LatestTimerInfo;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter.SocketListAdapter;
import app.store2.LatestTimerCache;
import app.util.BitmapLoader;
import app.util.StringUtils;
import app.util.TimeUtils;

/*
 *自定义控件
 */
public class SocketSampleView extends RelativeLayout {

    /**
     * Coloured icon when the device counts as active, grey icon otherwise; chosen in
     * updateDeviceImage.
     */
    private CircleImageView deviceImage;

    /**
     * Shown only for device type "DE".
     */
    private ImageView energyMark;

    /**
     * Background drawable reflects which link (UDP, TCP or none) the device is online on.
     */
    private ImageView onlineState;

    //设备名
    private TextView deviceName;

    //mac地址
    private TextView macText;

    //定时信息
    private TextView timerText;

    /**
     * Shows the power on/off image; hidden in selection and drag modes and while a switch is
     * pending.
     */
    private ImageView switchButton;

    /**
     * Divider beside the switch; stays visible while the wait spinner replaces the switch.
     */
    private View powerDivider;

    //等待转圈
    private ProgressBar waitProgress;

    //灯状态按钮
    private TextView pirButton;

    //拖拽按钮
    private ImageView dragImage;

    //拖拽标志上面的分割线
    private View dragLine;

    //选择框
    private CheckBox checkBox;

    /**
     * Takes the checkbox's place: visible in every mode except 1, where the checkbox shows
     * instead.
     */
    private Space spaceView;

    //刷新定时器
    private Timer refreshTimer;

    /**
     * Device the refresh timer was last started for; onAttachedToWindow uses it to restart the
     * timer, and bind clears it when no timer should run.
     */
    private Device timerDevice;

    /**
     * Used for resources and bitmaps, and cast to Activity by the refresh task, so this view must
     * be inflated with an Activity context.
     */
    private Context context;

    /**
     * Current clock time, rewritten on each refresh tick and subtracted from the next timer's time
     * to get the countdown.
     */
    private int hour = 0;
    private int minute = 0;

    /**
     * Receives every click action; set on each bind, so listeners always call the fragment from
     * the latest bind.
     */
    private SocketListFragment actionListener;

    /**
     * Only XML-inflation constructors exist, so this view is always created from a layout, and
     * onFinishInflate then resolves its children.
     */
    public SocketSampleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SocketSampleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Looks up every child view once; bind() dereferences these fields, so it must run after
     * inflation completes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        deviceImage = findViewById(R.id.mDeviceImage);
        energyMark = findViewById(R.id.mEnergyMark);
        onlineState = findViewById(R.id.mOnlineState);
        deviceName = findViewById(R.id.mDeviceName);
        macText = findViewById(R.id.mDeviceMac);
        timerText = findViewById(R.id.mDeviceTimer);
        switchButton = findViewById(R.id.mSwitch);
        powerDivider = findViewById(R.id.powerDiver);
        waitProgress = findViewById(R.id.mWait);
        pirButton = findViewById(R.id.mPIRBtn);
        dragImage = findViewById(R.id.mDragImage);
        dragLine = findViewById(R.id.mDragLine);
        checkBox = findViewById(R.id.mCheckBox);
        spaceView = findViewById(R.id.mSpace);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the minute refresh after a detach/attach cycle, but only if a device still needs
        // it and no timer is running.
        if (timerDevice != null && refreshTimer == null) {
            startTimerRefresh(timerDevice);
        }
    }

    /**
     * Cancelling stops the Timer's background thread so a detached view is not updated.
     * timerDevice is kept so re-attach can restart it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void updateDeviceImage(Device device) {
        // 在线且已打开时显示彩色图标，否则显示灰色图标
        if ((device.isUdpOnline() || device.isTcpOnline()) && device.getOpenState()[0]) {
            deviceImage.setImageBitmap(BitmapLoader.loadIcon(context, device.getImageName(), device.getDeviceType()));
        } else {
            Bitmap bitmap = BitmapLoader.loadGrayIcon(context, device.getImageName(), device.getDeviceType());
            deviceImage.setImageBitmap(bitmap);
        }

        // For D4 and D5 the earlier choice is overridden: colour depends only on being online, not
        // on open state.
        if ("D5".equals(device.deviceType) || "D4".equals(device.deviceType)) {
            if (device.isUdpOnline() || device.isTcpOnline() ) {
                deviceImage.setImageBitmap(BitmapLoader.loadIcon(context, device.getImageName(), device.getDeviceType()));
            } else {
                Bitmap bitmap = BitmapLoader.loadGrayIcon(context, device.getImageName(), device.getDeviceType());
                deviceImage.setImageBitmap(bitmap);
            }
        }

        // When both links are up the UDP drawable wins, so the first two branches give the same
        // result.
        if (device.isTcpOnline() && device.isUdpOnline()) {
            onlineState.setBackgroundResource(R.drawable.udp_online);
        } else if (device.isUdpOnline()) {
            onlineState.setBackgroundResource(R.drawable.udp_online);
        } else if (device.isTcpOnline()) {
            onlineState.setBackgroundResource(R.drawable.tcp_online);
        } else {
            onlineState.setBackgroundResource(R.drawable.udp_not_online);
        }
    }

    private void updateSwitchState(Device device, int selectMode) {
        // Selection (1) and drag (2) modes hide the controls regardless of connectivity. An
        // offline device in mode 0 reaches the last inner branch and still shows the switch.
        if (!(device.isUdpOnline() || device.isTcpOnline()) || selectMode != 0) {
            if (selectMode == 1) {
                waitProgress.setVisibility(INVISIBLE);
                switchButton.setVisibility(INVISIBLE);
                pirButton.setVisibility(INVISIBLE);
                powerDivider.setVisibility(INVISIBLE);
            } else if (selectMode == 2) {
                waitProgress.setVisibility(INVISIBLE);
                switchButton.setVisibility(INVISIBLE);
                pirButton.setVisibility(INVISIBLE);
                powerDivider.setVisibility(INVISIBLE);
                dragImage.setVisibility(VISIBLE);
                dragLine.setVisibility(VISIBLE);
            } else {
                switchButton.setVisibility(VISIBLE);
                pirButton.setVisibility(VISIBLE);
                powerDivider.setVisibility(VISIBLE);
                waitProgress.setVisibility(INVISIBLE);
            }
        } else if (device.getIsWaitForSwitch()[0]) {
            switchButton.setVisibility(INVISIBLE);
            pirButton.setVisibility(INVISIBLE);
            powerDivider.setVisibility(VISIBLE);
            waitProgress.setVisibility(VISIBLE);
        } else {
            switchButton.setVisibility(VISIBLE);
            pirButton.setVisibility(VISIBLE);
            powerDivider.setVisibility(VISIBLE);
            waitProgress.setVisibility(INVISIBLE);
        }

        // D4 always shows the waiting image on the switch. The PIR button labels spot-light modes
        // 0, 1 and 2. Any other mode leaves the previous text, which a recycled row may have set.
        if (device.getDeviceType().equals("D4")) {
            switchButton.setImageResource(R.drawable.waitting);
            if (device.getSpotLightMode() == 0) {
                pirButton.setText(context.getResources().getString(R.string.label_OFF));
            } else if (device.getSpotLightMode() == 1) {
                pirButton.setText(context.getResources().getString(R.string.label_ON));
            } else if (device.getSpotLightMode() == 2) {
                pirButton.setText(context.getResources().getString(R.string.label_spot_light_auto));
            }
        } else if (device.getDeviceType().equals("D5")) {  //无需设置开关状态
            // GONE here overrides any visibility set above, so a D5 never shows a switch.
            switchButton.setVisibility(GONE);
            pirButton.setText("");
        } else {
            if (device.getOpenState()[0]) {
                switchButton.setImageResource(R.drawable.power_on);
            } else {
                switchButton.setImageResource(R.drawable.power_off);
            }
            pirButton.setText("");
        }
    }

    /**
     * Cancelling the old timer first stops two tasks from writing the same timerText when a
     * recycled row is rebound.
     */
    private void startTimerRefresh(Device device) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        refreshTimer = new Timer();
        timerDevice = device;
        TimerTask deviceRefreshTimer = new TimerTask() {
            @Override
            public void run() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Offline devices show no timer line, even if a schedule exists.
                        if (!device.isUdpOnline() && !device.isTcpOnline()) {
                            timerText.setVisibility(View.GONE);
                            return;
                        }

                        Calendar cal = Calendar.getInstance();
                        hour = cal.get(Calendar.HOUR_OF_DAY);
                        minute = cal.get(Calendar.MINUTE);
                        // Asks the cache for the first timer after the current hour and minute for
                        // this MAC.
                        LatestTimerInfo latestTimerInfo = LatestTimerCache.getInstance()
                                .findNextTimer(device.getMacAddr(), 0, hour, minute);

                        if (latestTimerInfo != null) {
                            timerText.setVisibility(View.VISIBLE);
                            // Type 1 gets the countdown icon; every other type gets the
                            // clock-timer icon.
                            if (latestTimerInfo.getType() == 1) {
                                timerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_countdown_green, 0, 0, 0);
                            } else {
                                timerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_timer_green, 0, 0, 0);
                            }

                            // Hour and minute differences are passed separately and can be
                            // negative. For example, 10:50 now and a timer at 12:05 pass 2 and
                            // -45; a timer earlier in the day than now passes a negative hour.
                            String targetTimeStr = TimeUtils.formatTime(latestTimerInfo.getHour() - hour,
                                    latestTimerInfo.getMinute() - minute);

                            String strOpen = context.getResources().getString(R.string.label_ON);
                            String strClose = context.getResources().getString(R.string.label_OFF);
                            // CF and CE describe the open action as "restart"; D5 uses the
                            // reverse-switch wording for both actions.
                            if ("CF".equals(device.getDeviceType()) || "CE".equals(device.getDeviceType())) {
                                strOpen = "restart";
                            } else if ("D5".equals(device.getDeviceType())) {
                                strOpen = context.getResources().getString(R.string.label_reverse_switch_open);
                                strClose = context.getResources().getString(R.string.label_reverse_switch_close);
                            }
                            // An openState of 255 selects the open wording; any other value
                            // selects the close wording.
                            String targetOpenState = latestTimerInfo.getOpenState() == 255 ? strOpen : strClose;
                            timerText.setText(" " + targetTimeStr + " later " + targetOpenState);
                        } else {
                            timerText.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        // First run is immediate, then every 60000 ms (one minute), matching the minute resolution
        // of the countdown.
        refreshTimer.schedule(deviceRefreshTimer, 0, 60000);
    }

    /**
     * Installs the switch, row click and long-click handlers, capturing this bind's device,
     * position and mode.
     */
    private void bindClickListeners(final Device device, final int position,
                                    final int selectMode) {
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always targets channel 0 of the device at this adapter position.
                actionListener.switchDevice(false, device, 0, position);
            }
        });

        // Every row click notifies the fragment. In selection mode it also flips the checkbox,
        // copies the state into the device and calls selectAll so the fragment can refresh its
        // selection state.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onDeviceClick(0, device);
                if (selectMode == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());
                    actionListener.selectAll();
                }
            }
        });

        // Returning true consumes the long press, so the row's click handler does not also fire.
        // In drag mode a long press does nothing.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectMode == 0) {
                    actionListener.openAddDevice();
                }
                if (selectMode == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());
                    actionListener.selectAll();
                }
                return true;
            }
        });
    }

    /**
     * Called for each adapter position, so every visual property must be reset here. A null device
     * still updates actionListener but leaves the recycled views as they were.
     */
    public void bind(SocketListFragment fragment, SocketListAdapter.DragStartListener dragStartListener,
                     final RecyclerView.ViewHolder viewHolder, final Device device,
                     final int selectMode, final int position) {
        actionListener = fragment;
        if (device == null) {
            return;
        }
        // Checkbox appears only in mode 1 (with the spacer hidden); the drag handle and its line
        // appear only in mode 2.
        checkBox.setVisibility(selectMode == 1 ? VISIBLE : GONE);
        spaceView.setVisibility(selectMode == 1 ? GONE : VISIBLE);
        dragImage.setVisibility(selectMode == 2 ? VISIBLE : GONE);
        dragLine.setVisibility(selectMode == 2 ? VISIBLE : GONE);

        dragImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Dragging starts as soon as the handle is pressed. Returning false lets the touch
                // continue to other handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(viewHolder);
                }
                return false;
            }
        });

        // Detaching any checked-change listener means restoring the device's stored state cannot
        // fire a callback.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(device.isCheckBoxChecked());
        // By the time onClick runs the CheckBox has already toggled, so its current state is the
        // new one.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBoxs = (CheckBox) v;
                device.setCheckBoxChecked(checkBoxs.isChecked());
                actionListener.selectAll();
            }
        });
        if ("DE".equals(device.getDeviceType())) {
            energyMark.setVisibility(VISIBLE);
        } else {
            energyMark.setVisibility(GONE);
        }

        // Clears the listener a recycled row may still carry; bindClickListeners installs the one
        // for this device.
        switchButton.setOnClickListener(null);
        switchButton.setClickable(false);

        deviceName.setText(device.getDeviceName());
        macText.setText(StringUtils.formatMac(device.getMacAddr()));

        // 更新设备图标
        updateDeviceImage(device);

        // 更新开关状态
        updateSwitchState(device, selectMode);

        // 绑定点击事件
        bindClickListeners(device, position, selectMode);

        // A CE with childType 1 shows router/modem status in timerText instead of a countdown. Any
        // running refresh is cancelled and timerDevice cleared so re-attach won't restart it.
        if ("CE".equals(device.getDeviceType()) && device.childType == 1) {
            // 复用的视图可能还带着上一个设备的刷新定时器
            timerDevice = null;
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            timerText.setVisibility(View.VISIBLE);
            // Span offsets depend on this exact text: "Router:" is 0–7, the first "[smile]" 7–14,
            // "Modem:" 15–21 and the second "[smile]" 21–28. Each placeholder is drawn as an icon,
            // so editing the label means recomputing every index.
            String label = "Router:[smile] Modem:[smile]";
            SpannableString str = new SpannableString(label);
            ForegroundColorSpan span ;
            ImageSpan is1 ;
            // Channel 0 drives the Router half and channel 1 the Modem half. Each gets the on
            // colour and on icon when open, otherwise the off colour and off icon.
            if (device.getOpenState()[0]) {
                span = new ForegroundColorSpan(Color.parseColor("#8dc21f"));
                is1 = new ImageSpan(context, R.drawable.icon_router_on);
                str.setSpan(span, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                span = new ForegroundColorSpan(Color.parseColor("#666666"));
                is1 = new ImageSpan(context, R.drawable.icon_router_off);
                str.setSpan(span, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            ForegroundColorSpan span2 ;
            ImageSpan is2 ;
            if (device.getOpenState()[1]) {
                span2 = new ForegroundColorSpan(Color.parseColor("#8dc21f"));
                is2 = new ImageSpan(context, R.drawable.icon_router_on);
                str.setSpan(span2, 15, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                span2 = new ForegroundColorSpan(Color.parseColor("#666666"));
                is2 = new ImageSpan(context, R.drawable.icon_router_off);
                str.setSpan(span2, 15, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            str.setSpan(is1, 7, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            str.setSpan(is2, 21,28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            timerText.setText(str);
        } else {
            // All other devices show the countdown, refreshed every minute while attached.
            startTimerRefresh(device);
        }
    }
}
