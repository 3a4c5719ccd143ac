/*
 * Edits or adds one weekly timer for a reverse-switch device and sends it to the device through
 * NetLibApi. onCreate reads the device, timer and mode from the intent and derives the hold-time
 * options from the device's reverse count time. It then wires the pickers, segment tabs and radio
 * group, and in edit mode fills the form from the timer. Day buttons and the all button flip seven
 * day flags that buildTimer packs into the repeat byte; saveAction checks the form, sends the
 * timer and starts a ten-second timeout. The device's answer comes in through DeviceEventHub, is
 * posted to the handler, and closes the screen with RESULT_OK.
 */
package com.rallador.recpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.sdk.widget.timepicker.CustomTimePicker;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.custom.SegmentView;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Timer;

import java.util.Calendar;

import listener.DeviceEventListener;
import listener.DeviceEventHub;

import app.util.BitUtils;
import app.util.TimeUtils;

import app.store2.DeviceManager;

public class ReverseSwitchTimerEditActivity extends BaseActivity implements
		DeviceEventListener {
	/**
	 * Timer passed in under "timer"; only read in edit mode to prefill the form, never sent back
	 * as is.
	 */
	private Timer timer;
	/**
	 * Slot number from the "useNum" extra, copied into every timer built here.
	 */
	private int index;
	/**
	 * Handler message codes: resultWhat carries the device result, timeoutWhat fires when no
	 * result came within the delay set in saveAction.
	 */
	private final int resultWhat = 0x04;
	private final int timeoutWhat = 0x64;
	private Device device;
	/**
	 * The seven day flags map to bits 0 to 6 of the timer's repeat byte, day1 to bit 0 through
	 * day7 to bit 6, both when reading in applyTimerState and when packing in buildTimer.
	 */
	private boolean day1Selected = false;
	private boolean day2Selected = false;
	private boolean day3Selected = false;
	private boolean day4Selected = false;
	private boolean day5Selected = false;
	private boolean day6Selected = false;
	private boolean day7Selected = false;
	@BindView(R.id.timeRaidoGroup)
	RadioGroup timeRadioGroup;
	@BindView(R.id.radio_all)
	RadioButton radioAll;
	@BindView(R.id.radio_one_half)
	RadioButton radioOneHalf;
	@BindView(R.id.label_from)
	TextView labelFrom;
	@BindView(R.id.onCheckbox)
	CheckBox checkBoxOn;
	@BindView(R.id.picker_on)
	CustomTimePicker ctpON;
	@BindView(R.id.label_to)
	TextView labelTo;
	@BindView(R.id.offCheckbox)
	CheckBox checkBoxOff;
	@BindView(R.id.picker_off)
	CustomTimePicker ctpOFF;
	@BindView(R.id.tv_day7)
	Button tv_day7;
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
	@BindView(R.id.tv_all)
	Button tv_all;
	@BindView(R.id.btn_save)
	Button saveBtn;
	@BindView(R.id.on_layout)
	RelativeLayout on_layout;
	@BindView(R.id.off_layout)
	RelativeLayout off_layout;
	/**
	 * Also picks the last argument of setAlarm_reverseSwitch: true for mode 0, false for mode 1.
	 */
	private int mode = 0;// 0:add 1:edit
	private int selectedColor = 0;
	private int unselectedColor = 0;
    /**
     * Goes both into the timer and into the send call; nothing in this class assigns it after its
     * initial 0.
     */
    private int pinIndex = 0;
	/**
	 * Set in loadIntentExtras from the device; the three smaller values are integer fractions of
	 * it, so rounding depends on fullTime being divisible by 4.
	 */
	private int fullTime;
	private int threeQuarterTime;
	private int halfTime;
	private int quarterTime;
	/**
	 * Written by the radio group listener and by selectHoldTimeOption; used as both start and stop
	 * hold time in buildTimer.
	 */
	private int holdTime = 0;
    @BindView(R.id.segmentview)
    SegmentView mSegmentView;

	/**
	 * Created on the activity's thread, so device results posted from onDeviceResult are handled
	 * there, where dialogs, toasts and finish can run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent it;
			switch (msg.what) {
			case resultWhat:
				// A result of 0xff means the device refused the timer; the toast fills the limit
				// message with 20, yet the screen still returns RESULT_OK and closes.
				int result = (Integer) msg.obj;
				dismissProgressDialog();
				// Drops the pending timeout so it cannot show a timeout toast after the screen
				// closes.
				handler.removeMessages(timeoutWhat);
				it = new Intent();
				setResult(RESULT_OK, it);
				if (result == 0xff) {
					showShortToast(String.format(
							getString(R.string.tip_timer_limit),
							20));
				}
				finish();
				break;
			case timeoutWhat:
				dismissProgressDialog();
				showShortToastRes(R.string.tip_request_timeout);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds a timer from the selected weekdays and the on/off pickers.
	 */
	private Timer buildTimer() {
		// With Monday to Friday selected, the flags are {true,true,true,true,true,false,false},
		// which weekBitsToByte turns into the repeat byte for those days.
		byte repeat = TimeUtils.weekBitsToByte(new boolean[] { day1Selected,
				day2Selected, day3Selected, day4Selected, day5Selected,
				day6Selected, day7Selected });
		// 0xff marks an unset time
		int btHour = 0xff;
		int btMin = 0xff;
		int etHour = 0xff;
		int etMin = 0xff;
		// An unchecked box leaves its hour and minute at 0xff, so the device sees that half of the
		// timer as unset.
		if (checkBoxOn.isChecked()) {
			btHour = ctpON.getCurrentHour();
			btMin = ctpON.getCurrentMinute();
			if (checkBoxOff.isChecked()) {
				etHour = ctpOFF.getCurrentHour();
				etMin = ctpOFF.getCurrentMinute();
			}
		}
		if (checkBoxOff.isChecked()) {
			etHour = ctpOFF.getCurrentHour();
			etMin = ctpOFF.getCurrentMinute();
		}

		// Built fresh on each call and always marked active, whatever state the passed-in timer
		// had.
		Timer timer = new Timer();
		timer.setIndex(index);
		timer.setRepeat(repeat);
		timer.setbActivated(1);
		timer.setStartHour(btHour);
		timer.setStartMinute(btMin);
		timer.setStopHour(etHour);
		timer.setStopMinute(etMin);
		timer.setStartHoldTime(holdTime);
		timer.setStopHoldTime(holdTime);
		timer.setPinIndex(pinIndex);
		return timer;
	}

	private void loadIntentExtras() {
		// The device extra must be present: its reverse count time is read right away, and a
		// missing device would throw here.
		index = getIntent().getIntExtra("useNum", 0);
		timer = getIntent().getParcelableExtra("timer");
		device = (Device) getIntent().getParcelableExtra("obj");
		mode = getIntent().getIntExtra("flag", 0);
        fullTime = device.getReverseCountTime();
        // A count time of 0 falls back to 240, giving options of 240, 180, 120 and 60.
        if (this.fullTime == 0) {
        	this.fullTime = 240;
        }
		// Dividing before multiplying rounds down: a fullTime of 250 gives 250/4 = 62, times 3 =
		// 186, with half 125 and quarter 62.
		threeQuarterTime = (this.fullTime/4)*3;
		halfTime = this.fullTime/2;
		quarterTime = this.fullTime/4;
	}
	
	/**
	 * Checks the radio that matches sht. For the full and half options, holdTime is also set here
	 * directly; for three-quarter and quarter, RadioGroup.check fires the listener from initViews,
	 * which sets holdTime. A value matching no option leaves both the radios and holdTime
	 * unchanged.
	 */
	private void selectHoldTimeOption(int sht) {
		if (sht == fullTime) {
            radioAll.setChecked(true);
            holdTime = fullTime;
        } else if (sht == threeQuarterTime) {
        	timeRadioGroup.check(R.id.radio_three_quarters);
        } else if (sht == halfTime) {
        	radioOneHalf.setChecked(true);
        	holdTime = halfTime;
        } else if (sht == quarterTime) {
        	timeRadioGroup.check(R.id.radio_a_quarter);
        }
	}
	
	/**
	 * Runs once from onCreate after initViews, so the colors and radio listener it relies on are
	 * already set.
	 */
	private void applyTimerState() {
		if (mode == 1) {
			if (timer != null) {
				int startHour = timer.getStartHour();
				int startMinute = timer.getStartMinute();
				int stopHour = timer.getStopHour();
				int stopMinute = timer.getStopMinute();
				// Flips each day flag whose bit is set in repeat; as the flags all start false,
				// one pass leaves exactly the stored days selected.
				for (int i = 0; i < 7; ++i) {
					if (BitUtils.getBit((byte) timer.getRepeat(), i)) {
						switch (i) {
							case 6:
								day7Selected = !day7Selected;
								break;
							case 0:
								day1Selected = !day1Selected;
								break;
							case 1:
								day2Selected = !day2Selected;
								break;
							case 2:
								day3Selected = !day3Selected;
								break;
							case 3:
								day4Selected = !day4Selected;
								break;
							case 4:
								day5Selected = !day5Selected;
								break;
							case 5:
								day6Selected = !day6Selected;
								break;
						}
					}
				}
				// When the device's direction is 1, the on picker shows the stop time and the off
				// picker the start time; otherwise the pickers keep the current-time defaults from
				// initViews until the block below.
				if (device.getReverseDirection() == 1) {
					ctpON.setCurrentHour(stopHour);
					ctpON.setCurrentMinute(stopMinute);
					ctpOFF.setCurrentHour(startHour);
					ctpOFF.setCurrentMinute(startMinute);
				}
				if (mode == 1) {
					if (device.getReverseDirection() == 1) {
						// A half of the timer stored as 0xff shows up as an unchecked box with the
						// picker left as it was.
						if (stopHour != 0xff && stopMinute != 0xff) {
							ctpON.setCurrentHour(stopHour);
							ctpON.setCurrentMinute(stopMinute);
							checkBoxOn.setChecked(true);
						} else {
							checkBoxOn.setChecked(false);
						}
						if (startHour != 0xff && startMinute != 0xff) {
							ctpOFF.setCurrentHour(startHour);
							ctpOFF.setCurrentMinute(startMinute);
							checkBoxOff.setChecked(true);
						} else {
							checkBoxOff.setChecked(false);
						}
					} else {
						if (startHour != 0xff && startMinute != 0xff) {
							ctpON.setCurrentHour(startHour);
							ctpON.setCurrentMinute(startMinute);
							checkBoxOn.setChecked(true);
						} else {
							checkBoxOn.setChecked(false);
						}
						if (stopHour != 0xff && stopMinute != 0xff) {
							ctpOFF.setCurrentHour(stopHour);
							ctpOFF.setCurrentMinute(stopMinute);
							checkBoxOff.setChecked(true);
						} else {
							checkBoxOff.setChecked(false);
						}
					}
				}

				// Updates every day button and the all button to match the flags just read, in the
				// same checked and normal styles the click handlers use.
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
				if (day1Selected && day2Selected && day3Selected && day4Selected
						&& day5Selected && day6Selected && day7Selected) {
					tv_all.setTextColor(selectedColor);
					tv_all.setBackgroundResource(R.drawable.btn_countdown_power_checked);
				} else {
					tv_all.setTextColor(unselectedColor);
					tv_all.setBackgroundResource(R.drawable.btn_countdown_power_normal);
				}
			}
			// In edit mode the stored start hold time selects the radio; with no timer or in add
			// mode the full time is chosen.
			selectHoldTimeOption(timer != null ? timer.getStartHoldTime() : fullTime);
			return;
		}
		selectHoldTimeOption(fullTime);
	}

	// 保存
	private void saveAction() {
		// At least one of on and off must be enabled.
		if (!checkBoxOn.isChecked() && !checkBoxOff.isChecked()) {
			showShortToastRes(R.string.tip_choose_one);
			return;
		}
		Timer timer = buildTimer();
		// Rejects a timer whose start and stop match, for example both set to 08:30; with one box
		// unchecked its half stays 0xff, so a match would need the other half at 0xff too, which
		// the check above rules out.
		if (timer.getStartHour() == timer.getStopHour()
				&& timer.getStartMinute() == timer.getStopMinute()) {
			showShortToastRes(R.string.tip_addtime_limit);
			return;
		}
		showProgressDialogRes(R.string.label_request);
		if (mode == 0) {
			// The device is looked up again by MAC so the send uses the manager's current object
			// rather than the copy from the intent.
			this.device = DeviceManager.getInstance().findDeviceByMac(
						device.getMacAddr());
			NetLibApi.getInstance().setAlarm_reverseSwitch(device, pinIndex, timer, true);
		} else if (mode == 1) {
			this.device = DeviceManager.getInstance().findDeviceByMac(
						device.getMacAddr());
			NetLibApi.getInstance().setAlarm_reverseSwitch(device, pinIndex, timer, false);
	    }
		// If no result arrives within 10000 ms, the handler hides the progress dialog and shows a
		// timeout toast, leaving the screen open.
		handler.sendEmptyMessageDelayed(timeoutWhat, 10000);
	}
	
	@Override
	public void onDeviceResult(String macAddress, int result) {
		if (device.getMacAddr().equals(macAddress)) {
			handler.sendMessage(handler.obtainMessage(resultWhat, result));
		}
	}

	@Override
	public void onDeviceUpdated(String macAddress) {
	}

	/**
	 * 全选按钮的处理
	 */
	@OnClick(R.id.tv_all)
	public void allClicked() {
		// If all seven days are on, flipping each turns them all off; otherwise every day is
		// forced on.
		if (day1Selected && day2Selected && day3Selected && day4Selected
				&& day5Selected && day6Selected && day7Selected) {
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
		// Afterwards the day buttons are restyled from the new flags.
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
		setContentView(R.layout.layout_reverse_switch_timer_edit);
	}

	@OnClick({ R.id.tv_day1, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4,
			R.id.tv_day5, R.id.tv_day6, R.id.tv_day7, R.id.btn_save })
	public void onClick(View v) {
		// The save button and the seven day buttons share this handler; each day case flips one
		// flag and restyles only that button.
		switch (v.getId()) {
		case R.id.btn_save:
			saveAction();
			break;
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
		}
		// After any click the all button is restyled, checked only when all seven days are on.
		if (day1Selected && day2Selected && day3Selected && day4Selected
				&& day5Selected && day6Selected && day7Selected) {
			tv_all.setTextColor(selectedColor);
			tv_all.setBackgroundResource(R.drawable.btn_countdown_power_checked);
		} else {
			tv_all.setTextColor(unselectedColor);
			tv_all.setBackgroundResource(R.drawable.btn_countdown_power_normal);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound first, extras are read before initViews so the radio tags get the
		// computed times, and the form is filled last.
		ButterKnife.bind(this);
		loadIntentExtras();
		initViews();
		applyTimerState();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending timeout or result message so the handler does not touch the finished
		// activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		DeviceEventHub.getInstance().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening starts on resume so device results reach onDeviceResult while the screen is
		// shown.
		DeviceEventHub.getInstance().register(this);
	}

	public void initViews() {
		setTitleRes(R.string.label_timer);
		selectedColor = getResources().getColor(R.color.color_white);
		unselectedColor = getResources().getColor(R.color.color_gray);
		Calendar now = Calendar.getInstance();
		ctpON.setIs24HourView(true);
		// The off picker starts one hour after the on picker; only hours are set, so minutes keep
		// the picker's own default.
		ctpON.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		ctpOFF.setIs24HourView(true);
		ctpOFF.setCurrentHour(now.get(Calendar.HOUR_OF_DAY) + 1);
        radioAll.setTag(fullTime);
        radioOneHalf.setTag(halfTime);
        // Segment 0 shows the on layout and segment 1 the off layout; both pickers keep their
        // values while hidden, so buildTimer still reads them.
        mSegmentView.setOnSegmentViewClickListener(new SegmentView.OnSegmentViewClickListener() {
            @Override
            public void onSegmentSelected(View view, int index) {
                switch (index)
                {
                    case 0:
                        on_layout.setVisibility(View.VISIBLE);
                        off_layout.setVisibility(View.GONE);
                        break;
                    case 1:
                        on_layout.setVisibility(View.GONE);
                        off_layout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Maps the checked radio to one of the four hold times; an unmatched id leaves holdTime as
        // it was.
        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        	@Override
        	public void onCheckedChanged(RadioGroup group, int checkedId) {
        		switch(checkedId) {
        		case R.id.radio_all:
        			holdTime = fullTime;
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
    }

}
