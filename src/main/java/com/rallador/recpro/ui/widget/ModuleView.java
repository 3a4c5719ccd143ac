/*
 * Renders one list row for a two-channel socket device, with one half for channel 0 and one for
 * channel 1, each showing an icon, an online badge, a name, the formatted MAC, a power switch and
 * the next-timer text. bind sets the row-wide checkbox and drag handle from the flag, fills both
 * halves through bindFirst and bindSecond, and starts a repeating Timer whose task moves to the UI
 * thread once a minute to refresh both timer labels from LatestTimerCache. Taps and long presses
 * are forwarded to the SocketListFragment stored by bind. The timer is cancelled on detach and
 * restarted on reattach for the last bound device. onFinishInflate must run before bind, because
 * every child view reference is set there.
 */
package com.rallador.recpro.ui.widget;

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
import app.store2.LatestTimerCache;
import app.util.BitmapLoader;
import app.util.StringUtils;
import app.util.TimeUtils;

public class ModuleView extends RelativeLayout {

    private RelativeLayout firstLayout, secondLayout;
    private ImageView deviceImage1, onlineState1, switch1, dragImage, deviceImage2, onlineState2, switch2;
    private TextView deviceTimer1, deviceName1, deviceMac1, deviceName2, deviceMac2, deviceTimer2;
    private ProgressBar wait1, wait2;
    private Space spacer;
    /**
     * Kept from the constructor. The timer task casts it to Activity to reach the UI thread, so
     * this view has to be inflated with an Activity context.
     */
    private Context context;
    private CheckBox checkBox;
    private View dragLine, powerDiver1, powerDiver2;
    /**
     * Current clock hour and minute, overwritten by the timer task on each tick for each channel
     * just before the cache lookup.
     */
    private int hour, minute;
    /**
     * Null between onDetachedFromWindow and the next bind or attach. onAttachedToWindow uses that
     * null to decide whether to restart the updates.
     */
    private Timer timer;
    /**
     * The last device passed to startTimerUpdates, so a reattached row can resume updates without
     * a new bind.
     */
    private Device timerDevice;
    /**
     * Replaced by each bind call. The click handlers read this field when they fire, so they reach
     * the fragment from the latest bind.
     */
    private SocketListFragment listener;

    public ModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Cancels any earlier Timer first, so a rebound row never keeps two tasks writing its labels.
     * It then schedules one task that runs at once and repeats every 60000 ms, which is one
     * minute.
     */
    private void startTimerUpdates(Device device) {
        if (timer != null) {
            timer.cancel();
        }
        timerDevice = device;
        timer = new Timer();
        // The task runs on the Timer's own thread, which must not touch views, so its body is
        // posted with runOnUiThread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The channel 0 label is hidden when the device is offline on both
                                // UDP and TCP. It is also hidden when the cache has no upcoming
                                // timer for this MAC on channel 0 from the current hour and
                                // minute.
                                if ((device.isUdpOnline() || device.isTcpOnline())) {
                                    Calendar calendar = Calendar.getInstance();
                                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                                    minute = calendar.get(Calendar.MINUTE);
                                    LatestTimerInfo info = LatestTimerCache.getInstance().findNextTimer(device.getMacAddr(), 0, hour, minute);
                                    if (info != null) {
                                        deviceTimer1.setVisibility(VISIBLE);

                                        // Type 1 gets the countdown icon; every other type gets
                                        // the clock-timer icon.
                                        if (info.getType() == 1) {
                                            deviceTimer1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_countdown_green, 0, 0, 0);

                                        } else {
                                            deviceTimer1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_timer_green, 0, 0, 0);
                                        }
                                        // The time left is passed as raw hour and minute
                                        // differences. For example, a timer at 14:30 seen at 13:10
                                        // gives formatTime(1, 20).
                                        String t = TimeUtils.formatTime(info.getHour() - hour, info.getMinute() - minute);
                                        String on = context.getResources().getString(R.string.label_ON);
                                        String off = context.getResources().getString(R.string.label_OFF);
                                        // An open state of exactly 255 picks the ON label and any
                                        // other value picks OFF. The text becomes the formatted
                                        // time, then " later ", then that label.
                                        String onOFF = info.getOpenState() != 255 ? off : on;
                                        deviceTimer1.setText(t + " later " + onOFF);
                                    } else {
                                        deviceTimer1.setVisibility(GONE);
                                    }
                                } else {
                                    deviceTimer1.setVisibility(GONE);
                                }

                                // Channel 1 repeats the same steps with index 1. Here the label is
                                // made visible before the lookup and hidden again when nothing is
                                // found.
                                if ((device.isUdpOnline() || device.isTcpOnline())) {
                                    Calendar calendar = Calendar.getInstance();
                                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                                    minute = calendar.get(Calendar.MINUTE);

                                    deviceTimer2.setVisibility(VISIBLE);
                                    LatestTimerInfo info = LatestTimerCache.getInstance().findNextTimer(device.getMacAddr(), 1, hour, minute);
                                    if (info != null) {

                                        if (info.getType() == 1) {
                                            deviceTimer2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_countdown_green, 0, 0, 0);
                                        } else {
                                            deviceTimer2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_timer_green, 0, 0, 0);
                                        }

                                        String t = TimeUtils.formatTime(info.getHour() - hour, info.getMinute() - minute);
                                        String on = context.getResources().getString(R.string.label_ON);
                                        String off = context.getResources().getString(R.string.label_OFF);
                                        String onOFF = info.getOpenState() != 255 ? off : on;
                                        deviceTimer2.setText(t + " later " + onOFF);
                                    } else {
                                        deviceTimer2.setVisibility(GONE);
                                    }
                                } else {
                                    deviceTimer2.setVisibility(GONE);
                                }
                            }
                        }
                );
            }
        };
        timer.schedule(timerTask, 0, 60000);
    }

    /**
     * The icon is in color only when the device is reachable over UDP or TCP and channel 0 is on.
     * Being offline or switched off both fall back to the gray variant of the same image name and
     * device type.
     */
    private void updateImage1(Device device) {

        Bitmap bmp;
        if ((device.isUdpOnline() || device.isTcpOnline())) {
            if (device.getOpenState()[0]) {
                bmp = BitmapLoader.loadIcon(context, device.getImageName(), device.getDeviceType());
                deviceImage1.setImageBitmap(bmp);
            } else {
                bmp = BitmapLoader.loadGrayIcon(context, device.getImageName(), device.getDeviceType());
                deviceImage1.setImageBitmap(bmp);
            }

        } else {
            bmp = BitmapLoader.loadGrayIcon(context, device.getImageName(), device.getDeviceType());
            deviceImage1.setImageBitmap(bmp);
        }

        // UDP takes priority in the badge, so a device online on both transports shows the UDP
        // badge. Only a TCP-only device shows the TCP badge, and a device with neither shows the
        // not-online badge.
        if (device.isTcpOnline() && (device.isUdpOnline())) {
            onlineState1.setBackgroundResource(R.drawable.udp_online);
        } else if (device.isUdpOnline()) {
            onlineState1.setBackgroundResource(R.drawable.udp_online);
        } else if (device.isTcpOnline()) {
            onlineState1.setBackgroundResource(R.drawable.tcp_online);
        } else {
            onlineState1.setBackgroundResource(R.drawable.udp_not_online);
        }

    }

    /**
     * Fills the channel 0 half in this order: icon and badge, switch state, name and MAC, then the
     * handlers. The switch listener is cleared and made non-clickable before bindFirstActions
     * installs a new one for this device and position.
     */
    private void bindFirst(final Device device, int position, int flag) {

        updateImage1(device);
        updateSwitch1(device, flag);

        switch1.setOnClickListener(null);
        switch1.setClickable(false);
        deviceName1.setText(device.getDeviceName());
        deviceMac1.setText(StringUtils.formatMacAddress(device.getMacAddr()));
        bindFirstActions(device, position, flag);
    }

    /**
     * A switch tap asks the fragment to toggle channel 0 of the device at this position. Each bind
     * replaces these listeners, so the captured device, position and flag always come from the
     * latest bind.
     */
    private void bindFirstActions(final Device device, final int position, int flag) {
        switch1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.switchDevice(false, device, 0, position);
            }
        });

        firstLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onDeviceClick(0, device);
                // With flag 1, a tap on the half also toggles the row checkbox. It copies the new
                // state into the Device so it survives rebinding, then calls selectAll.
                if (flag == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());
                    listener.selectAll();
                }
            }
        });

        firstLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Flag 0 calls openAddDevice, and flag 1 toggles the checkbox as a tap does. Flag
                // 2 does nothing, yet returning true still consumes the long press, so no click
                // follows it.
                if (flag == 0) {
                    listener.openAddDevice();
                }
                if (flag == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());
                    listener.selectAll();
                }
                return true;
            }
        });
    }

    /**
     * Sets the switch area from the flag and reachability. Flag 0 on an online device shows
     * power_on or power_off from channel 0's state. Flag 1 hides the switch, spinner and divider,
     * and flag 2 does the same but shows the drag handle and line. Any other case, including flag
     * 0 while offline, shows a power_off switch with no spinner.
     */
    private void updateSwitch1(Device device, int flag) {
        if ((device.isUdpOnline() || device.isTcpOnline()) && flag == 0) {
            switch1.setVisibility(VISIBLE);
            powerDiver1.setVisibility(VISIBLE);

            if (device.getOpenState()[0]) {
                switch1.setImageResource(R.drawable.power_on);
            } else {
                switch1.setImageResource(R.drawable.power_off);
            }

            // While a switch command is pending, the button is swapped for the wait spinner.
            // INVISIBLE keeps the switch's layout space during the swap.
            if (device.getIsWaitForSwitch()[0]) {
                switch1.setVisibility(INVISIBLE);
                wait1.setVisibility(View.VISIBLE);
            } else {
                switch1.setVisibility(VISIBLE);
                wait1.setVisibility(INVISIBLE);
            }
        } else if (flag == 1) {
            wait1.setVisibility(INVISIBLE);
            switch1.setVisibility(INVISIBLE);
            powerDiver1.setVisibility(INVISIBLE);
        } else if (flag == 2) {
            wait1.setVisibility(INVISIBLE);
            switch1.setVisibility(INVISIBLE);
            powerDiver1.setVisibility(INVISIBLE);
            dragImage.setVisibility(VISIBLE);
            dragLine.setVisibility(VISIBLE);
        } else {
            powerDiver1.setVisibility(VISIBLE);
            switch1.setVisibility(VISIBLE);
            wait1.setVisibility(INVISIBLE);
            switch1.setImageResource(R.drawable.power_off);
        }
    }

    /**
     * Follows the same rules as updateImage1, but uses channel 1's open state and getImageName2.
     */
    private void updateImage2(Device device) {
        Bitmap bmp;
        if ((device.isUdpOnline() || device.isTcpOnline())) {
            if (device.getOpenState()[1]) {
                bmp = BitmapLoader.loadIcon(context, device.getImageName2(), device.getDeviceType());
                deviceImage2.setImageBitmap(bmp);
            } else {
                bmp = BitmapLoader.loadGrayIcon(context, device.getImageName2(), device.getDeviceType());
                deviceImage2.setImageBitmap(bmp);
            }
        } else {
            bmp = BitmapLoader.loadGrayIcon(context, device.getImageName2(), device.getDeviceType());
            deviceImage2.setImageBitmap(bmp);
        }

        if (device.isTcpOnline() && (device.isUdpOnline())) {
            onlineState2.setBackgroundResource(R.drawable.udp_online);
        } else if (device.isUdpOnline()) {
            onlineState2.setBackgroundResource(R.drawable.udp_online);
        } else if (device.isTcpOnline()) {
            onlineState2.setBackgroundResource(R.drawable.tcp_online);
        } else {
            onlineState2.setBackgroundResource(R.drawable.udp_not_online);
        }
    }

    /**
     * Fills the channel 1 half in the same order as bindFirst.
     */
    private void bindSecond(final Device device, int position, int flag) {
        updateImage2(device);
        updateSwitch2(device, flag);

        switch2.setOnClickListener(null);
        switch2.setClickable(false);
        // When the second name has no text, the first name with "2" appended is used, so "Lamp"
        // becomes "Lamp2". Both halves show the same MAC.
        String defaultName2 = device.getDeviceName() + "2";
        String name2 = StringUtils.hasText(device.getDeviceName2()) ? device.getDeviceName2() : defaultName2;
        deviceName2.setText(name2);
        deviceMac2.setText(StringUtils.formatMacAddress(device.getMacAddr()));
        bindSecondActions(device, position, flag);
    }

    /**
     * Mirrors bindFirstActions with channel index 1 for switchDevice and onDeviceClick. Both
     * halves toggle the same row checkbox.
     */
    private void bindSecondActions(final Device device, final int position, int flag) {
        switch2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.switchDevice(false, device, 1, position);
            }
        });

        secondLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceClick(1, device);

                if (flag == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());

                    listener.selectAll();
                }
            }
        });

        secondLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (flag == 0) {
                    listener.openAddDevice();
                }
                if (flag == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    device.setCheckBoxChecked(checkBox.isChecked());
                    listener.selectAll();
                }
                return true;
            }
        });
    }

    /**
     * Uses the same states as updateSwitch1 with channel 1's values. For flag 2 it only hides the
     * switch, spinner and divider; the drag views are shown by updateSwitch1 and bind.
     */
    private void updateSwitch2(Device device, int flag) {
        if ((device.isUdpOnline() || device.isTcpOnline()) && flag == 0) {
            switch2.setVisibility(VISIBLE);
            powerDiver2.setVisibility(VISIBLE);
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
        } else if (flag == 1) {
            wait2.setVisibility(INVISIBLE);
            switch2.setVisibility(INVISIBLE);
            powerDiver2.setVisibility(INVISIBLE);
        } else if (flag == 2) {
            wait2.setVisibility(INVISIBLE);
            switch2.setVisibility(INVISIBLE);
            powerDiver2.setVisibility(INVISIBLE);
        } else {
            switch2.setVisibility(VISIBLE);
            powerDiver2.setVisibility(VISIBLE);
            wait2.setVisibility(INVISIBLE);
            switch2.setImageResource(R.drawable.power_off);
        }
    }

    /**
     * When device is null nothing changes, so the row keeps its earlier content and timer.
     * Otherwise it sets the row-wide controls, then both halves, then restarts the timer.
     */
    public void bind(SocketListFragment listener, final SocketListAdapter.DragStartListener dragStartListener, final RecyclerView.ViewHolder holder, final Device device, final int flag, final int position) {
        this.listener = listener;

        if (device != null) {
            // Flag 1 swaps the spacer for the checkbox, and flag 2 shows the drag handle and line.
            // Other flags hide the checkbox and drag views.
            checkBox.setVisibility(flag == 1 ? VISIBLE : GONE);
            spacer.setVisibility(flag == 1 ? GONE : VISIBLE);

            dragImage.setVisibility(flag == 2 ? VISIBLE : GONE);
            dragLine.setVisibility(flag == 2 ? VISIBLE : GONE);

            dragImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts a drag, so touching the handle begins dragging at
                    // once. Returning false lets the touch continue to other handlers.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

            // Clearing the checked-change listener before setChecked stops a recycled row's old
            // listener from firing with the new device's value. The checked state comes from the
            // Device.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(device.isCheckBoxChecked());

            // A click listener is used rather than a change listener, so only user taps write back
            // to the Device and call selectAll.
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    device.setCheckBoxChecked(box.isChecked());
                    listener.selectAll();

                }
            });

            bindFirst(device, position, flag);
            bindSecond(device, position, flag);
            // Restarts the minute updates for this device, replacing any timer left from the
            // previous device.
            startTimerUpdates(device);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after a detach has cleared the timer and only if a device was bound
        // before. A fresh view with no bind yet starts nothing.
        if (timer == null && timerDevice != null) {
            startTimerUpdates(timerDevice);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and nulling the timer stops the task from posting updates for a detached row.
        // The null also tells onAttachedToWindow to restart.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        // Caches every child view once after inflation. bind and the update methods rely on these
        // lookups having found views with these ids.
        super.onFinishInflate();

        firstLayout = findViewById(R.id.firstLayout);
        secondLayout = findViewById(R.id.secondLayout);
        deviceImage1 = findViewById(R.id.mDeviceImage1);
        onlineState1 = findViewById(R.id.mOnlineState1);
        deviceName1 = findViewById(R.id.mDeviceName1);
        deviceMac1 = findViewById(R.id.mDeviceMac1);
        deviceTimer1 = findViewById(R.id.mDeviceTimer1);
        switch1 = findViewById(R.id.mSwitch1);
        powerDiver1 = findViewById(R.id.powerDiver1);
        wait1 = findViewById(R.id.mWait1);
        deviceImage2 = findViewById(R.id.mDeviceImage2);
        onlineState2 = findViewById(R.id.mOnlineState2);
        deviceName2 = findViewById(R.id.mDeviceName2);
        deviceMac2 = findViewById(R.id.mDeviceMac2);
        deviceTimer2 = findViewById(R.id.mDeviceTimer2);
        switch2 = findViewById(R.id.mSwitch2);
        powerDiver2 = findViewById(R.id.powerDiver2);
        wait2 = findViewById(R.id.mWait2);
        dragImage = findViewById(R.id.mDragImage);
        dragLine = findViewById(R.id.mDragLine);
        checkBox = findViewById(R.id.mCheckBox);
        spacer = findViewById(R.id.mSpace);
    }
}
