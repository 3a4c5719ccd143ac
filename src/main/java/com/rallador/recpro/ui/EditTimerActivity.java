/*
 * Lets the user create or edit one schedule entry for a device pin and send it to the device. The
 * intent's "flag" extra picks the mode: 0 and 1 build an on/off timer from the checkboxes and
 * pickers and send it with setAlarm, while 2 and 3 build a start/stop window and send it with
 * setAntiTheft. Modes 0 and 2 pass true to those calls, and 1 and 3 pass false. onCreate reads the
 * extras, sets up the views and, in modes 1 and 3, loads the passed timer into them. Saving shows
 * a progress dialog and arms a 10-second timeout; a matching device callback posts a result
 * message that cancels the timeout and closes the screen.
 */
package com.rallador.recpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.BitUtils;
import app.util.TimeUtils;

import com.rallador.rec.sdk.widget.timepicker.CustomTimePicker;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Timer;

import java.util.Calendar;

import listener.AlarmTimerListener;
import listener.DeviceEventHub;
import listener.DeviceEventListener;

/**
 * Implements both hub listener interfaces so that either result callback, onSetAlarmResult or
 * onDeviceResult, can end a pending request; registration happens in onResume and removal in
 * onDestroy.
 */
public class EditTimerActivity extends BaseActivity implements DeviceEventListener, AlarmTimerListener {

    /**
     * The seven day buttons map in order to the repeat bits, tv_day1 to bit 0 through tv_day7 to
     * bit 6, and tv_all switches all of them together.
     */
    @BindView(R.id.tv_day1)
    Button tv_day1;
    @BindView(R.id.tv_day2)
    Button tv_day2;
    @BindView(R.id.tv_day3)
    Button tv_day3;
    @BindView(R.id.tv_day4)
    Button tv_day4;
    @BindView(R.id.tv_day5)
    Button tv_day5;
    @BindView(R.id.tv_day6)
    Button tv_day6;
    @BindView(R.id.tv_day7)
    Button tv_day7;
    @BindView(R.id.tv_all)
    Button tv_all;

    /**
     * The checkboxes only affect modes 0 and 1; initViews hides them in modes 2 and 3, and
     * buildAntiTheftTimer never reads them.
     */
    @BindView(R.id.onCheckbox)
    CheckBox checkBoxOn;
    @BindView(R.id.offCheckbox)
    CheckBox checkBoxOff;
    @BindView(R.id.picker_on)
    CustomTimePicker ctpON;
    @BindView(R.id.picker_off)
    CustomTimePicker ctpOFF;
    @BindView(R.id.btn_save)
    Button saveBtn;

    @BindView(R.id.label_from)
    TextView labelFrom;
    @BindView(R.id.label_to)
    TextView labelTo;

    /**
     * Entry passed in for editing; it is only read in modes 1 and 3 and may be null, in which case
     * the views keep their defaults.
     */
    private Timer timer;
    /**
     * Slot index from the "useNum" extra, copied into the Timer by both builders.
     */
    private int timerIndex;
    private Device device;
    /**
     * Pin from the "index" extra; it is sent both inside the Timer and as a separate argument to
     * the NetLibApi calls.
     */
    private int pinIndex;
    /**
     * Handler message codes: resultWhat carries the device's return code in obj, and timeoutWhat
     * fires when no result arrives within 10 seconds.
     */
    private final int resultWhat = 4;
    private final int timeoutWhat = 100;
    /**
     * Per-day selection state; the buttons' look is repainted from these flags after each change,
     * not read back from the views.
     */
    private boolean day1Selected = false;
    private boolean day2Selected = false;
    private boolean day3Selected = false;
    private boolean day4Selected = false;
    private boolean day5Selected = false;
    private boolean day6Selected = false;
    private boolean day7Selected = false;
    /**
     * Defaults to 0 when the "flag" extra is absent, which behaves as adding an on/off timer.
     */
    private int mode = 0;
    /**
     * Text colours resolved in initViews; they stay 0 until then, so no day button should be
     * painted before initViews runs.
     */
    private int selectedColor = 0;
    private int unselectedColor = 0;

    /**
     * Result and timeout handling run here on the thread that created the activity, so the device
     * callbacks only post messages instead of touching views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case resultWhat:
                    // obj is the boxed int return code from the callback; 255 is the only value
                    // given special treatment, as a limit error.
                    int ret = (int) msg.obj;
                    dismissProgressDialog();
                    // Cancels the pending timeout so its toast does not also appear after the
                    // screen has closed.
                    handler.removeMessages(timeoutWhat);
                    Intent data = new Intent();
                    // The caller receives RESULT_OK whatever ret holds, including 255.
                    EditTimerActivity.this.setResult(RESULT_OK, data);
                    //超过32个定时器
                    if (mode == 0) {
                        if (ret == 255) {
                            showShortToast(String.format(getString(R.string.tip_timer_limit),32));
                        }
                    } else if (mode == 2) {
                        if (ret == 255) {
                            showShortToastRes(R.string.tip_anti_thief_limit);
                        }
                    }
                    finish();
                    break;
                // Only the dialog is dismissed; the screen stays open so the user can press save
                // again.
                case timeoutWhat:
                    dismissProgressDialog();
                    showShortToastRes(R.string.tip_request_timeout);
                    break;
            }
        }
    };

    /**
     * Builds a start/stop Timer from both pickers with no checkbox involved, so neither time is
     * set to 255.
     */
    private Timer buildAntiTheftTimer() {
        // weeks[0] holds day 1 through weeks[6] for day 7; weekBitsToByte packs them into the
        // repeat byte, which applyTimerToViews reads back bit by bit.
        boolean[] weeks = new boolean[7];
        weeks[0] = day1Selected;
        weeks[1] = day2Selected;
        weeks[2] = day3Selected;
        weeks[3] = day4Selected;
        weeks[4] = day5Selected;
        weeks[5] = day6Selected;
        weeks[6] = day7Selected;

        byte repeat = TimeUtils.weekBitsToByte(weeks);
        int index = this.timerIndex;
        int startHour = ctpON.getCurrentHour();
        int startMinute = ctpON.getCurrentMinute();
        int stopHour = ctpOFF.getCurrentHour();
        int stopMinute = ctpOFF.getCurrentMinute();
        int pinIndex = this.pinIndex;

        Timer timer = new Timer();
        timer.setIndex(index);
        timer.setRepeat(repeat);
        timer.setbActivated(1);
        timer.setStartHour(startHour);
        timer.setStartMinute(startMinute);
        timer.setStopHour(stopHour);
        timer.setStopMinute(stopMinute);
        timer.setPinIndex(pinIndex);

        return timer;
    }

    /**
     * Builds an on/off Timer in which 255 marks an unused time: with only on checked, stop stays
     * 255; with only off checked, start stays 255. For example, on checked at 07:15 with off
     * unchecked gives start 7:15 and stop 255:255.
     */
    private Timer buildAlarmTimer() {
        boolean[] weeks = new boolean[7];
        weeks[0] = day1Selected;
        weeks[1] = day2Selected;
        weeks[2] = day3Selected;
        weeks[3] = day4Selected;
        weeks[4] = day5Selected;
        weeks[5] = day6Selected;
        weeks[6] = day7Selected;

        byte repeat = TimeUtils.weekBitsToByte(weeks);
        int index = this.timerIndex;
        int startHour = 255;
        int startMinute = 255;
        int stopHour = 255;
        int stopMinute = 255;
        if (checkBoxOn.isChecked()) {
            startHour = ctpON.getCurrentHour();
            startMinute = ctpON.getCurrentMinute();
            if (checkBoxOff.isChecked()) {
                stopHour = ctpOFF.getCurrentHour();
                stopMinute = ctpOFF.getCurrentMinute();
            }
        }
        //定时关
        if (checkBoxOff.isChecked()) {
            stopHour = ctpOFF.getCurrentHour();
            stopMinute = ctpOFF.getCurrentMinute();
        }
        int pinIndex = this.pinIndex;

        Timer timer = new Timer();
        timer.setIndex(index);
        timer.setRepeat(repeat);
        timer.setbActivated(1);
        timer.setStartHour(startHour);
        timer.setStartMinute(startMinute);
        timer.setStopHour(stopHour);
        timer.setStopMinute(stopMinute);
        timer.setPinIndex(pinIndex);

        return timer;
    }

    /**
     * Integer extras fall back to 0 when missing; "timer" and "obj" are read as Parcelables.
     */
    private void readIntentExtras() {

        this.timerIndex = getIntent().getIntExtra("useNum", 0);
        this.timer = getIntent().getParcelableExtra("timer");
        this.device = getIntent().getParcelableExtra("obj");
        this.pinIndex =getIntent().getIntExtra("index",0);
        this.mode = getIntent().getIntExtra("flag",0);
    }

    /**
     * Loads the passed timer into the day flags, pickers and checkboxes, then repaints every day
     * button and tv_all. It returns early outside modes 1 and 3, or when timer is null, leaving
     * initViews' defaults.
     */
    private void applyTimerToViews() {

        if (mode != 1 && mode != 3) {
            return;
        }
        if (timer == null) {
            return;
        }

        int startHour = timer.getStartHour();
        int startMinute = timer.getStartMinute();
        int stopHour = timer.getStopHour();
        int stopMinute = timer.getStopMinute();
        for (int i = 0; i < 7; i++) {

            // Bit i selects day i+1. The flags are toggled rather than set, which selects the day
            // only because each flag still holds its false default; this must run once, before any
            // day click.
            boolean bit = BitUtils.getBit((byte) timer.getRepeat(), i);
            if (bit) {
                if (i == 0) {
                    day1Selected = !day1Selected;
                } else if (i == 1) {
                    day2Selected = !day2Selected;
                } else if (i == 2) {
                    day3Selected = !day3Selected;
                } else if (i == 3) {
                    day4Selected = !day4Selected;
                } else if (i == 4) {
                    day5Selected = !day5Selected;
                } else if (i == 5) {
                    day6Selected = !day6Selected;
                } else if (i == 6) {
                    day7Selected = !day7Selected;
                }
            }
        }

        // Both edit modes restore the pickers and checkboxes (mode 3 hides the checkboxes).
        if (this.mode == 1 || this.mode == 3) {
            // 255 in either hour or minute means that side was not set, so its checkbox is cleared
            // and the picker keeps its default time.
            if (startHour != 255 && startMinute != 255) {
                ctpON.setCurrentHour(startHour);
                ctpON.setCurrentMinute(startMinute);
                checkBoxOn.setChecked(true);
            } else {
                checkBoxOn.setChecked(false);
            }
            if (stopHour != 255 && stopMinute != 255) {
                ctpOFF.setCurrentHour(stopHour);
                ctpOFF.setCurrentMinute(stopMinute);
                checkBoxOff.setChecked(true);
            } else {
                checkBoxOff.setChecked(false);
            }
        }

        tv_day7.setBackgroundResource(day7Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day7.setTextColor(day7Selected ? selectedColor : unselectedColor);
        tv_day1.setBackgroundResource(day1Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day1.setTextColor(day1Selected ? selectedColor : unselectedColor);
        tv_day2.setBackgroundResource(day2Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day2.setTextColor(day2Selected ? selectedColor : unselectedColor);
        tv_day3.setBackgroundResource(day3Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day3.setTextColor(day3Selected ? selectedColor : unselectedColor);
        tv_day4.setBackgroundResource(day4Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day4.setTextColor(day4Selected ? selectedColor : unselectedColor);
        tv_day5.setBackgroundResource(day5Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day5.setTextColor(day5Selected ? selectedColor : unselectedColor);
        tv_day6.setBackgroundResource(day6Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day6.setTextColor(day6Selected ? selectedColor : unselectedColor);

        // tv_all shows as selected only when all seven days are on.
        if ((day1Selected && day2Selected && day3Selected && day4Selected && day5Selected && day6Selected && day7Selected)) {
            tv_all.setTextColor(selectedColor);
            tv_all.setBackgroundResource(R.drawable.btn_countdown_power_checked);
        } else {
            tv_all.setTextColor(unselectedColor);
            tv_all.setBackgroundResource(R.drawable.btn_countdown_power_normal);
        }
    }

    /**
     * Validates the form for the current mode, sends it and arms the timeout; each validation
     * failure returns with a toast before the dialog is shown.
     */
    private void saveAction() {

        if (mode == 0 || mode == 1) {

            // At least one side must be chosen, otherwise buildAlarmTimer would return both start
            // and stop as 255.
            if (!checkBoxOn.isChecked() && !checkBoxOff.isChecked()) {
                showShortToastRes(R.string.tip_choose_one);
                return;
            }

            Timer timer = buildAlarmTimer();
            // Equal start and stop are rejected, for example on at 08:30 and off at 08:30.
            if (timer.getStartHour() == timer.getStopHour() && timer.getStartMinute() == timer.getStopMinute()) {
                showShortToastRes(R.string.tip_addtime_limit);
                return;
            }

            showProgressDialogRes(R.string.label_request);

            if (mode == 0) { //添加
                NetLibApi.getInstance().setAlarm(device, pinIndex, timer, true);
            } else if (mode == 1) {
                NetLibApi.getInstance().setAlarm(device, pinIndex, timer, false);
            }
            // If no result callback arrives within 10 000 ms, timeoutWhat dismisses the dialog and
            // shows the timeout toast.
            handler.sendEmptyMessageDelayed(timeoutWhat, 10000L);

        } else if (mode == 2 || mode == 3) {
            Timer timer = buildAntiTheftTimer();
            // Times are compared as minutes since midnight with no wrap: 22:00 (1320) to 22:45
            // (1365) differs by 45 and is rejected, while 23:30 (1410) to 00:10 (10) differs by
            // 1400 and passes.
            int startMinutes = timer.getStartHour() * 60 + timer.getStartMinute();
            int stopMinutes = timer.getStopHour() * 60 + timer.getStopMinute();
            if (Math.abs(startMinutes - stopMinutes) < 60) {
                showShortToastRes(R.string.tip_time_interval);
                return;
            }

            showProgressDialogRes(R.string.label_request);

            if (mode == 2) { // 添加
                NetLibApi.getInstance().setAntiTheft(device, pinIndex, timer, true);
            } else if (mode == 3) {
                NetLibApi.getInstance().setAntiTheft(device, pinIndex, timer, false);
            }
            handler.sendEmptyMessageDelayed(timeoutWhat, 10000L);
        }
    }


    /**
     * Device and alarm-list updates are ignored; only the result callbacks affect this screen.
     */
    @Override
    public void onDeviceUpdated(String macAddr) {

    }

    @Override
    public void onAlarmUpdated(String macAddr) {

    }


    /**
     * Results for other devices are dropped by comparing MAC addresses, and the return code is
     * handed to the handler so handleMessage does the UI work.
     */
    @Override
    public void onSetAlarmResult(String macAddr, int ret) {
        if (device.getMacAddr().equals(macAddr)) {
            handler.sendMessage(handler.obtainMessage(resultWhat, ret));
        }
    }


    @Override
    public void onDeviceResult(String macAddr, int ret) {
        // Same path as onSetAlarmResult. Both callbacks finish the screen in the same way.
        if (device.getMacAddr().equals(macAddr)) {
            handler.sendMessage(handler.obtainMessage(resultWhat, ret));
        }
    }

    /**
     * If all seven days are on, turns them all off; otherwise turns them all on, even when only
     * some were selected. After either branch the seven flags are equal, so each button is painted
     * from the same state.
     */
    @OnClick(R.id.tv_all)
    public void allClicked() {

        //全部选中-->取消
        if (day1Selected && day2Selected && day3Selected && day4Selected && day5Selected && day6Selected && day7Selected) {
            day7Selected = !day7Selected;
            day6Selected = !day6Selected;
            day5Selected = !day5Selected;
            day4Selected = !day4Selected;
            day3Selected = !day3Selected;
            day2Selected = !day2Selected;
            day1Selected = !day1Selected;
            tv_all.setTextColor(unselectedColor);
            tv_all.setBackgroundResource(R.drawable.btn_countdown_power_normal);
        } else {
            day7Selected = true;
            day6Selected = true;
            day5Selected = true;
            day4Selected = true;
            day3Selected = true;
            day2Selected = true;
            day1Selected = true;
            tv_all.setTextColor(selectedColor);
            tv_all.setBackgroundResource(R.drawable.btn_countdown_power_checked);
        }

        tv_day7.setBackgroundResource(day7Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day7.setTextColor(day7Selected ? selectedColor : unselectedColor);
        tv_day1.setBackgroundResource(day7Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day1.setTextColor(day1Selected ? selectedColor : unselectedColor);
        tv_day2.setBackgroundResource(day7Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day2.setTextColor(day2Selected ? selectedColor : unselectedColor);
        tv_day3.setBackgroundResource(day7Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day3.setTextColor(day3Selected ? selectedColor : unselectedColor);
        tv_day4.setBackgroundResource(day7Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day4.setTextColor(day4Selected ? selectedColor : unselectedColor);
        tv_day5.setBackgroundResource(day7Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day5.setTextColor(day5Selected ? selectedColor : unselectedColor);
        tv_day6.setBackgroundResource(day7Selected ? R.drawable.btn_countdown_power_checked
                : R.drawable.btn_countdown_power_normal);
        tv_day6.setTextColor(day6Selected ? selectedColor : unselectedColor);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_edit_timer);
    }

    /**
     * Must run after readIntentExtras, because the title and checkbox visibility depend on mode;
     * it also resolves the colours that later painting uses.
     */
    public void initViews() {
        if (mode == 0 || mode == 1) {
            setTitleRes(R.string.label_timer);
        } else if (mode == 2 || mode == 3) {
            setTitleRes(R.string.label_anti_thief);
        }

        selectedColor = getResources().getColor(R.color.color_white);
        unselectedColor = getResources().getColor(R.color.color_gray);

        ctpON.setIs24HourView(true);
        ctpOFF.setIs24HourView(true);

        Calendar calendar = Calendar.getInstance();
        // The on picker starts at the current hour and the off picker one hour later.
        ctpON.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        ctpOFF.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY) + 1);

        if (mode == 0 || mode == 1) {
            checkBoxOn.setVisibility(View.VISIBLE);
            checkBoxOff.setVisibility(View.VISIBLE);
        } else if (mode == 2 || mode == 3) {
            checkBoxOn.setVisibility(View.GONE);
            checkBoxOff.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the day buttons and save; every click, including save, ends by repainting tv_all
     * from the flags.
     */
    @OnClick({R.id.tv_day1, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4, R.id.tv_day5, R.id.tv_day6, R.id.tv_day7, R.id.btn_save})
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_day1:
                day1Selected = !day1Selected;
                tv_day1.setBackgroundResource(day1Selected ? R.drawable.btn_countdown_power_checked
                        : R.drawable.btn_countdown_power_normal);
                tv_day1.setTextColor(day1Selected ? selectedColor : unselectedColor);
                break;

            case R.id.tv_day2:
                day2Selected = !day2Selected;
                tv_day2.setBackgroundResource(day2Selected ? R.drawable.btn_countdown_power_checked
                        : R.drawable.btn_countdown_power_normal);
                tv_day2.setTextColor(day2Selected ? selectedColor : unselectedColor);
                break;

            case R.id.tv_day3:
                day3Selected = !day3Selected;
                tv_day3.setBackgroundResource(day3Selected ? R.drawable.btn_countdown_power_checked
                        : R.drawable.btn_countdown_power_normal);
                tv_day3.setTextColor(day3Selected ? selectedColor : unselectedColor);
                break;

            case R.id.tv_day4:
                day4Selected = !day4Selected;
                tv_day4.setBackgroundResource(day4Selected ? R.drawable.btn_countdown_power_checked
                        : R.drawable.btn_countdown_power_normal);
                tv_day4.setTextColor(day4Selected ? selectedColor : unselectedColor);
                break;

            case R.id.tv_day5:
                day5Selected = !day5Selected;
                tv_day5.setBackgroundResource(day5Selected ? R.drawable.btn_countdown_power_checked
                        : R.drawable.btn_countdown_power_normal);
                tv_day5.setTextColor(day5Selected ? selectedColor : unselectedColor);
                break;

            case R.id.tv_day6:
                day6Selected = !day6Selected;
                tv_day6.setBackgroundResource(day6Selected ? R.drawable.btn_countdown_power_checked
                        : R.drawable.btn_countdown_power_normal);
                tv_day6.setTextColor(day6Selected ? selectedColor : unselectedColor);
                break;

            case R.id.tv_day7:
                day7Selected = !day7Selected;
                tv_day7.setBackgroundResource(day7Selected ? R.drawable.btn_countdown_power_checked
                        : R.drawable.btn_countdown_power_normal);
                tv_day7.setTextColor(day7Selected ? selectedColor : unselectedColor);
                break;

            case R.id.btn_save:
                saveAction();
                break;

        }

        if ((day1Selected && day2Selected && day3Selected && day4Selected && day5Selected && day6Selected && day7Selected)) {
            tv_all.setTextColor(selectedColor);
            tv_all.setBackgroundResource(R.drawable.btn_countdown_power_checked);
        } else {
            tv_all.setTextColor(unselectedColor);
            tv_all.setBackgroundResource(R.drawable.btn_countdown_power_normal);
        }

    }


    /**
     * Order matters: views are bound first, initViews needs mode from readIntentExtras, and
     * applyTimerToViews runs last so the passed timer overrides the picker defaults and the
     * colours are already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        readIntentExtras();

        initViews();

        applyTimerToViews();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending timeout or result message so handleMessage cannot run on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        DeviceEventHub.getInstance().removeDeviceEventListener(this);
        DeviceEventHub.getInstance().removeAlarmTimerListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are added on each resume and removed only in onDestroy.
        DeviceEventHub.getInstance().addDeviceEventListener(this);
        DeviceEventHub.getInstance().addAlarmTimerListener(this);
    }
}
