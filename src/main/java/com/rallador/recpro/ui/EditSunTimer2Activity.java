/*
 * Edits a device's sunrise/sunset timer with wheel pickers and sends it back to the device.
 * onCreate reads the Device and its index from the intent. It fills the wheels, maps the device's
 * SunTimerOffset onto wheel positions in applyOffsetToViews, and asks NetLibApi for the current
 * offset. Each wheel listener writes its choice straight into the shared sunTimerOffset, so that
 * object, not the wheels, is what saveAction sends. Device callbacks from DeviceEventHub are
 * filtered by getMacAddr() and passed to mHandler, which redraws the views, closes the screen
 * after a result, or reports a timeout.
 */
package com.rallador.recpro.ui;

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

import com.itheima.wheelpicker.WheelPicker;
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
 * 日出日落定时器
 * 底部滚轴样式界面
 */

public class EditSunTimer2Activity extends BaseActivity implements DeviceEventListener {

    /**
     * Both check buttons share the click handler onSunriseSunsetButtonClicked, so either one
     * toggles the single bActivated flag.
     */
    @BindView(R.id.sunsetCheckButton)
    Button sunsetCheckButton;
    @BindView(R.id.sunriseCheckButton)
    Button sunriseCheckButton;
    @BindView(R.id.sunsetCheckbox)
    CheckBox sunsetCheckbox;
    @BindView(R.id.sunriseCheckbox)
    CheckBox sunriseCheckbox;
    @BindView(R.id.label_sunset)
    TextView labelSunset;
    @BindView(R.id.label_sunrise)
    TextView labelSunrise;

    /**
     * Both offset wheels hold offsetOptions: position 0 is before, 1 is exactly and 2 is after.
     * These map to offset type 0, type 0 with 0h0m, and type 1.
     */
    @BindView(R.id.sunsetOffsetWheel)
    WheelPicker sunsetOffsetWheel;
    /**
     * Position 0 ends the timer at sunrise and position 1 ends it after a countdown. The
     * closeTypeWheel listener stores the choice as SunriseEnable 1 or 0.
     */
    @BindView(R.id.closeTypeWheel)
    WheelPicker closeTypeWheel;
    @BindView(R.id.openTypeWheel)
    WheelPicker openTypeWheel;
    @BindView(R.id.sunriseOffsetWheel)
    WheelPicker sunriseOffsetWheel;

    /**
     * Both time wheels list offsetTimeOptions, so in every mapping below positions 0 to 4 mean 5,
     * 10 and 30 minutes, 1 hour and 2 hours.
     */
    @BindView(R.id.sunsetTimeWheel)
    WheelPicker sunsetTimeWheel;
    @BindView(R.id.sunriseTimeWheel)
    WheelPicker sunriseTimeWheel;
    /**
     * Positions 0 to 4 mean countdowns of 1, 2, 4, 6 and 8 hours, stored as an hour with minute 0.
     */
    @BindView(R.id.countDownTimeWheel)
    WheelPicker countDownTimeWheel;
    @BindView(R.id.btn_save)
    Button saveBtn;
    /**
     * Raw string lists passed to WheelPicker.setData. offsetOptions and offsetTimeOptions are each
     * shared by the sunset and sunrise wheels, so their order fixes the positions used in every
     * mapping.
     */
    private List offsetOptions;
    private List openTypeOptions;
    private List closeTypeOptions;
    private List offsetTimeOptions;
    private List countDownOptions;

    /**
     * 消息
     */
    private final int MSG_RESULT = 0;
    /**
     * MSG_REFRESH redraws the wheels from sunTimerOffset. MSG_TIMEOUT is posted 30 s after a save
     * and is removed if MSG_RESULT arrives first.
     */
    private final int MSG_REFRESH = 1;
    private final int MSG_TIMEOUT = 2;    //请求超时

    //日落前后：0–前，1–准时, 2–后
    private int sunsetOffsetSelection = 0;

    //提前的时长
    private int sunsetTimeSelection = 0;

    //倒计时模式：0–日出关灯，1–倒计时
    private int closeTypeSelection = 0;

    //日出前后：0–前，1–准时, 2–后
    private int sunriseOffsetSelection = 0;

    //提前的时长
    private int sunriseTimeSelection = 0;

    //倒计时时长
    private int countDownSelection = 0;

    /**
     * The handler is created during activity construction on the UI thread and bound to that
     * looper, so all three messages run there whichever thread the device callbacks come from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESULT: {
                    int ret = (int) msg.obj;    //设备操作结果
                    dismissProgressDialog();
                    // Removes the pending timeout so its toast cannot appear while the screen is
                    // closing.
                    mHandler.removeMessages(MSG_TIMEOUT);
                    // A result of 0xff shows tip_timer_limit filled in with 32. Every result, 0xff
                    // or not, then closes the screen.
                    if (ret == 0xff) {
                        showShortToast(String.format(getString(R.string.tip_timer_limit), 32));
                    }
                    EditSunTimer2Activity.this.finish();
                }
                break;

                // Only hides the dialog and warns; the screen stays open, and a later MSG_RESULT
                // can still close it.
                case MSG_TIMEOUT: {
                    dismissProgressDialog();
                    showShortToastRes(R.string.tip_request_timeout);
                }
                break;

                case MSG_REFRESH: {
                    applyOffsetToViews();
                }
                break;
            }
        }
    };

    private Device device;
    private int deviceIndex;
    private SunTimerOffset sunTimerOffset;

    /**
     * Precondition: the intent must carry a Device under "obj", because getSunTimerOffset is
     * called on it at once. "index" defaults to 0 and goes to every NetLibApi call. sunTimerOffset
     * may still be null here; applyOffsetToViews handles that case.
     */
    private void readIntentExtras() {
        device = getIntent().getParcelableExtra("obj");
        deviceIndex = getIntent().getIntExtra("index", 0);
        sunTimerOffset = device.getSunTimerOffset();
    }

    /**
     * Turns sunTimerOffset into checkbox states, wheel positions and wheel visibility. It runs
     * from setupPickers, from onCreate and on each MSG_REFRESH, and it changes the model only when
     * it has to build defaults.
     */
    private void applyOffsetToViews() {
        // With no stored offset, builds a default: active, sunrise and sunset enabled, both
        // offsets exact (type 0, 0h0m), no countdown. The wheels then show exactly and
        // close-at-sunrise.
        if (sunTimerOffset == null) {
            sunTimerOffset = new SunTimerOffset();
            sunTimerOffset.setbActivated(1);
            sunTimerOffset.setSunriseEnable(1);
            sunTimerOffset.setSunsetEnable(1);

            sunTimerOffset.setSunriseOffsetType(0);
            sunTimerOffset.setSunriseOffsetHour(0);
            sunTimerOffset.setSunriseOffsetMin(0);

            sunTimerOffset.setSunsetOffsetType(0);
            sunTimerOffset.setSunsetOffsetHour(0);
            sunTimerOffset.setSunsetOffsetMin(0);

            sunTimerOffset.setSunsetCountDownHour(0);
            sunTimerOffset.setSunsetCountDownMin(0);
        }

        sunsetCheckbox.setChecked((sunTimerOffset.getbActivated() == 1));
        sunriseCheckbox.setChecked((sunTimerOffset.getbActivated() == 1));

        // Type 0 maps to before (0) and type 1 to after (2); a zero duration then overrides either
        // one to exactly (1). Example: type 1 with 0h30m gives position 2 and a visible time
        // wheel. Type 0 with 0h0m gives position 1 and hides the time wheel. Any other type keeps
        // the previous selection.
        if (sunTimerOffset.getSunsetOffsetType() == 0) {
            sunsetOffsetSelection = 0;
        } else if (sunTimerOffset.getSunsetOffsetType() == 1) {
            sunsetOffsetSelection = 2;
        }
        if (sunTimerOffset.getSunsetOffsetHour() == 0 && sunTimerOffset.getSunsetOffsetMin() == 0) {
            //日落日出准时开灯关灯
            sunsetOffsetSelection = 1;
            sunsetTimeWheel.setVisibility(View.GONE);
        } else {
            sunsetTimeWheel.setVisibility(View.VISIBLE);
        }
        sunsetOffsetWheel.setSelectedItemPosition(sunsetOffsetSelection);

        // Only the five listed durations match. Any other pair, 0h0m included, keeps
        // sunsetTimeSelection at its earlier value, which is 0 on the first run. Example: 1h0m
        // gives position 3.
        if (sunTimerOffset.getSunsetOffsetHour() == 0 && sunTimerOffset.getSunsetOffsetMin() == 5) {
            sunsetTimeSelection = 0;
        } else if (sunTimerOffset.getSunsetOffsetHour() == 0 && sunTimerOffset.getSunsetOffsetMin() == 10) {
            sunsetTimeSelection = 1;
        } else if (sunTimerOffset.getSunsetOffsetHour() == 0 && sunTimerOffset.getSunsetOffsetMin() == 30) {
            sunsetTimeSelection = 2;
        } else if (sunTimerOffset.getSunsetOffsetHour() == 1 && sunTimerOffset.getSunsetOffsetMin() == 0) {
            sunsetTimeSelection = 3;
        } else if (sunTimerOffset.getSunsetOffsetHour() == 2 && sunTimerOffset.getSunsetOffsetMin() == 0) {
            sunsetTimeSelection = 4;
        }
        sunsetTimeWheel.setSelectedItemPosition(sunsetTimeSelection);

        // SunriseEnable 1 means closing at sunrise. Otherwise a non-zero countdown selects
        // countdown (1), and a zero countdown still selects sunrise (0) but shows only the sunrise
        // offset wheel.
        if (sunTimerOffset.getSunriseEnable() == 1) {
            closeTypeSelection = 0;
            sunriseOffsetWheel.setVisibility(View.VISIBLE);
            sunriseTimeWheel.setVisibility(View.VISIBLE);
            countDownTimeWheel.setVisibility(View.GONE);
        } else {
            if (sunTimerOffset.getSunsetCountDownHour() == 0 && sunTimerOffset.getSunsetCountDownMin() == 0) {
                closeTypeSelection = 0;
                sunriseOffsetWheel.setVisibility(View.VISIBLE);
                sunriseTimeWheel.setVisibility(View.GONE);
                countDownTimeWheel.setVisibility(View.GONE);
            } else {
                closeTypeSelection = 1;
                sunriseOffsetWheel.setVisibility(View.GONE);
                sunriseTimeWheel.setVisibility(View.GONE);
                countDownTimeWheel.setVisibility(View.VISIBLE);
            }
        }
        closeTypeWheel.setSelectedItemPosition(closeTypeSelection);

        // Uses the same mapping as sunset. This block only hides sunriseTimeWheel for a zero
        // offset and never shows it, so otherwise its visibility stays as the close-type block set
        // it.
        if (sunTimerOffset.getSunriseOffsetType() == 0) {
            sunriseOffsetSelection = 0;
        } else if (sunTimerOffset.getSunriseOffsetType() == 1) {
            sunriseOffsetSelection = 2;
        }
        if (sunTimerOffset.getSunriseOffsetHour() == 0 && sunTimerOffset.getSunriseOffsetMin() == 0) {
            //日落日出准时开灯关灯
            sunriseOffsetSelection = 1;
            sunriseTimeWheel.setVisibility(View.GONE);
        }
        sunriseOffsetWheel.setSelectedItemPosition(sunriseOffsetSelection);

        if (sunTimerOffset.getSunriseOffsetHour() == 0 && sunTimerOffset.getSunriseOffsetMin() == 5) {
            sunriseTimeSelection = 0;
        } else if (sunTimerOffset.getSunriseOffsetHour() == 0 && sunTimerOffset.getSunriseOffsetMin() == 10) {
            sunriseTimeSelection = 1;
        } else if (sunTimerOffset.getSunriseOffsetHour() == 0 && sunTimerOffset.getSunriseOffsetMin() == 30) {
            sunriseTimeSelection = 2;
        } else if (sunTimerOffset.getSunriseOffsetHour() == 1 && sunTimerOffset.getSunriseOffsetMin() == 0) {
            sunriseTimeSelection = 3;
        } else if (sunTimerOffset.getSunriseOffsetHour() == 2 && sunTimerOffset.getSunriseOffsetMin() == 0) {
            sunriseTimeSelection = 4;
        }
        sunriseTimeWheel.setSelectedItemPosition(sunriseTimeSelection);

        // Only whole hours 1, 2, 4, 6 and 8 match; other values keep the previous
        // countDownSelection. Example: 4h0m gives position 2.
        if (sunTimerOffset.getSunsetCountDownHour() == 1 && sunTimerOffset.getSunsetCountDownMin() == 0) {
            countDownSelection = 0;
        } else if (sunTimerOffset.getSunsetCountDownHour() == 2 && sunTimerOffset.getSunsetCountDownMin() == 0) {
            countDownSelection = 1;
        } else if (sunTimerOffset.getSunsetCountDownHour() == 4 && sunTimerOffset.getSunsetCountDownMin() == 0) {
            countDownSelection = 2;
        } else if (sunTimerOffset.getSunsetCountDownHour() == 6 && sunTimerOffset.getSunsetCountDownMin() == 0) {
            countDownSelection = 3;
        } else if (sunTimerOffset.getSunsetCountDownHour() == 8 && sunTimerOffset.getSunsetCountDownMin() == 0) {
            countDownSelection = 4;
        }
        countDownTimeWheel.setSelectedItemPosition(countDownSelection);
    }

    /**
     * Updates for other devices are ignored. For this device, the Device is re-read from
     * DeviceManager and sunTimerOffset is replaced by its offset, so later edits and saveAction
     * use the new object instead of the one edited so far.
     */
    @Override
    public void onDeviceUpdated(String macAddr) {
        if (device.getMacAddr().equals(macAddr)) {
            device = DeviceManager.getInstance().findDeviceByMac(macAddr);
            sunTimerOffset = device.getSunTimerOffset();
            mHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_edit_sun_timer2);
    }

    /**
     * Fills each wheel with its options, draws the model, then attaches listeners. Each listener
     * reads the sunTimerOffset field when it runs, so it follows any replacement made by
     * onDeviceUpdated.
     */
    public void setupPickers() {
        setTitleRes(R.string.label_sunrise_sunset);

        openTypeOptions = new ArrayList<>();
        openTypeOptions.add(getString(R.string.label_sunset));
        openTypeWheel.setData(openTypeOptions);

        offsetOptions = new ArrayList<>();
        offsetOptions.add(getString(R.string.label_sunrise_sunset_before));
        offsetOptions.add(getString(R.string.label_sunrise_sunset_excatly));
        offsetOptions.add(getString(R.string.label_sunrise_sunset_after));
        sunsetOffsetWheel.setData(offsetOptions);
        sunriseOffsetWheel.setData(offsetOptions);

        closeTypeOptions = new ArrayList<>();
        closeTypeOptions.add(getString(R.string.label_sunrise));
        closeTypeOptions.add(getString(R.string.label_sunrise_sunset_countdown));
        closeTypeWheel.setData(closeTypeOptions);


        offsetTimeOptions = new ArrayList<>();
        offsetTimeOptions.add("5min");
        offsetTimeOptions.add("10min");
        offsetTimeOptions.add("30min");
        offsetTimeOptions.add("1hour");
        offsetTimeOptions.add("2hour");
        sunsetTimeWheel.setData(offsetTimeOptions);
        sunriseTimeWheel.setData(offsetTimeOptions);

        countDownOptions = new ArrayList<>();
        countDownOptions.add("1hour");
        countDownOptions.add("2hour");
        countDownOptions.add("4hour");
        countDownOptions.add("6hour");
        countDownOptions.add("8hour");
        countDownTimeWheel.setData(countDownOptions);

        applyOffsetToViews();

        //当滚轮选择的页面项目变动时触发
        sunsetOffsetWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Exactly stores type 0 with 0h0m and hides the time wheel. Before or after sets
                // the type, shows the time wheel, and resets both the wheel and the model to the
                // first option, 5 minutes, so the wheel and the model agree.
                if (position == 1) {
                    sunsetTimeWheel.setVisibility(View.GONE);
                    sunTimerOffset.setSunsetOffsetType(0);
                    sunTimerOffset.setSunsetOffsetHour(0);
                    sunTimerOffset.setSunsetOffsetMin(0);
                } else {
                    if (position == 0) {
                        sunTimerOffset.setSunsetOffsetType(0);
                    } else if (position == 2) {
                        sunTimerOffset.setSunsetOffsetType(1);
                    }
                    sunsetTimeWheel.setVisibility(View.VISIBLE);
                    sunsetTimeWheel.setSelectedItemPosition(0);
                    sunTimerOffset.setSunsetOffsetHour(0);
                    sunTimerOffset.setSunsetOffsetMin(5);
                }
            }
        });

        //当滚轮选择的页面项目变动时触发
        sunsetTimeWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Mirrors the mapping in applyOffsetToViews. Example: position 3 stores 1h0m.
                if (position == 0) {
                    sunTimerOffset.setSunsetOffsetHour(0);
                    sunTimerOffset.setSunsetOffsetMin(5);
                } else if (position == 1) {
                    sunTimerOffset.setSunsetOffsetHour(0);
                    sunTimerOffset.setSunsetOffsetMin(10);
                } else if (position == 2) {
                    sunTimerOffset.setSunsetOffsetHour(0);
                    sunTimerOffset.setSunsetOffsetMin(30);
                } else if (position == 3) {
                    sunTimerOffset.setSunsetOffsetHour(1);
                    sunTimerOffset.setSunsetOffsetMin(0);
                } else if (position == 4) {
                    sunTimerOffset.setSunsetOffsetHour(2);
                    sunTimerOffset.setSunsetOffsetMin(0);
                }
            }
        });

        //当滚轮选择的页面项目变动时触发
        closeTypeWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Sunrise close sets SunriseEnable to 1 and resets the sunrise offset to exactly
                // (wheel position 1, type 0, 0h0m). Countdown sets it to 0 and starts at the first
                // option, 1h0m; the sunrise offset fields keep their values.
                if (position == 0) {
                    sunTimerOffset.setSunriseEnable(1);
                    sunriseOffsetWheel.setVisibility(View.VISIBLE);
                    countDownTimeWheel.setVisibility(View.GONE);
                    sunriseOffsetWheel.setSelectedItemPosition(1);
                    sunTimerOffset.setSunriseOffsetType(0);
                    sunTimerOffset.setSunriseOffsetHour(0);
                    sunTimerOffset.setSunriseOffsetMin(0);
                    sunriseTimeWheel.setVisibility(View.GONE);
                }
                if (position == 1) {
                    sunTimerOffset.setSunriseEnable(0);
                    sunriseOffsetWheel.setVisibility(View.GONE);
                    countDownTimeWheel.setVisibility(View.VISIBLE);
                    countDownTimeWheel.setSelectedItemPosition(0);
                    sunTimerOffset.setSunsetCountDownHour(1);
                    sunTimerOffset.setSunsetCountDownMin(0);
                    sunriseTimeWheel.setVisibility(View.GONE);
                }
            }
        });

        sunriseOffsetWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (position == 1) {
                    sunriseTimeWheel.setVisibility(View.GONE);
                    sunTimerOffset.setSunriseOffsetType(0);
                    sunTimerOffset.setSunriseOffsetHour(0);
                    sunTimerOffset.setSunriseOffsetMin(0);
                } else {
                    if (position == 0) {
                        sunTimerOffset.setSunriseOffsetType(0);
                    } else if (position == 2) {
                        sunTimerOffset.setSunriseOffsetType(1);
                    }
                    sunriseTimeWheel.setVisibility(View.VISIBLE);
                    sunriseTimeWheel.setSelectedItemPosition(0);
                    sunTimerOffset.setSunriseOffsetHour(0);
                    sunTimerOffset.setSunriseOffsetMin(5);

                }
            }
        });

        sunriseTimeWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (position == 0) {
                    sunTimerOffset.setSunriseOffsetHour(0);
                    sunTimerOffset.setSunriseOffsetMin(5);
                } else if (position == 1) {
                    sunTimerOffset.setSunriseOffsetHour(0);
                    sunTimerOffset.setSunriseOffsetMin(10);
                } else if (position == 2) {
                    sunTimerOffset.setSunriseOffsetHour(0);
                    sunTimerOffset.setSunriseOffsetMin(30);
                } else if (position == 3) {
                    sunTimerOffset.setSunriseOffsetHour(1);
                    sunTimerOffset.setSunriseOffsetMin(0);
                } else if (position == 4) {
                    sunTimerOffset.setSunriseOffsetHour(2);
                    sunTimerOffset.setSunriseOffsetMin(0);
                }
            }
        });

        countDownTimeWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (position == 0) {
                    sunTimerOffset.setSunsetCountDownHour(1);
                    sunTimerOffset.setSunsetCountDownMin(0);
                } else if (position == 1) {
                    sunTimerOffset.setSunsetCountDownHour(2);
                    sunTimerOffset.setSunsetCountDownMin(0);
                } else if (position == 2) {
                    sunTimerOffset.setSunsetCountDownHour(4);
                    sunTimerOffset.setSunsetCountDownMin(0);
                } else if (position == 3) {
                    sunTimerOffset.setSunsetCountDownHour(6);
                    sunTimerOffset.setSunsetCountDownMin(0);
                } else if (position == 4) {
                    sunTimerOffset.setSunsetCountDownHour(8);
                    sunTimerOffset.setSunsetCountDownMin(0);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before readIntentExtras and setupPickers touch any wheel.
        ButterKnife.bind(this);

        readIntentExtras();
        setupPickers();
        applyOffsetToViews();
        // The query result is not read here. A later onDeviceUpdated for this device reloads the
        // offset and redraws the wheels.
        NetLibApi.getInstance().querySunAlarmOffset(device, deviceIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending refresh, result and timeout messages so none of them runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        DeviceEventHub.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceEventHub.getInstance().register(this);
    }

    @OnClick({R.id.sunsetCheckButton, R.id.sunriseCheckButton})
    public void onSunriseSunsetButtonClicked() {
        // Toggles bActivated for sunrise and sunset together. When switching on, SunriseEnable is
        // set back to 1 only if the wheels show sunrise close with an exact offset; otherwise it
        // keeps its value.
        if (sunTimerOffset.getbActivated() == 1) {
            sunTimerOffset.setbActivated(0);
            sunriseCheckbox.setChecked((false));
            sunsetCheckbox.setChecked((false));
        } else {
            sunTimerOffset.setbActivated(1);
            if (closeTypeWheel.getSelectedItemPosition() == 0 && sunriseOffsetWheel.getSelectedItemPosition() == 1) {
                sunTimerOffset.setSunriseEnable(1);
            }
            sunriseCheckbox.setChecked((true));
            sunsetCheckbox.setChecked((true));
        }
    }

    @OnClick(R.id.btn_save)
    public void saveAction() {
        // SunsetEnable copies bActivated, so saving while switched off disables the sunset side.
        sunTimerOffset.setSunsetEnable(sunTimerOffset.getbActivated());
        // For device type "D5" with getReverseDirection() equal to 1, the two switch flags are
        // swapped. Every other device gets sunrise 0 and sunset 1.
        if ("D5".equals(device.getDeviceType()) && device.getReverseDirection() == 1) {
            //反转
            sunTimerOffset.setSunriseSwitch(1);
            sunTimerOffset.setSunsetSwitch(0);
        } else {
            sunTimerOffset.setSunriseSwitch(0);
            sunTimerOffset.setSunsetSwitch(1);
        }
        showProgressDialogRes(R.string.label_request);
        // MSG_RESULT removes this 30 s timeout. The result is posted 1 s after onDeviceResult, so
        // the timeout fires only if no result arrives within about 29 s.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 30 * 1000);
        NetLibApi.getInstance().setSunAlarmOffset(device, deviceIndex, sunTimerOffset);
    }

    /**
     * Results for other devices are ignored. This device's result reaches the handler one second
     * later as MSG_RESULT, which closes the screen whatever the code.
     */
    @Override
    public void onDeviceResult(String macAddr, int retResult) {
        if (device.getMacAddr().equals(macAddr)) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RESULT, retResult), 1000);
        }
    }


}
