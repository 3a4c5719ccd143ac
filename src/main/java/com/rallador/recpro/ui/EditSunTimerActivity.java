/*
 * Edits the sunrise and sunset offset timer of one device and sends it back through NetLibApi.
 * onCreate reads the device and slot index from the intent, fills the widgets from its
 * SunTimerOffset with bindSettings, and queries the device. An onDeviceUpdated for the same MAC
 * reloads the offset from DeviceManager and re-binds through the handler. Every widget listener
 * writes straight into the single shared sunTimerOffset object, so save sends whatever the widgets
 * last wrote. saveAction starts a 30 second timeout. Either onDeviceResult or the timeout then
 * clears the progress dialog, and a result also finishes the screen.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.itheima.wheelpicker.WheelPicker;
import com.rallador.rec.sdk.widget.timepicker.CustomCountDownPicker;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.SunTimerOffset;

import java.util.ArrayList;
import java.util.List;

import listener.DeviceEventListener;
import listener.DeviceEventHub;

import app.store2.DeviceManager;

/**
 * Listens to device events for the refresh and save-result callbacks, and to both count-down
 * pickers for offset changes.
 */
public class EditSunTimerActivity extends BaseActivity
        implements DeviceEventListener,
        CustomCountDownPicker.OnTimeChangedListener {

    @BindView(R.id.label_sunrise)
    TextView labelSunrise;

    @BindView(R.id.label_sunset)
    TextView labelSunset;

    @BindView(R.id.sunriseCheckbox)
    CheckBox sunriseCheckbox;

    @BindView(R.id.sunsetCheckbox)
    CheckBox sunsetCheckbox;

    @BindView(R.id.sunriseTypeWheel)
    WheelPicker sunriseTypeWheel;

    /**
     * Wheel items shared by both type wheels. Positions 0, 1 and 2 line up with TYPE_BEFORE,
     * TYPE_EXACT and TYPE_AFTER, so a selected position is used directly as a type.
     */
    private List typeLabels;

    @BindView(R.id.sunsetTypeWheel)
    WheelPicker sunsetTypeWheel;

    @BindView(R.id.btn_save)
    Button saveBtn;

    @BindView(R.id.sunriseCheckButton)
    Button sunriseCheckButton;

    @BindView(R.id.sunsetCheckButton)
    Button sunsetCheckButton;

    /**
     * Flipping the checkbox fires the checkbox listener set in initViews, and that listener
     * updates the sunrise enable flag.
     */
    @OnClick(R.id.sunriseCheckButton)
    public void onSunriseCheckButtonClicked() {
        if (sunriseCheckbox.isChecked()) {
            sunriseCheckbox.setChecked(false);
        } else {
            sunriseCheckbox.setChecked(true);
        }
    }

    /**
     * Same toggle for sunset; the flag change reaches sunTimerOffset through the sunset checkbox
     * listener.
     */
    @OnClick(R.id.sunsetCheckButton)
    public void onSunsetCheckButtonClicked() {
        if (sunsetCheckbox.isChecked()) {
            sunsetCheckbox.setChecked(false);
        } else {
            sunsetCheckbox.setChecked(true);
        }
    }

    @BindView(R.id.sunrisePicker)
    CustomCountDownPicker sunrisePicker;

    @BindView(R.id.sunsetPicker)
    CustomCountDownPicker sunsetPicker;

    @BindView(R.id.sunriseOn)
    TextView sunriseOn;

    /**
     * Stores switch 1 and shows it by colouring On green and Off gray, the same colour pair
     * bindSettings uses for a stored 1.
     */
    @OnClick(R.id.sunriseOn)
    public void onSunriseOnClicked() {
        sunTimerOffset.setSunriseSwitch(1);
        sunriseOn.setTextColor(getResources().getColor(R.color.color_green));
        sunriseOff.setTextColor(getResources().getColor(R.color.color_gray));
    }

    @BindView(R.id.sunriseOff)
    TextView sunriseOff;

    /**
     * Mirror of onSunriseOnClicked with switch 0 and the colours swapped.
     */
    @OnClick(R.id.sunriseOff)
    public void onSunriseOffClicked() {
        sunTimerOffset.setSunriseSwitch(0);
        sunriseOn.setTextColor(getResources().getColor(R.color.color_gray));
        sunriseOff.setTextColor(getResources().getColor(R.color.color_green));
    }

    @BindView(R.id.sunsetOn)
    TextView sunsetOn;

    /**
     * Same as the sunrise On handler, applied to the sunset switch and labels.
     */
    @OnClick(R.id.sunsetOn)
    public void onSunsetOnClicked() {
        sunTimerOffset.setSunsetSwitch(1);
        sunsetOn.setTextColor(getResources().getColor(R.color.color_green));
        sunsetOff.setTextColor(getResources().getColor(R.color.color_gray));
    }

    @BindView(R.id.sunsetOff)
    TextView sunsetOff;

    /**
     * Sunset switch 0, with Off green and On gray.
     */
    @OnClick(R.id.sunsetOff)
    public void onSunsetOffClicked() {
        sunTimerOffset.setSunsetSwitch(0);
        sunsetOn.setTextColor(getResources().getColor(R.color.color_gray));
        sunsetOff.setTextColor(getResources().getColor(R.color.color_green));
    }

    private Device device;
    private SunTimerOffset sunTimerOffset;
    /**
     * Timer slot passed to both the query and the save call; it defaults to 0 when the intent has
     * no index.
     */
    private int index;
    /**
     * These constants are wheel positions, not stored offset types: the stored type uses 0 for
     * before and 1 for after.
     */
    private final int TYPE_BEFORE = 0;
    private final int TYPE_EXACT = 1;
    private final int TYPE_AFTER = 2;
    /**
     * Current wheel position for each event, kept in step with the wheel by bindSettings, the
     * wheel listeners and onTimeChanged.
     */
    private int sunriseType = TYPE_BEFORE;
    private int sunsetType = TYPE_BEFORE;

    // 0: save result, 1: device data refreshed, 2: request timeout
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler uses the looper of the thread that built the activity, so
            // results posted from device callbacks update views only here.
            switch (msg.what) {
                case 0:
                    // The status arrives boxed from onDeviceResult and is unboxed here.
                    int errorCode = (int) msg.obj;
                    dismissProgressDialog();
                    // Cancels the pending timeout from saveAction so its toast cannot appear after
                    // a result.
                    handler.removeMessages(2);
                    // Status 0xff shows the timer-limit tip formatted with 32; any status,
                    // including that one, then closes the screen.
                    if (errorCode == 0xff) {
                        showShortToast(String.format(getString(R.string.tip_timer_limit), 32));
                    }
                    finish();
                    break;

                case 1:
                    // Re-binds the widgets from the offset reloaded by onDeviceUpdated.
                    bindSettings();
                    break;

                case 2:
                    // A timeout only clears the dialog and warns; the screen stays open, so save
                    // can be pressed again.
                    dismissProgressDialog();
                    showShortToastRes(R.string.tip_request_timeout);
                    break;
            }
        }
    };

    /**
     * Requires a Device extra under "obj". Its offset may be null here, and in that case
     * bindSettings builds defaults.
     */
    private void readIntentExtras() {
        device = getIntent().getParcelableExtra("obj");
        index = getIntent().getIntExtra("index", 0);
        sunTimerOffset = device.getSunTimerOffset();
    }

    /**
     * Copies sunTimerOffset into every widget, creating a default offset first when there is none.
     */
    private void bindSettings() {

        // Defaults are activated, both events enabled and switched on, offset type 0, and 0 h 5
        // min.
        if (sunTimerOffset == null) {
            sunTimerOffset = new SunTimerOffset();
            sunTimerOffset.setbActivated(1);
            sunTimerOffset.setSunriseEnable(1);
            sunTimerOffset.setSunriseOffsetType(0);
            sunTimerOffset.setSunriseOffsetHour(0);
            sunTimerOffset.setSunriseOffsetMin(5);
            sunTimerOffset.setSunriseSwitch(1);

            sunTimerOffset.setSunsetEnable(1);
            sunTimerOffset.setSunsetOffsetType(0);
            sunTimerOffset.setSunsetOffsetHour(0);
            sunTimerOffset.setSunsetOffsetMin(5);
            sunTimerOffset.setSunsetSwitch(1);
        }

        sunriseCheckbox.setChecked(sunTimerOffset.getSunriseEnable() == 1);
        sunsetCheckbox.setChecked(sunTimerOffset.getSunsetEnable() == 1);

        sunrisePicker.setOnTimeChangedListener(this);
        sunrisePicker.setCurrentHour(sunTimerOffset.getSunriseOffsetHour());
        sunrisePicker.setCurrentMinute(sunTimerOffset.getSunriseOffsetMin());

        sunsetPicker.setOnTimeChangedListener(this);
        sunsetPicker.setCurrentHour(sunTimerOffset.getSunsetOffsetHour());
        sunsetPicker.setCurrentMinute(sunTimerOffset.getSunsetOffsetMin());


        // setup picker type

        if (sunTimerOffset.getSunriseOffsetType() == 0) {
            // Stored type 0 maps to the BEFORE position and 1 to AFTER; any other stored value
            // leaves the previous sunriseType.
            sunriseType = TYPE_BEFORE;
        } else if (sunTimerOffset.getSunriseOffsetType() == 1) {
            sunriseType = TYPE_AFTER;
        }
        // A zero offset overrides the stored type. For example, type 1 with 0 h 0 min selects
        // EXACT (position 1), not AFTER.
        if (sunTimerOffset.getSunriseOffsetHour() == 0
                && sunTimerOffset.getSunriseOffsetMin() == 0) {
            sunriseType = TYPE_EXACT;
        }

        // Same type mapping and zero override for sunset.
        if (sunTimerOffset.getSunsetOffsetType() == 0) {
            sunsetType = TYPE_BEFORE;
        } else if (sunTimerOffset.getSunsetOffsetType() == 1) {
            sunsetType = TYPE_AFTER;
        }
        if (sunTimerOffset.getSunsetOffsetHour() == 0
                && sunTimerOffset.getSunsetOffsetMin() == 0) {
            sunsetType = TYPE_EXACT;
        }

        // Positions follow the typeLabels order, so TYPE_AFTER (2) selects the third label.
        sunriseTypeWheel.setSelectedItemPosition(sunriseType);
        sunsetTypeWheel.setSelectedItemPosition(sunsetType);

        // Switch 1 paints On green and Off gray; any other value paints the reverse.
        if (sunTimerOffset.getSunriseSwitch() == 1) {
            sunriseOn.setTextColor(getResources().getColor(R.color.color_green));
            sunriseOff.setTextColor(getResources().getColor(R.color.color_gray));
        } else {
            sunriseOn.setTextColor(getResources().getColor(R.color.color_gray));
            sunriseOff.setTextColor(getResources().getColor(R.color.color_green));
        }

        if (sunTimerOffset.getSunsetSwitch() == 1) {
            sunsetOn.setTextColor(getResources().getColor(R.color.color_green));
            sunsetOff.setTextColor(getResources().getColor(R.color.color_gray));
        } else {
            sunsetOn.setTextColor(getResources().getColor(R.color.color_gray));
            sunsetOff.setTextColor(getResources().getColor(R.color.color_green));
        }

        // EXACT hides the picker, since its offset is held at 0 h 0 min.
        if (sunriseType == TYPE_EXACT) {
            sunrisePicker.setVisibility(View.GONE);
        } else {
            sunrisePicker.setVisibility(View.VISIBLE);
        }

        if (sunsetType == TYPE_EXACT) {
            sunsetPicker.setVisibility(View.GONE);
        } else {
            sunsetPicker.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDeviceUpdated(String macAddress) {

        // Only events for this screen's MAC are handled. The device and its offset are replaced by
        // the manager's copy, so edits made to the old sunTimerOffset are dropped. Message 1 then
        // re-binds the widgets on the handler's thread.
        if (device.getMacAddr().equals(macAddress)) {
            device = DeviceManager.getInstance().findDeviceByMac(macAddress);
            sunTimerOffset = device.getSunTimerOffset();

            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_edit_sun_timer);
    }

    /**
     * Both wheels share one label list. The listeners below are attached after the first
     * bindSettings, so later bindSettings calls, such as the one in onCreate, run with them in
     * place.
     */
    public void initViews() {

        setTitleRes(R.string.label_sunrise_sunset);
        typeLabels = new ArrayList();
        typeLabels.add("Before");
        typeLabels.add("Excatly");
        typeLabels.add("After");
        sunriseTypeWheel.setData(typeLabels);
        sunsetTypeWheel.setData(typeLabels);

        bindSettings();

        sunriseCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checkbox state maps to enable flag 1 or 0.
                sunTimerOffset.setSunriseEnable(isChecked ? 1 : 0);
            }
        });

        sunsetCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sunTimerOffset.setSunsetEnable(isChecked ? 1 : 0);
            }
        });

        sunriseTypeWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The wheel position picks the stored type: BEFORE writes 0, AFTER writes 1, and
                // EXACT writes 0 with a 0 h 0 min offset.
                if (position == TYPE_BEFORE) {
                    // before
                    sunTimerOffset.setSunriseOffsetType(0);
                } else if (position == TYPE_EXACT) {
                    // exact
                    sunTimerOffset.setSunriseOffsetType(0);
                    sunTimerOffset.setSunriseOffsetHour(0);
                    sunTimerOffset.setSunriseOffsetMin(0);
                } else if (position == TYPE_AFTER) {
                    // after
                    sunTimerOffset.setSunriseOffsetType(1);
                }

                // This listener changes the stored hour and minute only for EXACT. For BEFORE or
                // AFTER, only the visible picker is reset to 0 h 5 min.
                sunriseType = position;

                if (position == TYPE_EXACT) {
                    sunrisePicker.setVisibility(View.GONE);
                } else {
                    sunrisePicker.setVisibility(View.VISIBLE);
                    sunrisePicker.setCurrentHour(0);
                    sunrisePicker.setCurrentMinute(5);
                }
            }
        });

        sunsetTypeWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Same position-to-type mapping for sunset.
                if (position == TYPE_BEFORE) {
                    // before
                    sunTimerOffset.setSunsetOffsetType(0);
                } else if (position == TYPE_EXACT) {
                    // exact
                    sunTimerOffset.setSunsetOffsetType(0);
                    sunTimerOffset.setSunsetOffsetHour(0);
                    sunTimerOffset.setSunsetOffsetMin(0);
                } else if (position == TYPE_AFTER) {
                    // after
                    sunTimerOffset.setSunsetOffsetType(1);
                }

                sunsetType = position;

                if (position == TYPE_EXACT) {
                    sunsetPicker.setVisibility(View.GONE);
                } else {
                    sunsetPicker.setVisibility(View.VISIBLE);
                    sunsetPicker.setCurrentHour(0);
                    sunsetPicker.setCurrentMinute(5);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view fields are filled here and must exist before initViews and bindSettings use
        // them.
        ButterKnife.bind(this);

        readIntentExtras();
        initViews();

        // bindSettings runs a second time here, after initViews already called it, now with the
        // checkbox and wheel listeners attached.
        bindSettings();

        // Queries the stored offsets for this slot. Until an onDeviceUpdated for this MAC
        // re-binds, the screen shows the intent's copy or the defaults.
        NetLibApi.getInstance().querySunAlarmOffset(device, index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending save-result, refresh and timeout messages so none of them reaches a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Pairs with addListener in onResume.
        DeviceEventHub.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceEventHub.getInstance().addListener(this);
    }

    /**
     * Writes the picker's hour and minute into the matching event. A 0 h 0 min choice moves the
     * wheel to position 1 (EXACT) and hides the picker, while the stored offset type is set to 1.
     */
    @Override
    public void onTimeChanged(CustomCountDownPicker timePicker, int hour, int minute) {
        switch (timePicker.getId()) {
            case R.id.sunrisePicker:
                sunTimerOffset.setSunriseOffsetHour(hour);
                sunTimerOffset.setSunriseOffsetMin(minute);
                if (hour == 0 && minute == 0) {

                    sunriseType = 1;
                    sunTimerOffset.setSunriseOffsetType(1);

                    sunriseTypeWheel.setSelectedItemPosition(sunriseType);
                    sunrisePicker.setVisibility(View.GONE);
                }
                break;

            case R.id.sunsetPicker:
                sunTimerOffset.setSunsetOffsetHour(hour);
                sunTimerOffset.setSunsetOffsetMin(minute);
                if (hour == 0 && minute == 0) {

                    sunsetType = 1;
                    sunTimerOffset.setSunsetOffsetType(1);

                    sunsetTypeWheel.setSelectedItemPosition(sunsetType);
                    sunsetPicker.setVisibility(View.GONE);
                }
                break;
        }
    }

    @OnClick(R.id.btn_save)
    public void saveAction() {
        // Marks the timer active on every save, then sends the whole offset object for this slot.
        sunTimerOffset.setbActivated(1);

        showProgressDialogRes(R.string.label_request);
        NetLibApi.getInstance().setSunAlarmOffset(device, index, sunTimerOffset);
        // Message 2 fires after 30 000 ms unless a result for this MAC removes it first.
        handler.sendEmptyMessageDelayed(2, 30 * 1000);
    }

    @Override
    public void onDeviceResult(String macAddress, int status) {
        // Results for other devices are ignored. A matching result is posted as message 0, so the
        // dialog handling and finish run on the handler's thread.
        if (device.getMacAddr().equals(macAddress)) {
            handler.sendMessage(handler.obtainMessage(0, status));
        }
    }
}
