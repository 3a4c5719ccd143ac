/*
 * Shows one device group with power radio buttons, a brightness slider and, for some group types,
 * a colour-temperature slider, above a two-tab pager of devices and timers. The group comes from
 * the "obj" intent extra and is shared by every handler. Each power, brightness or temperature
 * action drives the sub-devices directly through NetLibApi by device type. When persisting, it
 * packs the settings into a four-byte pin stored on the group, posts the group on the event bus
 * and sends it to the server. Group events redraw the controls, and GroupEditEvents switch the
 * right action between edit and done.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.rec.sdk.widget.CustomViewPager;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Group;
import com.squareup.otto.Subscribe;

import event.EventBus;
import event.GroupEditEvent;

import app.fragment.FragmentTabAdapter;
import app.fragment.GroupDeviceFragment;

import app.tortevex.TorteVexFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.store2.ActivityNavigator;
import app.store2.DeviceManager;

import app.util.BitUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivity extends BaseActivity  implements ViewPager.OnPageChangeListener{

    /**
     * Kelvin gained across each five-step segment of the temperature slider; progressToKelvin
     * divides it by 5 to get kelvin per progress step, so 176 in segment 7 gives 35 K per step.
     */
    private int[] kelvinSpans = {
            91,
            123,
            147,
            154,
            156,
            165,
            174,
            176,
            182,
            179,
            184,
            179,
            187,
            198,
            189,
            213,
            227,
            236,
            262,
            278
    };


    /**
     * Progress value where each of the 20 segments starts, always a multiple of 5 so that progress
     * / 5 indexes it directly.
     */
    private int[] stepStartProgress={
            0,
            5,
            10,
            15,
            20,
            25,
            30,
            35,
            40,
            45,
            50,
            55,
            60,
            65,
            70,
            75,
            80,
            85,
            90,
            95
    };
    /**
     * Kelvin at the start of each segment, from 2700 at progress 0; progressToKelvin reads only
     * the first 20 entries, since its index never exceeds 19.
     */
    private int[] stepBaseKelvin = {
            2700,
            3091,
            3205,
            3343,
            3488,
            3635,
            3791,
            3956,
            4123,
            4296,
            4466,
            4641,
            4813,
            4991,
            5120,
            5390,
            5584,
            5802,
            6018,
            6282,
            6500
    };



    @BindView(R.id.tab_layout_main)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager_main)
    CustomViewPager mViewPager;

    /**
     * Tab labels in pager order, devices then timer; filled by initTabTitles and handed to the tab
     * adapter.
     */
    private List tabTitles;
    private List fragments = new ArrayList();
    private GroupDeviceFragment devicesFragment;
    private TorteVexFragment timerFragment;
    /**
     * Icon resources matching tabTitles by index.
     */
    private int[] tabIcons;

    /**
     * True while the devices tab is in edit mode; set by a GroupEditEvent of type 1 and cleared
     * when the right action is pressed to finish.
     */
    private boolean editDone = false;

    @BindView(R.id.brightnessPicker)
    SeekBar brightnessPicker;
    @BindView(R.id.colorPicker)
    SeekBar colorPicker;

    @BindView(R.id.currentBrightness)
    TextView currentBrightness;
    @BindView(R.id.currentTemprature)
    TextView currentTemprature;

    @BindView(R.id.dimmerLayout)
    LinearLayout dimmerLayout;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.mPowerOn)
    RadioButton mPowerOn;
    @BindView(R.id.mPowerOff)
    RadioButton mPowerOff;







    /**
     * Last progress value actually sent while dragging; shared by both sliders, so a value equal
     * to it is not resent by either.
     */
    private int lastProgress = 0;
    /**
     * Time of the last throttled send, or 0 before the first slider change; it is never reset to
     * 0, so after a pause of 500 ms or more the next dragged change is sent at once.
     */
    private long throttleStartTime = 0;

    private long lastChangeTime = 0;


    /**
     * Running sum of tab widths in pixels, added to by each createTabView call and compared with
     * the screen width in setupTabs.
     */
    private float tabsTotalWidth = 0;

    /**
     * Index of the page last selected in the pager.
     */
    private int currentPage = 0;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_group_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Registering here lets the subscribeEvent methods receive Group and GroupEditEvent posts
        // until onDestroy unregisters.
        EventBus.getInstance().register(this);

        // The group must be loaded before setupListeners builds the pager, because each fragment
        // receives it as an argument, and before refreshViews reads it.
        loadGroupFromIntent();

        setupListeners();

        refreshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getInstance().unregister(this);
    }

    /**
     * Redraws the controls from the current group. Function type 1 shows brightness only, 2 adds
     * the temperature slider and its label, 0 hides the whole dimmer area, and any other value
     * leaves visibility as it was. Setting progress fires the slider listeners only with fromUser
     * false, so nothing is sent to devices from here.
     */
    private void refreshViews(){

        setTitleText(group.getGroupName());

        switch (group.getGroupFunctionType()) {
            case 1:
                dimmerLayout.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.GONE);
                currentTemprature.setVisibility(View.GONE);

                break;
            case 2:
                dimmerLayout.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.VISIBLE);
                currentTemprature.setVisibility(View.VISIBLE);
                break;
            case 0:
                dimmerLayout.setVisibility(View.GONE);
                break;
        }

        if (group.isOpenState()) {
            mPowerOn.setChecked(true);
        } else
            mPowerOff.setChecked(true);

        currentBrightness.setText(group.getBrightness() + "%");
        brightnessPicker.setProgress(group.getBrightness());

        // The slider holds raw progress while the label shows it in kelvin; progress 37 is shown
        // as 4000K.
        currentTemprature.setText(progressToKelvin(group.getTemprature()) + "K");
        colorPicker.setProgress(group.getTemprature());
    }

    @Override
    public void exitActivity() {
        super.exitActivity();
    }

    /**
     * In edit mode the button means done: clear the flag and post a GroupEditEvent of type 0 so
     * listeners leave edit mode; otherwise open the group settings screen.
     */
    @Override
    public void onRightActionClicked() {
        if (editDone) {
            editDone = false;
            GroupEditEvent groupEditEvent = new GroupEditEvent();
            groupEditEvent.setType(0);
            EventBus.getInstance().post(groupEditEvent);
        } else {
            ActivityNavigator.openGroupSettings(this, group);
        }
    }

    /**
     * Must run after setupWithViewPager, which creates the two tabs that getTabAt returns.
     * Building the custom views also sums their widths, so the tabs scroll only when their
     * combined width exceeds the screen width.
     */
    private void setupTabs() {
        mTabLayout.getTabAt(0).setCustomView(createTabView(0));
        mTabLayout.getTabAt(1).setCustomView(createTabView(1));


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        if (tabsTotalWidth > deviceWidth) {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;
    }

    @OnClick(R.id.mPowerOff)
    public void onPowerOffClicked() {
        // For applyPowerState, 0 means off and 255 on; true also stores and uploads the new state.
        applyPowerState(group, 0, true);
    }

    @OnClick(R.id.mPowerOn)
    public void onPowerOnClicked() {
        applyPowerState(group, 255, true);
    }

    private Group group;

    /**
     * Inflates one tab with the title and icon at that index, so initTabTitles must have run
     * first. Each call adds the measured text width plus 40 dp to tabsTotalWidth.
     */
    private View createTabView(int selectPosition) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_socket_detail_tab_item, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText((CharSequence) tabTitles.get(selectPosition));
        ImageView imgTitle = (ImageView) view.findViewById(R.id.img_title);
        imgTitle.setImageResource(tabIcons[selectPosition]);
        tabsTotalWidth += txt_title.getPaint().measureText(txt_title.getText().toString()) + NetworkUtils.dpToPx(this, 40.0F);
        return view;
    }

    private void loadGroupFromIntent(){
        // The group is read under "obj", the same key used when passing it to the fragments in
        // setupViewPager.
        this.group = getIntent().getParcelableExtra("obj");
    }
    private void initTabTitles(){
        this.tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.label_devices));
        tabTitles.add(getString(R.string.label_timer));
        tabIcons = new int[]{
                R.drawable.icon_tab_child_devices,
                R.drawable.icon_tab_timer
        };
    }
    /**
     * Each fragment gets its own Bundle holding the group under "obj". With two pages, an
     * offscreen limit of 1 keeps the hidden page alive too. Page changes are followed only to
     * update currentPage.
     */
    private void setupViewPager(){
        devicesFragment = new GroupDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("obj", group);
        devicesFragment.setArguments(bundle);
        timerFragment = new TorteVexFragment();
        Bundle b = new Bundle();
        b.putParcelable("obj", group);
        timerFragment.setArguments(b);
        fragments.add(devicesFragment);
        fragments.add(timerFragment);

        mViewPager.setOffscreenPageLimit(1);

        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(fragmentTabAdapter);
        mViewPager.addOnPageChangeListener(this);

        mTabLayout.setupWithViewPager(mViewPager);

        setupTabs();
    }

    /**
     * Receives groups posted on the bus, including those this activity posts in sendGroupUpdate,
     * replaces the held group and redraws the controls.
     */
    @Subscribe
    public void subscribeEvent(Group group) {
        this.group = group;
        refreshViews();
    }

    /**
     * Type 1 enters edit mode and shows "done"; any other type shows "edit". editDone is set only
     * here and cleared only in onRightActionClicked.
     */
    @Subscribe
    public void subscribeEvent(GroupEditEvent groupEditEvent) {
        if (groupEditEvent.getType() == 1) {
            hideMenuActions();
            showRightText(R.string.label_done);
            editDone = true;
        } else {
            hideMenuActions();
            showRightText(R.string.label_edit);
        }
    }

    /**
     * Maps slider progress to kelvin piecewise linearly: progress / 5 picks a segment, kelvin per
     * step is that segment's span / 5 by integer division, and the result is capped at 6500 and
     * floored to a multiple of 50. Example: progress 37 gives index 7 and 35 K per step, so 3956 +
     * (37 - 35) * 35 = 4026, returned as 4000.
     */
    private int progressToKelvin(int progress) {
        int startKelvin = stepBaseKelvin[0];

        int index = progress / 5;
        // Progress from 100 up would index past the 20 segments, so it is folded into the last:
        // progress 100 gives 6282 + 5 * 55 = 6557, capped to 6500.
        if(index == 20){
            index = 19;
        }
        int span = kelvinSpans[index] / 5;

        int newKelvin = stepBaseKelvin[index] + (progress-stepStartProgress[index])*span;
        if(newKelvin>6500){
            newKelvin = 6500;
        }
        return newKelvin / 50 * 50;
    }
    /**
     * Sets the right action to edit, builds the tabs and pager, then attaches the two slider
     * listeners. Both listeners share lastProgress and the throttle times, so dragging one slider
     * changes when the other next sends.
     */
    public void setupListeners() {
        showRightText(R.string.label_edit);

        initTabTitles();

        setupViewPager();

        brightnessPicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentBrightness.setText(progress+"%");
            int selectedBrightness = progress;
                // Skips a value equal to the last one sent, whichever slider sent it.
                if (selectedBrightness != lastProgress) {
                    // Send to the devices at most once every 500 ms while dragging
                    if (throttleStartTime == 0) {
                        // The very first change only starts the clock and sends nothing.
                        throttleStartTime = System.currentTimeMillis();
                    } else {
                        lastChangeTime = System.currentTimeMillis();

                        if (lastChangeTime - throttleStartTime >= 500) {
                            if (fromUser) {
                                // Passing false changes the devices without storing or uploading
                                // the group; the final value is persisted on release.
                                applyBrightness(group,seekBar.getProgress(),false);
                                throttleStartTime = lastChangeTime;
                                lastProgress = selectedBrightness;
                            }
                        }

                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Brightness is never persisted as 0: releasing at 0 moves the slider to 1, and
                // that value goes to the devices and the server.
                if (seekBar.getProgress() < 1) {
                    seekBar.setProgress(1);
                }

                applyBrightness(group,seekBar.getProgress(),true);
            }
        });

        colorPicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int kelvinVal = progressToKelvin(progress);
                currentTemprature.setText(kelvinVal + "K");
                int progressSelected = progress;
                if (progressSelected != lastProgress) {

                    // Only the value remembered in lastProgress is clamped; the value sent is read
                    // from the seekbar again.
                    if (progressSelected > 100) {
                        progressSelected = 100;
                    }

                    if (throttleStartTime == 0) {
                        throttleStartTime = System.currentTimeMillis();
                    } else {
                        lastChangeTime = System.currentTimeMillis();

                        if (lastChangeTime  - throttleStartTime >= 500) {
                            if (fromUser) {
                                applyTemperature(group,seekBar.getProgress(),false);
                                throttleStartTime = lastChangeTime;

                                lastProgress = progressSelected;
                            }
                        }

                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release persists the final temperature as raw progress, not kelvin.
                applyTemperature(group,seekBar.getProgress(),true);
            }
        });


    }

    /**
     * Each sub-device is fetched again from DeviceManager by MAC to get its current state. D8 and
     * A3 get the level through controlDimmer with their own min and max, D9 bulbs through
     * controlBulb, keeping their current temperature; other types are left alone. With update
     * true, the pin and stored brightness are rebuilt and the group is persisted.
     */
    public void applyBrightness(Group group, int progress, boolean update){

        int brightnessLevel = progress;

        ArrayList<Device> subDevices = group.getSubDevices();
        if (subDevices != null && subDevices.size() > 0) {
            for (int i = 0; i < subDevices.size(); i++) {
                Device deviceObj = subDevices.get(i);
                if (deviceObj != null) {

                    Device device = DeviceManager.getInstance().findDeviceByMac(deviceObj.getMacAddr());
                    if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
                        NetLibApi.getInstance().controlDimmer(device, 0, 255, brightnessLevel, device.getDimmerMinValue(), device.getDimmerMaxValue());
                    } else if ("D9".equals(device.getDeviceType())) {
                        NetLibApi.getInstance().controlBulb(device, 0, 255, brightnessLevel, device.getBulbTempLevel());
                    }
                }
            }
        }

        if (update) {

            // Pin layout: bytes 0 and 3 are zero, byte 1 holds temperature progress and byte 2
            // brightness. Brightness 60 on a lit group at temperature 37 gives {0x00, 0x25, 0xBC,
            // 0x00}, which BitUtils turns into the stored int.
            byte[] command = new byte[4];

            command[0] = 0x00;

            byte temperatureByte = (byte)group.getTemprature();

            command[1] = temperatureByte;

            // The high bit of the brightness byte marks the group as switched on
            if (group.isOpenState()) {
                byte status = (byte)brightnessLevel;
                status |= 0x80;
                command[2] = status;
            } else {
                command[2] = (byte)brightnessLevel;
            }

            command[3] = 0x00;

            int pinCode = BitUtils.bytesToInt(command);

            group.setPin(pinCode);
            group.setBrightness(brightnessLevel);

            sendGroupUpdate(group);

        }
    }

    /**
     * Switches each sub-device by type. Dimmers keep their dimmer level and bulbs keep brightness
     * and temperature. D5 reverse switches take 1 for on and 2 for off, D2, DB, DD and A2 take
     * 0x0f as the second argument, and all other types take 0.
     */
    public void applyPowerState(Group group, int bulbStatus, boolean update) {
        ArrayList<Device> subDevices = group.getSubDevices();
        if (subDevices != null && subDevices.size() > 0) {
            for (int i = 0; i < subDevices.size(); i++) {
                Device deviceObj = subDevices.get(i);
                if (deviceObj != null) {

                    Device device = DeviceManager.getInstance().findDeviceByMac(deviceObj.getMacAddr());
                    if ("D8".equals(device.getDeviceType()) || "A3".equals(device.getDeviceType())) {
                        NetLibApi.getInstance().controlDimmer(device, 0, bulbStatus, device.getDimmerProgress(), device.getDimmerMinValue(), device.getDimmerMaxValue());
                    } else if ("D9".equals(device.getDeviceType())) {
                        NetLibApi.getInstance().controlBulb(device, 0, bulbStatus, device.getBulbBrightness(), device.getBulbTempLevel());
                    } else if ("D5".equals(device.getDeviceType())) {
                        int reverseSwitchStatus = bulbStatus == 0xff ? 1 : 2;
                        NetLibApi.getInstance().controlReverseSwitch(device, reverseSwitchStatus);
                    } else if ("D2".equals(device.getDeviceType()) || "DB".equals(device.getDeviceType())
                            || "DD".equals(device.getDeviceType()) || "A2".equals(device.getDeviceType())) {
                        NetLibApi.getInstance().controlDevice(device, 0x0f, bulbStatus);
                    } else {
                        NetLibApi.getInstance().controlDevice(device, 0, bulbStatus);
                    }

                }
            }

        }

        if (update) {
            byte[] command = new byte[4];

            command[0] = 0x00;

            byte temperatureByte = (byte)group.getTemprature();

            command[1] = temperatureByte;

            // The on flag comes from the requested state, not isOpenState, because the group is
            // updated only afterwards; brightness and temperature bytes are kept.
            if (bulbStatus == 0xff) {
                byte status = (byte)group.getBrightness();
                status |= 0x80;
                command[2] = status;
            } else {
                command[2] = (byte)group.getBrightness();
            }

            command[3] = 0x00;

            int pinCode = BitUtils.bytesToInt(command);

            group.setPin(pinCode);
            group.setOpenState(bulbStatus == 0xff);

            sendGroupUpdate(group);

        }
    }

    /**
     * Only D9 bulbs get the new temperature, each keeping its own brightness. Persisting builds
     * the pin from the new temperature byte and the group's existing brightness and power flag,
     * then stores the temperature.
     */
    public void applyTemperature(Group g, int progress, boolean isUpdate){

        int lightTemp = progress;

        ArrayList<Device> subDevices = g.getSubDevices();
        if (subDevices != null && subDevices.size() > 0) {
            for (int i = 0; i < subDevices.size(); i++) {
                Device deviceObj = subDevices.get(i);
                if (deviceObj != null) {
                    Device device = DeviceManager.getInstance().findDeviceByMac(deviceObj.getMacAddr());
                    if ("D9".equals(device.getDeviceType())) {
                        NetLibApi.getInstance().controlBulb(device, 0, 255, device.getBulbBrightness(), lightTemp);
                    }
                }
            }
        }

        if (isUpdate) {
            byte[] command = new byte[4];

            command[0] = 0x00;

            byte temperatureByte = (byte)lightTemp;

            command[1] = temperatureByte;

            if (g.isOpenState()) {
                byte status = (byte)g.getBrightness();
                status |= 0x80;
                command[2] = status;
            } else {
                command[2] = (byte)g.getBrightness();
            }

            command[3] = 0x00;

            int pinCode = BitUtils.bytesToInt(command);

            g.setPin(pinCode);
            g.setTemprature(lightTemp);

            sendGroupUpdate(g);

        }
    }
    /**
     * Posts the group on the bus first, which reaches subscribeEvent(Group) here and redraws the
     * controls, then uploads the id, name, image and pin. The response is parsed but nothing is
     * read from it, and errors go to the callback's default handling.
     */
    private void sendGroupUpdate(Group group) {
        EventBus.getInstance().post(group);

        RecHttpApi.getInstance().updateGroupInfo(group.getGroupId(), group.getGroupName(),
                group.getGroupImage(), group.getPin(), 0L, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            if (!StringUtils.isEmpty(response)) {
                                JSONObject jsonObject = new JSONObject(response);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(String errMessage) {
                        super.onError(errMessage);
                    }
                });
    }

}
