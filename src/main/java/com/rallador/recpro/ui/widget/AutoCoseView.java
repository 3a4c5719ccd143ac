/*
 * Renders one device row of a list: icon, online badge, name, formatted MAC, switch buttons and a
 * label counting down to the device's next timer. bindDevice is the entry point; it resets
 * listeners, calls updateImage and updateSwitchState, wires clicks through bindListeners to the
 * SocketListFragment callback, then starts a Timer that refreshes the timer label every minute on
 * the UI thread. stateType picks the row mode: 0 normal, 1 checkbox selection, 2 drag reordering,
 * any other value a fixed off look. The timer is cancelled on detach and rebuilt from startRefresh
 * on reattach, and each bind cancels the previous one first.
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

import app.adapter.SocketListAdapter;
import app.store2.LatestTimerCache;
import app.util.BitmapLoader;
import app.util.StringUtils;
import app.util.TimeUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AutoCoseView extends RelativeLayout {

    private ImageView deviceImage;
    private ImageView energyMark;
    private ImageView onlineState;
    private TextView deviceName;
    private TextView deviceMac;
    private TextView deviceTimer;
    private ImageView switchButton;
    private ProgressBar waitProgress;
    private ImageView switchButton2;
    private View powerDriver1;
    private View powerDriver2;
    private ImageView dragImage;
    private View dragLine;
    private CheckBox checkBox;
    private Space space;
    /**
     * Drives the minute refresh; cancelled and set to null on detach, replaced on every bind.
     */
    private Timer refreshTimer;
    /**
     * Remembers how to restart the refresh for the last bound device, so onAttachedToWindow can
     * recreate the timer without a new bind.
     */
    private Runnable startRefresh;
    private Context context;
    /**
     * Clock reading from the latest refresh, used to compute the time left until the next timer.
     */
    private int minute;
    private int hour;
    /**
     * Receives switch, click, long-click and selection events; assigned at the start of each
     * bindDevice call.
     */
    private SocketListFragment callback;

    public AutoCoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AutoCoseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The icon is in colour only when the device is reachable over UDP or TCP and its first output
     * is on; otherwise the gray variant is loaded. The badge prefers UDP: both online or UDP alone
     * shows udp_online, TCP alone shows tcp_online, neither shows udp_not_online.
     */
    private void updateImage(Device selectedDevice) {
        if ((selectedDevice.isUdpOnline() || selectedDevice.isTcpOnline()) && selectedDevice.getOpenState()[0]) {
            deviceImage.setImageBitmap(BitmapLoader.loadIcon(context, selectedDevice.getImageName(), selectedDevice.getDeviceType()));
        } else {
            Bitmap grayIcon = BitmapLoader.loadGrayIcon(context, selectedDevice.getImageName(), selectedDevice.getDeviceType());
            deviceImage.setImageBitmap(grayIcon);
        }

        if (selectedDevice.isTcpOnline() && selectedDevice.isUdpOnline()) {
            onlineState.setBackgroundResource(R.drawable.udp_online);
        } else {
            if (selectedDevice.isUdpOnline()) {
                onlineState.setBackgroundResource(R.drawable.udp_online);
            } else if (selectedDevice.isTcpOnline()) {
                onlineState.setBackgroundResource(R.drawable.tcp_online);
            } else {
                onlineState.setBackgroundResource(R.drawable.udp_not_online);
            }
        }
    }

    /**
     * Only mode 0 with the device online shows the live switch state; an offline device in mode 0
     * falls into the last branch and shows power_off with both buttons visible. Example: online,
     * output 0 on, no pending switch gives power_on, auto_close and both dividers visible.
     */
    private void updateSwitchState(Device selectedDevice, int stateType) {
        if ((selectedDevice.isUdpOnline() || selectedDevice.isTcpOnline()) && stateType == 0) {
            if (selectedDevice.getOpenState()[0]) {
                switchButton.setImageResource(R.drawable.power_on);
                switchButton2.setImageResource(R.drawable.auto_close);
            } else {
                switchButton.setImageResource(R.drawable.power_off);
                switchButton2.setImageResource(R.drawable.auto_close);
            }
            switchButton2.setVisibility(View.VISIBLE);
            powerDriver1.setVisibility(View.VISIBLE);
            powerDriver2.setVisibility(View.VISIBLE);

            // While a switch command is pending for output 0 the spinner takes the switch button's
            // place; INVISIBLE rather than GONE keeps the layout from shifting.
            if (selectedDevice.getIsWaitForSwitch()[0]) {
                switchButton.setVisibility(View.INVISIBLE);
                waitProgress.setVisibility(View.VISIBLE);
            } else {
                switchButton.setVisibility(View.VISIBLE);
                waitProgress.setVisibility(View.INVISIBLE);
            }
        } else if (stateType == 1) {
            switchButton.setVisibility(View.INVISIBLE);
            switchButton2.setVisibility(View.INVISIBLE);
            waitProgress.setVisibility(View.INVISIBLE);
            powerDriver1.setVisibility(View.INVISIBLE);
            powerDriver2.setVisibility(View.INVISIBLE);
        } else if (stateType == 2) {
            switchButton.setVisibility(View.INVISIBLE);
            switchButton2.setVisibility(View.INVISIBLE);
            waitProgress.setVisibility(View.INVISIBLE);
            powerDriver1.setVisibility(View.INVISIBLE);
            powerDriver2.setVisibility(View.INVISIBLE);
            dragImage.setVisibility(View.VISIBLE);
            dragLine.setVisibility(View.VISIBLE);
        } else {
            switchButton.setVisibility(View.VISIBLE);
            switchButton2.setVisibility(View.VISIBLE);
            waitProgress.setVisibility(View.INVISIBLE);
            switchButton.setImageResource(R.drawable.power_off);
            switchButton2.setImageResource(R.drawable.auto_close);
            powerDriver1.setVisibility(View.VISIBLE);
            powerDriver2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both switch buttons report output 0 and the row position; the first argument is false for
     * the power button and true for the auto-close button.
     */
    private void bindListeners(final Device selectedDevice, final int position, final int stateType) {
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.switchDevice(false, selectedDevice, 0, position);
            }
        });
        switchButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.switchDevice(true, selectedDevice, 0, position);
            }
        });
        // A row click opens the device in mode 0 and toggles its checkbox in mode 1, storing the
        // new state on the Device so it survives rebinding before selectAll runs; mode 2 ignores
        // clicks.
        this.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (stateType == 0)
                            callback.onDeviceClick(0, selectedDevice);
                        if (stateType == 1) {
                            checkBox.setChecked(!checkBox.isChecked());
                            selectedDevice.setCheckBoxChecked(checkBox.isChecked());
                            callback.selectAll();
                        }
                    }
                }
        );
        // Returns true in every mode so the long press is consumed; in mode 0 it opens the
        // add-device screen rather than acting on this device.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (stateType == 0)
                    callback.openAddDevice();
                if (stateType == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                    selectedDevice.setCheckBoxChecked(checkBox.isChecked());
                    callback.selectAll();
                }
                return true;
            }
        });
    }

    /**
     * Every listener and visibility is reset here because the view is recycled for other devices;
     * with a null device only the callback is replaced and the row keeps its previous content.
     */
    public void bindDevice(final SocketListFragment callback, final SocketListAdapter.DragStartListener dragListener, final RecyclerView.ViewHolder holder, final Device selectedDevice, final int stateType, final int position) {
        this.callback = callback;
        if (selectedDevice != null) {
            checkBox.setVisibility(stateType == 1 ? VISIBLE : GONE);
            space.setVisibility(stateType == 1 ? GONE : VISIBLE);
            dragImage.setVisibility(stateType == 2 ? VISIBLE : GONE);
            dragLine.setVisibility(stateType == 2 ? VISIBLE : GONE);
            // Returns false so the touch still reaches other handlers; only ACTION_DOWN starts a
            // drag, handing this ViewHolder to the adapter's listener.
            dragImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
            // Clearing any change listener before setChecked keeps the restored state from being
            // reported as a user change; user taps go through the click listener below instead.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedDevice.isCheckBoxChecked());
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    selectedDevice.setCheckBoxChecked(box.isChecked());
                    callback.selectAll();
                }
            });
            // The energy mark is shown only for device type "DE".
            if ("DE".equals(selectedDevice.getDeviceType())) {
                energyMark.setVisibility(VISIBLE);
            } else {
                energyMark.setVisibility(GONE);
            }
            // Listeners from a previously shown device are dropped and the buttons made
            // non-clickable first; bindListeners then installs fresh ones, and setOnClickListener
            // makes each clickable again.
            switchButton.setOnClickListener(null);
            switchButton.setClickable(false);
            switchButton2.setOnClickListener(null);
            switchButton2.setClickable(false);
            deviceName.setText(selectedDevice.getDeviceName());
            deviceMac.setText(StringUtils.formatMacAddress(selectedDevice.getMacAddr()));
            updateImage(selectedDevice);
            updateSwitchState(selectedDevice, stateType);
            bindListeners(selectedDevice, position, stateType);
            // Cancelling the old timer keeps a recycled row from refreshing its label for the
            // device it showed before.
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            startRefresh = new Runnable() {
                @Override
                public void run() {
            // A fresh Timer on each run, because a cancelled Timer cannot be scheduled again.
            refreshTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {        // refresh the next-timer label once a minute
                    ((Activity) context).runOnUiThread(new Runnable() {
                                                       public void run() {
                                                           if (selectedDevice.isUdpOnline() || selectedDevice.isTcpOnline()) {
                                                               Calendar calendar = Calendar.getInstance();
                                                               hour = calendar.get(Calendar.HOUR_OF_DAY);
                                                               minute = calendar.get(Calendar.MINUTE);
                                                               // Looks up the next timer for output 0 from the
                                                               // current time. The remaining time is a plain field
                                                               // difference: at 13:45 with a timer at 14:30,
                                                               // formatTime receives (1, -15).
                                                               LatestTimerInfo nextTimer = LatestTimerCache.getInstance().findNextTimer(selectedDevice.getMacAddr(), 0, hour, minute);
                                                               if (nextTimer != null) {
                                                                   deviceTimer.setVisibility(VISIBLE);
                                                                   // Type 1 gets the countdown icon, any other type the
                                                                   // clock timer icon.
                                                                   if (nextTimer.getType() == 1) {
                                                                       deviceTimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_countdown_green, 0, 0, 0);
                                                                   } else {
                                                                       deviceTimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_home_timer_green, 0, 0, 0);
                                                                   }
                                                                   String time = TimeUtils.formatTime(nextTimer.getHour() - hour, nextTimer.getMinute() - minute);
                                                                   String m_on = context.getResources().getString(R.string.label_ON);
                                                                   String m_off = context.getResources().getString(R.string.label_OFF);
                                                                   // An open state of 255 reads as ON, any other value
                                                                   // as OFF.
                                                                   String mOnOff = (nextTimer.getOpenState() == 255) ? m_on : m_off;
                                                                   deviceTimer.setText(time + " later " + mOnOff);

                                                               } else {
                                                                   deviceTimer.setVisibility(GONE);
                                                               }
                                                           } else {
                                                               deviceTimer.setVisibility(View.GONE);
                                                           }
                                                       }

                                                   }
                    );
                }
            };

            // First refresh runs at once, then every 60000 ms, i.e. once a minute.
            refreshTimer.schedule(task, 0, 60000);
                }
            };
            // Starts the refresh for this bind right away; a later reattach reuses this same
            // Runnable.
            startRefresh.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the background timer when the row leaves the window; setting it to null is what
        // tells onAttachedToWindow to restart it.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when a detach cleared the timer and a device has been bound at least once.
        if (refreshTimer == null && startRefresh != null) {
            startRefresh.run();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups run once after inflation; bindDevice and its helpers rely on every one of these
        // views existing in the layout.
        deviceImage = (ImageView) findViewById(R.id.mDeviceImage);
        energyMark = (ImageView) findViewById(R.id.mEnergyMark);
        onlineState = (ImageView) findViewById(R.id.mOnlineState);
        deviceName = (TextView) findViewById(R.id.mDeviceName);
        deviceMac = (TextView) findViewById(R.id.mDeviceMac);
        deviceTimer = (TextView) findViewById(R.id.mDeviceTimer);
        switchButton = (ImageView) findViewById(R.id.mSwitch);
        waitProgress = (ProgressBar) findViewById(R.id.mWait);
        switchButton2 = (ImageView) findViewById(R.id.mSwitch2);
        powerDriver1 = findViewById(R.id.mPowerDiver1);
        powerDriver2 = findViewById(R.id.mPowerDiver2);
        dragImage = (ImageView) findViewById(R.id.mDragImage);
        dragLine = findViewById(R.id.mDragLine);
        checkBox = (CheckBox) findViewById(R.id.mCheckBox);
        space = (Space) findViewById(R.id.mSpace);
    }

}
