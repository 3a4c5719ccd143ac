/*
 * Panel for a dimmer device's brightness presets: it shows the current brightness and up to three
 * preset buttons, and tapping a preset stores the current brightness into it. For childType 1
 * devices two presets live on the Device and each save also sends a dimmer command; for other
 * devices three presets are kept in AccountPrefs under the event's device key. After each save or
 * cancel the whole preset state is posted on the event bus as a DeviceEvent.
 */
package com.rallador.recpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;

import app.util.AccountPrefs;

import event.BusProvider;
import event.DeviceEvent;
import event.DimmerValuesEvent;

public class DimmerView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private RadioButton customRadio1;
    private RadioButton customRadio2;
    private RadioButton customRadio3;
    private ImageView cancelButton;
    private TextView brightnessText;
    private AccountPrefs accountPrefs;
    /**
     * Id of the last tapped preset; zero until one is tapped, which matches no branch, so
     * applyDimmer then only posts the unchanged state.
     */
    private int selectedRadioId;
    private String deviceKey;
    private Device device;

    private DeviceEvent dimmerState = new DeviceEvent();     //用于保存调光值状态

    public DimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DimmerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        customRadio1 = (RadioButton) this.findViewById(R.id.radio_custom1);
        customRadio2 = (RadioButton) this.findViewById(R.id.radio_custom2);
        customRadio3 = (RadioButton) this.findViewById(R.id.radio_custom3);
        cancelButton = (ImageView) this.findViewById(R.id.btn_cancel);

        brightnessText = (TextView) findViewById(R.id.curBright);
    }

    /**
     * Copies the device's current progress into the chosen preset. Example: progress 60 and preset
     * 1 on a childType 1 device sets the device preset to 60, records 60 in dimmerState and sends
     * controlDimmer for output 0 with open state 255 if output 0 is on, else 0, plus the device's
     * min and max. Preset 3 always goes to AccountPrefs, and the event is posted in every case.
     */
    private void applyDimmer() {
        if (selectedRadioId == R.id.radio_custom1) {
            if (device.childType == 1) {
                device.setDimmerCustomPercent1(device.getDimmerProgress());
                dimmerState.setPercent1(device.getDimmerProgress());
                int openState = device.getOpenState()[0] ? 255 : 0;
                NetLibApi.getInstance().controlDimmer(device, 0, openState,
                        device.getDimmerProgress(), device.getDimmerMinValue(), device.getDimmerMaxValue());
            } else {
                accountPrefs.setCustomPercent1(deviceKey, device.getDimmerProgress());
                dimmerState.setPercent1(device.getDimmerProgress());
            }
        }
        if (selectedRadioId == R.id.radio_custom2) {
            if (device.childType == 1) {
                device.setDimmerCustomPercent2(device.getDimmerProgress());
                dimmerState.setPercent2(device.getDimmerProgress());
                int openState = device.getOpenState()[0] ? 255 : 0;
                NetLibApi.getInstance().controlDimmer(device, 0, openState,
                        device.getDimmerProgress(), device.getDimmerMinValue(), device.getDimmerMaxValue());
            } else {
                accountPrefs.setCustomPercent2(deviceKey, device.getDimmerProgress());
                dimmerState.setPercent2(device.getDimmerProgress());
            }
        }

        if (selectedRadioId == R.id.radio_custom3) {
            accountPrefs.setCustomPercent3(deviceKey, device.getDimmerProgress());
            dimmerState.setPercent3(device.getDimmerProgress());
        }
        BusProvider.getInstance().post(dimmerState);
    }

    /**
     * Must be called before any click. device, deviceKey and accountPrefs are assigned only
     * here.
     */
    public void bindDimmer(Context context, DimmerValuesEvent event, Device currentDevice) {
        this.device = currentDevice;
        dimmerState.setPercent1(event.getPercent1());    // start from the values carried by the event
        dimmerState.setPercent2(event.getPercent2());
        dimmerState.setPercent3(event.getPercent3());

        deviceKey = event.getDeviceKey();
        // Prefs are built from the context passed in here, not the one the view was created with.
        accountPrefs = new AccountPrefs(context);
        cancelButton.setOnClickListener(this);
        customRadio1.setOnClickListener(this);
        customRadio2.setOnClickListener(this);
        customRadio3.setOnClickListener(this);
        // childType 1 devices show their own two stored presets and hide the third; others show
        // the three values carried by the event.
        if (device.childType == 1) {
            customRadio1.setText(device.getDimmerCustomPercent1() + "%");
            customRadio2.setText(device.getDimmerCustomPercent2() + "%");
            customRadio3.setVisibility(GONE);
        } else {
            customRadio1.setText(event.getPercent1() + "%");
            customRadio2.setText(event.getPercent2() + "%");
            customRadio3.setText(event.getPercent3() + "%");
            customRadio3.setVisibility(VISIBLE);
        }
        brightnessText.setText(device.getDimmerProgress() + "%");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel posts the state as loaded or last saved without writing anything.
                BusProvider.getInstance().post(dimmerState);
                break;
            case R.id.btn_save:
                applyDimmer();
                break;
            // Each preset button both selects and saves, so one tap stores the current brightness
            // in that slot.
            case R.id.radio_custom1:
                selectedRadioId = R.id.radio_custom1;
                applyDimmer();
                break;
            case R.id.radio_custom2:
                selectedRadioId = R.id.radio_custom2;
                applyDimmer();
                break;
            case R.id.radio_custom3:
                selectedRadioId = R.id.radio_custom3;
                applyDimmer();
                break;
        }
    }

}
