/*
 * Lets the user create or edit one timer for a device group, then sends it to the server and to
 * every sub-device in the group. onCreate binds the views, reads the intent extras and sets up the
 * pickers, and in edit mode it copies the passed timer into the controls. The seven day buttons
 * toggle boolean fields, and the "all" button sets or clears them together. Save builds a Timer
 * from those flags, the checkboxes and the pickers, and submits a UTC copy with the group id and
 * the useNum slot. On success it stamps the timer's index and pushes the local-hour timer to each
 * sub-device before finishing. The fields mode, useNum, group and the day flags are shared by all
 * these steps.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.rec.sdk.widget.timepicker.CustomTimePicker;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Group;
import com.rallador.recpro.entity.Timer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

import app.util.BitUtils;
import app.util.StringUtils;
import app.util.TimeUtils;

import app.store2.DeviceManager;

/**
 * <Pre>
 * 为群组新增或修改定时器，并下发给群组内的所有子设备
 * </Pre>
 */

public class EditTorteVexActivity extends BaseActivity {

	@BindView(R.id.label_from)
	TextView labelFrom;
	@BindView(R.id.label_to)
	TextView labelTo;
	@BindView(R.id.btn_save)
	Button saveBtn;
	@BindView(R.id.tv_all)
	Button tv_all;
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
	@BindView(R.id.onCheckbox)
	CheckBox checkBoxOn;
	@BindView(R.id.offCheckbox)
	CheckBox checkBoxOff;
	/**
	 * dayN maps to repeat bit N-1: buildTimer packs day1 into array slot 0, and loadTimerIntoViews
	 * sets day1 from bit 0. All seven start false.
	 */
	private boolean day1Checked = false;
	private boolean day2Checked = false;
	private boolean day3Checked = false;
	private boolean day4Checked = false;
	private boolean day5Checked = false;
	private boolean day6Checked = false;
	private boolean day7Checked = false;

	@BindView(R.id.picker_on)
	CustomTimePicker ctpON;
	@BindView(R.id.picker_off)
	CustomTimePicker ctpOFF;

	private Timer editingTimer;
	private Group group;

	/**
	 * Comes from the "flag" extra: 0 creates a timer and 1 edits one. It picks the title, whether
	 * a timer is loaded into the views, and where the timer index comes from after the server
	 * accepts it.
	 */
	private int mode = 0;

	/**
	 * Both colours stay 0 until initViews reads the colour resources, so any styling that uses
	 * them must run after initViews.
	 */
	private int selectedTextColor = 0;
	private int unselectedTextColor = 0;
	//所选的预留id
	private int useNum;

	private final int msgSaveSuccess = 4;
	private final int msgTimeout = 100;
	/**
	 * Runs on the thread that created the activity. A timeout closes the progress dialog and shows
	 * a toast. A save-success message marks RESULT_OK and finishes the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case msgTimeout:
					dismissProgressDialog();
					showShortToastRes(R.string.tip_request_timeout);
					break;
				case msgSaveSuccess:
					// msg.obj must be an Integer. A null would fail on unboxing and any other type
					// would fail the cast.
					final int errorCode = (Integer) msg.obj;
					dismissProgressDialog();
					// Cancels any pending timeout message so its toast cannot show after the
					// activity has finished.
					handler.removeMessages(msgTimeout);

					Intent intent = new Intent();
					setResult(RESULT_OK, intent);

					if (mode == 0 && errorCode == 255) {
						// 定时器数量超过上限
						showShortToast(String.format(getString(R.string.tip_timer_limit), 32));
					}

					EditTorteVexActivity.this.finish();
					break;
			}
		}
	};

	/**
	 * 下发timer 给所有子设备
	 *
	 */
	private void applyTimerToSubDevices(Timer timer){

		// A null or empty sub-device list sends nothing. Each non-null device receives the timer
		// according to its deviceType string.
		ArrayList<Device> subDevices = group.getSubDevices();
		if(subDevices != null && subDevices.size() > 0){
			for(int i=0; i < subDevices.size();i++){
				Device subDevice = subDevices.get(i);
				if(subDevice != null){
					// These four types get the same timer on channel 0 and channel 1. The D5
					// branch sends only channel 0 and goes through the reverse-switch call. All
					// other types get channel 0 only.
					if ("D2".equals(subDevice.deviceType) || "DB".equals(subDevice.deviceType) || "DD".equals(subDevice.deviceType) || "A2".equals(subDevice.deviceType)) {
						//使用同样的时间值
						NetLibApi.getInstance().setGroupAlarm(subDevice,0,timer);
						NetLibApi.getInstance().setGroupAlarm(subDevice,1,timer);
					}else if("D5".equals(subDevice.deviceType)){
						// D5 设备使用反向设置的定时器
						Device device = DeviceManager.getInstance().findDeviceByMac(subDevice.getMacAddr());
						NetLibApi.getInstance().setGroupAlarm_reverseSwitch(device,0,timer);
					}
					else{
						NetLibApi.getInstance().setGroupAlarm(subDevice,0,timer);
					}
				}
			}
		}
	}


	/**
	 * The server receives a UTC copy, while the sub-devices receive timer with its local hours.
	 * timer's index is set from the server reply before the push.
	 */
	private void submitTimer(final Timer timer) {
		// The dialog stays up until one of the callbacks below closes it.
		showProgressDialogRes(R.string.label_request);

		//判断是新增还是修改
		final boolean isNew = mode == 0;

		// 小时与重复日期转换为UTC后提交
		JSONObject object = JSON.parseObject ( NetLibApi.getInstance().parseTimeToUTC(timer));
		// fastjson's getIntValue returns 0 for a missing key. Minutes are not in the converted
		// result and are copied unchanged.
		int stopHour = object.getIntValue("stopHour");
		int starthour = object.getIntValue("startHour");
		int repeat = object.getIntValue("repeat");

		// The UTC values go into a separate Timer so that the original one keeps its local hours
		// for the sub-device push.
		Timer utcTimer = new Timer();
		utcTimer.setPinIndex(timer.getPinIndex());
		utcTimer.setIndex(timer.getIndex());
		utcTimer.setRepeat(repeat);
		utcTimer.setStartHour(starthour);
		utcTimer.setStartMinute(timer.getStartMinute());
		utcTimer.setStopHour(stopHour);
		utcTimer.setStopMinute(timer.getStopMinute());
		utcTimer.setbActivated(timer.getbActivated());


		// isNew tells the server whether to add a timer or change the one in slot useNum.
		RecHttpApi.getInstance().addTorteVex(useNum,utcTimer.getbActivated(),utcTimer.getRepeat(),utcTimer.getStartHour(),utcTimer.getStartMinute(),
				utcTimer.getStopHour(),utcTimer.getStopMinute(),group.getGroupId(),isNew, new HttpUtils.HttpCallback() {

					@Override
					public void onError(String msg) {
						// On an error only the dialog is closed. The activity stays open and the
						// user can press save again.
						super.onError(msg);
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						try {
							// An empty reply does nothing more, so the activity stays open and
							// nothing is sent to the devices.
							if(!StringUtils.isEmpty(result)) {
								org.json.JSONObject jo = new org.json.JSONObject(result);
								boolean success = jo.optBoolean("success");
								if(success){

									if (mode == 0) {
										// getInt throws JSONException when "num" is absent. The
										// catch below then swallows it, so no device is updated
										// and the activity stays open.
										int num = jo.getInt("num");
										timer.setIndex(num);
										applyTimerToSubDevices(timer);
									}else{
										// An edit keeps the slot it was opened with.
										timer.setIndex(useNum);
										applyTimerToSubDevices(timer);
									}
									EditTorteVexActivity.this.finish();

								}else{
									// A reply with success false shows the timer-limit message
									// formatted with 32 and leaves the activity open.
									showAlertDialog(String.format(getString(R.string.tip_timer_limit), 32),null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});			
	}

	private Timer buildTimer() {
		// repeats[i] holds the flag for day i+1, and weekBitsToByte packs the array into the
		// repeat value that loadTimerIntoViews later reads bit by bit.
		boolean[] repeats = new boolean[7];
		repeats[0] = day1Checked;
		repeats[1] = day2Checked;
		repeats[2] = day3Checked;
		repeats[3] = day4Checked;
		repeats[4] = day5Checked;
		repeats[5] = day6Checked;
		repeats[6] = day7Checked;

		final int repeat = TimeUtils.weekBitsToByte(repeats);

		// 255 marks a side that is not set, and loadTimerIntoViews treats that value as an
		// unchecked checkbox. Example: with "on" unchecked and "off" checked at 22:30, the result
		// is start 255:255 and stop 22:30.
		int hourOn = 255;
		int minuteOn = 255;
		int hourOff = 255;
		int minuteOff = 255;

		// The start time is taken only when "on" is checked. The block at the next if fills in the
		// stop time whenever "off" is checked, so the nested branch changes nothing.
		if (checkBoxOn.isChecked()) {
			hourOn = ctpON.getCurrentHour();
			minuteOn = ctpON.getCurrentMinute();
			if (checkBoxOff.isChecked()) {
				hourOff = ctpOFF.getCurrentHour();
				minuteOff = ctpOFF.getCurrentMinute();
			} else {
				hourOff = 255;
				minuteOff = 255;
			}
		}

		if (checkBoxOff.isChecked()) {
			hourOff = ctpOFF.getCurrentHour();
			minuteOff = ctpOFF.getCurrentMinute();
		}

		Timer timer = new Timer();
		timer.setIndex(useNum);
		timer.setRepeat(repeat);
		// Every built timer is marked active.
		timer.setbActivated(1);
		timer.setStartHour(hourOn);
		timer.setStartMinute(minuteOn);
		timer.setStopHour(hourOff);
		timer.setStopMinute(minuteOff);

		// The timer always goes on pin 0.
		timer.setPinIndex(0);

		return timer;
	}

	private void readIntentExtras() {
		useNum = getIntent().getIntExtra("useNum",0);
		editingTimer = getIntent().getParcelableExtra("timer");
		// group must be present, because submitTimer reads its id and applyTimerToSubDevices reads
		// its sub-devices without a null check.
		group = getIntent().getParcelableExtra("obj");
		mode = getIntent().getIntExtra("flag",0);
	}

	private void loadTimerIntoViews() {
		// Only edit mode with a timer in the extras changes the views. Otherwise they keep the
		// defaults from initViews.
		if (mode == 1) {
			if (editingTimer == null) {
				return;
			}

			int hourOn = 0;
			int minuteOn = 0;
			int hourOff = 0;
			int minuteOff = 0;

				// 编辑时首先读取定时设备数据
			hourOn = editingTimer.getStartHour();
			minuteOn = editingTimer.getStartMinute();
			hourOff = editingTimer.getStopHour();
			minuteOff = editingTimer.getStopMinute();

			// Each set bit toggles its flag. That yields true only because the flags start false,
			// so this must run once per activity. Example: repeat 0x41 sets bits 0 and 6, which
			// checks day1 and day7.
			for (int i = 0; i < 7; i++) {
				if (BitUtils.getBit((byte) editingTimer.getRepeat(), i)) {
					if (i == 0) {
						day1Checked = !day1Checked;
					} else if (i == 1) {
						day2Checked = !day2Checked;
					} else if (i == 2) {
						day3Checked = !day3Checked;
					} else if (i == 3) {
						day4Checked = !day4Checked;
					} else if (i == 4) {
						day5Checked = !day5Checked;
					} else if (i == 5) {
						day6Checked = !day6Checked;
					} else if (i == 6) {
						day7Checked = !day7Checked;
					}
				}
			}

			if (mode == 1) {
				// Either value being 255 means that side is off. The picker is then left at its
				// default and only the checkbox is cleared.
				if (hourOn != 255 && minuteOn != 255) {
					ctpON.setCurrentHour(hourOn);
					ctpON.setCurrentMinute(minuteOn);
					checkBoxOn.setChecked(true);
				} else {
					// 关闭
					checkBoxOn.setChecked(false);
				}
				if (hourOff != 255 && minuteOff != 255) {
					ctpOFF.setCurrentHour(hourOff);
					ctpOFF.setCurrentMinute(minuteOff);
					checkBoxOff.setChecked(true);
				} else {
					// 关闭
					checkBoxOff.setChecked(false);
				}
			}

			tv_day7.setBackgroundResource(day7Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
			tv_day7.setTextColor(day7Checked ? selectedTextColor : unselectedTextColor);
			tv_day1.setBackgroundResource(day1Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
			tv_day1.setTextColor(day1Checked ? selectedTextColor : unselectedTextColor);
			tv_day2.setBackgroundResource(day2Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
			tv_day2.setTextColor(day2Checked ? selectedTextColor : unselectedTextColor);
			tv_day3.setBackgroundResource(day3Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
			tv_day3.setTextColor(day3Checked ? selectedTextColor : unselectedTextColor);
			tv_day4.setBackgroundResource(day4Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
			tv_day4.setTextColor(day4Checked ? selectedTextColor : unselectedTextColor);
			tv_day5.setBackgroundResource(day5Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
			tv_day5.setTextColor(day5Checked ? selectedTextColor : unselectedTextColor);
			tv_day6.setBackgroundResource(day6Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
			tv_day6.setTextColor(day6Checked ? selectedTextColor : unselectedTextColor);
			// The "all" button is highlighted only when all seven days are set.
			if (day1Checked && day2Checked && day3Checked && day4Checked && day5Checked && day6Checked && day7Checked) {
				tv_all.setTextColor(selectedTextColor);
				tv_all.setBackgroundResource(R.drawable.btn_countdown_power_checked);
			} else {
				tv_all.setTextColor(unselectedTextColor);
				tv_all.setBackgroundResource(R.drawable.btn_countdown_power_normal);
			}
		}
	}

	private void saveAction() {
		// At least one side must be enabled, or nothing is built or sent.
		if (!checkBoxOn.isChecked() && !checkBoxOff.isChecked()) {
			showShortToastRes(R.string.tip_choose_one);
			return;
		}

		Timer timer = buildTimer();

		// Equal start and stop times are refused. Example: on and off both at 08:00 is rejected,
		// but "on" alone at 08:00 gives stop 255:255 and passes.
		if (timer.getStartHour() == timer.getStopHour() && timer.getStartMinute() == timer.getStopMinute()) {
			showShortToastRes(R.string.tip_addtime_limit);
		} else {
			submitTimer(timer);
		}
	}

	@OnClick(R.id.tv_all)
	public void allClicked() {
		// 全选或全部取消
		if (day1Checked && day2Checked && day3Checked && day4Checked && day5Checked && day6Checked && day7Checked) {
			day7Checked = !day7Checked;
			day6Checked = !day6Checked;
			day5Checked = !day5Checked;
			day4Checked = !day4Checked;
			day3Checked = !day3Checked;
			day2Checked = !day2Checked;
			day1Checked = !day1Checked;
			tv_all.setTextColor(unselectedTextColor);
			tv_all.setBackgroundResource(R.drawable.btn_countdown_power_normal);
		} else {
			day7Checked = true;
			day6Checked = true;
			day5Checked = true;
			day4Checked = true;
			day3Checked = true;
			day2Checked = true;
			day1Checked = true;
			tv_all.setTextColor(selectedTextColor);
			tv_all.setBackgroundResource(R.drawable.btn_countdown_power_checked);
		}

		tv_day7.setBackgroundResource(day7Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
		tv_day7.setTextColor(day7Checked ? selectedTextColor : unselectedTextColor);
		tv_day1.setBackgroundResource(day7Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
		tv_day1.setTextColor(day1Checked ? selectedTextColor : unselectedTextColor);
		tv_day2.setBackgroundResource(day7Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
		tv_day2.setTextColor(day2Checked ? selectedTextColor : unselectedTextColor);
		tv_day3.setBackgroundResource(day7Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
		tv_day3.setTextColor(day3Checked ? selectedTextColor : unselectedTextColor);
		tv_day4.setBackgroundResource(day7Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
		tv_day4.setTextColor(day4Checked ? selectedTextColor : unselectedTextColor);
		tv_day5.setBackgroundResource(day7Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
		tv_day5.setTextColor(day5Checked ? selectedTextColor : unselectedTextColor);
		tv_day6.setBackgroundResource(day7Checked ? R.drawable.btn_countdown_power_checked : R.drawable.btn_countdown_power_normal);
		tv_day6.setTextColor(day6Checked ? selectedTextColor : unselectedTextColor);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_edit_timer);
	}

	/**
	 * One handler serves the save button and the seven day buttons and dispatches on the view id.
	 */
	@OnClick({R.id.tv_day7, R.id.tv_day1, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4, R.id.tv_day5, R.id.tv_day6, R.id.btn_save})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			saveAction();
			break;
		case R.id.tv_day7:
			boolean sat = day7Checked;
			day7Checked = !sat;
			// The background is chosen from the value before the toggle, so a day that was off
			// gets the checked drawable.
			tv_day7.setBackgroundResource(sat ? R.drawable.btn_countdown_power_normal : R.drawable.btn_countdown_power_checked);
			tv_day7.setTextColor(day7Checked ? selectedTextColor : unselectedTextColor);
			break;
		case R.id.tv_day1:
			boolean sun = day1Checked;
			day1Checked = !sun;
			tv_day1.setBackgroundResource(sun ? R.drawable.btn_countdown_power_normal : R.drawable.btn_countdown_power_checked);
			tv_day1.setTextColor(day1Checked ? selectedTextColor : unselectedTextColor);
			break;
		case R.id.tv_day2:
			boolean mon = day2Checked;
			day2Checked = !mon;
			tv_day2.setBackgroundResource(mon ? R.drawable.btn_countdown_power_normal : R.drawable.btn_countdown_power_checked);
			tv_day2.setTextColor(day2Checked ? selectedTextColor : unselectedTextColor);
			break;
		case R.id.tv_day3:
			boolean tue = day3Checked;
			day3Checked = !tue;
			tv_day3.setBackgroundResource(tue ? R.drawable.btn_countdown_power_normal : R.drawable.btn_countdown_power_checked);
			tv_day3.setTextColor(day3Checked ? selectedTextColor : unselectedTextColor);
			break;
		case R.id.tv_day4:
			boolean wed = day4Checked;
			day4Checked = !wed;
			tv_day4.setBackgroundResource(wed ? R.drawable.btn_countdown_power_normal : R.drawable.btn_countdown_power_checked);
			tv_day4.setTextColor(day4Checked ? selectedTextColor : unselectedTextColor);
			break;
		case R.id.tv_day5:
			boolean thu = day5Checked;
			day5Checked = !thu;
			tv_day5.setBackgroundResource(thu ? R.drawable.btn_countdown_power_normal : R.drawable.btn_countdown_power_checked);
			tv_day5.setTextColor(day5Checked ? selectedTextColor : unselectedTextColor);
			break;
		case R.id.tv_day6:
			boolean fri = day6Checked;
			day6Checked = !fri;
			tv_day6.setBackgroundResource(fri ? R.drawable.btn_countdown_power_normal : R.drawable.btn_countdown_power_checked);
			tv_day6.setTextColor(day6Checked ? selectedTextColor : unselectedTextColor);
			break;
		default:
			break;
		}

		// Runs after every case, including save, so the "all" button follows the day flags.
		if (day1Checked && day2Checked && day3Checked && day4Checked && day5Checked && day6Checked && day7Checked) {
			tv_all.setTextColor(selectedTextColor);
			tv_all.setBackgroundResource(R.drawable.btn_countdown_power_checked);
		} else {
			tv_all.setTextColor(unselectedTextColor);
			tv_all.setBackgroundResource(R.drawable.btn_countdown_power_normal);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must be bound before any method that touches them.
		ButterKnife.bind(this);
		// Extras come before initViews, because mode picks the title there.
		readIntentExtras();
		initViews();
		// Must run last so that loaded times replace the current-hour defaults from initViews and
		// the text colours are already set.
		loadTimerIntoViews();
	}

	public void initViews() {
		if (mode== 0) {
			setTitleRes(R.string.label_timer);
		} else if (mode == 1) {
			setTitleRes(R.string.label_edit);
		}

		selectedTextColor = this.getResources().getColor(R.color.color_white);
		unselectedTextColor = this.getResources().getColor(R.color.color_gray);
		// Both pickers show 24-hour time, matching the 0–23 hours that buildTimer reads.
		ctpON.setIs24HourView(true);
		ctpOFF.setIs24HourView(true);

		Calendar calendar = Calendar.getInstance();
		ctpON.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		// The "off" picker starts one hour after the current hour, with no wrap at midnight.
		ctpOFF.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY) + 1);

		// Only modes 0 and 1 force both checkboxes visible. Any other mode keeps the visibility
		// from the layout.
		if (mode == 0 || mode == 1) {
			checkBoxOn.setVisibility(View.VISIBLE);
			checkBoxOff.setVisibility(View.VISIBLE);
		}
	}
}
