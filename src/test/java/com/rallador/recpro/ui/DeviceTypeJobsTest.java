package com.rallador.recpro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import com.rallador.rec.sdk.widget.timepicker.CustomTimePicker;
import com.rallador.recpro.Flows;
import com.rallador.recpro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragment.DayEnergyFragment;
import app.fragment.Energy30DaysFragment;
import app.fragment.EnergyRealtimeFragment;
import app.fragment.YearEnergyFragment;
import app.store2.DeviceManager;
import app.util.ActivityStack;
import host.AccountServer;
import host.AppHost;
import host.netlib.SimDevices;

/** J24–J29: the screens of dimmers, spot lights, motor switches, energy sockets, router restarters and bulbs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypeJobsTest {

    /** Each test is a new run of the app: the device manager must not keep the earlier test's store. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
    }

    /** The run ends: Android pauses and destroys the screens still open. */
    @After
    public void endProcess() {
        List<Activity> open = ReflectionHelpers.getField(ActivityStack.getInstance(), "activities");
        for (Activity activity : new ArrayList<>(open)) {
            if (((FragmentActivity) activity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                controller(activity).pause();
            }
            controller(activity).destroy();
        }
    }

    private static ActivityController<?> controller(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** From the launcher: an account holding one simulated device, logged in, its row tapped. */
    private static Activity open(String user, String macAndType) {
        String mac = macAndType.split(" ")[0];
        Flows.account(user, "secret1", macAndType);
        Activity main = Flows.login(user, "secret1");
        RecyclerView list = main.findViewById(R.id.recycler_view_recycler_view);
        AppHost.until(() -> list.getChildCount() > 0);
        // the user pulls the list down: the devices are asked for their state and show online
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getParent(), "mListener").onRefresh();
        AppHost.until(() -> DeviceManager.getInstance().findDeviceByMac(mac).isUdpOnline());
        list.getChildAt(0).findViewById(R.id.socketSampleLayout).performClick();
        Activity screen = AppHost.next();
        cover(main);
        AppHost.wait(Duration.ofSeconds(1));
        AppHost.until(() -> true);
        return screen;
    }

    /** Lets device replies arrive, then runs what they posted. */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            AppHost.until(() -> true);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            AppHost.wait(Duration.ofMillis(100));
        }
    }

    /** The toolbar's right action, then an item of the menu it opens. */
    private static void menu(Activity activity, int item) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_img, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    /** Another screen covers this one: Android pauses it. */
    private static void cover(Activity activity) {
        controller(activity).pause();
    }

    /** The user comes back to a covered screen: Android resumes it. */
    private static void back(Activity activity) {
        controller(activity).resume();
        settle();
    }

    /** The toolbar's back arrow. */
    private static void navigateUp(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void j24DimmerStepsPresetsSliderAndRange() {
        String mac = "ACCF23000003";
        Activity screen = open("dimmer@test.com", mac + " D8");
        TextView level = screen.findViewById(R.id.progressText);

        screen.findViewById(R.id.down).performClick();
        settle();
        assertEquals("95%", level.getText().toString());
        assertEquals(0x80 | 95, SimDevices.channel(mac, 0)[0]);

        // the level now becomes preset 1; two steps on, the preset brings it back
        screen.findViewById(R.id.btn_custom).performClick();
        settle();
        screen.findViewById(R.id.radio_custom1).performClick();
        settle();
        assertEquals("95%", ((TextView) screen.findViewById(R.id.dimmer_custom1)).getText().toString());
        screen.findViewById(R.id.down).performClick();
        settle();
        screen.findViewById(R.id.down).performClick();
        settle();
        assertEquals(0x80 | 85, SimDevices.channel(mac, 0)[0]);
        screen.findViewById(R.id.dimmer_custom1).performClick();
        settle();
        assertEquals(0x80 | 95, SimDevices.channel(mac, 0)[0]);

        // a slow drag down, a step each 100 ms: levels go out while it lasts, one each 200 ms at most
        View slider = screen.findViewById(R.id.verticalSeekBar);
        touch(slider, MotionEvent.ACTION_DOWN, 10, slider.getHeight() * 0.3f);
        for (int step = 1; step <= 5; step++) {
            long next = System.currentTimeMillis() + 100;
            AppHost.until(() -> System.currentTimeMillis() >= next);
            touch(slider, MotionEvent.ACTION_MOVE, 10, slider.getHeight() * (0.3f + step * 0.05f));
        }
        settle();
        assertTrue(SimDevices.channel(mac, 0)[0] < (0x80 | 70));
        touch(slider, MotionEvent.ACTION_UP, 10, slider.getHeight() * 0.55f);
        settle();

        // the slider, a quarter from the top
        touch(slider, MotionEvent.ACTION_DOWN, 10, slider.getHeight() / 4f);
        touch(slider, MotionEvent.ACTION_UP, 10, slider.getHeight() / 4f);
        settle();
        assertEquals(0x80 | 75, SimDevices.channel(mac, 0)[0]);

        // the range editor: max thumb down, min thumb up, saved
        menu(screen, R.id.dimmer);
        Activity range = AppHost.next();
        cover(screen);
        View bar = range.findViewById(R.id.rangeSeekbar);
        float w = bar.getWidth();
        // the max thumb, 100 before, dragged as slowly goes out during the drag too
        touch(bar, MotionEvent.ACTION_DOWN, w * 0.9f, 10);
        for (int step = 1; step <= 5; step++) {
            long next = System.currentTimeMillis() + 100;
            AppHost.until(() -> System.currentTimeMillis() >= next);
            touch(bar, MotionEvent.ACTION_MOVE, w * (0.9f - step * 0.02f), 10);
        }
        settle();
        assertTrue(SimDevices.channel(mac, 0)[2] < 100);
        touch(bar, MotionEvent.ACTION_UP, w * 0.8f, 10);
        touch(bar, MotionEvent.ACTION_DOWN, 0, 10);
        touch(bar, MotionEvent.ACTION_UP, w * 0.2f, 10);
        range.findViewById(R.id.btn_save).performClick();
        settle();
        assertTrue(range.isFinishing());
        int[] channel = SimDevices.channel(mac, 0);
        assertTrue(channel[1] > 0 && channel[1] < 20 && channel[2] > 80 && channel[2] < 100);

        // the editor left the lamp at the low end (1 %); back on the dimmer tab, a step keeps the range
        back(screen);
        screen.findViewById(R.id.up).performClick();
        settle();
        assertArrayEquals(new int[]{0x80 | 6, channel[1], channel[2]},
                Arrays.copyOf(SimDevices.channel(mac, 0), 3));

        // opened again and saved untouched, the range editor closes
        menu(screen, R.id.dimmer);
        Activity untouched = AppHost.next();
        cover(screen);
        untouched.findViewById(R.id.btn_save).performClick();
        settle();
        assertTrue(untouched.isFinishing());
    }

    @Test
    public void j25SpotLightModePanicSensorAndLight() {
        String mac = "ACCF23000004";
        Activity screen = open("spot@test.com", mac + " D4");
        TextView mode = screen.findViewById(R.id.lightState);
        assertEquals("OFF", mode.getText().toString());
        // the sensor parameters, read from the device on a pull: 60 s light-on time is the third mark
        View sensor = screen.findViewById(R.id.manualLayout);
        touch(sensor, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sensor, MotionEvent.ACTION_MOVE, 10, 100);
        touch(sensor, MotionEvent.ACTION_MOVE, 10, 400);
        touch(sensor, MotionEvent.ACTION_UP, 10, 400);
        settle();
        SeekBar duration = screen.findViewById(R.id.seekbar_duration);
        assertEquals(2, duration.getProgress());

        // OFF -> ON -> AUTO, which lets the sensor be set
        mode.performClick();
        settle();
        assertEquals("ON", mode.getText().toString());
        mode.performClick();
        settle();
        assertEquals(2, SimDevices.pir(mac)[0]);
        assertEquals(screen.getString(R.string.label_spot_light_auto), mode.getText().toString());
        assertTrue(duration.isEnabled());

        screen.findViewById(R.id.mPanic).performClick();
        settle();
        assertEquals(1, SimDevices.pir(mac)[1]);

        // light-on time dragged to 10 min, sensitivity to 40
        duration.setProgress(4);
        ((SeekBar) screen.findViewById(R.id.seekbar_sensitivity)).setProgress(40);
        shadowOf(duration).getOnSeekBarChangeListener().onStopTrackingTouch(duration);
        settle();
        int[] pir = SimDevices.pir(mac);
        assertEquals(1, pir[2]);
        assertEquals(40, pir[4]);
        assertEquals(600, pir[5]);

        // brightness and white balance: the lamp is forced on (mode 1) while the screen is open
        menu(screen, R.id.dimmer);
        Activity light = AppHost.next();
        cover(screen);
        settle();
        assertEquals(1, SimDevices.pir(mac)[0]);
        light.findViewById(R.id.warmWhite).performClick();
        SeekBar brightness = light.findViewById(R.id.seekbar_brightness);
        brightness.setProgress(60);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        settle();
        assertEquals(0x80 | 80, SimDevices.channel(mac, 0)[0]);
        assertEquals(20, SimDevices.channel(mac, 0)[1]);
        navigateUp(light);
        settle();
        assertTrue(light.isFinishing());
        assertEquals(2, SimDevices.pir(mac)[0]);
    }

    @Test
    public void j26MotorUpDownStopCalibrationAndTabs() {
        String mac = "ACCF23000005";
        Activity screen = open("motor@test.com", mac + " D5");
        assertTrue(screen instanceof ReverseSwitchDetailActivity);

        // held up, then let go: up (1) with the default run time 240 + 2, then stop (0)
        View up = screen.findViewById(R.id.upBtn);
        touch(up, MotionEvent.ACTION_DOWN, 1, 1);
        settle();
        assertArrayEquals(new int[]{242, 1}, Arrays.copyOf(SimDevices.channel(mac, 0), 2));
        touch(up, MotionEvent.ACTION_UP, 1, 1);
        settle();
        assertEquals(0, SimDevices.channel(mac, 0)[1]);

        // the guide: a test run up, "it closed" (reversed), next step, down held ~2 s, done
        menu(screen, R.id.reverseSetting);
        View upGuide = screen.findViewById(R.id.upBtnGuide);
        touch(upGuide, MotionEvent.ACTION_DOWN, 1, 1);
        touch(upGuide, MotionEvent.ACTION_UP, 1, 1);
        screen.findViewById(R.id.guideClose).performClick();
        settle();
        assertEquals(1, SimDevices.motor(mac)[1]);
        touch(upGuide, MotionEvent.ACTION_DOWN, 1, 1);
        touch(upGuide, MotionEvent.ACTION_UP, 1, 1);
        screen.findViewById(R.id.guideConfirm).performClick();
        View downGuide = screen.findViewById(R.id.downBtnGuide);
        touch(downGuide, MotionEvent.ACTION_DOWN, 1, 1);
        long pressed = System.currentTimeMillis();
        AppHost.until(() -> System.currentTimeMillis() - pressed > 2100);
        touch(downGuide, MotionEvent.ACTION_UP, 1, 1);
        screen.findViewById(R.id.guideConfirm).performClick();
        settle();
        int runTime = SimDevices.motor(mac)[0];
        assertTrue(runTime >= 2 && runTime <= 4);
        assertEquals(View.GONE, screen.findViewById(R.id.guideLayout).getVisibility());

        // reversed: "up" on the screen and on the shortcut now sends down (2), with the measured run time
        touch(up, MotionEvent.ACTION_DOWN, 1, 1);
        settle();
        assertArrayEquals(new int[]{runTime + 2, 2}, Arrays.copyOf(SimDevices.channel(mac, 0), 2));
        touch(up, MotionEvent.ACTION_UP, 1, 1);
        screen.findViewById(R.id.shortCutUp).performClick();
        settle();
        assertEquals(2, SimDevices.channel(mac, 0)[1]);

        // its timers and countdown are the next tabs
        TabLayout tabs = screen.findViewById(R.id.tab_layout_main);
        tabs.getTabAt(1).select();
        settle();
        assertEquals(screen.getString(R.string.label_add_timer), ((TextView) screen.findViewById(R.id.addLabel)).getText().toString());
        tabs.getTabAt(2).select();
        settle();
        assertEquals(screen.getString(R.string.label_add_count_down), ((TextView) screen.findViewById(R.id.addLabel)).getText().toString());
    }

    /** The view of the page of this class in an activity's view pager. */
    private static View page(Activity activity, Class<?> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void j27EnergyRealTimeHistoryAndCost() {
        String mac = "ACCF23000006";
        // the meter history the energy socket reported to the server: 20 kWh 90..80 days ago,
        // 5 kWh 10..8 days ago, 1 kWh 3..1 hours ago
        long now = System.currentTimeMillis(), hour = 3600000L, day = 24 * hour;
        AccountServer.addReading(mac, now - 90 * day, 100);
        AccountServer.addReading(mac, now - 80 * day, 120);
        AccountServer.addReading(mac, now - 10 * day, 120);
        AccountServer.addReading(mac, now - 8 * day, 125);
        AccountServer.addReading(mac, now - 3 * hour, 125);
        AccountServer.addReading(mac, now - hour, 126);
        Activity screen = open("energy@test.com", mac + " DE");

        // switched on, the socket draws about 60 W: the label shows it at the next 5 s poll
        screen.findViewById(R.id.device_image).performClick();
        settle();
        AppHost.wait(Duration.ofSeconds(5));
        settle();
        TextView label = screen.findViewById(R.id.energy);
        assertTrue(label.getText().toString(), label.getText().toString().matches("(5[89]|6[0-2])\\.\\d\\dW"));

        label.performClick();
        Activity energy = AppHost.next();
        cover(screen);
        View realTime = page(energy, EnergyRealtimeFragment.class);
        assertTrue(text(realTime, R.id.power_value).matches("(5[89]|6[0-2])\\.\\d\\d"));
        assertTrue(text(realTime, R.id.voltage_value).matches("2[23]\\dV"));
        // the draw varies a little: the 5 s polls keep the shown power up to date
        String first = text(realTime, R.id.power_value);
        AppHost.until(() -> {
            AppHost.wait(Duration.ofSeconds(5));
            return !text(realTime, R.id.power_value).equals(first);
        });

        // the rate: 0.25 EUR per kWh
        ((Toolbar) energy.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_img, 0);
        Activity rate = AppHost.next();
        cover(energy);
        // typed key by key, a leading point becomes "0." and typing goes on after it
        EditText price = rate.findViewById(R.id.edit);
        price.getText().clear();
        for (String key : new String[]{".", "2", "5"}) {
            price.getText().insert(price.getSelectionStart(), key);
        }
        assertEquals("0.25", price.getText().toString());
        ((EditText) rate.findViewById(R.id.edit)).setText("0.25");
        rate.findViewById(R.id.unit_euro).performClick();
        rate.findViewById(R.id.rightText).performClick();
        assertTrue(rate.isFinishing());
        back(energy);

        // each chart from the server's history, its cost at the rate
        TabLayout tabs = energy.findViewById(R.id.tab_layout_main);
        String[][] expected = {{"1.00", "0.25"}, {"6.00", "1.50"}, {"26.00", "6.50"}};
        Class<?>[] charts = {DayEnergyFragment.class, Energy30DaysFragment.class, YearEnergyFragment.class};
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i + 1).select();
            View chart = page(energy, charts[i]);
            AppHost.until(() -> !text(chart, R.id.energy_value).equals("0.00"));
            assertEquals(expected[i][0], text(chart, R.id.energy_value));
            assertEquals(expected[i][1], text(chart, R.id.cost_value));
            assertTrue(text(chart, R.id.labelCost).endsWith("(EUR)"));
        }

        // the rate screen keeps what was saved
        ((Toolbar) energy.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_img, 0);
        Activity again = AppHost.next();
        assertEquals("0.25", ((EditText) again.findViewById(R.id.edit)).getText().toString());
        assertEquals(R.id.unit_euro, ((RadioGroup) again.findViewById(R.id.energy_unit)).getCheckedRadioButtonId());
    }

    /** Taps a button of the dialog on top. */
    private static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    @Test
    public void j28RouterRestartSchedulesAndCheckInterval() {
        String mac = "ACCF23000009";
        Activity screen = open("router@test.com", mac + " CE");

        // restart now, after a confirmation; the wait ends when the device answers again
        screen.findViewById(R.id.mDeviceImage).performClick();
        settle();
        assertEquals(0, SimDevices.channel(mac, 0)[0]);
        dialogButton(com.rallador.rec.sdk.R.id.tv_ok);
        assertEquals(255, SimDevices.channel(mac, 0)[0]);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        AppHost.wait(Duration.ofSeconds(20));
        settle();
        assertTrue(!wait.isShowing());

        // restart daily at 04:30
        screen.findViewById(R.id.layoutRestart).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        CustomTimePicker restartAt = sheet.findViewById(R.id.timePicker);
        restartAt.setCurrentHour(4);
        restartAt.setCurrentMinute(30);
        sheet.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("[1:127:1:4.30-255.255]", SimDevices.get().timers(mac, "alarm", 0).toString());

        // power off 23:00 to 05:15 on Mondays; it overlaps the restart, so it asks first
        screen.findViewById(R.id.layoutPower).performClick();
        sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CustomTimePicker) sheet.findViewById(R.id.picker_off)).setCurrentHour(23);
        ((CustomTimePicker) sheet.findViewById(R.id.picker_on)).setCurrentHour(5);
        ((CustomTimePicker) sheet.findViewById(R.id.picker_on)).setCurrentMinute(15);
        ((CheckBox) sheet.findViewById(R.id.cb_mo)).setChecked(true);
        sheet.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertTrue(SimDevices.get().timers(mac, "theft", 0).isEmpty());
        dialogButton(com.rallador.rec.sdk.R.id.tv_ok);
        assertEquals("[1:1:1:23.0-5.15]", SimDevices.get().timers(mac, "theft", 0).toString());

        // check the Internet every 2 min, then every 5 min ("other")
        screen.findViewById(R.id.twoMinutes).performClick();
        settle();
        assertEquals(8, SimDevices.routerCheckTime(mac));
        screen.findViewById(R.id.otherSetting).performClick();
        sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) sheet.findViewById(R.id.timeWheel)).setValue(5);
        sheet.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(20, SimDevices.routerCheckTime(mac));

        // shown again from the device when the screen comes back
        cover(screen);
        back(screen);
        assertEquals("04:30", text(screen.getWindow().getDecorView(), R.id.labelAlarm));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.labelPowerMinute).startsWith("05:15"));
        assertEquals("Mon", text(screen.findViewById(R.id.layoutPower), R.id.tv_repeat).trim());
        // the power-off row grows to show its days line whole, on a 480 x 800 screen
        View root = screen.getWindow().getDecorView(), row = root.findViewById(R.id.layoutPower);
        View days = row.findViewById(R.id.tv_repeat);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertTrue(days.getHeight() >= ((TextView) days).getLineHeight());
        assertTrue(((View) days.getParent()).getTop() + days.getBottom() <= row.getHeight());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otherSetting).getVisibility());
        assertTrue(!((RadioButton) screen.findViewById(R.id.twoMinutes)).isChecked());
    }

    @Test
    public void j29BulbPowerLevelsAndScenes() {
        String mac = "ACCF23000007";
        Activity screen = open("bulb@test.com", mac + " D9");
        assertTrue(screen instanceof BulbDetailActivity);
        TextView sign = screen.findViewById(R.id.bulbSign);
        assertEquals("OFF", sign.getText().toString());

        screen.findViewById(R.id.mDeviceImage).performClick();
        settle();
        assertEquals("ON", sign.getText().toString());
        assertTrue((SimDevices.channel(mac, 0)[0] & 0x80) != 0);

        // brightness 70 %, then the colour temperature at 60 (cooler)
        SeekBar brightness = screen.findViewById(R.id.brightnessPicker);
        brightness.setProgress(70);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        SeekBar temperature = screen.findViewById(R.id.colorPicker);
        temperature.setProgress(60);
        shadowOf(temperature).getOnSeekBarChangeListener().onStopTrackingTouch(temperature);
        settle();
        assertArrayEquals(new int[]{0x80 | 70, 60}, Arrays.copyOf(SimDevices.channel(mac, 0), 2));

        // saved as the custom scene; the sleep scene dims it; the custom scene brings it back
        screen.findViewById(R.id.customBtn).performClick();
        settle();
        screen.findViewById(R.id.sleepColor).performClick();
        settle();
        assertArrayEquals(new int[]{0x80 | 10, 0}, Arrays.copyOf(SimDevices.channel(mac, 0), 2));
        assertEquals("10%", ((TextView) screen.findViewById(R.id.brightness)).getText().toString());
        screen.findViewById(R.id.customColor).performClick();
        settle();
        assertArrayEquals(new int[]{0x80 | 70, 60}, Arrays.copyOf(SimDevices.channel(mac, 0), 2));
    }
}
