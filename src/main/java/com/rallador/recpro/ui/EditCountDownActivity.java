/*
 * Screen for creating or editing a countdown timer on one pin of a device, where the user picks
 * hours, minutes and an on or off target state and then saves. readIntentExtras loads the device,
 * pin, new-or-edit flag and existing timer. setupViews defaults the picker to 0:05, and
 * restoreCountDownPicker overwrites that with the timer's values when editing. Saving from the
 * title bar or the save button builds a CountDown, sends it and arms a 10 s timeout. The device's
 * reply comes through onSetCountDownResult and is posted to timeoutHandler, which closes the
 * screen with RESULT_OK; the timeout message only reports failure. Preset buttons and the picker
 * are kept in step so that at most one preset is checked.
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

import app.util.TimeUtils;

import listener.CountDownListener;
import listener.DeviceEventHub;

public class EditCountDownActivity extends BaseActivity implements CustomCountDownPicker.OnTimeChangedListener, CountDownListener {
    @BindView(R.id.timePicker)
    CustomCountDownPicker countDownPicker;
    @BindView(R.id.btn_save)
    Button btnSave;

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

    @BindView(R.id.powerGroup)
    RadioGroup powerGroup;

    private Device device;
    private int pinIndex;

    private final int modeNew = 0;
    private final int modeEdit = 1;
    private CountDown countDown;

    /**
     * True when the intent's "flag" extra marks a new timer; the picker then keeps its 0:05
     * default.
     */
    private boolean isNewTimer = false;

    /**
     * Builds a single activated timer for the current pin from the picker's hour and minute. The
     * open state is 255 when the power-on radio is checked, and 0 otherwise, which includes the
     * case where nothing in the group is checked.
     */
    private CountDown buildCountDown() {
        int time = TimeUtils.toSeconds(countDownPicker.getCurrentHour(), countDownPicker.getCurrentMinute());
        CountDown countDown = new CountDown();
        countDown.setNum(1);
        countDown.setRepeat(0);
        countDown.setActivated(1);
        countDown.setStopTime(time);
        countDown.setOpenState(powerGroup.getCheckedRadioButtonId() == R.id.powerOn ? 255 : 0);
        countDown.setPinIndex(pinIndex);
        return countDown;
    }

    /**
     * Extras are the "flag" boolean defaulting to false, the "obj" device, the "index" pin
     * defaulting to 0, and the "timer" countdown, which may be absent.
     */
    private void readIntentExtras() {
        isNewTimer = getIntent().getBooleanExtra("flag", false);
        device = getIntent().getParcelableExtra("obj");
        pinIndex = getIntent().getIntExtra("index", 0);
        countDown = getIntent().getParcelableExtra("timer");
    }

    private void restoreCountDownPicker() {
        // Only edit mode with an existing timer overrides the defaults; a missing timer leaves
        // 0:05 in place.
        if (!isNewTimer && countDown != null) {
            long[] hhMM = TimeUtils.splitHoursMinutes(countDown.getStopTime());
            int hh = (int) hhMM[0];
            int mm = (int) hhMM[1];
            countDownPicker.setCurrentHour(hh);
            countDownPicker.setCurrentMinute(mm);
            // Only 255 restores as on and any other value shows off, matching buildCountDown,
            // which writes only 255 or 0.
            if (countDown.getOpenState() == 255) {
                powerGroup.check(R.id.powerOn);
            } else {
                powerGroup.check(R.id.powerOff);
            }
        }
    }


    @Override
    public void onRightActionClicked() {
        super.onRightActionClicked();
        CountDown countDown = this.buildCountDown();
        // A zero stop time is refused with a toast, and nothing is sent or armed.
        if (countDown.getStopTime() == 0) {
            showShortToastRes(R.string.tip_countdown_interval);
            return;
        }
        showProgressDialogRes(R.string.label_request);
        NetLibApi.getInstance().setCountDown(device, pinIndex, countDown);
        // Message 1 fires after 10 000 ms unless the handling of a reply removes it first.
        timeoutHandler.sendEmptyMessageDelayed(1, 10 * 1000);
    }


    @OnClick({R.id.btn_save, R.id.radio_five_min, R.id.radio_ten_min, R.id.radio_fifteen_min,
            R.id.radio_thirty_min, R.id.radio_one_hour, R.id.radio_two_hour})
    public void onClick(View source) {
        int id = source.getId();
        CountDown countDown;
        switch (id) {
            case R.id.btn_save:
                // Same validate, show dialog, send and arm-timeout steps as onRightActionClicked.
                countDown = this.buildCountDown();
                if (countDown.getStopTime() == 0) {
                    showShortToastRes(R.string.tip_countdown_interval);
                    return;
                }
                showProgressDialogRes(R.string.label_request);
                NetLibApi.getInstance().setCountDown(device, pinIndex, countDown);
                timeoutHandler.sendEmptyMessageDelayed(1, 10 * 1000);
                break;

            case R.id.radio_five_min:
                countDownPicker.setCurrentHour(0);
                countDownPicker.setCurrentMinute(5);
                btnTenMin.setChecked(false);
                btnFifteenMin.setChecked(false);
                btnthirtyMin.setChecked(false);
                btnOneHour.setChecked(false);
                btnTwoHour.setChecked(false);
                break;
            case R.id.radio_ten_min:
                countDownPicker.setCurrentHour(0);
                countDownPicker.setCurrentMinute(10);
                btnFiveMin.setChecked(false);
                btnFifteenMin.setChecked(false);
                btnthirtyMin.setChecked(false);
                btnOneHour.setChecked(false);
                btnTwoHour.setChecked(false);
                break;
            case R.id.radio_fifteen_min:
                countDownPicker.setCurrentHour(0);
                countDownPicker.setCurrentMinute(15);
                btnFiveMin.setChecked(false);
                btnTenMin.setChecked(false);
                btnthirtyMin.setChecked(false);
                btnOneHour.setChecked(false);
                btnTwoHour.setChecked(false);
                break;
            case R.id.radio_thirty_min:
                countDownPicker.setCurrentHour(0);
                countDownPicker.setCurrentMinute(30);
                btnFiveMin.setChecked(false);
                btnTenMin.setChecked(false);
                btnFifteenMin.setChecked(false);
                btnOneHour.setChecked(false);
                btnTwoHour.setChecked(false);
                break;
            case R.id.radio_one_hour:
                countDownPicker.setCurrentHour(1);
                countDownPicker.setCurrentMinute(0);
                btnFiveMin.setChecked(false);
                btnTenMin.setChecked(false);
                btnFifteenMin.setChecked(false);
                btnthirtyMin.setChecked(false);
                btnTwoHour.setChecked(false);
                break;
            case R.id.radio_two_hour:
                countDownPicker.setCurrentHour(2);
                countDownPicker.setCurrentMinute(0);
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
        // Order matters: extras are read before the restore, and setupViews sets 0:05 before
        // restoreCountDownPicker can overwrite it.
        readIntentExtras();
        setupViews();
        restoreCountDownPicker();
    }

    public void setupViews() {
        this.setTitleRes(R.string.label_count_down);
        this.setRightTextColor(R.color.color_green);
        this.showRightText(R.string.label_save);

        powerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        countDownPicker.setOnTimeChangedListener(this);
        // Default of 0:05 for a new timer; edit mode replaces it in restoreCountDownPicker.
        countDownPicker.setCurrentHour(0);
        countDownPicker.setCurrentMinute(5);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceEventHub.getInstance().removeCountDownListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Countdown replies are received only while the screen is resumed.
        DeviceEventHub.getInstance().addCountDownListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending timeout or reply message so none runs after destruction.
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_edit_count_down);
    }


    @Override
    public void onTimeChanged(CustomCountDownPicker picker, int hh, int mm) {
        btnFiveMin.setChecked(false);
        btnTenMin.setChecked(false);
        btnFifteenMin.setChecked(false);
        btnthirtyMin.setChecked(false);
        btnOneHour.setChecked(false);
        btnTwoHour.setChecked(false);
        if (hh == 0 && mm == 5) {
            btnFiveMin.setChecked(true);
        } else if (hh == 0 && mm == 10) {
            btnTenMin.setChecked(true);
        } else if (hh == 0 && mm == 15) {
            btnFifteenMin.setChecked(true);
        } else if (hh == 0 && mm == 30) {
            btnthirtyMin.setChecked(true);
        } else if (hh == 1 && mm == 0) {
            btnOneHour.setChecked(true);
        } else if (hh == 2 && mm == 0) {
            btnTwoHour.setChecked(true);
        }
    }

    @Override
    public void onCountDownUpdated(String mac) {
    }


    /**
     * The no-argument Handler is tied to the looper of the thread that creates the activity.
     * Replies posted from onSetCountDownResult are therefore handled there, with message 0
     * carrying the reply code as obj and message 1 being the delayed timeout.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    int status = (int) msg.obj;
                    // Code 255 adds the limit toast, but the screen still returns RESULT_OK and
                    // closes.
                    if (status == 255) {
                        EditCountDownActivity.this.showShortToastRes(R.string.tip_count_down_limit);
                    }
                    EditCountDownActivity.this.dismissProgressDialog();
                    // Cancels the pending timeout so it cannot fire after the reply has been
                    // handled.
                    timeoutHandler.removeMessages(1);
                    Intent intent = new Intent();
                    EditCountDownActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 1://没有收到设备状态，提示超时
                    // The dialog closes but the screen stays open, so the user can save again.
                    EditCountDownActivity.this.dismissProgressDialog();
                    EditCountDownActivity.this.showShortToastRes(R.string.tip_request_timeout);
                    break;
            }
        }
    };

    @Override
    public void onSetCountDownResult(String mac, int code) {
        // Replies for other MAC addresses are ignored; the code is boxed into obj and unboxed
        // again by the handler's int cast.
        if (device.getMacAddr().equals(mac)) {
            timeoutHandler.sendMessage(timeoutHandler.obtainMessage(0, code));
        }
    }
}
