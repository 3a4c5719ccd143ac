/*
 * Edits one countdown timer for a pin of a device and sends it to the device through NetLibApi.
 * onCreate binds the views and reads the Device, pin index, new-timer flag and any existing
 * CountDown from the intent. It then derives the fractional hold times from the device's reverse
 * count time and sets up listeners with a 0:05 picker default. Last, it restores an existing timer
 * over that default. Saving builds a CountDown from the picker and both radio groups, sends it,
 * and arms a 10-second timeout. The device's reply comes through DeviceEventHub, registered only
 * while resumed, and the handler then closes the screen with RESULT_OK.
 */
package com.rallador.recpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.sdk.widget.timepicker.CustomCountDownPicker;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.CountDown;
import com.rallador.recpro.entity.Device;

import listener.CountDownListener;
import listener.DeviceEventHub;

import app.util.TimeUtils;

public class ReverseSwitchCountDownEditActivity extends BaseActivity implements CountDownListener, CustomCountDownPicker.OnTimeChangedListener {
    @BindView(R.id.timeRaidoGroup)
    RadioGroup timeRadioGroup;

    @BindView(R.id.radio_all)
    RadioButton radioAll;
    @BindView(R.id.radio_one_half)
    RadioButton radioOneHalf;
    @BindView(R.id.powerGroup)
    RadioGroup powerGroup;
    @BindView(R.id.radio_five_min)
    RadioButton btnFiveMin;
    @BindView(R.id.radio_ten_min)
    RadioButton btnTenMin;
    @BindView(R.id.radio_fifteen_min)
    RadioButton btnFifteenMin;
    @BindView(R.id.radio_thirty_min)
    RadioButton btnthirtyMin;
    @BindView(R.id.radio_one_hour)
    RadioButton btnOneHour;
    @BindView(R.id.radio_two_hour)
    RadioButton btnTwoHour;
    @BindView(R.id.timePicker)
    CustomCountDownPicker countDownPicker;
    @BindView(R.id.btn_save)
    Button btnSave;
    private int pinIndex;
    private CountDown existingCountDown;
    private Device device;
    /**
     * Full hold time for the device. The three fields below are its fractions, each computed with
     * integer division.
     */
    private int deviceMaxTime;
    private int threeQuarterTime;
    private int halfTime;
    private int quarterTime;
    /**
     * Message codes for the handler. They must stay compile-time constants to serve as switch case
     * labels.
     */
    private final int msgSuccess = 0;
    private final int msgTimeout = 1;
    private boolean isNewTimer = false;
    /**
     * Hold time sent with the countdown. Only the timeRadioGroup listener sets it, so it stays 0
     * if no option there is ever checked.
     */
    private int holdTime = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * every message below runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case msgSuccess:
                    // obj is the result that onSetCountDownResult boxed into the message.
                    int result = (Integer) message.obj;
                    // A result of 255 only adds the limit toast; the screen still closes with
                    // RESULT_OK below.
                    if(result==255){
                        showShortToastRes(R.string.tip_count_down_limit);
                    }
                    dismissProgressDialog();
                    // Removing the pending timeout keeps its toast from appearing after the screen
                    // has closed.
                    ReverseSwitchCountDownEditActivity.this.handler.removeMessages(msgTimeout);
                    Intent intent = new Intent();
                    ReverseSwitchCountDownEditActivity.this.setResult(RESULT_OK, intent);

                    finish();
                    break;
                case msgTimeout:
                    // On timeout the screen stays open with its current inputs.
                    dismissProgressDialog();
                    showShortToastRes(R.string.tip_request_timeout);
                    break;
                default:
            }
        }
    };

    /**
     * Num, repeat and activated are fixed at 1, 0 and 1. The stop time is TimeUtils.toSeconds of
     * the picker's hour and minute. Open state is 1 when powerOn is checked and 2 otherwise,
     * including when neither power button is checked.
     */
    private CountDown buildCountDown() {
        int totalTime = TimeUtils.toSeconds(this.countDownPicker.getCurrentHour(), this.countDownPicker.getCurrentMinute());
        CountDown countDown = new CountDown();
        countDown.setNum(1);
        countDown.setRepeat(0);
        countDown.setActivated(1);
        countDown.setStopTime(totalTime);
        countDown.setOpenState(powerGroup.getCheckedRadioButtonId() == R.id.powerOn ? 1 : 2);
        countDown.setPinIndex(pinIndex);
        countDown.setHoldTime(holdTime);
        return countDown;
    }

    /**
     * The intent must carry a Device under "obj"; without it, reading the reverse count time
     * throws NullPointerException.
     */
    private void readIntentExtras() {


        isNewTimer = this.getIntent().getBooleanExtra("flag", false);
        device = this.getIntent().getParcelableExtra("obj");
        pinIndex = this.getIntent().getIntExtra("index", 0);
        this.existingCountDown = this.getIntent().getParcelableExtra("timer");

        deviceMaxTime = device.getReverseCountTime();
        // A device reporting 0 falls back to 240, which gives fractions of 180, 120 and 60. With
        // 250, integer division gives 186 (250 / 4 = 62, times 3), 125 and 62.
        if (deviceMaxTime == 0)
            deviceMaxTime = 240;
        threeQuarterTime = deviceMaxTime / 4 * 3;
        halfTime = deviceMaxTime / 2;
        quarterTime = deviceMaxTime / 4;

    }


    /**
     * Candidates are tried from the full time down to a quarter, and the first equal one is
     * checked. A value that matches none leaves the group untouched. The timeRadioGroup listener,
     * not this method, copies the checked option into holdTime. For example, with a maximum of
     * 240, a time of 120 checks radioOneHalf and holdTime becomes 120.
     */
    private void selectPresetRadio(int time) {

        if (time == deviceMaxTime) {
            radioAll.setChecked(true);
        } else if (time == threeQuarterTime) {
            timeRadioGroup.check(R.id.radio_three_quarters);
        } else if (time == halfTime) {
            radioOneHalf.setChecked(true);
        } else if (time == quarterTime) {
            timeRadioGroup.check(R.id.radio_a_quarter);
        }
    }

    /**
     * Only an edited timer replaces the picker, power and hold selections: one not flagged as new
     * and present in the intent. Every other case preselects the full hold time and keeps the 0:05
     * picker default from initViews.
     */
    private void restoreSettings() {

        if (!isNewTimer) {
            if (this.existingCountDown != null) {
                // splitHoursMinutes turns the stored stop time back into the picker's hour and
                // minute.
                long[] min = TimeUtils.splitHoursMinutes(existingCountDown.getStopTime());
                int hour = (int) min[0];
                int minute = (int) min[1];
                countDownPicker.setCurrentHour(hour);
                countDownPicker.setCurrentMinute(minute);

                // with reverse direction set, the stored state maps to the opposite power button
                if (device.getReverseDirection() == 1) {
                    if (existingCountDown.getOpenState() == 1) {//开
                        powerGroup.check(R.id.powerOff);
                    }
                    if (existingCountDown.getOpenState() == 2) {//关
                        powerGroup.check(R.id.powerOn);
                    }
                } else {
                    if (existingCountDown.getOpenState() == 1) {//开
                        powerGroup.check(R.id.powerOn);
                    }
                    if (existingCountDown.getOpenState() == 2) {//关
                        powerGroup.check(R.id.powerOff);
                    }
                }
                // A stored hold time that equals none of the four fractions leaves holdTime at 0.
                selectPresetRadio(existingCountDown.getHoldTime());
            } else {

                selectPresetRadio(deviceMaxTime);
            }
        } else {
            selectPresetRadio(deviceMaxTime);
        }
    }


    @Override
    public void setContentLayout() {
        this.setContentView(R.layout.layout_reverse_switch_count_down_edit);
    }

    @OnClick({R.id.btn_save, R.id.radio_five_min, R.id.radio_ten_min, R.id.radio_fifteen_min,
            R.id.radio_thirty_min, R.id.radio_one_hour, R.id.radio_two_hour})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                CountDown countDown = buildCountDown();
                // A countdown of 0:00 is refused with a toast, and nothing is sent.
                if (countDown.getStopTime() == 0) {
                    showShortToastRes(R.string.tip_countdown_interval);
                } else {
                    this.showProgressDialogRes(R.string.label_request);
                    NetLibApi.getInstance().setCountDown(this.device, this.pinIndex, countDown);
                    // Armed after the send. If no matching reply reaches the handler within 10000
                    // ms, msgTimeout dismisses the dialog.
                    this.handler.sendEmptyMessageDelayed(msgTimeout, 10000);

                }
                break;
            // Each preset sets the picker to its own time and unchecks the other five preset
            // buttons by hand.
            case R.id.radio_five_min:
                this.countDownPicker.setCurrentHour(0);
                this.countDownPicker.setCurrentMinute(5);
                btnTenMin.setChecked(false);
                btnFifteenMin.setChecked(false);
                btnthirtyMin.setChecked(false);
                btnOneHour.setChecked(false);
                btnTwoHour.setChecked(false);
                break;
            case R.id.radio_ten_min:
                this.countDownPicker.setCurrentHour(0);
                this.countDownPicker.setCurrentMinute(10);
                btnFiveMin.setChecked(false);
                btnFifteenMin.setChecked(false);
                btnthirtyMin.setChecked(false);
                btnOneHour.setChecked(false);
                btnTwoHour.setChecked(false);
                break;
            case R.id.radio_fifteen_min:
                this.countDownPicker.setCurrentHour(0);
                this.countDownPicker.setCurrentMinute(15);
                btnFiveMin.setChecked(false);
                btnTenMin.setChecked(false);
                btnthirtyMin.setChecked(false);
                btnOneHour.setChecked(false);
                btnTwoHour.setChecked(false);
                break;
            case R.id.radio_thirty_min:
                this.countDownPicker.setCurrentHour(0);
                this.countDownPicker.setCurrentMinute(30);
                btnFiveMin.setChecked(false);
                btnTenMin.setChecked(false);
                btnFifteenMin.setChecked(false);
                btnOneHour.setChecked(false);
                btnTwoHour.setChecked(false);
                break;
            case R.id.radio_one_hour:
                this.countDownPicker.setCurrentHour(1);
                this.countDownPicker.setCurrentMinute(0);
                btnFiveMin.setChecked(false);
                btnTenMin.setChecked(false);
                btnFifteenMin.setChecked(false);
                btnthirtyMin.setChecked(false);
                btnTwoHour.setChecked(false);
                break;
            case R.id.radio_two_hour:
                this.countDownPicker.setCurrentHour(2);
                this.countDownPicker.setCurrentMinute(0);
                btnFiveMin.setChecked(false);
                btnTenMin.setChecked(false);
                btnFifteenMin.setChecked(false);
                btnthirtyMin.setChecked(false);
                btnOneHour.setChecked(false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The order matters. initViews needs the hold times computed from the device.
        // restoreSettings must run after initViews, so its values replace the 0:05 default and its
        // radio checks reach the listener registered there.
        readIntentExtras();
        initViews();
        restoreSettings();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, the activity receives no device results, but a pending timeout message
        // still runs.
        DeviceEventHub.getInstance().unregister(this);

    }


    @Override
    protected void onResume() {
        super.onResume();

        DeviceEventHub.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing every queued message keeps a late timeout or result from acting on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCountDownUpdated(String mac) {

    }

    @Override
    public void onTimeChanged(CustomCountDownPicker view, int hours, int minutes) {
        // Clears all six presets, then checks the one whose time exactly matches the picker. For
        // example, 1:00 checks btnOneHour, while 1:05 leaves none checked.
        btnFiveMin.setChecked(false);
        btnTenMin.setChecked(false);
        btnFifteenMin.setChecked(false);
        btnthirtyMin.setChecked(false);
        btnOneHour.setChecked(false);
        btnTwoHour.setChecked(false);

        if (hours == 0 && minutes == 5) {
            btnFiveMin.setChecked(true);
        } else if (hours == 0 && minutes == 10) {
            btnTenMin.setChecked(true);
        } else if (hours == 0 && minutes == 15) {
            btnFifteenMin.setChecked(true);
        } else if (hours == 0 && minutes == 30) {
            btnthirtyMin.setChecked(true);
        } else if (hours == 1 && minutes == 0) {
            btnOneHour.setChecked(true);
        } else if (hours == 2 && minutes == 0) {
            btnTwoHour.setChecked(true);
        }
    }

    public void initViews() {
        setTitleRes(R.string.label_count_down);
        // The full and half hold times are also stored as tags on their buttons.
        radioAll.setTag(deviceMaxTime);
        radioOneHalf.setTag(halfTime);
        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_all:
                        holdTime = deviceMaxTime;
                        break;
                    case R.id.radio_three_quarters:
                        holdTime = threeQuarterTime;
                        break;
                    case R.id.radio_one_half:
                        holdTime = halfTime;
                        break;
                    case R.id.radio_a_quarter:
                        holdTime = quarterTime;
                        break;
                }
            }
        });
        powerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        countDownPicker.setOnTimeChangedListener(this);

        // A 0:05 default for a new timer; restoreSettings replaces it when an existing timer is
        // edited.
        this.countDownPicker.setCurrentHour(0);
        this.countDownPicker.setCurrentMinute(5);

    }

    @Override
    public void onSetCountDownResult(String mac, int result) {
        // Results for other devices are dropped by comparing MAC addresses. The result is boxed
        // into the message, so the UI work runs on the handler's thread whatever thread calls
        // this.
        if (device.getMacAddr().equals(mac)) {
            this.handler.sendMessage(handler.obtainMessage(msgSuccess, result));

        }
    }

}
