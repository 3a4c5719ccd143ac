/*
 * Adjusts the colour temperature and brightness of the light on the device passed in the "obj"
 * extra, and sends each change through NetLibApi.controlBulb. When the screen opens it remembers
 * the device's spot light mode, forces mode 1 and sends it with setPIRMode; exitActivity writes
 * the remembered mode back and sends it again. While open it listens on DeviceEventHub: results
 * for the same MAC replace the device with the DeviceManager copy, and ids 8 and 9 redraw the
 * controls through a Handler. The listener is removed in onDestroy.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;

import listener.ApiResultListener;
import listener.DeviceEventHub;

import app.store2.DeviceManager;

public class SpotLightSettingActivity extends BaseActivity implements ApiResultListener{

    @BindView(R.id.pureWhite)
    TextView pureWhite;
    @BindView(R.id.warmWhite)
    TextView warmWhite;
    @BindView(R.id.seekbar_brightness)
    SeekBar seekbarBrightness;

    /**
     * Replaced by the DeviceManager copy on each matching API result, so later commands act on the
     * latest state.
     */
    private Device device;

    /**
     * Captured before applyDefaultMode overwrites the device's mode with 1, and restored by
     * saveSpotLightMode on exit.
     */
    private int spotLightMode;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_spot_light_setting);
    }

    @Override
    public void exitActivity() {
        super.exitActivity();
        // The base exit runs first, then the original mode is written back and sent.
        saveSpotLightMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The extra must be present, because the next line dereferences device.
        device = getIntent().getParcelableExtra("obj");
        spotLightMode = device.getSpotLightMode();

        initViews();

        // Must run after spotLightMode is read, because it overwrites the device's mode.
        applyDefaultMode();
        DeviceEventHub.getInstance().addListener(this);
    }

    public void initViews() {
        setTitleRes(R.string.label_dimming);

        toggleTempLevel();

        // The bar is offset by 20: a brightness of 70 shows as progress 50, and releasing at
        // progress 50 stores 70.
        seekbarBrightness.setProgress(device.getBulbBrightness() - 20);
        seekbarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only releasing the bar sends a command, so one drag produces a single
                // controlBulb call.
                device.setBulbBrightness(seekBar.getProgress() + 20);
                sendBulbControl();
            }
        });
    }

    private void sendBulbControl() {
        // The second and third arguments are always 0 and 255; only brightness and temperature
        // level vary.
        NetLibApi.getInstance().controlBulb(device, 0, 255, device.getBulbBrightness(), device.getBulbTempLevel());
    }

    private void toggleTempLevel() {
        // A level of 20 selects warm white; any other value is forced to 80 and selects pure
        // white, so 50 becomes 80. This changes only the local device object and sends nothing.
        if (device.getBulbTempLevel() == 20) {
            device.setBulbTempLevel(20);
            pureWhite.setTextColor(getResources().getColor(R.color.color_gray));
            pureWhite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            warmWhite.setTextColor(getResources().getColor(R.color.color_green));
            warmWhite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_selected, 0);
        } else {
            device.setBulbTempLevel(80);
            pureWhite.setTextColor(getResources().getColor(R.color.color_green));
            pureWhite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_selected, 0);

            warmWhite.setTextColor(getResources().getColor(R.color.color_gray));
            warmWhite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceEventHub.getInstance().removeListener(this);
    }

    private void saveSpotLightMode() {
        device.setSpotLightMode(spotLightMode);

        NetLibApi.getInstance().setPIRMode(device);
    }

    private void applyDefaultMode() {
        device.setSpotLightMode(1);
        NetLibApi.getInstance().setPIRMode(device);
    }

    @OnClick(R.id.pureWhite)
    public void onPureWhiteClicked() {
        device.setBulbTempLevel(80);
        pureWhite.setTextColor(getResources().getColor(R.color.color_green));
        pureWhite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_selected, 0);

        warmWhite.setTextColor(getResources().getColor(R.color.color_gray));
        warmWhite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        sendBulbControl();
    }

    @OnClick(R.id.warmWhite)
    public void onWarmWhiteClicked() {
        device.setBulbTempLevel(20);
        pureWhite.setTextColor(getResources().getColor(R.color.color_gray));
        pureWhite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        warmWhite.setTextColor(getResources().getColor(R.color.color_green));
        warmWhite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_selected, 0);

        sendBulbControl();
    }

    @Override
    public void onApiResult(String srcMac, int apiId) {
        if (device != null) {
            // Results for other MACs are ignored.
            if (device.getMacAddr().equals(srcMac)) {
                this.device = DeviceManager.getInstance().findDeviceByMac(this.device.getMacAddr());

                // Other ids still replace the device reference but leave the controls unchanged.
                if (apiId == 8 || apiId == 9) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * A compile-time constant, which lets it serve as the message code and as a case label.
     */
    private final int initialValue = 0;

    // Refreshes the colour and brightness controls on the UI thread
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case initialValue:

                    toggleTempLevel();

                    seekbarBrightness.setProgress(device.getBulbBrightness() - 20);

                    break;
            }
        }
    };
}
