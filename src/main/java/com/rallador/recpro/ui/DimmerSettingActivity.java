/*
 * Lets the user choose a dimmer's minimum and maximum brightness for one channel of the device
 * passed in the intent, and sends control commands while the range is dragged. onCreate captures
 * the device's current progress, minimum, maximum and open state, then setupSeekBar sizes the
 * vertical bar and installs a range listener. That listener records the selected range and the
 * moved thumb, and sends a command at drag start and then at most every 200 ms. Save sends the
 * selected range and closes on the next matching API result, while cancel, back and reset resend
 * the captured original values. API results are received only between onResume and onPause.
 */
package com.rallador.recpro.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.custom.verticalprogressbar.VerticalProgressBar;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.ui.widget.RangeSeekBar;

import app.store2.DeviceManager;
import app.util.NetworkUtils;

import listener.ApiResultListener;
import listener.DeviceEventHub;

public class DimmerSettingActivity extends NoTitleBaseActivity implements ApiResultListener {
    @BindView(R.id.verticalProgressBar)
    VerticalProgressBar mProgressBar;
    @BindView(R.id.rangeSeekbar)
    RangeSeekBar mSeekBar;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_reset)
    TextView tvReset;

    /**
     * Time of the last throttled send during a drag; 0 means no move event has been seen yet on
     * this screen, and nothing sets it back to 0 afterwards.
     */
    private long firstDragTime = 0;
    /**
     * Range currently chosen on the seek bar, truncated from the listener's floats; starts at the
     * device's range and goes with every thumb command.
     */
    private int selectedMin = 0;
    private int selectedMax = 100;
    private long lastDragTime = 0;
    /**
     * Thumb last moved; null means nothing was dragged since opening or since the last reset, and
     * save then closes without sending.
     */
    private RangeSeekBar.SeekThumb seekThumb;

    /**
     * Device state captured in onCreate; cancel, back and reset resend these unchanged to restore
     * the dimmer.
     */
    private boolean powerOn;
    private int dimmerProgress;
    private int deviceMin;
    private int deviceMax;

    private Device device;
    private final int retryLimit = 30;
    /**
     * Set by save so the next matching API result closes the screen; the start of a new drag
     * clears it.
     */
    private boolean waitingForResponse = false;
    /**
     * Channel used for every command and for reading the open state; nothing changes it from 0.
     */
    private int channelIndex = 0;

    private Device originalDevice;

    /**
     * Sends the captured power state (255 when on, 0 when off), progress and range. With finish
     * true the screen closes right after sending; otherwise the selection and both bars go back to
     * the device range and seekThumb is cleared, so a later save without dragging just closes.
     */
    private void sendDimmerControl(boolean finish) {
        NetLibApi.getInstance().controlDimmer(device, channelIndex, powerOn ? 255 : 0, dimmerProgress, deviceMin, deviceMax);
        if (finish) {
            finish();
        } else {
            // 本地重置
            selectedMin = deviceMin;
            selectedMax = deviceMax;
            seekThumb = null;
            mProgressBar.setProgress(deviceMin);
            mProgressBar.setSecondaryProgress(deviceMax);
            mSeekBar.setRange(deviceMin, deviceMax);
        }
    }


    @OnClick(R.id.btn_cancel)
    public void cancelClicked() {
        sendDimmerControl(true);
    }

    @OnClick(R.id.tv_reset)
    public void resetClicked() {
        sendDimmerControl(false);
    }

    @OnClick(R.id.btn_save)
    public void saveClicked() {
        // No thumb moved since opening or reset, so there is nothing to apply.
        if (seekThumb == null) {
            finish();
            return;
        }
        showProgressDialogRes(R.string.label_request);
        // Set before sending so that onApiResult acts on the reply to this command.
        waitingForResponse = true;
        sendThumbDimmer();
    }

    /**
     * Always sends open state 255 with the selected range, and progress 100 when the max thumb
     * moved or 1 when the min thumb moved; with seekThumb null both equals checks are false and
     * nothing is sent.
     */
    private void sendThumbDimmer() {
        if (RangeSeekBar.SeekThumb.MAX.equals(seekThumb)) {
            NetLibApi.getInstance().controlDimmer(device, channelIndex, 255, 100, selectedMin, selectedMax);
        } else if (RangeSeekBar.SeekThumb.MIN.equals(seekThumb)) {
            NetLibApi.getInstance().controlDimmer(device, channelIndex, 255, 1, selectedMin, selectedMax);
        }
    }

    /**
     * The bar is made 80 dp wide and as tall as the screen width minus 40 dp, then shows the
     * device range before the listener is attached.
     */
    public void setupSeekBar() {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_dimmer_tip_range);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
        params.height = getResources().getDisplayMetrics().widthPixels - NetworkUtils.dpToPx(this, 40.0F);
        params.width = NetworkUtils.dpToPx(this, 80.0F);

        mProgressBar.setLayoutParams(params);
        mProgressBar.setProgress(deviceMin);
        mProgressBar.setSecondaryProgress(deviceMax);
        mSeekBar.setRange(deviceMin, deviceMax);
        mSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeStart(RangeSeekBar view, RangeSeekBar.SeekThumb thumb, float min, float max) {
                // A new drag cancels a pending save wait, so a late reply no longer closes the
                // screen.
                waitingForResponse = false;
                // The casts truncate, so 42.9 becomes 42.
                selectedMin = (int) min;
                selectedMax = (int) max;
                seekThumb = thumb;
                // Drag start sends at once, outside the 200 ms throttle.
                sendThumbDimmer();
            }

            @Override
            public void onRangeChange(RangeSeekBar view, RangeSeekBar.SeekThumb thumb, float min, float max) {
                selectedMin = (int) min;
                selectedMax = (int) max;
                // The bars follow every move event, even when no command is sent.
                mProgressBar.setProgress(selectedMin);
                mProgressBar.setSecondaryProgress(selectedMax);

                // 拖动过程中至少间隔 200ms 才发送一次
                if (firstDragTime == 0) {
                    firstDragTime = System.currentTimeMillis();
                } else {
                    lastDragTime = System.currentTimeMillis();
                    // The gap is measured since the last send. The first event of the screen never
                    // sends. For events at 0, 150 and 250 ms, only the third sends.
                    if (lastDragTime - firstDragTime >= 200) {
                        seekThumb = thumb;
                        sendThumbDimmer();
                        firstDragTime = lastDragTime;
                    }
                }

            }
        });
    }


    public void cancelDimming() {
        sendDimmerControl(true);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like cancel: it restores the original values and closes.
        cancelDimming();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dimmer_setting);
        ButterKnife.bind(this);
        // originalDevice keeps this first instance; device may later be replaced by the manager's
        // copy in onApiResult.
        device = originalDevice = getIntent().getParcelableExtra("obj");
        // Without a device nothing can be controlled, so the screen closes before any view setup.
        if (device == null) {
            finish();
            return;
        }
        dimmerProgress = device.getDimmerProgress();
        deviceMin = device.getDimmerMinValue();
        deviceMax = device.getDimmerMaxValue();
        selectedMin = deviceMin;
        selectedMax = deviceMax;
        // The open state of channel 0 decides whether restores send 255 or 0.
        powerOn = device.getOpenState()[channelIndex];
        setupSeekBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceEventHub.getInstance().removeApiResultListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Results that arrive while the screen is paused are not seen.
        DeviceEventHub.getInstance().addApiResultListener(this);
    }

    @Override
    public void onApiResult(String mac, int apiId) {
        // Results for other devices are ignored.
        if (device == null || !device.getMacAddr().equals(mac)) return;
        if (apiId == 7) {
            if (waitingForResponse) {
                // Reads the manager's current copy so that the check sees the state the device
                // reported after the command.
                device = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
                // 检查返回后的亮度是否一致
                if (device.getOpenState()[channelIndex] &&
                        device.getDimmerMaxValue() == selectedMax &&
                        device.getDimmerMinValue() == selectedMin &&
                        device.getDimmerProgress() == (RangeSeekBar.SeekThumb.MAX.equals(seekThumb) ? 100 : 1)) {
                    // 关闭
                    dismissProgressDialog();
                }
                // The screen closes whether or not the reported values matched; only the dialog
                // dismissal depends on the match.
                finish();
            }
        }

    }
}
