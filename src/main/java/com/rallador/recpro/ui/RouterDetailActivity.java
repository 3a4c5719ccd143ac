/*
 * Shows one router-controlling device and lets the user restart it, edit its two daily timers (a
 * restart timer sent with setAlarm and a power-off window sent with setAntiTheft), pick a router
 * check interval, and open a menu for edit, push records, firmware update, factory reset and sun
 * timer. onCreate loads the device from the intent, then initViews builds the popups and fills the
 * timers, so the device must be present first. While resumed, the activity is registered with
 * DeviceEventHub. Replies then arrive as callbacks, which reload the device from DeviceManager by
 * MAC and redraw. One Handler on the main thread carries the timeouts, the delayed progress hiding
 * and the post-restart polling chain. onPause unregisters the listeners and suspends polling until
 * onResume.
 */
package com.rallador.recpro.ui;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.rec.sdk.widget.pulltorefresh.PullToRefreshBase;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.custom.CheckTimePopup;
import com.rallador.recpro.custom.DeviceMenuPopup;
import com.rallador.recpro.custom.PowerTimerPopup;
import com.rallador.recpro.custom.RestartTimerPopup;
import com.rallador.recpro.custom.SwitchView;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.PushRecord;
import com.rallador.recpro.entity.Timer;

import app.store.DeviceDao;
import app.store.PushRecordDao;

import app.store2.ActivityNavigator;
import app.store2.DeviceManager;

import app.util.BitUtils;
import app.util.BitmapLoader;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.TimeUtils;

import java.util.List;

import listener.AlarmTimerListener;
import listener.AntiTheftListener;
import listener.ApiResultListener;
import listener.DeviceEventHub;
import listener.DeviceEventListener2;
import listener.DeviceStatusListener;
import listener.RouterListener;

/**
 * Each callback interface is served while the activity is between onResume and onPause. Callbacks
 * that touch views go through runOnUiThread or through messageHandler.
 */
public class RouterDetailActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener, PopupWindow.OnDismissListener,
		DeviceEventListener2, DeviceStatusListener, ApiResultListener,
		RouterListener, AlarmTimerListener, AntiTheftListener {

	@BindView(R.id.mDeviceImage)
	CircleImageView mDeviceImage;

	@BindView(R.id.oneMinute)
	RadioButton oneMinute;
	@BindView(R.id.twoMinutes)
	RadioButton twoMinutes;

	@BindView(R.id.threeMinutes)
	RadioButton threeMinutes;

	@BindView(R.id.otherSetting)
	Button otherSetting;

	@BindView(R.id.thirtySeconds)
	RadioButton thirtySeconds;

	@BindView(R.id.layoutRestart)
	RelativeLayout mLayoutRestart;
	@BindView(R.id.switchRestart)
	SwitchView ivSwitchRestart;
	@BindView(R.id.layoutRestartSwitch)
	RelativeLayout switchRestartLayout;
	@BindView(R.id.labelAlarm)
	TextView tvAlarm;

	@BindView(R.id.layoutPower)
	RelativeLayout mLayoutPower;
	@BindView(R.id.switchPoweroff)
	SwitchView ivSwitchPowerOff;
	@BindView(R.id.layoutPowerSwitch)
	RelativeLayout switchPowerOffLayout;
	@BindView(R.id.labelPowerHour)
	TextView tvPowerHour;
	@BindView(R.id.labelPowerMinute)
	TextView tvPowerMinute;

	@BindView(R.id.tv_repeat)
	TextView tv_repeat;

	@BindView(R.id.routerV2Layout)
	LinearLayout routerV2Layout;
	/**
	 * Dimmed overlay under the bottom popups. It fades in through showAnimation when a popup
	 * opens, and onDismiss fades it out.
	 */
	@BindView(R.id.rl_canvers)
	RelativeLayout rlCanvers;// 半透明背景
	private Animation showAnimation;
	private Animation hideAnimation;
	private CheckTimePopup checkTimePopup;
	private RestartTimerPopup restartTimerPopup;
	private PowerTimerPopup powerTimerPopup;

	/**
	 * Loading indicator. initViews and onRefresh show it. MSG_HIDE_PROGRESS hides it after one
	 * second, and onAntiTheftUpdated also hides it.
	 */
	@BindView(R.id.rl_progress)
	RelativeLayout rlProgress;

	/**
	 * Starts as the intent extra. onResume and several callbacks replace it with DeviceManager's
	 * instance for the same MAC. initViews and most callbacks read it with no null check, so the
	 * intent must carry it.
	 */
	private Device device;
	private DeviceDao deviceCache;
	private DeviceMenuPopup menuPopup;
	private PushRecordDao pushRecordDao;
	private NotificationManager notificationManager;
	/**
	 * After initTimers both timers are non-null. The overlap checks in the popup listeners and
	 * onClick rely on that when they read the other timer.
	 */
	private Timer restartTimer;
	private Timer powerTimer;

	private MAlertDialog firmwareDialog;

	/**
	 * Message codes for messageHandler. MSG_SHOW_TIP carries its string resource in arg1.
	 */
	private final int MSG_HIDE_PROGRESS = 1;
	private final int MSG_DISMISS_LOADING = 2;
	private final int MSG_FIRMWARE_RESTART = 4;
	private final int MSG_SHOW_TIP = 5;
	private final int MSG_POLL_DEVICE = 6;

	/**
	 * Highest upgrade percentage shown so far. onUpgradeProgress ignores any report below it, so
	 * the bar never moves back.
	 */
	private int firmwareProgress = 0;
	/**
	 * True while the update confirm dialog is open. It stops a second firmware reply from stacking
	 * another dialog, and either button clears it.
	 */
	private boolean firmwareUpdating = false;
	/**
	 * Set in onPause when a poll was queued, so onResume can restart the chain right away instead
	 * of losing it.
	 */
	private boolean pollPending = false;

	/**
	 * Created with the default Handler constructor during activity construction, so it runs on the
	 * main thread. Callbacks from other threads can post here to touch views.
	 */
	private final Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent one second after onResume or onRefresh, whether or not the queries have
			// answered.
			case MSG_HIDE_PROGRESS:
				rlProgress.setVisibility(View.GONE);
				break;
			case MSG_DISMISS_LOADING:
				dismissProgressDialog();
				break;

			// Posted three seconds after progress reaches 100, giving the device time to reboot
			// before the success tip.
			case MSG_FIRMWARE_RESTART:
				NetLibApi.getInstance().getDeviceInfo(device);
				dismissFirmwareDialog();
				showAlertDialogRes(R.string.tip_update_firmware_success, null);
				NetLibApi.getInstance().getDeviceInfo(device);
				break;
			// One case serves three timeouts (firmware check, alarm request, anti-theft request)
			// and the upgrade failure. A caller cancels the timeout by removing pending
			// MSG_SHOW_TIP messages.
			case MSG_SHOW_TIP:
				int tip = msg.arg1;
				dismissProgressDialog();
				dismissFirmwareDialog();
				showAlertDialogRes(tip, null);
				break;
			case MSG_POLL_DEVICE:
				// Removing pending polls before rescheduling keeps a single 10-second chain
				// running. The chain stops on an apiId of 11, on cancelling the wait
				// dialog, or on a new tap on the image.
				messageHandler.removeMessages(MSG_POLL_DEVICE);
				NetLibApi.getInstance().getDeviceInfo(device);
				messageHandler.sendEmptyMessageDelayed(MSG_POLL_DEVICE, 10 * 1000);
				break;
			}
		};
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_router_detail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding must come before initViews, which reads the bound views.
		ButterKnife.bind(this);
		deviceCache = new DeviceDao();
		pushRecordDao = new PushRecordDao();
		// unbindDevice uses this manager to cancel the notifications of the push records it
		// deletes.
		if (notificationManager == null) {
			this.notificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
		}
		// The device must be loaded first, because initViews reads its name and its stored timers.
		loadDeviceFromIntent();
		initViews();
	}

	@Override
	public void onRightActionClicked() {
		showMenuPopup();
	}

	/**
	 * Releases the device and its local traces. It sends unLockDevice, marks the device deleted in
	 * DeviceDao, and cancels and deletes each push record found for its MAC. It then deletes the
	 * remaining records by device and removes the device from DeviceManager. A null device does
	 * nothing.
	 */
	private void unbindDevice() {
		if (device != null) {
			NetLibApi.getInstance().unLockDevice(device);
			deviceCache.markDeleted(device);
			// 解绑设备之后，删除当前设备的所有消息记录
			deviceCache.markDeleted(device);
			List<PushRecord> records = pushRecordDao.findByMac(device
					.getMacAddr());
			// findByMac may give null. In that case only the bulk deleteRecordsByDevice call below
			// removes records.
			if (records != null) {
				for (PushRecord record : records) {
					notificationManager.cancel(record.getPushId());
					pushRecordDao.deleteRecord(record
							.getId());
				}
			}
			pushRecordDao.deleteRecordsByDevice(device);
			DeviceManager.getInstance().removeDevice(device);
		}
	}

	/**
	 * Receives a custom interval from CheckTimePopup. It clears the four fixed buttons and marks
	 * otherSetting as selected.
	 */
	private CheckTimePopup.OnCheckTimeChangeListener onCheckTimeChangeListener = new CheckTimePopup.OnCheckTimeChangeListener() {

		@Override
		public void onCheckTimeChanged(int time) {
			// The popup value is stored shifted left by two, on the same scale the fixed buttons
			// use. 5 becomes 20, and onRouterCheckTimeUpdated shifts it back to 5.
			device.setRouterCheckTime(time<<2);
			thirtySeconds.setChecked(false);
			oneMinute.setChecked(false);
			twoMinutes.setChecked(false);
			threeMinutes.setChecked(false);
			// 设置button的背景色和前景色
			otherSetting.setTextColor(getResources().getColor(R.color.color_white));
			otherSetting.setBackgroundResource(R.drawable.bg_rectangle_green);
			NetLibApi.getInstance().setRouterCheckTime(device);
		}
	};

	/**
	 * Applies a restart timer chosen in the popup. If the power-off timer is active and the
	 * restart timer is not, it first asks the user to confirm the overlap. Otherwise it applies
	 * the timer at once.
	 */
	private RestartTimerPopup.OnRestartTimerSelectListener onRestartTimerSelectListener = new RestartTimerPopup.OnRestartTimerSelectListener() {

		@Override
		public void onTimerSelected(final Timer timer) {
			if (restartTimer != null) {
				if (powerTimer.getbActivated() == 1
						&& restartTimer.getbActivated() == 0) {
					showConfirmDialogDefault(R.string.tip_router_time_overlap,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									applyAlarmTimer(timer);
								}
							}, null);
				} else {
					applyAlarmTimer(timer);
				}
			}
		}
	};

	/**
	 * Mirror of the restart listener for the power-off window. It asks for confirmation when the
	 * restart timer is active and the power timer is not.
	 */
	private PowerTimerPopup.OnPowerTimerSelectListener onPowerTimerSelectListener = new PowerTimerPopup.OnPowerTimerSelectListener() {

		@Override
		public void onTimerSelected(final Timer timer) {
			if (powerTimer != null) {
				if (restartTimer.getbActivated() == 1
						&& powerTimer.getbActivated() == 0) {
					showConfirmDialogDefault(R.string.tip_router_time_overlap,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									applyAntiTheftTimer(timer);
								}
							}, null);
				} else {
					applyAntiTheftTimer(timer);
				}
			}
		}
	};

	/**
	 * Requests device info, so that the current version is known, and the latest firmware version.
	 * onFirmwareVersion handles the reply. The timeout below fires if it does not arrive within
	 * ten seconds.
	 */
	private void checkFirmwareUpdate() {
		if (!isFinishing()) {
			NetLibApi.getInstance().getDeviceInfo(device);
			NetLibApi.getInstance().GetFirmwareVersion(device.getMacAddr());
			showProgressDialogRes(R.string.tip_firmware_checking);
			// Timeout for the firmware check; onFirmwareVersion removes it.
			messageHandler.sendMessageDelayed(messageHandler.obtainMessage(
					MSG_SHOW_TIP, R.string.tip_check_firmware_timeout, 0),
					10 * 1000);
		}
	}

	/**
	 * The icon is in color only when the device is online over UDP or TCP and its first output is
	 * open. In every other case it is gray.
	 */
	private void refreshDeviceView() {
		if (device != null) {
			setTitleText(device.getDeviceName());
			if ((device.isUdpOnline() || device.isTcpOnline())
					&& device.getOpenState()[0]) {
				mDeviceImage.setImageBitmap(BitmapLoader.loadIcon(this,
						device.getImageName(), device.getDeviceType()));
			} else {
				Bitmap bitmap = BitmapLoader.loadGrayIcon(this,
						device.getImageName(), device.getDeviceType());
				mDeviceImage.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * After confirmation, it sends the factory reset, removes the device locally through
	 * unbindDevice and closes the screen.
	 */
	private void resetDevice() {
		showConfirmDialogDefault(R.string.tip_restore_device,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						NetLibApi.getInstance().resetFactorySetting(device);
						unbindDevice();
						finish();
					}
				}, null);
	}

	/**
	 * Asks whether to install the firmware at firmwareUrl. "Update now" starts firmwareUpgrade and
	 * opens the progress dialog. The other button only clears the guard flag.
	 */
	private void showFirmwareUpdateDialog(final String firmwareUrl) {
		if (!firmwareUpdating) {
			firmwareUpdating = true;
			showConfirmDialogRes(R.string.tip_update, R.string.tip_update_now,
					R.string.label_next_conclude, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Resetting firmwareProgress lets the first progress report of this
							// run pass the check in onUpgradeProgress.
							firmwareProgress = 0;
							firmwareUpdating = false;
							NetLibApi.getInstance().firmwareUpgrade(
									device.getMacAddr(), firmwareUrl);
							showUpdateProgressDialog();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							firmwareUpdating = false;
						}
					});
		}
	}

	/**
	 * The popup is built once, with the device object current at that moment. Later replacements
	 * of device are not passed to it. Its x position is the screen width less 180 dp, and its y
	 * position is 60 dp.
	 */
	private void showMenuPopup() {
		if (menuPopup == null) {
			menuPopup = new DeviceMenuPopup(this, popupClickListener, device);
			// Losing focus closes the menu, so tapping elsewhere dismisses it.
			menuPopup.getContentView().setOnFocusChangeListener(
					new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {
								menuPopup.dismiss();
							}
						}
					});
		}
		menuPopup.setFocusable(true);
		DisplayMetrics display = getResources().getDisplayMetrics();
		menuPopup.showAtLocation(
				findViewById(R.id.rootLayout),
				Gravity.NO_GRAVITY,
				display.widthPixels - NetworkUtils.dp2px(this, 180.0F),
				NetworkUtils.dp2px(this, 60.0F));
		menuPopup.update();
	}

	/**
	 * Reuses an open dialog if one exists. Cancelling nulls the field, so the next upgrade builds
	 * a fresh dialog starting at 0.
	 */
	private void showUpdateProgressDialog() {
		if (!isFinishing()) {
			if (firmwareDialog == null) {
				firmwareDialog = new MAlertDialog(this, true);
				firmwareDialog.setOnCancleListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						firmwareDialog = null;
					}
				});
				firmwareDialog.setTitle(R.string.tip_firmware_update);
				firmwareDialog.setProgress(0);
			}
			firmwareDialog.show();
		}
	}

	/**
	 * The field is cleared only when the dialog was showing. A dialog that is already hidden keeps
	 * its reference.
	 */
	private void dismissFirmwareDialog() {
		if (firmwareDialog != null && firmwareDialog.isShowing()) {
			firmwareDialog.dismiss();
			firmwareDialog = null;
		}
	}

	/**
	 * Closes the menu first, then routes the tapped item.
	 */
	private OnClickListener popupClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			menuPopup.dismiss();
			switch (v.getId()) {
			case R.id.edit:
				ActivityNavigator.openSocketEdit(RouterDetailActivity.this,
						device, 0);
				break;
			case R.id.push:
				ActivityNavigator.openPushRecord(RouterDetailActivity.this,
						device.getMacAddr(), 0);
				break;
			case R.id.firmware:
				checkFirmwareUpdate();
				break;
			case R.id.reset:
				resetDevice();
				break;
			case R.id.sunTimer:
				ActivityNavigator.openSunTimerEdit(RouterDetailActivity.this,
						device, 0);
				break;
			}
		}
	};

	/**
	 * The MAC argument is not compared. The device is reloaded, and the first alarm becomes the
	 * restart timer. An empty list keeps the current timer. It then queries anti-theft, so
	 * onResume's queryAlarm leads to onAntiTheftUpdated.
	 */
	@Override
	public void onAlarmUpdated(String macAddr) {// alarmTimer响应
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				device = DeviceManager.getInstance().findDeviceByMac(
						device.getMacAddr());
				List<Timer> timers = device.getAlarmList();
				if (timers != null && timers.size() != 0) {
					restartTimer = timers.get(0);
					device.setmRestartTimer(restartTimer);
				}
				updateAlarmView();
				NetLibApi.getInstance().queryAntiTheft(
						device,
						0);
			}
		});
	}

	/**
	 * For this device's MAC, it closes the request dialog, cancels the timeout and stores the
	 * power timer on the device. opState is not inspected.
	 */
	@Override
	public void onSetAntiTheftResult(String macAddr, int opState) {// setAtiThieftTimerResp
		if (device.getMacAddr().equals(macAddr)) {
			dismissProgressDialog();
			messageHandler.removeMessages(MSG_SHOW_TIP);
			device.setmPowerTimer(powerTimer);
		}

	}

	/**
	 * An empty current version means device info has not arrived yet. It then cancels the pending
	 * timeout, asks for device info again and shows the timeout tip at once. The MAC argument is
	 * not checked.
	 */
	@Override
	public void onFirmwareVersion(String macAddr, String latestVersion, String firmwareUrl) {
		if (StringUtils.isEmpty(device.getCurrentVersion())) {
			messageHandler.removeMessages(MSG_SHOW_TIP);
			NetLibApi.getInstance().getDeviceInfo(device);
			messageHandler.sendMessage(messageHandler.obtainMessage(
					MSG_SHOW_TIP, R.string.tip_check_firmware_timeout, 0));
		} else {
			messageHandler.removeMessages(MSG_SHOW_TIP);
			dismissProgressDialog();
			// Versions are compared part by part between the dots. The latestVersion parameter is
			// the offered version, and the update dialog opens only when it is greater
			// than the device's own.
			String current = device.getCurrentVersion();
			if (ReverseSwitchDetailActivity.compareVersions(current, latestVersion) < 0) {
				showFirmwareUpdateDialog(firmwareUrl);
			} else {
				if (!isFinishing()) {
					showAlertDialog(getString(R.string.tip_firmware_version)
							+ ",Version:" + current, null);
				}
			}
		}
	}

	@Override
	public void onRouterResult(int opState) {

	}

	/**
	 * Last step of the chain started in onResume. It takes the first anti-theft entry as the power
	 * timer, keeps the previous timer if the list is empty, redraws and hides the loading
	 * indicator.
	 */
	@Override
	public void onAntiTheftUpdated(String macAddr) {// antiTheftTimer响应
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				device = DeviceManager.getInstance().findDeviceByMac(
						device.getMacAddr());
				List<Timer> timers = device.getAntiTheftList();
				if (timers != null && timers.size() != 0) {
					powerTimer = timers.get(0);
					device.setmPowerTimer(powerTimer);
				}
				updatePowerTimerView();
				rlProgress.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Maps the stored interval back to the buttons. 2 selects thirty seconds. Any other value is
	 * shifted right by two: 1 to 3 select one to three minutes, and anything else selects the
	 * custom button. For example, 12 gives 3 (three minutes), and 20 gives 5, which is passed to
	 * the popup.
	 */
	@Override
	public void onRouterCheckTimeUpdated(String macAddr) {
		if (device.getMacAddr().equals(macAddr)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					device = DeviceManager.getInstance().findDeviceByMac(
							device.getMacAddr());
					int routerCheckTime = device.getRouterCheckTime();
					if(routerCheckTime == 2){
						thirtySeconds.setChecked(true);
						oneMinute.setChecked(false);
						twoMinutes.setChecked(false);
						threeMinutes.setChecked(false);
						otherSetting.setTextColor(getResources().getColor(R.color.color_gray));
						otherSetting.setBackgroundResource(R.drawable.bg_rectangle_with_gray_border);
					}else{
						routerCheckTime = routerCheckTime >> 2;
						switch(routerCheckTime){
						case 1:
							thirtySeconds.setChecked(false);
							oneMinute.setChecked(true);
							twoMinutes.setChecked(false);
							threeMinutes.setChecked(false);
							otherSetting.setTextColor(getResources().getColor(R.color.color_gray));
							otherSetting.setBackgroundResource(R.drawable.bg_rectangle_with_gray_border);
							break;
						case 2:
							thirtySeconds.setChecked(false);
							oneMinute.setChecked(false);
							twoMinutes.setChecked(true);
							threeMinutes.setChecked(false);
							otherSetting.setTextColor(getResources().getColor(R.color.color_gray));
							otherSetting.setBackgroundResource(R.drawable.bg_rectangle_with_gray_border);
							break;
						case 3:
							thirtySeconds.setChecked(false);
							oneMinute.setChecked(false);
							twoMinutes.setChecked(false);
							threeMinutes.setChecked(true);
							otherSetting.setTextColor(getResources().getColor(R.color.color_gray));
							otherSetting.setBackgroundResource(R.drawable.bg_rectangle_with_gray_border);
							break;
						default:
							thirtySeconds.setChecked(false);
							oneMinute.setChecked(false);
							twoMinutes.setChecked(false);
							threeMinutes.setChecked(false);
							otherSetting.setTextColor(getResources().getColor(R.color.color_white));
							otherSetting.setBackgroundResource(R.drawable.bg_rectangle_green);
							checkTimePopup.setCheckTime(routerCheckTime);
						}
					}
				}
			});
		}
	}

	@Override
	public void onUpgradeFinished(String mac) {// getCurrentVersionResp

	}

	/**
	 * resetDevice leaves the screen right after sending the reset, so the reply needs nothing.
	 */
	@Override
	public void onResetFactorySetting(String macAddr, int result) {
		// resetDevice leaves the screen right after sending the reset, so the reply needs nothing.
	}

	/**
	 * Closes the progress dialog, then lets MSG_SHOW_TIP show the failure tip on the main thread.
	 */
	@Override
	public void onUpgradeFailed(String macAddr) {// updateDeviceFirmwareResp
		if (device.getMacAddr().equals(macAddr)) {
			dismissFirmwareDialog();
			messageHandler.sendMessage(messageHandler.obtainMessage(
					MSG_SHOW_TIP, R.string.tip_update_firmware_failed, 0));
		}

	}

	/**
	 * Reports for another MAC, for a closed dialog or below the last value are ignored. At 100 the
	 * title changes to the restart message, and MSG_FIRMWARE_RESTART is scheduled for three
	 * seconds later.
	 */
	@Override
	public void onUpgradeProgress(String macAddress, int progress) {
		if (device.getMacAddr().equals(macAddress) && firmwareDialog != null
				&& firmwareDialog.isShowing() && progress >= firmwareProgress) {
			firmwareProgress = progress;
			firmwareDialog.setProgress(progress);
			if (progress == 100) {
				NetLibApi.getInstance().getDeviceInfo(device);
				firmwareDialog.setTitle(R.string.tip_update_firmware_restart);
				messageHandler
						.sendEmptyMessageDelayed(MSG_FIRMWARE_RESTART, 3000);
			}
		}
	}

	/**
	 * For this device, apiId 11 ends the restart wait: the loading dialog closes and polling
	 * stops.
	 */
	@Override
	public void onApiResult(String macAddress, int apiId) {
		if (device != null && device.getMacAddr().equals(macAddress)) {
			if (apiId == 11) {
				messageHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
				messageHandler.removeMessages(MSG_POLL_DEVICE);
			}
		}
	}

	/**
	 * For this device's MAC, it closes the request dialog, cancels the timeout and stores the
	 * restart timer on the device. opState is not inspected.
	 */
	@Override
	public void onSetAlarmResult(String macAddr, int opState) {// setAlarm响应
		if (device.getMacAddr().equals(macAddr)) {
			dismissProgressDialog();
			messageHandler.removeMessages(MSG_SHOW_TIP);
			device.setmRestartTimer(restartTimer);
		}

	}

	/**
	 * Uses the device's stored timers when present. Otherwise it builds defaults. The restart
	 * timer repeats on all seven days at 03:00, with stop fields set to 255, and is inactive. The
	 * power window has no repeat days, turns off at 22:00 and on at 06:00, and is inactive.
	 */
	public void initTimers() {
		restartTimer = device.getmRestartTimer();
		if (restartTimer == null) {
			boolean days[] = new boolean[7];
			for (int i = 0; i < 7; i++) {
				days[i] = true;
			}
			byte day = TimeUtils.weekBitsToByte(days);
			restartTimer = new Timer();
			restartTimer.setIndex(1);
			restartTimer.setPinIndex(0);
			restartTimer.setRepeat(day);
			restartTimer.setStopHour(255);
			restartTimer.setStopMinute(255);
			restartTimer.setbActivated(0);
			restartTimer.setStartHour(3);
			restartTimer.setStartMinute(0);
		}
		powerTimer = device.getmPowerTimer();
		if (powerTimer == null) {
			powerTimer = new Timer();
			powerTimer.setIndex(1);
			powerTimer.setPinIndex(0);
			boolean days[] = new boolean[7];
			for (int i = 0; i < 7; i++) {
				days[i] = false;
			}
			byte day = TimeUtils.weekBitsToByte(days);
			powerTimer.setRepeat(day);
			powerTimer.setStopHour(6);
			powerTimer.setStopMinute(0);
			powerTimer.setbActivated(0);
			powerTimer.setStartHour(22);
			powerTimer.setStartMinute(0);
		}
	}

	/**
	 * Loads the fade animations and creates the three bottom popups, with this activity as their
	 * dismiss listener. It then fills and draws both timers and shows the loading indicator.
	 */
	public void initViews() {
		setTitleText(device.getDeviceName());
		showRightImageAction(R.drawable.icon_more_black);
		// 淡入淡出动画
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_show_anim);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_hide_anim);
		// 动画监听器
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rlCanvers.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlCanvers.setVisibility(View.VISIBLE);
			}
		});
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rlCanvers.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlCanvers.setVisibility(View.GONE);
			}
		});
		
		//检测路由器开关机时间间隔选择popup
		checkTimePopup = new CheckTimePopup(this,
				onCheckTimeChangeListener);
		restartTimerPopup = new RestartTimerPopup(this,
				onRestartTimerSelectListener);
		powerTimerPopup = new PowerTimerPopup(this,
				onPowerTimerSelectListener);
		checkTimePopup.setOnDismissListener(this);
		restartTimerPopup.setOnDismissListener(this);
		powerTimerPopup.setOnDismissListener(this);
		// Must run before setTimer and the view updates, which dereference both timers.
		initTimers();
		restartTimerPopup.setTimer(restartTimer);
		powerTimerPopup.setTimer(powerTimer);
		updateAlarmView();
		updatePowerTimerView();
		rlProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * The start time is labeled OFF and the stop time is labeled ON, so the defaults read "22:00
	 * OFF" and "06:00 ON". An empty repeat text makes tv_repeat INVISIBLE, so it keeps its space.
	 */
	public void updatePowerTimerView() {
		tvPowerHour.setText(formatTime(powerTimer.getStartHour(), powerTimer.getStartMinute())
				+ " " + this.getString(R.string.label_OFF));
		tvPowerMinute.setText(formatTime(powerTimer.getStopHour(), powerTimer.getStopMinute())
				+ " " + this.getString(R.string.label_ON));
		powerTimerPopup.setTimer(powerTimer);
		ivSwitchPowerOff.setOpened(powerTimer.getbActivated() == 1);
		String alarmRepeatText = formatRepeatDays(powerTimer.getRepeat());
		if (alarmRepeatText.equals("")) {
			tv_repeat.setVisibility(View.INVISIBLE);
		} else {
			tv_repeat.setVisibility(View.VISIBLE);
			tv_repeat.setText(alarmRepeatText);
		}
	}

	/**
	 * Posts to the UI thread so callbacks and click handlers can both call it.
	 */
	public void updateAlarmView() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tvAlarm.setText(formatTime(restartTimer.getStartHour(),
						restartTimer.getStartMinute()));
				restartTimerPopup.setTimer(restartTimer);
				ivSwitchRestart.setOpened(restartTimer.getbActivated() == 1);
			}
		});
	}

	/**
	 * Flips the active flag and sends the power timer. Unlike applyAntiTheftTimer, it opens no
	 * request dialog and sets no timeout.
	 */
	public void togglePowerTimer() {
		if (powerTimer.getbActivated() == 1) {
			powerTimer.setbActivated(0);
		} else {
			powerTimer.setbActivated(1);
		}
		updatePowerTimerView();
		NetLibApi.getInstance().setAntiTheft(device,
				0, powerTimer, false);
	}

	public void toggleRestartTimer() {
		if (restartTimer.getbActivated() == 1) {
			restartTimer.setbActivated(0);
		} else {
			restartTimer.setbActivated(1);
		}
		updateAlarmView();
		NetLibApi.getInstance().setAlarm(device,
				0, restartTimer, false);
	}

	/**
	 * Adopts the popup's timer as the restart timer and always activates it before sending.
	 */
	public void applyAlarmTimer(Timer timer) {
		restartTimer = timer;
		restartTimer.setbActivated(1);
		updateAlarmView();
		NetLibApi.getInstance().setAlarm(device,
				0, restartTimer, false);
		showProgressDialogRes(R.string.label_request);
		// Shows the timeout tip after 10 seconds unless onSetAlarmResult removes it first.
		messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_SHOW_TIP, R.string.tip_request_timeout, 0), 10 * 1000);
	}

	public void applyAntiTheftTimer(Timer timer) {
		powerTimer = timer;
		powerTimer.setbActivated(1);
		updatePowerTimerView();
		NetLibApi.getInstance().setAntiTheft(device,
				0, powerTimer, false);
		showProgressDialogRes(R.string.label_request);
		messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_SHOW_TIP, R.string.tip_request_timeout, 0), 10 * 1000);
	}

	/**
	 * Zero-pads both fields, and hour 24 prints as 00. For example, (9, 5) gives "09:05" and (24,
	 * 30) gives "00:30".
	 */
	public String formatTime(int hour, int minute) {
		String hours = null;
		if (hour < 10) {
			hours = "0" + hour;
		} else {
			hours = hour + "";
		}
		if (hour == 24) {
			hours = "00";
		}
		String current = hours + ":";
		if (minute < 10) {
			current += "0" + minute;
		} else {
			current += minute;
		}
		return current;
	}
	
	/**
	 * A mask with all seven bits set returns the "every day" label. Otherwise it reads bits 0 to 6
	 * into names from day_of_week. Each set day is appended after a space, except bit 6, whose
	 * name goes in front. A repeat of 0 gives "".
	 */
	public String formatRepeatDays(int repeat) {
		String repeatText = "";
		boolean[] frequency = new boolean[7];
		for (int i = 0; i < 7; i++) {
			frequency[i] = true;
		}
		byte week = TimeUtils.weekBitsToByte(frequency);
		if (repeat == week) {
			return this.getResources().getString(R.string.label_everyday);
		}
		String[] weeks = this.getResources().getStringArray(R.array.day_of_week);
		for (int i = 0; i < 7; i++) {
			if (BitUtils.getBit((byte) repeat, i)) {
				if (i == 6) {
					repeatText = weeks[i] + " " + repeatText;
				} else {
					repeatText = repeatText + " " + weeks[i];
				}
			}
		}
		return repeatText;
	}

	/**
	 * Re-queries alarms. The indicator hides after one second even if no reply has come.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		rlProgress.setVisibility(View.VISIBLE);
		NetLibApi.getInstance().queryAlarm(device, 0);
		messageHandler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 1000);
	}

	/**
	 * Shared by all three bottom popups.
	 */
	public void onDismiss() {// 隐藏背景层
		rlCanvers.startAnimation(hideAnimation);
	}

	/**
	 * Each case that sends a check interval stores it on device first, because setRouterCheckTime
	 * reads it from there.
	 */
	@OnClick({R.id.layoutPower, R.id.layoutPowerSwitch, R.id.switchPoweroff,
			R.id.layoutRestart, R.id.layoutRestartSwitch, R.id.switchRestart,
			R.id.mDeviceImage, R.id.oneMinute, R.id.otherSetting,
			R.id.thirtySeconds, R.id.threeMinutes, R.id.twoMinutes})
	public void onClick(View view) {
		switch (view.getId()) {
		// Only an online device can be restarted. Once confirmed, the restart is sent and a
		// cancelable wait dialog opens. Polling starts after 20 seconds and repeats every 10, and
		// the dialog closes after five minutes at the latest.
		case R.id.mDeviceImage:
			if (!device.isTcpOnline() && !device.isUdpOnline()) {
				showShortToastRes(R.string.tip_device_offline);
			} else {
				messageHandler.removeMessages(MSG_POLL_DEVICE);
				showConfirmDialogDefault(R.string.tip_restarter_confirm_message,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								NetLibApi.getInstance().restartRouter(device, 0);
								showCancelableProgressDialogRes(R.string.tip_restarter_wait_message, new OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface dialog) {
										messageHandler.removeMessages(MSG_POLL_DEVICE);
									}
								});
								messageHandler.sendEmptyMessageDelayed(
										MSG_POLL_DEVICE, 20 * 1000);
								messageHandler.sendEmptyMessageDelayed(
										MSG_DISMISS_LOADING, 5 * 60 * 1000);
							}
						}, null);
			}
			break;
		// Tapping the row flips the switch graphic, then falls through to the switch's own case.
		// The toggle reads the timer's flag, not the switch, and "cancel" flips the graphic back.
		case R.id.layoutRestartSwitch:
			ivSwitchRestart.setOpened(!ivSwitchRestart.isOpened());
		case R.id.switchRestart:
			if (restartTimer != null) {
				if (powerTimer.getbActivated() == 1
						&& restartTimer.getbActivated() == 0) {
					showConfirmDialogDefault(R.string.tip_router_time_overlap,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									toggleRestartTimer();
								}
							}, new OnClickListener() {

								@Override
								public void onClick(View v) {
									ivSwitchRestart.setOpened(!ivSwitchRestart
											.isOpened());
								}
							});
				} else {
					toggleRestartTimer();
				}
			}
			break;
		case R.id.layoutRestart:
			restartTimerPopup.showAtLocation(
					findViewById(R.id.rootLayout),
					Gravity.BOTTOM, 0, 0);
			rlCanvers.setVisibility(View.VISIBLE);
			rlCanvers.startAnimation(showAnimation);
			restartTimerPopup.setTimer(restartTimer);
			break;

		// Same fall-through as the restart row, this time for the power-off switch.
		case R.id.layoutPowerSwitch:
			ivSwitchPowerOff.setOpened(!ivSwitchPowerOff.isOpened());
		case R.id.switchPoweroff:
			if (powerTimer != null) {
				if (restartTimer.getbActivated() == 1
						&& powerTimer.getbActivated() == 0) {
					showConfirmDialogDefault(R.string.tip_router_time_overlap,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									togglePowerTimer();
								}
							}, new OnClickListener() {

								@Override
								public void onClick(View v) {
									ivSwitchPowerOff
											.setOpened(!ivSwitchPowerOff.isOpened());
								}
							});
				} else {
					togglePowerTimer();
				}

			}
			break;
		case R.id.layoutPower:
			powerTimerPopup.showAtLocation(
					findViewById(R.id.rootLayout),
					Gravity.BOTTOM, 0, 0);
			rlCanvers.setVisibility(View.VISIBLE);
			rlCanvers.startAnimation(showAnimation);
			powerTimerPopup.setTimer(powerTimer);
			break;


		// The fixed choices are stored as 2, 4, 8 and 12 for thirty seconds and one, two and three
		// minutes. onRouterCheckTimeUpdated decodes the same scale.
		case R.id.oneMinute:
			thirtySeconds.setChecked(false);
			oneMinute.setChecked(true);
			twoMinutes.setChecked(false);
			threeMinutes.setChecked(false);
			otherSetting.setTextColor(getResources().getColor(R.color.color_gray));
			otherSetting.setBackgroundResource(R.drawable.bg_rectangle_with_gray_border);
			device.setRouterCheckTime(4);
			NetLibApi.getInstance().setRouterCheckTime(device);
			break;
		case R.id.twoMinutes:
			thirtySeconds.setChecked(false);
			oneMinute.setChecked(false);
			twoMinutes.setChecked(true);
			threeMinutes.setChecked(false);
			otherSetting.setTextColor(getResources().getColor(R.color.color_gray));
			otherSetting.setBackgroundResource(R.drawable.bg_rectangle_with_gray_border);
			device.setRouterCheckTime(8);
			NetLibApi.getInstance().setRouterCheckTime(device);
			break;
		case R.id.threeMinutes:
			thirtySeconds.setChecked(false);
			oneMinute.setChecked(false);
			twoMinutes.setChecked(false);
			threeMinutes.setChecked(true);
			otherSetting.setTextColor(getResources().getColor(R.color.color_gray));
			otherSetting.setBackgroundResource(R.drawable.bg_rectangle_with_gray_border);
			device.setRouterCheckTime(12);
			NetLibApi.getInstance().setRouterCheckTime(device);
			break;
		case R.id.otherSetting:
			checkTimePopup.showAtLocation(
					findViewById(R.id.rootLayout),
					Gravity.BOTTOM, 0, 0);
			rlCanvers.setVisibility(View.VISIBLE);
			rlCanvers.startAnimation(showAnimation);
			break;
		case R.id.thirtySeconds:
			thirtySeconds.setChecked(true);
			oneMinute.setChecked(false);
			twoMinutes.setChecked(false);
			threeMinutes.setChecked(false);
			otherSetting.setTextColor(getResources().getColor(R.color.color_gray));
			otherSetting.setBackgroundResource(R.drawable.bg_rectangle_with_gray_border);
			device.setRouterCheckTime(2);
			NetLibApi.getInstance().setRouterCheckTime(device);
			break;
		}

	}

	/**
	 * The device arrives as a Parcelable under the key "obj".
	 */
	public void loadDeviceFromIntent() {
		device = getIntent().getParcelableExtra("obj");
	}

	/**
	 * Registers all six listener types, resumes a suspended poll and reloads the device by MAC.
	 * queryAlarm starts the alarm and anti-theft chain. Only devices whose type is "CE" fetch the
	 * check time and show that section.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DeviceEventHub.getInstance().addDeviceEventListener2(this);
		DeviceEventHub.getInstance().addStatusListener(this);
		DeviceEventHub.getInstance().addApiResultListener(this);
		DeviceEventHub.getInstance().addRouterListener(this);
		DeviceEventHub.getInstance().addAlarmTimerListener(this);
		DeviceEventHub.getInstance().addAntiTheftListener(this);
		if (pollPending) {
			pollPending = false;
			messageHandler.sendEmptyMessage(MSG_POLL_DEVICE);
		}
		device = DeviceManager.getInstance().findDeviceByMac(
				device.getMacAddr());
		refreshDeviceView();
		NetLibApi.getInstance().queryAlarm(device,
				0);
		if("CE".equals(device.getDeviceType())){
			NetLibApi.getInstance().getRouterCheckTime(device);
			routerV2Layout.setVisibility(View.VISIBLE);
		}else{
			routerV2Layout.setVisibility(View.INVISIBLE);
		}
		messageHandler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 1000);
	}

	/**
	 * Unregisters the same six listeners. It records whether a poll was queued before removing it,
	 * so onResume can resume the chain.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DeviceEventHub.getInstance().removeDeviceEventListener2(this);
		DeviceEventHub.getInstance().removeStatusListener(this);
		DeviceEventHub.getInstance().removeApiResultListener(this);
		DeviceEventHub.getInstance().removeRouterListener(this);
		DeviceEventHub.getInstance().removeAlarmTimerListener(this);
		DeviceEventHub.getInstance().removeAntiTheftListener(this);
		pollPending = messageHandler.hasMessages(MSG_POLL_DEVICE);
		messageHandler.removeMessages(MSG_POLL_DEVICE);
	}
}
