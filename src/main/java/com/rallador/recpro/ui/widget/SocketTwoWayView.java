/*
 * Renders one list row for a two-channel socket device. Channel 0 uses firstLayout and the "1"
 * views, and channel 1 uses secondLayout and the "2" views. onFinishInflate resolves the child
 * views, and the adapter then calls bind, which sets mode visibility and listeners, binds each
 * channel, and starts a one-minute refresh of the next-timer labels. pressType drives the mode: 1
 * shows the selection checkbox and 2 shows the drag handle. The refresh timer is cancelled on
 * detach and restarted on attach from boundDevice, so a view has at most one running timer.
 */
package com.rallador.recpro.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.rallador.recpro.R;
import com.rallador.recpro.SocketListFragment;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.LatestTimerInfo;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter.SocketListAdapter;
import app.store.DeviceDao;
import app.store2.LatestTimerCache;
import app.util.BitmapLoader;
import app.util.StringUtils;
import app.util.TimeUtils;

public class SocketTwoWayView extends RelativeLayout {

    private RelativeLayout firstLayout, secondLayout;
    private ImageView deviceImage1, deviceImage2, switch1, switch2, onlineState1, onlineState2, dragImage;
    private View dragLine, powerDriver1, powerDriver2;
    private TextView deviceName1, deviceName2, deviceMac1, deviceMac2, deviceTimer1, deviceTimer2, deviceGroup, allOn;
    private ProgressBar wait1, wait2;
    private CheckBox checkBox;
    private Space space;
    /**
     * The refresh task casts this to Activity to reach runOnUiThread, so the view must be inflated
     * with an Activity context.
     */
    private Context context;
    /**
     * Set on every bind call. All click handlers forward through it, so no handler may fire before
     * the first bind.
     */
    private SocketListFragment listener;
    /**
     * Null whenever no refresh is running. onDetachedFromWindow sets it to null so
     * onAttachedToWindow can tell that a restart is needed.
     */
    private Timer refreshTimer;
    /**
     * Remembers the last device given to startRefreshTimer, so a view that is reattached can
     * resume refreshing without another bind.
     */
    private Device boundDevice;
    /**
     * Current clock hour (0–23) and minute. The timer task overwrites them before each lookup, and
     * they are only touched on the UI thread.
     */
    private int hour, minute;


    public SocketTwoWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public SocketTwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Cancels any earlier timer, so rebinding a recycled row never leaves two tasks updating the
     * same labels. java.util.Timer runs its task on a background thread, so every run posts its
     * view work to the UI thread.
     */
    private void startRefreshTimer(Device device) {
        boundDevice = device;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        refreshTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Channel 0's timer label is only shown while the device is reachable over
                        // UDP or TCP. Otherwise it is hidden.
                        if (device.isUdpOnline() || device.isTcpOnline()) {
                            Calendar calendar = Calendar.getInstance();
                            hour = calendar.get(Calendar.HOUR_OF_DAY);
                            minute = calendar.get(Calendar.MINUTE);

                            // Looks up the next timer for this MAC on channel index 0 after the
                            // current time. A null result hides the label.
                            LatestTimerInfo latestTimerInfo = LatestTimerCache.getInstance().findNextTimer(device.getMacAddr(), 0, hour, minute);
                            if (latestTimerInfo != null) {
                                deviceTimer1.setVisibility(VISIBLE);
                                // Type 1 gets the countdown icon, and every other type gets the
                                // clock icon.
                                if (latestTimerInfo.getType() == 1) {
                                    deviceTimer1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_countdown_green, 0, 0, 0);
                                } else {
                                    deviceTimer1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_timer_green, 0, 0, 0);
                                }
                                int lastHour = latestTimerInfo.getHour();
                                int lastMinute = latestTimerInfo.getMinute();
                                // The hour and minute differences are passed separately and not
                                // normalised. For example, at 14:50 with a timer at 16:10 the call
                                // is formatTime(2, -40).
                                String timeStr = TimeUtils.formatTime(lastHour - hour, lastMinute - minute);
                                String onStr = context.getResources().getString(R.string.label_ON);
                                String offStr = context.getResources().getString(R.string.label_OFF);
                                // An open state of exactly 255 selects the ON label, and any other
                                // value selects OFF.
                                String switchStatus = latestTimerInfo.getOpenState() == 255 ? onStr : offStr;

                                // Produces text such as "<formatted time> later ON", with the
                                // formatted time coming from formatTime.
                                deviceTimer1.setText(timeStr + " later " + switchStatus);
                            } else {
                                deviceTimer1.setVisibility(GONE);
                            }
                        } else {
                            deviceTimer1.setVisibility(GONE);
                        }


                        // Repeats the channel 0 logic for channel index 1. This label is made
                        // visible before the lookup and then hidden again if no timer is found.
                        if (device.isUdpOnline() || device.isTcpOnline()) {
                            Calendar calendar = Calendar.getInstance();
                            hour = calendar.get(Calendar.HOUR_OF_DAY);
                            minute = calendar.get(Calendar.MINUTE);
                            deviceTimer2.setVisibility(VISIBLE);
                            LatestTimerInfo latestTimerInfo = LatestTimerCache.getInstance().findNextTimer(device.getMacAddr(), 1, hour, minute);
                            if (latestTimerInfo != null) {

                                if (latestTimerInfo.getType() == 1) {
                                    deviceTimer2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_countdown_green, 0, 0, 0);
                                } else {
                                    deviceTimer2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_timer_green, 0, 0, 0);
                                }
                                int lastHour = latestTimerInfo.getHour();
                                int lastMinute = latestTimerInfo.getMinute();
                                String timeStr = TimeUtils.formatTime(lastHour - hour, lastMinute - minute);
                                String onStr = context.getResources().getString(R.string.label_ON);
                                String offStr = context.getResources().getString(R.string.label_OFF);
                                String switchStatus = latestTimerInfo.getOpenState() == 255 ? onStr : offStr;

                                deviceTimer2.setText(timeStr + " later " + switchStatus);
                            } else {
                                deviceTimer2.setVisibility(GONE);
                            }
                        } else {
                            deviceTimer2.setVisibility(GONE);
                        }
                    }
                });
            }
        };
        // First run happens immediately, then every 1000 × 60 = 60000 ms, so the countdown text is
        // at most about one minute stale.
        refreshTimer.schedule(timerTask, 0, 1000 * 60);
    }


    /**
     * Shows the gray icon when the device is offline or channel 0 is off. For the badge, the UDP
     * icon wins whenever UDP is online, even if TCP is online too, and the TCP icon appears only
     * when TCP alone is up.
     */
    private void bindPrimaryImage(Device device) {
        if ((!device.isUdpOnline() && !device.isTcpOnline()) || !device.getOpenState()[0]) {
            Bitmap bitmap = BitmapLoader.loadGrayIcon(context, device.getImageName(), device.getDeviceType());
            deviceImage1.setImageBitmap(bitmap);
        } else {
            deviceImage1.setImageBitmap(BitmapLoader.loadIcon(context, device.getImageName(), device.getDeviceType()));
        }

        if (device.isTcpOnline() && device.isUdpOnline()) {
            onlineState1.setImageResource(R.drawable.udp_online);
        } else if (device.isUdpOnline()) {
            onlineState1.setImageResource(R.drawable.udp_online);
        } else if (device.isTcpOnline()) {
            onlineState1.setImageResource(R.drawable.tcp_online);
        } else {
            onlineState1.setImageResource(R.drawable.udp_not_online);
        }
    }

    /**
     * Sets the image, the switch state and the labels first. The switch listener is then cleared
     * and rebound by bindPrimaryClicks, and because setOnClickListener makes a view clickable
     * again, the switch ends up clickable with a fresh listener.
     */
    private void bindPrimary(Device device, int userType, int pressType) {

        bindPrimaryImage(device);
        updatePrimarySwitch(device, pressType);
        switch1.setOnClickListener(null);
        switch1.setClickable(false);

        deviceName1.setText(device.getDeviceName());
        deviceMac1.setText(StringUtils.formatMac(device.getMacAddr()));

        bindPrimaryClicks(device, userType, pressType);
    }

    private void updatePrimarySwitch(Device device, int pressType) {
        // && binds tighter than ||, so this branch runs when the device is offline or when any
        // non-zero mode is active, even if the device is online.
        if (!device.isUdpOnline() && !device.isTcpOnline() || pressType != 0) {
            if (pressType == 1) {
                wait1.setVisibility(INVISIBLE);
                allOn.setVisibility(INVISIBLE);
                switch1.setVisibility(INVISIBLE);
                powerDriver1.setVisibility(INVISIBLE);
            } else if (pressType == 2) {
                wait1.setVisibility(INVISIBLE);
                switch1.setVisibility(INVISIBLE);
                powerDriver1.setVisibility(INVISIBLE);
                allOn.setVisibility(INVISIBLE);
                dragImage.setVisibility(VISIBLE);
                dragLine.setVisibility(VISIBLE);
            } else {
                switch1.setVisibility(VISIBLE);
                powerDriver1.setVisibility(VISIBLE);
                allOn.setVisibility(VISIBLE);
                wait1.setVisibility(INVISIBLE);
                switch1.setImageResource(R.drawable.power_off);
            }
        } else {
            // Online in normal mode: the icon mirrors openState[0], and a pending switch
            // (isWaitForSwitch[0]) swaps the icon for the progress spinner.
            if (device.getOpenState()[0]) {
                switch1.setImageResource(R.drawable.power_on);
            } else {
                switch1.setImageResource(R.drawable.power_off);
            }

            allOn.setVisibility(VISIBLE);

            if (device.getIsWaitForSwitch()[0]) {
                switch1.setVisibility(INVISIBLE);
                wait1.setVisibility(VISIBLE);
            } else {
                switch1.setVisibility(VISIBLE);
                wait1.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * A tap on the group name opens the rename dialog. In selection mode (pressType 1) it also
     * toggles the row checkbox and reports the change. The all-on label forwards the whole device
     * to switchAllChannels.
     */
    private void bindGroupName(DeviceDao mDeviceDao, Device device, int userType, int pressType) {
        deviceGroup.setText(device.getGlobalName());
        deviceGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showRenameDialog(device);

                if (pressType == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());
                    listener.selectAll();
                }
            }
        });

        allOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.switchAllChannels(device, userType);
            }
        });
    }

    /**
     * Same logic as bindPrimaryImage, but for channel 1, using openState[1] and imageName2.
     */
    private void bindSecondaryImage(Device device) {
        if ((!device.isUdpOnline() && !device.isTcpOnline()) || !device.getOpenState()[1]) {
            Bitmap bitmap = BitmapLoader.loadGrayIcon(context, device.getImageName2(), device.getDeviceType());
            deviceImage2.setImageBitmap(bitmap);
        } else {
            deviceImage2.setImageBitmap(BitmapLoader.loadIcon(context, device.getImageName2(), device.getDeviceType()));
        }

        if (device.isTcpOnline() && device.isUdpOnline()) {
            onlineState2.setImageResource(R.drawable.udp_online);
        } else if (device.isUdpOnline()) {
            onlineState2.setImageResource(R.drawable.udp_online);
        } else if (device.isTcpOnline()) {
            onlineState2.setImageResource(R.drawable.tcp_online);
        } else {
            onlineState2.setImageResource(R.drawable.udp_not_online);
        }
    }

    private void bindSecondary(Device device, int userType, int pressType) {

        bindSecondaryImage(device);
        updateSecondarySwitch(device, pressType);
        switch2.setOnClickListener(null);
        switch2.setClickable(false);

        // Falls back to the device name plus "2" when the second name is empty. For example,
        // "Lamp" gives "Lamp2".
        String temp = device.getDeviceName() + "2";
        if (!StringUtils.isEmpty(device.getDeviceName2())) {
            temp = device.getDeviceName2();
        }

        deviceName2.setText(temp);
        deviceMac2.setText(StringUtils.formatMac(device.getMacAddr()));

        bindSecondaryClicks(device, userType, pressType);
    }

    /**
     * Same branching as updatePrimarySwitch for channel 1, except that it never touches allOn or
     * the drag views.
     */
    private void updateSecondarySwitch(Device device, int pressType) {
        if (!device.isUdpOnline() && !device.isTcpOnline() || pressType != 0) {
            if (pressType == 1) {
                wait2.setVisibility(INVISIBLE);
                switch2.setVisibility(INVISIBLE);
                powerDriver2.setVisibility(INVISIBLE);
            } else if (pressType == 2) {
                wait2.setVisibility(INVISIBLE);
                switch2.setVisibility(INVISIBLE);
                powerDriver2.setVisibility(INVISIBLE);
            } else {
                wait2.setVisibility(INVISIBLE);
                switch2.setVisibility(VISIBLE);
                powerDriver2.setVisibility(VISIBLE);
                switch2.setImageResource(R.drawable.power_off);
            }
        } else {
            if (device.getOpenState()[1]) {
                switch2.setImageResource(R.drawable.power_on);
            } else {
                switch2.setImageResource(R.drawable.power_off);
            }

            if (device.getIsWaitForSwitch()[1]) {
                switch2.setVisibility(INVISIBLE);
                wait2.setVisibility(VISIBLE);
            } else {
                switch2.setVisibility(VISIBLE);
                wait2.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * A tap on the switch toggles channel 0 through switchDevice, and a tap on the row opens it
     * through onDeviceClick. A long press opens add-device in normal mode and toggles selection in
     * mode 1, and it returns true to consume the event so no click follows it.
     */
    private void bindPrimaryClicks(Device device, int userType, int pressType) {

        switch1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.switchDevice(false, device, 0, userType);
            }
        });

        firstLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceClick(0, device);
                if (pressType == 1) {
                    // The view is flipped first, then its state is copied into the device, and
                    // selectAll runs last so it sees the updated flag.
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());
                    listener.selectAll();
                }
            }
        });

        firstLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (pressType == 0) {
                    listener.openAddDevice();
                }

                if (pressType == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());
                    listener.selectAll();
                }

                return true;
            }
        });
    }

    /**
     * Mirrors bindPrimaryClicks, using channel index 1 for both the switch and the row click.
     */
    private void bindSecondaryClicks(Device device, int userType, int pressType) {
        switch2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.switchDevice(false, device, 1, userType);
            }
        });

        secondLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceClick(1, device);
                if (pressType == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());
                    listener.selectAll();
                }
            }
        });

        secondLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (pressType == 0) {
                    listener.openAddDevice();
                }

                if (pressType == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());
                    listener.selectAll();
                }

                return true;
            }
        });
    }

    /**
     * Entry point called by the adapter for each position. With a null device only the listener is
     * stored, and the views keep whatever the recycled row last showed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bind(SocketListFragment listener, SocketListAdapter.DragStartListener dragStartListener, RecyclerView.ViewHolder viewHolder, DeviceDao mDeviceDao, Device device, int pressType, int userType) {


        this.listener = listener;
        if (device != null) {

            // Mode 1 swaps the spacer for the checkbox, and mode 2 shows the drag handle and its
            // line.
            checkBox.setVisibility(pressType == 1 ? VISIBLE : GONE);
            space.setVisibility(pressType == 1 ? GONE : VISIBLE);
            dragImage.setVisibility(pressType == 2 ? VISIBLE : GONE);
            dragLine.setVisibility(pressType == 2 ? VISIBLE : GONE);


            // ACTION_DOWN on the handle starts the drag at once. Returning false lets the touch
            // continue to normal handling.
            dragImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                        dragStartListener.onStartDrag(viewHolder);
                    }
                    return false;
                }
            });

            // Clears any checked-change listener before setChecked, so restoring the device's
            // state cannot trigger a stale callback. User taps are handled by the click listener
            // below.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(device.isCheckBoxChecked());

            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    device.setCheckBoxChecked(cb.isChecked());
                    listener.selectAll();
                }
            });


            bindGroupName(mDeviceDao, device, userType, pressType);

            bindPrimary(device, userType, pressType);
            bindSecondary(device, userType, pressType);


            // Must come after the bindings. Because it cancels any earlier timer, rebinding a
            // recycled row keeps exactly one refresh running for the new device.
            startRefreshTimer(device);
        }
    }

    /**
     * Restarts the refresh only when a device was bound and detach has cleared the timer, so a
     * first attach before bind does nothing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (boundDevice != null && refreshTimer == null) {
            startRefreshTimer(boundDevice);
        }
    }

    /**
     * Cancels the timer and clears the field, so no task touches views that are off screen and the
     * next attach can restart it.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Resolves every child view into fields. bind and the refresh task dereference these fields
     * without checks, so inflation must finish before bind is called.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        firstLayout = (RelativeLayout) findViewById(R.id.firstLayout);
        secondLayout = (RelativeLayout) findViewById(R.id.secondLayout);

        deviceImage1 = (ImageView) findViewById(R.id.mDeviceImage1);
        deviceName1 = (TextView) findViewById(R.id.mDeviceName1);
        deviceMac1 = (TextView) findViewById(R.id.mDeviceMac1);
        deviceTimer1 = (TextView) findViewById(R.id.mDeviceTimer1);
        switch1 = (ImageView) findViewById(R.id.mSwitch1);
        powerDriver1 = (View) findViewById(R.id.powerDiver1);
        wait1 = (ProgressBar) findViewById(R.id.mWait1);
        onlineState1 = (ImageView) findViewById(R.id.mOnlineState1);

        deviceImage2 = (ImageView) findViewById(R.id.mDeviceImage2);
        deviceName2 = (TextView) findViewById(R.id.mDeviceName2);
        deviceMac2 = (TextView) findViewById(R.id.mDeviceMac2);
        deviceTimer2 = (TextView) findViewById(R.id.mDeviceTimer2);
        switch2 = (ImageView) findViewById(R.id.mSwitch2);
        powerDriver2 = (View) findViewById(R.id.powerDiver2);
        wait2 = (ProgressBar) findViewById(R.id.mWait2);
        onlineState2 = (ImageView) findViewById(R.id.mOnlineState2);
        deviceGroup = (TextView) findViewById(R.id.mDeviceGroup);
        allOn = (TextView) findViewById(R.id.mAllOn);

        dragImage = (ImageView) findViewById(R.id.mDragImage);
        dragLine = (View) findViewById(R.id.mDragLine);

        checkBox = findViewById(R.id.mCheckBox);
        space = findViewById(R.id.mSpace);
    }
}
