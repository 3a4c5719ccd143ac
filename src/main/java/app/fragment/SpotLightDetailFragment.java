/*
 * Shows and edits a spot light's motion-sensor settings: an auto/manual mode switch, five manual
 * seek bars and a read-only brightness bar. The fragment takes its Device from its arguments and
 * swaps in the DeviceManager instance with the same MAC whenever one is found. Status and
 * parameter requests go out through NetLibApi. Results come back through the DeviceEventHub
 * listener callbacks, which only replace `device` and post a message to `handler`, and the handler
 * then redraws the views. User actions (mode buttons, releasing a seek bar) write into the
 * device's spot light info and send it with setPIRSensorParam. Anonymous listeners reach fragment
 * members through the private static relay methods at the end of the class.
 */
package app.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.AccountPrefs;
import listener.ApiResultListener;
import listener.DeviceEventHub;
import listener.DeviceStateListener;
import com.rallador.rec.sdk.widget.pulltorefresh.PullToRefreshBase;
import com.rallador.rec.sdk.widget.pulltorefresh.PullToRefreshScrollView;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.PIRInfo;
import com.rallador.recpro.ui.BaseActivity;
import com.squareup.otto.Subscribe;
import event.BusProvider;
import event.DeviceEvent;
import app.store2.ActivityNavigator;
import app.store2.DeviceManager;

/**
 * Listens for device results through two interfaces; both registrations are made in onCreate and
 * removed in onDestroy, so callbacks can arrive at any time between those two calls.
 */
public class SpotLightDetailFragment extends BaseFragment implements //
		ApiResultListener, DeviceStateListener {

	/**
	 * The five sensor bars are enabled only while the device's spot light mode is 2. When the user
	 * lifts a finger, their progress values are copied into a new PIRInfo and sent.
	 */
	private SeekBar durationSeekBar, sensitivitySeekBar, luxSeekBar,
			onTimeSeekBar, duskSeekBar;
	/**
	 * Tick labels under the duration bar. bindViews binds them and updateSensorViews recolors
	 * them; their text is never set in this class.
	 */
	private TextView durationProgress1Label, durationProgress2Label,
			durationProgress3Label, durationProgress4Label,
			durationProgress5Label, durationProgress6Label,
			durationProgress7Label, durationProgress8Label,
			durationProgress9Label, durationProgressUnit1Label,
			durationProgressUnit2Label, durationProgressUnit3Label,
			durationProgressUnit4Label, durationProgressUnit5Label,
			durationProgressUnit6Label, durationProgressUnit7Label,
			durationProgressUnit8Label, durationProgressUnit9Label;
	private TextView sensitivityLowLabel, sensitivityHighLabel,
			luxProgress7Label, luxProgress8Label, luxProgress9Label,
			luxProgress10Label, luxProgress11Label, luxProgress12Label;
	private TextView duskProgress1Label, duskProgress2Label,
			duskProgress3Label, duskProgress4Label, duskProgress5Label,
			duskProgress6Label, duskProgress7Label, duskProgress8Label,
			onTimeProgress1Label, onTimeProgress2Label, onTimeProgress3Label,
			onTimeProgress4Label, onTimeProgress5Label, onTimeProgress6Label,
			onTimeProgress7Label, onTimeProgress8Label;

	private TextView brightnessMinLabel, brightnessMaxLabel;
	private SeekBar lightBrightnessSeekBar;

	/**
	 * Labels whose text color and leading dot drawable change with the spot light mode in
	 * updateSensorViews.
	 */
	private TextView luxAutoLabel, luxValueLabel, //
			sensitivityAutoLabel, sensitivityValueLabel, //
			durationAutoLabel, durationValueLabel, //
			lightBrightnessLabel,//
			durationLabel, sensitivityLabel, luxLabel, duskLabel,
			onTimeLabel;

	private RadioGroup sensorGroup;
	private RadioButton autoButton, manualButton;
	/**
	 * True only while updateSensorViews calls sensorGroup.check(). The radio listener returns
	 * early while it is set, so redrawing never writes a mode or sends parameters.
	 */
	private boolean updatingSensorGroup;
	/**
	 * Shown when the sensor mode is 0. manualLayout is shown when the mode is anything else, and
	 * it also carries the pull-to-refresh gesture.
	 */
	private LinearLayout autoLayout;
	private PullToRefreshScrollView manualLayout;

	private LinearLayout brightnessLayout;
	private AccountPrefs accountPrefs;

	/**
	 * Starts as the parcel from the arguments. It is replaced by the DeviceManager instance for
	 * the same MAC in onCreate and in each matching callback, so a non-null device with a MAC is
	 * assumed throughout.
	 */
	private Device device;
	/**
	 * Message codes for `handler`. Each is a final int with a constant initializer, which is what
	 * lets them serve as case labels in handleMessage.
	 */
	private final int messageRefreshViews = 1;
	private final int messageUpdateParams = 2;
	private final int messageUpdateBrightness = 3;
	private final int messageRefreshComplete = 4;
	/**
	 * Stays 0 when the fragment has no arguments; it is passed along with every getDeviceStatus
	 * request.
	 */
	private int deviceIndex = 0;

	/**
	 * Handler built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Callbacks post here instead of touching views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case messageRefreshViews:
				// Redrawing uses getResources() and the bound views, so it is skipped once the
				// fragment is no longer added to an activity.
				if (isAdded()) {
					refreshViews(SpotLightDetailFragment.this);
				}
				break;
			// Redraws the mode first, then loads the stored progress values into the bars.
			// setProgress does not call onStopTrackingTouch, so loading values here does not
			// resend them to the device.
			case messageUpdateParams:
				if (isAdded()) {
					refreshViews(SpotLightDetailFragment.this);
					durationSeekBar
							.setProgress(device.getSpotLightInfo()
									.getProgressDuration());
					luxSeekBar.setProgress(device.getSpotLightInfo()
							.getProgressLux());
					sensitivitySeekBar.setProgress(device.getSpotLightInfo()
							.getProgressSensitivity());
					duskSeekBar.setProgress(device.getSpotLightInfo()
							.getProgressDusk());
					onTimeSeekBar.setProgress(//
							device.getSpotLightInfo().getProgressOnTime());
				}
				break;
			// The brightness bar is offset by 20: a bulb brightness of 70 shows as progress 50. A
			// brightness below 20 gives a negative value, which SeekBar clamps to 0.
			case messageUpdateBrightness:
				lightBrightnessSeekBar.setProgress(//
						device.getBulbBrightness() - 20);
				break;
			// Closes the pull-to-refresh indicator. It is posted one second after a refresh
			// request, whether or not a reply has come back.
			case messageRefreshComplete:
				manualLayout.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountPrefs = new AccountPrefs(getActivity());
		if (getArguments() != null) {
			// The argument keys are "obj" for the Device parcel and "index" for the device index.
			// Without arguments, `device` stays null and the MAC lookup below fails.
			device = getArguments().getParcelable("obj");
			deviceIndex = getArguments().getInt("index");
		}
		BusProvider.getInstance().register(this);
		DeviceEventHub.getInstance().addApiResultListener(this);
		DeviceEventHub.getInstance().addDeviceStateListener(this);

		// sync device
		Device found = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
		if (found != null) {
			device = found;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_spot_light_detail, container,
				false);

		// bindViews must run before setSeekBarListeners, because the listeners are attached to
		// fields that bindViews fills.
		bindViews(v);
		setSeekBarListeners();

		// Asks for fresh device status each time the view is built. The reply is not read here;
		// any update reaches this fragment through the listener callbacks.
		NetLibApi.getInstance().getDeviceStatus(device, deviceIndex);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		DeviceEventHub.getInstance().removeApiResultListener(this);
		DeviceEventHub.getInstance().removeDeviceStateListener(this);
	}

	/**
	 * adjust seek bar drawable
	 */
	private void setSeekBarDrawable(SeekBar sb, int resId) {
		// Saves the old drawable's bounds before replacing it. The new drawable then takes the
		// same bounds, so the bar keeps its drawn size until the next layout.
		Drawable d = getResources().getDrawable(resId);
		Rect r = sb.getProgressDrawable().getBounds();

		sb.setProgressDrawable(d);
		sb.getProgressDrawable().setBounds(r);
	}
	
	/**
	 * request spot light sensor params
	 */
	private void fetchSensorParam() {
		// Only sends the request. The fragment reacts to the answer when a matching callback
		// replaces `device` and posts to the handler.
		NetLibApi.getInstance().getPIRSensorParam(device);
	}

	private void bindViews(View v) {
		sensorGroup = (RadioGroup) v.findViewById(R.id.sensorGroup);
		autoButton = (RadioButton) v.findViewById(R.id.autoBtn);
		manualButton = (RadioButton) v.findViewById(R.id.manualBtn);
		autoLayout = (LinearLayout) v.findViewById(R.id.autoLayout);
		brightnessLayout = (LinearLayout) v
				.findViewById(R.id.layout_brightness);
		manualLayout = (PullToRefreshScrollView) v // 
				.findViewById(R.id.manualLayout);

		// Tapping the brightness row first shows a confirmation dialog. Only the dialog's button
		// opens the spot light settings screen, with the current `device`.
		brightnessLayout.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				((BaseActivity) getActivity()).showAlertDialog(getString(R.string.label_spot_light_dimming_msg),//
						new View.OnClickListener() { 
							@Override
							public void onClick(View v) {
								ActivityNavigator.openSpotLightSettings(getActivity(), getDevice(SpotLightDetailFragment.this));
							} 
						});
			} 
		});

		// The pull gesture re-requests sensor parameters and schedules messageRefreshComplete
		// after 1000 ms to end the spinner.
		manualLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				requestSensorParam(SpotLightDetailFragment.this);
				getHandler(SpotLightDetailFragment.this).sendEmptyMessageDelayed(//
						messageRefreshComplete, 1000L); 
			}
		});

		luxAutoLabel = (TextView) v.findViewById(R.id.label_lux_auto);
		luxValueLabel = (TextView) v.findViewById(R.id.label_lux_value);
		sensitivityAutoLabel = (TextView) v.findViewById(R.id.label_sensitivity_auto);
		sensitivityValueLabel = (TextView) v.findViewById(R.id.label_sensitivity_value);
		durationAutoLabel = (TextView) v.findViewById(R.id.label_duration_auto);
		durationValueLabel = (TextView) v.findViewById(R.id.label_duration_value);
		lightBrightnessLabel = (TextView) v.findViewById(R.id.label_light_brightness);
		durationLabel = (TextView) v.findViewById(R.id.label_duration);
		sensitivityLabel = (TextView) v.findViewById(R.id.label_sensitivity);
		luxLabel = (TextView) v.findViewById(R.id.label_lux);
		duskLabel = (TextView) v.findViewById(R.id.label_dusk);
		onTimeLabel = (TextView) v.findViewById(R.id.label_on_time);

		lightBrightnessSeekBar = (SeekBar) v.findViewById(R.id.seekbar_light_brightness);
		durationSeekBar = (SeekBar) v.findViewById(R.id.seekbar_duration);
		sensitivitySeekBar = (SeekBar) v.findViewById(R.id.seekbar_sensitivity);
		luxSeekBar = (SeekBar) v.findViewById(R.id.seekbar_lux);
		duskSeekBar = (SeekBar) v.findViewById(R.id.seekbar_dusk);
		onTimeSeekBar = (SeekBar) v.findViewById(R.id.seekbar_on_time);

		// Fires only when the checked button changes. updateSensorViews calls check() while
		// updatingSensorGroup is set, so refreshing from device data does not resend parameters.
		sensorGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (updatingSensorGroup) {
							return;
						}
						// Each branch writes the sensor mode before calling onSensorModeChanged,
						// because sendSensorDefaults decides what to send from that mode. Auto
						// writes 0, so the defaults are filled in; manual writes 1, so the
						// existing values are sent unchanged.
						switch (checkedId) {
						case R.id.autoBtn:
							getAutoLayout(SpotLightDetailFragment.this).setVisibility(View.VISIBLE);
							getManualLayout(SpotLightDetailFragment.this).setVisibility(View.GONE);

							getAutoButton(SpotLightDetailFragment.this)
									.setBackgroundResource(R.drawable.sensor_rectangle_checked);
							getManualButton(SpotLightDetailFragment.this)
									.setBackgroundResource(R.drawable.sensor_rectangle_normal);

							getAutoButton(SpotLightDetailFragment.this).setTextColor(
								getResources().getColor(R.color.color_green));
							getManualButton(SpotLightDetailFragment.this).setTextColor(
								getResources().getColor(R.color.color_gray));
							
							getDevice(SpotLightDetailFragment.this).getSpotLightInfo().setSensorMode(0);
							onSensorModeChanged(SpotLightDetailFragment.this);
							break;
							
						case R.id.manualBtn:
							getAutoLayout(SpotLightDetailFragment.this).setVisibility(View.GONE);
							getManualLayout(SpotLightDetailFragment.this).setVisibility(View.VISIBLE);

							getAutoButton(SpotLightDetailFragment.this).setBackgroundResource(
								R.drawable.sensor_rectangle_normal);
							getManualButton(SpotLightDetailFragment.this)
									.setBackgroundResource(
											R.drawable.sensor_rectangle_checked);

							getAutoButton(SpotLightDetailFragment.this).setTextColor(
								getResources().getColor(R.color.color_gray));
							getManualButton(SpotLightDetailFragment.this).setTextColor(
								getResources().getColor(R.color.color_green));
							
							getDevice(SpotLightDetailFragment.this).getSpotLightInfo().setSensorMode(1);
							onSensorModeChanged(SpotLightDetailFragment.this);
							break;
						}
					}
				});

		// Tick labels for the duration, sensitivity, lux, dusk and on-time scales; they are looked
		// up only so updateSensorViews can recolor them.
		durationProgress1Label = (TextView) v
				.findViewById(R.id.label_duration_progress1);
		durationProgress2Label = (TextView) v
				.findViewById(R.id.label_duration_progress2);
		durationProgress3Label = (TextView) v
				.findViewById(R.id.label_duration_progress3);
		durationProgress4Label = (TextView) v
				.findViewById(R.id.label_duration_progress4);
		durationProgress5Label = (TextView) v
				.findViewById(R.id.label_duration_progress5);
		durationProgress6Label = (TextView) v
				.findViewById(R.id.label_duration_progress6);
		durationProgress7Label = (TextView) v
				.findViewById(R.id.label_duration_progress7);
		durationProgress8Label = (TextView) v
				.findViewById(R.id.label_duration_progress8);
		durationProgress9Label = (TextView) v
				.findViewById(R.id.label_duration_progress9);

		durationProgressUnit1Label = (TextView) v
				.findViewById(R.id.label_duration_progress_unit1);
		durationProgressUnit2Label = (TextView) v
				.findViewById(R.id.label_duration_progress_unit2);
		durationProgressUnit3Label = (TextView) v
				.findViewById(R.id.label_duration_progress_unit3);
		durationProgressUnit4Label = (TextView) v
				.findViewById(R.id.label_duration_progress_unit4);
		durationProgressUnit5Label = (TextView) v
				.findViewById(R.id.label_duration_progress_unit5);
		durationProgressUnit6Label = (TextView) v
				.findViewById(R.id.label_duration_progress_unit6);
		durationProgressUnit7Label = (TextView) v
				.findViewById(R.id.label_duration_progress_unit7);
		durationProgressUnit8Label = (TextView) v
				.findViewById(R.id.label_duration_progress_unit8);
		durationProgressUnit9Label = (TextView) v
				.findViewById(R.id.label_duration_progress_unit9);

		sensitivityLowLabel = (TextView) v
				.findViewById(R.id.label_sensitivity_low);
		sensitivityHighLabel = (TextView) v
				.findViewById(R.id.label_sensitivity_high);

		brightnessMinLabel = (TextView) v.findViewById(R.id.label_brightness_min);
		brightnessMaxLabel = (TextView) v.findViewById(R.id.label_brightness_max);

		luxProgress7Label = (TextView) v.findViewById(R.id.label_lux_progress7);
		luxProgress8Label = (TextView) v.findViewById(R.id.label_lux_progress8);
		luxProgress9Label = (TextView) v.findViewById(R.id.label_lux_progress9);
		luxProgress10Label = (TextView) v.findViewById(R.id.label_lux_progress10);
		luxProgress11Label = (TextView) v.findViewById(R.id.label_lux_progress11);
		luxProgress12Label = (TextView) v.findViewById(R.id.label_lux_progress12);

		duskProgress1Label = (TextView) v.findViewById(R.id.label_dusk_progress1);
		duskProgress2Label = (TextView) v.findViewById(R.id.label_dusk_progress2);
		duskProgress3Label = (TextView) v.findViewById(R.id.label_dusk_progress3);
		duskProgress4Label = (TextView) v.findViewById(R.id.label_dusk_progress4);
		duskProgress5Label = (TextView) v.findViewById(R.id.label_dusk_progress5);
		duskProgress6Label = (TextView) v.findViewById(R.id.label_dusk_progress6);
		duskProgress7Label = (TextView) v.findViewById(R.id.label_dusk_progress7);
		duskProgress8Label = (TextView) v.findViewById(R.id.label_dusk_progress8);

		onTimeProgress1Label = (TextView) v
				.findViewById(R.id.label_on_time_progress1);
		onTimeProgress2Label = (TextView) v
				.findViewById(R.id.label_on_time_progress2);
		onTimeProgress3Label = (TextView) v
				.findViewById(R.id.label_on_time_progress3);
		onTimeProgress4Label = (TextView) v
				.findViewById(R.id.label_on_time_progress4);
		onTimeProgress5Label = (TextView) v
				.findViewById(R.id.label_on_time_progress5);
		onTimeProgress6Label = (TextView) v
				.findViewById(R.id.label_on_time_progress6);
		onTimeProgress7Label = (TextView) v
				.findViewById(R.id.label_on_time_progress7);
		onTimeProgress8Label = (TextView) v
				.findViewById(R.id.label_on_time_progress8);
	}

	/**
	 * send default params in auto mode
	 */
	private void sendSensorDefaults() {
		// In auto mode (0) the fixed defaults are written first: lux 25, sensitivity 1, duration
		// 60, dusk 25 and time 0. In any other mode nothing is overwritten, and the current spot
		// light info is sent as it stands.
		if (device.getSpotLightInfo().getSensorMode() == 0) {
			device.getSpotLightInfo().setSensorLux(25); 

			device.getSpotLightInfo().setSensorSensitivity(1);
			device.getSpotLightInfo().setSensorDuration(60);
			device.getSpotLightInfo().setSensorDusk(25);
			device.getSpotLightInfo().setSensorTime(0);
		}
		NetLibApi.getInstance().setPIRSensorParam(device);
	}
	
	/**
	 * send manual mode params
	 */
	private void sendManualSettings() {
		// Builds a new PIRInfo rather than editing the current one, so only the mode and the five
		// progress values are set. Nothing else from the previous info is copied into it.
		PIRInfo info = new PIRInfo();
		info.setSensorMode(1);

		info.setProgressSensitivity(
				sensitivitySeekBar.getProgress());
		info.setProgressOnTime(
				onTimeSeekBar.getProgress());
		info.setProgressDusk(
				duskSeekBar.getProgress());
		info.setProgressLux(luxSeekBar.getProgress());
		info.setProgressDuration(
				durationSeekBar.getProgress());

		// The new info must be attached to the device before the send, because setPIRSensorParam
		// takes the whole device.
		device.setSpotLightInfo(info);
		NetLibApi.getInstance().setPIRSensorParam(device);
	}

	/**
	 * Every bar sends only from onStopTrackingTouch, so one drag gives one request. The other two
	 * callbacks are left empty so that dragging, and setProgress from the handler, send nothing.
	 */
	private void setSeekBarListeners() {
		durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				onManualSettingChanged(SpotLightDetailFragment.this);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		sensitivitySeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						onManualSettingChanged(SpotLightDetailFragment.this);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
					}
				});

		luxSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				onManualSettingChanged(SpotLightDetailFragment.this);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		duskSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				onManualSettingChanged(SpotLightDetailFragment.this);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		onTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				onManualSettingChanged(SpotLightDetailFragment.this);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the current `device` every time the fragment resumes, so mode changes made
		// elsewhere, such as on the settings screen, are shown on return.
		updateSensorViews();
	}

	/**
	 * update widgets
	 */
	private void updateSensorViews() {
		int modeGreen, modeGray;
		boolean auto;
		int resGreen;
		int brightnessBarRes, sensorBarRes;

		// controls are enabled only in spot light mode 2
		if (device.getSpotLightMode() == 2) {
			auto = true;
			modeGreen = R.color.color_green;
			modeGray = R.color.color_gray;
			resGreen = R.drawable.sensor_dot_green;
			brightnessBarRes = R.drawable.sensor_seekbar_yellow;
			sensorBarRes = R.drawable.sensor_seekbar_green;
		} else {
			auto = false;
			modeGreen = R.color.color_spot_light;
			modeGray = R.color.color_spot_light;
			resGreen = R.drawable.sensor_dot_light_gray;
			brightnessBarRes = R.drawable.sensor_seekbar_gray;
			sensorBarRes = R.drawable.sensor_seekbar_gray;
		}

		// The flag is raised only around check(), so any later user tap on the radio group is
		// handled normally.
		updatingSensorGroup = true;
		sensorGroup.check(device.getSpotLightInfo().getSensorMode() == 0 ? R.id.autoBtn : R.id.manualBtn);
		updatingSensorGroup = false;

		// Repeats the visibility and button styling that the radio listener would apply, because
		// that listener returns early while updatingSensorGroup is set.
		if (device.getSpotLightInfo().getSensorMode() == 0) {
			autoLayout.setVisibility(View.VISIBLE);
			manualLayout.setVisibility(View.GONE);

			autoButton.setBackgroundResource(
					R.drawable.sensor_rectangle_checked);
			manualButton.setBackgroundResource(
					R.drawable.sensor_rectangle_normal);

			autoButton.setTextColor(getResources().getColor(
					modeGreen));
			manualButton.setTextColor(getResources().getColor(
					modeGray));
		} else {
			autoLayout.setVisibility(View.GONE);
			manualLayout.setVisibility(View.VISIBLE);

			autoButton.setBackgroundResource(
					R.drawable.sensor_rectangle_normal);
			manualButton.setBackgroundResource(
				R.drawable.sensor_rectangle_checked);

			autoButton.setTextColor(getResources().getColor(modeGray));
			manualButton.setTextColor(getResources().getColor(modeGreen));
		}

		// Both mode buttons follow the same switch, so outside spot light mode 2 the user cannot
		// change the sensor mode at all.
		autoButton.setEnabled(auto);
		manualButton.setEnabled(auto);

		// The brightness bar is always disabled and only displays the bulb's value; brightness is
		// changed through the settings screen opened from brightnessLayout.
		lightBrightnessSeekBar.setEnabled(false);

		durationSeekBar.setEnabled(auto);
		sensitivitySeekBar.setEnabled(auto);
		luxSeekBar.setEnabled(auto);
		duskSeekBar.setEnabled(auto);
		onTimeSeekBar.setEnabled(auto);

		// Drawables are swapped on every redraw, and setSeekBarDrawable keeps each bar's bounds
		// across the swap.
		setSeekBarDrawable(lightBrightnessSeekBar, brightnessBarRes);

		setSeekBarDrawable(durationSeekBar, sensorBarRes);
		setSeekBarDrawable(sensitivitySeekBar, sensorBarRes);
		setSeekBarDrawable(luxSeekBar, sensorBarRes);
		setSeekBarDrawable(duskSeekBar, sensorBarRes);
		setSeekBarDrawable(onTimeSeekBar, sensorBarRes);

		// Heading labels use modeGreen and the leading dot resGreen. Outside mode 2 both color
		// variables resolve to color_spot_light, so headings and values match.
		luxAutoLabel.setTextColor(getResources().getColor(modeGreen));
		luxAutoLabel.setCompoundDrawablesWithIntrinsicBounds(resGreen, 0, 0, 0);
		sensitivityAutoLabel.setTextColor(getResources().getColor(modeGreen));
		sensitivityAutoLabel.setCompoundDrawablesWithIntrinsicBounds(resGreen, 0, 0, 0);
		durationAutoLabel.setTextColor(getResources().getColor(modeGreen));
		durationAutoLabel.setCompoundDrawablesWithIntrinsicBounds(resGreen, 0, 0, 0);
		lightBrightnessLabel.setTextColor(getResources().getColor(modeGreen));
		lightBrightnessLabel.setCompoundDrawablesWithIntrinsicBounds(resGreen, 0, 0, 0);
		durationLabel.setTextColor(getResources().getColor(modeGreen));
		durationLabel.setCompoundDrawablesWithIntrinsicBounds(resGreen, 0, 0, 0);
		sensitivityLabel.setTextColor(getResources().getColor(modeGreen));
		sensitivityLabel.setCompoundDrawablesWithIntrinsicBounds(resGreen, 0, 0, 0);
		luxLabel.setTextColor(getResources().getColor(modeGreen));
		luxLabel.setCompoundDrawablesWithIntrinsicBounds(resGreen, 0, 0, 0);
		duskLabel.setTextColor(getResources().getColor(modeGreen));
		duskLabel.setCompoundDrawablesWithIntrinsicBounds(resGreen, 0, 0, 0);
		onTimeLabel.setTextColor(getResources().getColor(modeGreen));
		onTimeLabel.setCompoundDrawablesWithIntrinsicBounds(resGreen, 0, 0, 0);

		// Value and tick labels use modeGray. This is grey in mode 2, and the same
		// color_spot_light as the headings in any other mode.
		luxValueLabel.setTextColor(getResources().getColor(modeGray));
		sensitivityValueLabel.setTextColor(getResources().getColor(modeGray));
		durationValueLabel.setTextColor(getResources().getColor(modeGray));

		durationProgress1Label.setTextColor(getResources().getColor(modeGray));
		durationProgress2Label.setTextColor(getResources().getColor(modeGray));
		durationProgress3Label.setTextColor(getResources().getColor(modeGray));
		durationProgress4Label.setTextColor(getResources().getColor(modeGray));
		durationProgress5Label.setTextColor(getResources().getColor(modeGray));
		durationProgress6Label.setTextColor(getResources().getColor(modeGray));
		durationProgress7Label.setTextColor(getResources().getColor(modeGray));
		durationProgress8Label.setTextColor(getResources().getColor(modeGray));
		durationProgress9Label.setTextColor(getResources().getColor(modeGray));

		durationProgressUnit1Label.setTextColor(getResources().getColor(
				modeGray));
		durationProgressUnit2Label.setTextColor(getResources().getColor(
				modeGray));
		durationProgressUnit3Label.setTextColor(getResources().getColor(
				modeGray));
		durationProgressUnit4Label.setTextColor(getResources().getColor(
				modeGray));
		durationProgressUnit5Label.setTextColor(getResources().getColor(
				modeGray));
		durationProgressUnit6Label.setTextColor(getResources().getColor(
				modeGray));
		durationProgressUnit7Label.setTextColor(getResources().getColor(
				modeGray));
		durationProgressUnit8Label.setTextColor(getResources().getColor(
				modeGray));
		durationProgressUnit9Label.setTextColor(getResources().getColor(
				modeGray));

		sensitivityLowLabel.setTextColor(getResources().getColor(modeGray));
		sensitivityHighLabel.setTextColor(getResources().getColor(modeGray));

		brightnessMinLabel.setTextColor(getResources().getColor(modeGray));
		brightnessMaxLabel.setTextColor(getResources().getColor(modeGray));

		luxProgress7Label.setTextColor(getResources().getColor(modeGray));
		luxProgress8Label.setTextColor(getResources().getColor(modeGray));
		luxProgress9Label.setTextColor(getResources().getColor(modeGray));
		luxProgress10Label.setTextColor(getResources().getColor(modeGray));
		luxProgress11Label.setTextColor(getResources().getColor(modeGray));
		luxProgress12Label.setTextColor(getResources().getColor(modeGray));

		duskProgress1Label.setTextColor(getResources().getColor(modeGray));
		duskProgress2Label.setTextColor(getResources().getColor(modeGray));
		duskProgress3Label.setTextColor(getResources().getColor(modeGray));
		duskProgress4Label.setTextColor(getResources().getColor(modeGray));
		duskProgress5Label.setTextColor(getResources().getColor(modeGray));
		duskProgress6Label.setTextColor(getResources().getColor(modeGray));
		duskProgress7Label.setTextColor(getResources().getColor(modeGray));
		duskProgress8Label.setTextColor(getResources().getColor(modeGray));

		onTimeProgress1Label.setTextColor(getResources().getColor(modeGray));
		onTimeProgress2Label.setTextColor(getResources().getColor(modeGray));
		onTimeProgress3Label.setTextColor(getResources().getColor(modeGray));
		onTimeProgress4Label.setTextColor(getResources().getColor(modeGray));
		onTimeProgress5Label.setTextColor(getResources().getColor(modeGray));
		onTimeProgress6Label.setTextColor(getResources().getColor(modeGray));
		onTimeProgress7Label.setTextColor(getResources().getColor(modeGray));
		onTimeProgress8Label.setTextColor(getResources().getColor(modeGray));
	}

	@Subscribe
	public void subscribeEvent(DeviceEvent evt) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Requests status on every visibility change, whether the fragment is being shown or
		// hidden.
		super.setUserVisibleHint(isVisibleToUser);
		NetLibApi.getInstance().getDeviceStatus(device, deviceIndex);
	}

	//-------------------------------------------------------
	// device listeners

	@Override
	public void onApiResult(String macAddr, int flag) {
		// Only results for this fragment's MAC are handled. Flag 9 replaces the device and
		// triggers a redraw; flag 7 and every other flag are ignored.
		if (device != null && device.getMacAddr().equals(macAddr)) {
			switch (flag) {
			case 7:
				break;

			case 9: {
				// Takes the DeviceManager copy so the redraw reads current values. If no device
				// with this MAC is found, nothing is posted.
				Device found = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
				if (found == null) {
					return;
				}
				device = found;

				// Brightness is queued before the full redraw, and the handler handles both
				// messages in that order.
				handler.sendEmptyMessage(messageUpdateBrightness);
				handler.sendEmptyMessage(messageRefreshViews);
			}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onSetPirModeResult(String macAddr, int mode) {
	}

	@Override
	public void onSetPirPanicModeResult(String macAddr, int sensorState) {
	}

	@Override
	public void onSetPirSensorParamResult(String macAddr, int sensorState) {
	}

	@Override
	public void onPirPanicModeUpdated(String macAddr) {
	}

	/**
	 * Replaces the device and posts messageUpdateParams, which redraws the mode and then loads the
	 * stored progress values into the bars.
	 */
	@Override
	public void onPirSensorParamUpdated(String macAddr) {
		if (device != null && device.getMacAddr().equals(macAddr)) {
			Device found = DeviceManager.getInstance().findDeviceByMac(macAddr);
			if (found == null) {
				return;
			}
			device = found;
			handler.sendEmptyMessage(messageUpdateParams);
		}
	}

	/**
	 * Posts both messages. messageUpdateParams also calls refreshViews, so on a mode change the
	 * views are redrawn twice and the bar positions are reloaded.
	 */
	@Override
	public void onPirModeUpdated(String macAddr) {
		if (device != null && device.getMacAddr().equals(macAddr)) {
			Device found = DeviceManager.getInstance().findDeviceByMac(macAddr);
			if (found == null) {
				return;
			}
			device = found;
			handler.sendEmptyMessage(messageRefreshViews);
			handler.sendEmptyMessage(messageUpdateParams);
		}
	}

	/**
	 * Static relays that take the fragment explicitly. The anonymous listener classes call these
	 * instead of the instance methods.
	 */
	private static void requestSensorParam(SpotLightDetailFragment spotLightDetailFragment) {
		spotLightDetailFragment.fetchSensorParam();
	}

	private static void onSensorModeChanged(SpotLightDetailFragment spotLightDetailFragment) {
		spotLightDetailFragment.sendSensorDefaults();
	}

	private static void onManualSettingChanged(SpotLightDetailFragment spotLightDetailFragment) {
		spotLightDetailFragment.sendManualSettings();
	}

	private static void refreshViews(SpotLightDetailFragment spotLightDetailFragment) {
		spotLightDetailFragment.updateSensorViews();
	}

	/**
	 * Field accessors used by the radio, click and refresh listeners. Each reads the field at call
	 * time, so getDevice returns whichever Device the latest callback stored.
	 */
	private static RadioButton getAutoButton(SpotLightDetailFragment spotLightDetailFragment) {
		return spotLightDetailFragment.autoButton;
	}

	private static RadioButton getManualButton(SpotLightDetailFragment spotLightDetailFragment) {
		return spotLightDetailFragment.manualButton;
	}

	private static LinearLayout getAutoLayout(SpotLightDetailFragment spotLightDetailFragment) {
		return spotLightDetailFragment.autoLayout;
	}

	private static PullToRefreshScrollView getManualLayout(SpotLightDetailFragment spotLightDetailFragment) {
		return spotLightDetailFragment.manualLayout;
	}

	private static Device getDevice(SpotLightDetailFragment spotLightDetailFragment) {
		return spotLightDetailFragment.device;
	}

	private static Handler getHandler(SpotLightDetailFragment spotLightDetailFragment) {
		return spotLightDetailFragment.handler;
	}
}
