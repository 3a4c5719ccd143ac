/*
 * Shows one dimmer's brightness on a vertical seek bar, with up/down steps, three preset
 * percentage buttons and a button that posts the stored presets as a DimmerValuesEvent. Each user
 * action updates the progress field and sends a dimmer command through NetLibApi, usually followed
 * by a status request. Status results that arrive through onApiResult schedule refreshFromDevice
 * on the handler after 3 seconds. The dragging flag is set when a slide starts and cleared 3
 * seconds after release; while it is set, those refreshes are not scheduled, so the bar is not
 * moved under the user's finger. Listeners are registered in onResume and removed in onPause.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.custom.verticalprogressbar.VerticalSeekBar;
import com.rallador.recpro.entity.Device;
import com.squareup.otto.Subscribe;

import app.store2.DeviceManager;
import app.util.AccountPrefs;
import event.DeviceEvent;
import event.DimmerValuesEvent;
import event.EventBus;
import listener.ApiResultListener;
import listener.DeviceEventHub;

public class DimmerDetailFragment extends BaseFragment implements View.OnClickListener, ApiResultListener, VerticalSeekBar.OnSlideChangeListener {
    /**
     * Bounds for the percentage: the slider handlers raise anything at or below minProgress to 1,
     * and the step buttons keep the value inside 1..100.
     */
    private final int maxProgress = 100;
    private final int minProgress = 1;
    /**
     * Message codes for the handler below.
     */
    private final int msgRefresh = 1;
    private final int msgIncrease = 3;
    private final int msgDecrease = 4;
    private LinearLayout customLayout;
    private LinearLayout upButton;
    private LinearLayout downButton;
    /**
     * Taken from the "index" argument and passed alongside device to every NetLibApi call.
     */
    private int deviceIndex = 0;
    /**
     * Time of the last slide command. While it is 0, the next onProgressChanged only records the
     * time, and nothing sets it back to 0 afterwards.
     */
    private long lastSendTime = 0;
    private long nowTime = 0;
    /**
     * When true, onResume skips its status request; it is set from outside through
     * setRefreshDisabled.
     */
    private boolean refreshDisabled = false;
    private RadioButton customRadio1;
    private RadioButton customRadio2;
    private RadioButton customRadio3;
    private TextView progressText;
    private Device device;
    private AccountPrefs percentHelper;
    private ImageView customButton;
    private VerticalSeekBar seekBar;
    /**
     * Last percentage shown, kept in 1..100 once the slider handlers have set it; it is sent as
     * the level in every control command.
     */
    private int progress = 0;
    /**
     * minValue and maxValue are loaded from the device only in refreshFromDevice and are passed
     * unchanged in every control command.
     */
    private int minValue = 0;
    private int maxValue = 0;
    private final int msgResetDragging = 5;

    // 拖动中不根据设备上报刷新进度
    private boolean dragging = false;

    /**
     * Reads the three percentages stored in AccountPrefs under this device's MAC address and posts
     * them, keyed by that address, on the shared event bus.
     */
    private void postDimmerValues() {
        DimmerValuesEvent event = new DimmerValuesEvent();
        event.setPercent1(percentHelper.getCustomPercent1(device.getMacAddr()));
        event.setPercent2(percentHelper.getCustomPercent2(device.getMacAddr()));
        event.setPercent3(percentHelper.getCustomPercent3(device.getMacAddr()));
        event.setDeviceKey(device.getMacAddr());
        EventBus.getInstance().post(event);
    }

    /**
     * Binds the views and click listeners, and needs device to be set first, so it runs after
     * onCreate or setDevice. Devices with childType 1 take two preset labels from the device
     * itself and hide the third; other devices show three presets read from AccountPrefs.
     */
    private void initViews(View view) {
        customLayout = view.findViewById(R.id.customLayout);
        upButton = (LinearLayout) view.findViewById(R.id.up);
        upButton.setOnClickListener(this);
        downButton = (LinearLayout) view.findViewById(R.id.down);
        downButton.setOnClickListener(this);
        customRadio1 = (RadioButton) view.findViewById(R.id.dimmer_custom1);
        customRadio1.setOnClickListener(this);
        customRadio2 = (RadioButton) view.findViewById(R.id.dimmer_custom2);
        customRadio2.setOnClickListener(this);
        customRadio3 = (RadioButton) view.findViewById(R.id.dimmer_custom3);
        customRadio3.setOnClickListener(this);
        customButton = (ImageView) view.findViewById(R.id.btn_custom);
        customButton.setOnClickListener(this);
        if (device.childType == 1) {
            customRadio1.setText(device.getDimmerCustomPercent1() + "%");
            customRadio2.setText(device.getDimmerCustomPercent2() + "%");
            customRadio3.setVisibility(View.GONE);
        } else {
            customRadio1.setText(percentHelper.getCustomPercent1(device.getMacAddr()) + "%");
            customRadio2.setText(percentHelper.getCustomPercent2(device.getMacAddr()) + "%");
            customRadio3.setText(percentHelper.getCustomPercent3(device.getMacAddr()) + "%");
            customRadio3.setVisibility(View.VISIBLE);
        }
        seekBar = (VerticalSeekBar) view.findViewById(R.id.verticalSeekBar);
        seekBar.setmInnerProgressWidth(80);
        seekBar.setOnSlideChangeListener(this);
        progressText = (TextView) view.findViewById(R.id.progressText);
    }

    /**
     * Moves the seek bar to level, then sends a control command built from the progress field and
     * the stored min and max values, and asks for the device status right after.
     */
    private void setDimmerLevel(int level) {
        seekBar.setProgress(level);
        NetLibApi.getInstance().controlDimmer(device, deviceIndex, 255, progress, minValue, maxValue);
        // 调光完成后主动获取当前状态
        NetLibApi.getInstance().getDeviceStatus(device, deviceIndex);
    }

    /**
     * Copies progress, min and max from the device object into the fields and moves the bar; it
     * sends nothing, so it only reflects what the device object already holds.
     */
    private void refreshFromDevice() {
        progress = device.getDimmerProgress();
        minValue = device.getDimmerMinValue();
        maxValue = device.getDimmerMaxValue();
        seekBar.setProgress(progress);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Must exist before initViews, which reads the preset percentages from it.
        percentHelper = new AccountPrefs(getActivity());
        if (getArguments() != null) {
            // Without arguments, device stays null until setDevice is called, and every later step
            // reads it.
            device = getArguments().getParcelable("obj");
            deviceIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dimmer_detail, container, false);
        initViews(view);
        // Asks for the device status as soon as the view exists.
        NetLibApi.getInstance().getDeviceStatus(device, deviceIndex);
        return view;
    }

    /**
     * Steps down by 5 and clamps at 1; for example, 3 gives -2, which becomes 1. At 1 it does
     * nothing.
     */
    private void decreaseProgress() {
        if (progress > minProgress) {
            int pro = progress - 5;
            setDimmerLevel(pro >= minProgress ? pro : minProgress);
        }
    }

    /**
     * Steps up by 5 and clamps at 100; for example, 98 gives 103, which becomes 100. At 100 it
     * does nothing.
     */
    private void increaseProgress() {
        if (progress < maxProgress) {
            int pro = progress + 5;
            setDimmerLevel(pro <= maxProgress ? pro : maxProgress);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes both registrations made in onResume, so no bus or hub events reach the fragment
        // while it is paused.
        EventBus.getInstance().unregister(this);
        DeviceEventHub.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
        // 设备数值更新到UI中
        Device found = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
        if (found != null) {
            device = found;
        }
        refreshFromDevice();
        DeviceEventHub.getInstance().addListener(this);
        if (!refreshDisabled) {
            NetLibApi.getInstance().getDeviceStatus(device, deviceIndex);
        }
    }

    public void setRefreshDisabled(boolean refreshDisabled) {
        this.refreshDisabled = refreshDisabled;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void onApiResult(String macId, int type) {

        // Results for other devices are ignored, and only types 8 and 9 lead to a refresh.
        if (device != null && device.getMacAddr().equals(macId)) {
            switch (type) {
                case 8:
                case 9:
                    if (!dragging) {
                        // Removing the pending refresh first means a burst of results gives a
                        // single refresh 3 seconds after the last one. While dragging, none is
                        // scheduled.
                        handler.removeMessages(msgRefresh);
                        handler.sendEmptyMessageDelayed(msgRefresh, 3000);
                    }
                    break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The status request is sent on every call, whether the page is becoming visible or
        // hidden.
        super.setUserVisibleHint(isVisibleToUser);
        // 切到此页面时提前刷新状态
        NetLibApi.getInstance().getDeviceStatus(device, deviceIndex);
    }

    @Override
    public void onProgressChanged(VerticalSeekBar slider, int progress, boolean fromUser) {
        // Values at or below 1 are shown and stored as 1, so the slider never reports 0%.
        if (progress <= minProgress) progress = minProgress;
        progressText.setText(progress + "%");
        // Also writes the value into the device object, so a later refreshFromDevice restores this
        // position.
        device.setDimmerProgress(progress);
        updateCheckedState(progress);
        this.progress = progress;
        // 拖动过程中至多每200ms发送一次调光指令
        if (lastSendTime == 0) {
            // The very first change only starts the clock and sends nothing.
            lastSendTime = System.currentTimeMillis();
            return;
        } else {
            // Sends at most one command per 200 ms, and only for user moves. For example, changes
            // at 0, 150 and 250 ms after the last send produce a send only at 250, which becomes
            // the new reference. A programmatic change outside the window also advances
            // lastSendTime without sending.
            nowTime = System.currentTimeMillis();
            if (nowTime - lastSendTime >= 200) {
                if (fromUser) {
                    NetLibApi.getInstance().controlDimmerWithResend(device, deviceIndex, 255, this.progress, minValue, maxValue, false);
                }
                lastSendTime = nowTime;
            }
        }
    }

    @Override
    public void onProgressReleased(VerticalSeekBar slider, int progress) {
        // 用户拖动结束，根据当前位置计算调光百分比
        if (progress <= minProgress) {
            // Also snaps the bar itself to 1, whereas onProgressChanged only clamps the shown
            // value.
            progress = minProgress;
            seekBar.setProgress(minProgress);
        }
        updateCheckedState(progress);
        this.progress = progress;
        progressText.setText(progress + "%");
        device.setDimmerProgress(progress);
        // The final position is always sent once on release, even if the throttle skipped the last
        // moves, and is followed by a status request.
        NetLibApi.getInstance().controlDimmer(device, deviceIndex, 255, this.progress, minValue, maxValue);
        NetLibApi.getInstance().getDeviceStatus(device, deviceIndex);
        // Keeps dragging true for 3 more seconds, so status results that answer these commands do
        // not schedule a refresh that would move the bar back.
        handler.sendEmptyMessageDelayed(msgResetDragging, 3000);
    }

    /**
     * 与任何自定义百分比都不一致时取消所有选中
     */
    public void updateCheckedState(int pro) {
        // Compares against the AccountPrefs values for every device type. When the value equals
        // one preset, the current checks are left unchanged; nothing gets checked here.
        if (!isAdded()) return;

        if (pro != percentHelper.getCustomPercent1(device.getMacAddr())
                && pro != percentHelper.getCustomPercent2(device.getMacAddr())
                && pro != percentHelper.getCustomPercent3(device.getMacAddr())) {
            customRadio1.setChecked(false);
            customRadio2.setChecked(false);
            customRadio3.setChecked(false);
        }
    }

    @Override
    public void onProgressStarted(VerticalSeekBar slider, int progress) {
        // Cancels any pending reset and refresh, so a new drag within 3 seconds of a release is
        // not cut short and the bar is not moved while it lasts.
        handler.removeMessages(msgResetDragging);
        handler.removeMessages(msgRefresh);
        dragging = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up:
                increaseProgress();
                break;
            case R.id.down:
                decreaseProgress();
                break;
            case R.id.dimmer_custom1:
                customRadio1.setChecked(true);
                customRadio2.setChecked(false);
                customRadio3.setChecked(false);
                // childType 1 devices take their presets from the device object and other devices
                // from AccountPrefs; the third preset is shown only for the others.
                if (device.childType == 1) {
                    setDimmerLevel(device.getDimmerCustomPercent1());
                } else {
                    setDimmerLevel(percentHelper.getCustomPercent1(device.getMacAddr()));
                }
                break;
            case R.id.dimmer_custom2:
                customRadio1.setChecked(false);
                customRadio2.setChecked(true);
                customRadio3.setChecked(false);
                if (device.childType == 1) {
                    setDimmerLevel(device.getDimmerCustomPercent2());
                } else {
                    setDimmerLevel(percentHelper.getCustomPercent2(device.getMacAddr()));
                }
                break;
            case R.id.dimmer_custom3:
                customRadio1.setChecked(false);
                customRadio2.setChecked(false);
                customRadio3.setChecked(true);
                setDimmerLevel(percentHelper.getCustomPercent3(device.getMacAddr()));
                break;
            case R.id.btn_custom:
                postDimmerValues();
                break;
        }
    }

    /**
     * Runs the delayed refreshes and drag resets. Messages already queued are still delivered
     * after onPause, which removes only the bus and hub listeners.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgRefresh:
                    refreshFromDevice();
                    this.removeMessages(msgRefresh);
                    break;
                case msgIncrease:
                    increaseProgress();
                    break;
                case msgDecrease:
                    decreaseProgress();
                    break;
                case msgResetDragging:
                    dragging = false;
                    this.removeMessages(msgResetDragging);
                    break;
            }
        }
    };

    /**
     * 自定义百分比修改后刷新按钮文字
     */
    @Subscribe
    public void subscribeEvent(DeviceEvent event) {
        // Any DeviceEvent triggers this, whichever device it concerns. For childType 1 the labels
        // come from the manager's copy, and nothing changes if the manager has no device with this
        // MAC.
        if (device.childType == 1) {
            Device found = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
            if (found == null) {
                return;
            }
            device = found;
            customRadio1.setText(device.getDimmerCustomPercent1() + "%");
            customRadio2.setText(device.getDimmerCustomPercent2() + "%");
        } else {
            customRadio1.setText(percentHelper.getCustomPercent1(device.getMacAddr()) + "%");
            customRadio2.setText(percentHelper.getCustomPercent2(device.getMacAddr()) + "%");
            customRadio3.setText(percentHelper.getCustomPercent3(device.getMacAddr()) + "%");
        }
    }
}
