/*
 * Tests a device's timers, anti-theft periods, sun timer and count downs end to end, from login
 * through the device screen's tabs and edit screens. Each check covers both the rows shown and
 * what the simulated device holds. Each test runs like a fresh process: freshProcess clears the
 * cached DeviceManager and shifts the default zone, and endProcess restores the zone and pauses
 * and destroys every screen still open. Screen changes are driven by hand through each activity's
 * Robolectric controller, so open, back and detail pause, resume and destroy screens in Android's
 * order. Waits move the main thread's clock in 100 ms steps, and expect gives up after 100 of
 * them.
 */
package com.rallador.recpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.itheima.wheelpicker.WheelPicker;
import com.rallador.rec.netlib.param.CmdSetCountDownParameter;
import com.rallador.rec.netlib.param.CmdSetSunAlarmParameter;
import com.rallador.recpro.Flows;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Supplier;

import app.fragment.AlarmListFragment;
import app.fragment.CountDownFragment;
import app.store2.DeviceManager;
import app.util.ActivityStack;
import host.AppHost;
import host.netlib.SimDevices;

/** J20–J23: timers, anti-theft, sun timer and count downs of a device, from the login on. */
@RunWith(RobolectricTestRunner.class)
public class TimerJobsTest {
    /**
     * MACs of the single-channel D6 socket and of the D5 device, which opens on the reverse switch
     * screen.
     */
    static final String D6 = "ACCF23000001", D5 = "ACCF23000005";
    /**
     * The default zone before the test, kept so endProcess can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** Each test is a new app process: the device cache must not keep the account of the test before. */
    @Before
    public void freshProcess() {
        // The static instance field is cleared so no device cache from an earlier test is reused.
        // The zone is then set so local time reads about 10:00: the offset is 10 minus the current
        // UTC hour, so at 14:xx UTC it is UTC-4 and local time is 10:xx. Across the day the offset
        // stays between UTC-13 and UTC+10, inside the range ZoneOffset accepts.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        // the phone's clock shows about 10:00, so the timers below lie later today
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(10 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
    }

    /** The process ends: Android pauses and destroys the screens still open; the next test starts afresh. */
    @After
    public void endProcess() {
        TimeZone.setDefault(zone);
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        // The stack's private list is copied before the loop, so destroying a screen cannot change
        // what is iterated. A resumed screen is paused before it is destroyed, matching Android's
        // order.
        List<Activity> open = ReflectionHelpers.getField(ActivityStack.getInstance(), "activities");
        for (Activity activity : new ArrayList<>(open)) {
            if (((FragmentActivity) activity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                controller(activity).pause();
            }
            controller(activity).destroy();
        }
    }

    /** Logged in from the launcher to an account holding the device. */
    private static Activity login(String user, String macAndType) {
        // Every account here uses the password secret1; macAndType is the MAC, a space and the
        // type, and the MAC is its first word.
        Flows.account(user, "secret1", macAndType);
        Activity main = Flows.login(user, "secret1");
        RecyclerView list = main.findViewById(R.id.recycler_view_recycler_view);
        String mac = macAndType.split(" ")[0];
        // The refresh listener, read by reflection from the list's SwipeRefreshLayout parent, is
        // called only once the list has a row; login returns once the cached device is online by
        // UDP.
        AppHost.until(() -> list.getChildCount() > 0);
        // the user pulls the list down: the devices are asked for their state and show online
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(list.getParent(), "mListener").onRefresh();
        AppHost.until(() -> DeviceManager.getInstance().findDeviceByMac(mac).isUdpOnline());
        return main;
    }

    /** The device's row on the device list tapped: its screen. */
    private static Activity detail(Activity main, String screen) {
        RecyclerView list = main.findViewById(R.id.recycler_view_recycler_view);
        // Row 0 is tapped and the main screen is paused by hand, as Android would pause it under a
        // new screen.
        click(list.getChildAt(0).findViewById(R.id.socketSampleLayout));
        controller(main).pause();
        // the device list may start more than one screen for a tapped row: the one for the type is taken
        Intent intent;
        // Started intents are taken one by one and dropped until one names the wanted screen
        // class; that one is started, and ten steps, about a second of main-thread time, let it
        // load.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().endsWith(screen));
        Activity detail = AppHost.start(intent);
        settle();
        return detail;
    }

    private static ActivityController<?> controller(Activity activity) {
        // Robolectric's shadow keeps the controller that built the activity in a private field; it
        // is read so the tests can move that same activity through its lifecycle.
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    private static void click(View view) {
        view.performClick();
        // Each tap is followed by 50 ms of main-thread time so its posted work runs.
        AppHost.wait(Duration.ofMillis(50));
    }

    /** The app runs a little: device replies come back, and the main thread's clock runs on by 100 ms. */
    private static void step() {
        // The real 20 ms sleep gives threads other than the main one time to work before the main
        // clock is moved on.
        AppHost.until(() -> true);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt becomes an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        AppHost.wait(Duration.ofMillis(100));
    }

    private static void settle() {
        // Ten steps, about one second of main-thread time.
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    /** The app runs until what is read equals what is expected (10 s on the main thread's clock at most). */
    private static <T> void expect(T expected, Supplier<T> actual) {
        // Stops as soon as the values are equal; after 100 unequal reads, the final assertEquals
        // fails and shows both values.
        for (int i = 0; i < 100 && !expected.equals(actual.get()); i++) {
            step();
        }
        assertEquals(expected, actual.get());
    }

    /** A tap on a view of one screen that opens another: Android pauses the first. */
    private static Activity open(Activity from, View view) {
        click(view);
        // The tap starts the next screen; the source is paused by hand before the new screen is
        // taken, then 50 ms run so it can show.
        controller(from).pause();
        Activity next = AppHost.next();
        AppHost.wait(Duration.ofMillis(50));
        return next;
    }

    /** The screen finishes by itself (the main thread's clock running on); Android destroys it and resumes the one below. */
    private static void back(Activity closing, Activity to) {
        // Waits until the screen finishes by itself, for example after a save. It is then paused
        // and destroyed, the screen below is resumed, and settle lets that screen's work run.
        expect(true, closing::isFinishing);
        controller(closing).pause().destroy();
        controller(to).resume();
        settle();
    }

    /**
     * Selects the tab by position, then settles so its page can load.
     */
    private static void tab(Activity detail, int position) {
        ((TabLayout) detail.findViewById(R.id.tab_layout_main)).getTabAt(position).select();
        settle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(Activity detail, Class<T> type, int flag) {
        // Pages are told apart by their flag argument: the tests use 1 for timers, 3 for
        // anti-theft and 2 for count downs. A fragment without the argument counts as 2, and a
        // failed search names the type and flag.
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getArguments().getInt("flag", 2) == flag) {
                return (T) f;
            }
        }
        throw new AssertionError(type + " " + flag);
    }

    private static RecyclerView list(Fragment page) {
        // Every page here holds its rows in a RecyclerView with the same id as the device list.
        return page.getView().findViewById(R.id.recycler_view_recycler_view);
    }

    /** The texts of each row shown. */
    private static List<String> rows(Fragment page) {
        // Only the rows laid out as children of the RecyclerView are read. Each row's text is
        // trimmed and its whitespace runs joined to one space, for example 12:30 22:00 Every day.
        RecyclerView list = list(page);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getChildAt(i), sb);
            rows.add(sb.toString().trim().replaceAll("\\s+", " "));
        }
        return rows;
    }

    private static void texts(View view, StringBuilder sb) {
        // Invisible and gone views are skipped with their whole subtree; check boxes and switches
        // are CompoundButtons and add no text, so a row's active switch does not show in its
        // string.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && !(view instanceof CompoundButton)) {
                sb.append(((TextView) view).getText()).append(' ');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static View row(Fragment page, int i, int part) {
        return list(page).getChildAt(i).findViewById(part);
    }

    /** Turns the hour and minute wheels of a time picker. */
    private static void time(Activity screen, int picker, int hour, int minute) {
        // The picker holds SDK NumberPickers with the ids hour and minute; their values are set
        // directly, without scrolling.
        View view = screen.findViewById(picker);
        ((NumberPicker) view.findViewById(com.rallador.rec.sdk.R.id.hour)).setValue(hour);
        ((NumberPicker) view.findViewById(com.rallador.rec.sdk.R.id.minute)).setValue(minute);
    }

    /** Drags a wheel until the item at position is in the middle. */
    private static void pick(Activity screen, int wheel, int position) {
        // The drag takes one item step as a fifth of the wheel's height. With a height of 500 and
        // item 0 in the middle, reaching position 2 moves the finger up 200 pixels, from y 250 to
        // 50; the assertion catches a wrong step.
        AppHost.wait(Duration.ofMillis(50));
        WheelPicker picker = screen.findViewById(wheel);
        float y = picker.getHeight() / 2f;
        float drag = picker.getHeight() / 5f * (position - picker.getSelectedItemPosition());
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y - drag, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y - drag, 0));
        assertEquals(position, picker.getSelectedItemPosition());
    }

    private static void confirm() {
        // Presses OK on the latest dialog, the SDK confirmation a delete shows.
        click(ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.tv_ok));
    }

    private static List<String> held(String mac, String kind) {
        // The timers the simulated device holds for a kind on channel 0, one string each, for
        // example 0:127:1:12.30-22.0.
        return SimDevices.get().timers(mac, kind, 0);
    }

    @Test
    public void j20TimersAddSwitchEditDeleteAndNextActionOnTheDeviceList() {
        Activity main = login("timers20@example.com", D6 + " D6");
        Activity detail = detail(main, "SocketDetailActivity");
        AlarmListFragment timers = page(detail, AlarmListFragment.class, 1);
        // A device without timers gives an empty list.
        assertEquals(Arrays.asList(), rows(timers));

        Activity add = open(detail, detail.findViewById(R.id.addLinear));
        // Saving with nothing chosen is refused with the choose-one toast.
        click(add.findViewById(R.id.btn_save));
        assertEquals(add.getString(R.string.tip_choose_one), ShadowToast.getTextOfLatestToast());
        // All days, then an on time of 12:30 and an off time of 22:00.
        click(add.findViewById(R.id.tv_all));
        click(add.findViewById(R.id.onCheckbox));
        time(add, R.id.picker_on, 12, 30);
        click(add.findViewById(R.id.offCheckbox));
        time(add, R.id.picker_off, 22, 0);
        click(add.findViewById(R.id.btn_save));
        back(add, detail);
        // The stored string reads first field 0, day mask 127 with all seven days set, active 1
        // and the times 12.30-22.0; the row shows Every day.
        assertEquals(Arrays.asList("0:127:1:12.30-22.0"), held(D6, "alarm"));
        expect(Arrays.asList("12:30 22:00 Every day"), () -> rows(timers));

        // The row's active switch sends the timer to the device again with the third field 0.
        click(row(timers, 0, R.id.btn_active));
        assertEquals(Arrays.asList("0:127:0:12.30-22.0"), held(D6, "alarm"));
        settle();

        Activity change = open(detail, row(timers, 0, R.id.rootLayout));
        assertTrue(AppHost.describe(change).contains("[12]"));
        // Reopened from its row, the editor shows 12 from the stored on time. Off moves to 23:00,
        // and Saturday and Sunday are unticked, leaving 127 − 32 − 64 = 31, Monday to Friday;
        // saving sets it active again.
        time(change, R.id.picker_off, 23, 0);
        click(change.findViewById(R.id.tv_day6));
        click(change.findViewById(R.id.tv_day7));
        click(change.findViewById(R.id.btn_save));
        back(change, detail);
        assertEquals(Arrays.asList("0:31:1:12.30-23.0"), held(D6, "alarm"));
        expect(Arrays.asList("12:30 23:00 Mon Tue Wed Thu Fri"), () -> rows(timers));

        Activity offOnly = open(detail, detail.findViewById(R.id.addLinear));
        // An off-only timer shows --:-- for its on time and no day text.
        click(offOnly.findViewById(R.id.offCheckbox));
        time(offOnly, R.id.picker_off, 21, 15);
        click(offOnly.findViewById(R.id.btn_save));
        back(offOnly, detail);
        expect(Arrays.asList("12:30 23:00 Mon Tue Wed Thu Fri", "--:-- 21:15"), () -> rows(timers));

        // the device list tells the next action of today
        detail.onBackPressed();
        // From the device screen back to the list, whose row must end with later ON: with the
        // clock near 10:00, the 12:30 on time still lies ahead today.
        back(detail, main);
        View list = main.findViewById(R.id.recycler_view_recycler_view);
        expect(true, () -> ((TextView) list.findViewById(R.id.socketSampleLayout).findViewById(R.id.mDeviceTimer))
                .getText().toString().endsWith("later ON"));

        // opened again, the list is read from the device; two timers deleted at once, one picked
        // by tapping its row
        Activity again = detail(main, "SocketDetailActivity");
        AlarmListFragment shown = page(again, AlarmListFragment.class, 1);
        expect(2, () -> rows(shown).size());
        row(shown, 1, R.id.rootLayout).performLongClick();
        AppHost.wait(Duration.ofMillis(50));
        click(row(shown, 0, R.id.rootLayout));
        click(row(shown, 1, R.id.cb_delete));
        click(again.findViewById(R.id.delete));
        confirm();
        assertEquals(Arrays.asList(), held(D6, "alarm"));
        settle();
        assertEquals(Arrays.asList(), rows(shown));
    }

    @Test
    public void j20FullTimerListIsRefusedByTheDeviceOnceThenByTheApp() {
        Activity main = login("full20@example.com", D6 + " D6");
        // another phone has filled the device with 31 timers
        Timer timer = new Timer();
        // The same timer object is sent 31 times with only its start minute changed, 6:00 to 6:30,
        // so each is a separate entry; the device must then hold 31.
        timer.setStartHour(6);
        timer.setStopHour(255);
        timer.setStopMinute(255);
        for (int i = 0; i < 31; i++) {
            timer.setStartMinute(i);
            NetLibApi.getInstance().setAlarm(DeviceManager.getInstance().findDeviceByMac(D6), 0, timer, true);
        }
        AppHost.until(() -> held(D6, "alarm").size() == 31);
        Activity detail = detail(main, "SocketDetailActivity");
        AlarmListFragment timers = page(detail, AlarmListFragment.class, 1);
        // The screen must show all 31 before another phone adds the 32nd behind its back.
        expect(31, () -> list(timers).getAdapter().getItemCount());

        // ... and adds the 32nd while this screen shows 31
        timer.setStartMinute(59);
        NetLibApi.getInstance().setAlarm(DeviceManager.getInstance().findDeviceByMac(D6), 0, timer, true);
        AppHost.until(() -> held(D6, "alarm").size() == 32);
        // The app still counts 31 and opens the editor. The device refuses the save, and the toast
        // names the limit 32 through tip_timer_limit, while the device and the list both end at
        // 32.
        Activity edit = open(detail, detail.findViewById(R.id.addLinear));
        click(edit.findViewById(R.id.onCheckbox));
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        String limit = String.format(edit.getString(R.string.tip_timer_limit), 32);
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        expect(32, () -> held(D6, "alarm").size());
        expect(32, () -> list(timers).getAdapter().getItemCount());

        // Now the app knows the list is full: the add tap opens no screen and shows the limit text
        // on the device screen instead.
        click(detail.findViewById(R.id.addLinear));
        assertNull(AppHost.next());
        assertTrue(AppHost.describe(detail).contains(limit));
    }

    @Test
    public void j21AntiTheftAddSwitchEditDelete() {
        // Tab 2 shows the anti-theft page, the AlarmListFragment with flag 3.
        Activity detail = detail(login("theft21@example.com", D6 + " D6"), "SocketDetailActivity");
        tab(detail, 2);
        AlarmListFragment theft = page(detail, AlarmListFragment.class, 3);
        expect(Arrays.asList(), () -> rows(theft));

        Activity edit = open(detail, detail.findViewById(R.id.addLinear));
        // The anti-theft editor hides its on check box and sets both times.
        assertEquals(View.GONE, edit.findViewById(R.id.onCheckbox).getVisibility());
        time(edit, R.id.picker_on, 18, 0);
        time(edit, R.id.picker_off, 18, 45);
        // Saving 18:00 to 18:45 with no day chosen is refused with the interval toast; with Monday
        // to Friday ticked and an off time of 22:30, the save succeeds.
        click(edit.findViewById(R.id.btn_save));
        assertEquals(edit.getString(R.string.tip_time_interval), ShadowToast.getTextOfLatestToast());
        for (int day : new int[]{R.id.tv_day1, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4, R.id.tv_day5}) {
            click(edit.findViewById(day));
        }
        time(edit, R.id.picker_off, 22, 30);
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        edit = open(detail, detail.findViewById(R.id.addLinear));
        click(edit.findViewById(R.id.tv_day6));
        time(edit, R.id.picker_on, 8, 0);
        time(edit, R.id.picker_off, 12, 0);
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        // Monday to Friday is 1+2+4+8+16 = 31 and Saturday alone is 32; the list shows the 08:00
        // period first, although the device holds it second.
        expect(Arrays.asList("0:31:1:18.0-22.30", "1:32:1:8.0-12.0"), () -> held(D6, "theft"));
        expect(Arrays.asList("08:00 12:00 Sat", "18:00 22:30 Mon Tue Wed Thu Fri"), () -> rows(theft));

        // Row 1 of the list is the device's entry 0, so its switch makes entry 0 inactive.
        click(row(theft, 1, R.id.btn_active));
        settle();
        expect("0:31:0:18.0-22.30", () -> held(D6, "theft").get(0));
        // Adding Sunday's 64 to Saturday's 32 gives 96 for entry 1, with new times of 9:00 to
        // 13:00.
        edit = open(detail, row(theft, 0, R.id.rootLayout));
        click(edit.findViewById(R.id.tv_day7));
        time(edit, R.id.picker_on, 9, 0);
        time(edit, R.id.picker_off, 13, 0);
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        expect("1:96:1:9.0-13.0", () -> held(D6, "theft").get(1));
        expect("09:00 13:00 Sun Sat", () -> rows(theft).get(0));
        edit = open(detail, row(theft, 0, R.id.rootLayout));
        click(edit.findViewById(R.id.tv_day5)); // only the days change: the times stay
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        // Friday's 16 added to 96 makes 112, and the times stay 9.0-13.0.
        expect("1:112:1:9.0-13.0", () -> held(D6, "theft").get(1));

        // selecting, then Done, leaves the list as it was; then two are deleted
        row(theft, 0, R.id.rootLayout).performLongClick();
        // Selection mode shows the row check boxes, and Done on rightText leaves it without
        // deleting. Entered again, mCheckBox marks every row, so both periods are deleted.
        AppHost.wait(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, row(theft, 0, R.id.cb_delete).getVisibility());
        click(detail.findViewById(R.id.rightText));
        assertEquals(View.GONE, row(theft, 0, R.id.cb_delete).getVisibility());
        row(theft, 0, R.id.rootLayout).performLongClick();
        AppHost.wait(Duration.ofMillis(50));
        click(detail.findViewById(R.id.mCheckBox));
        click(detail.findViewById(R.id.delete));
        confirm();
        settle();
        expect(Arrays.asList(), () -> held(D6, "theft"));
        expect(Arrays.asList(), () -> rows(theft));
    }

    @Test
    public void j22SunTimerOffsetsSavedAndReadBack() {
        Activity detail = detail(login("sun22@example.com", D6 + " D6"), "SocketDetailActivity");
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_img, 0);
        // The sun timer is reached through the toolbar's popup on the device screen.
        Activity sun = open(detail, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.sunTimer));
        settle();
        // Each wheel is dragged to its position; the saved parameter is then compared field by
        // field, so a change in any wheel's mapping fails here.
        pick(sun, R.id.sunsetOffsetWheel, 2);
        pick(sun, R.id.sunsetTimeWheel, 2);
        pick(sun, R.id.closeTypeWheel, 1);
        pick(sun, R.id.countDownTimeWheel, 1);
        click(sun.findViewById(R.id.btn_save));
        back(sun, detail);
        CmdSetSunAlarmParameter held = SimDevices.get().sunTimer(D6, 0);
        assertEquals(Arrays.asList(1, 1, 30, 0, 2, 0, 0, 1),
                Arrays.asList(held.getbActivated(), held.getSunsetOffsetType(), held.getSunsetMinute(), held.getSunriseActivated(),
                        held.getSunsetHoldHour(), held.getSunsetHoldMinute(), held.getSunriseSwitch(), held.getSunsetSwitch()));

        // the sun timer heads the timer list; a tap opens it again with what the device holds
        AlarmListFragment timers = page(detail, AlarmListFragment.class, 1);
        // The sun timer shows as the only row of the timer page, marked by its sun icon. Reopened,
        // its wheels come back at 2, 2, 1 and 1, with sunset ticked.
        expect(1, () -> rows(timers).size());
        assertEquals(View.VISIBLE, row(timers, 0, R.id.sunIcon).getVisibility());
        Activity again = open(detail, row(timers, 0, R.id.rootLayout));
        expect(Arrays.asList(2, 2, 1, 1), () -> Arrays.asList(
                ((WheelPicker) again.findViewById(R.id.sunsetOffsetWheel)).getSelectedItemPosition(),
                ((WheelPicker) again.findViewById(R.id.sunsetTimeWheel)).getSelectedItemPosition(),
                ((WheelPicker) again.findViewById(R.id.closeTypeWheel)).getSelectedItemPosition(),
                ((WheelPicker) again.findViewById(R.id.countDownTimeWheel)).getSelectedItemPosition()));
        assertTrue(((CheckBox) again.findViewById(R.id.sunsetCheckbox)).isChecked());
    }

    @Test
    public void j23CountDownPresetPickerCountingLimitAndDelete() {
        Activity detail = detail(login("count23@example.com", D6 + " D6"), "SocketDetailActivity");
        tab(detail, 1);
        CountDownFragment countDowns = page(detail, CountDownFragment.class, 2);
        Activity edit = open(detail, detail.findViewById(R.id.addLinear));
        // A zero count down is refused with the interval toast; the ten-minute preset with power
        // on is then held as 600 seconds and bright level 255.
        time(edit, R.id.timePicker, 0, 0);
        click(edit.findViewById(R.id.btn_save));
        assertEquals(edit.getString(R.string.tip_countdown_interval), ShadowToast.getTextOfLatestToast());
        click(edit.findViewById(R.id.radio_ten_min));
        click(edit.findViewById(R.id.powerOn));
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        CmdSetCountDownParameter held = SimDevices.get().countDown(D6, 0);
        assertEquals(Arrays.asList(600, 255), Arrays.asList(held.getCountDownTime(), held.getBrightLevel()));
        expect(Arrays.asList("00:10 [ON]"), () -> rows(countDowns));

        // four minutes later the list shows what is left
        SimDevices.get().pass(D6, 240);
        tab(detail, 0);
        tab(detail, 1);
        expect(Arrays.asList("00:06 [ON]"), () -> rows(countDowns));

        edit = open(detail, row(countDowns, 0, R.id.rootLayout));
        assertTrue(((CompoundButton) edit.findViewById(R.id.powerOn)).isChecked());
        // Editing to 1:30 with power off is held as 1 × 3600 + 30 × 60 = 5400 seconds and bright
        // level 0.
        time(edit, R.id.timePicker, 1, 30);
        click(edit.findViewById(R.id.powerOff));
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        held = SimDevices.get().countDown(D6, 0);
        assertEquals(Arrays.asList(5400, 0), Arrays.asList(held.getCountDownTime(), held.getBrightLevel()));
        expect(Arrays.asList("01:30 [OFF]"), () -> rows(countDowns));

        // one count down per channel
        click(detail.findViewById(R.id.addLinear));
        // A second add on the same channel opens no screen; a dialog with the limit text shows and
        // is dismissed.
        assertNull(AppHost.next());
        assertTrue(AppHost.describe(detail).contains(detail.getString(R.string.tip_count_down_limit)));
        ShadowDialog.getLatestDialog().dismiss();

        // A long click selects, the row's check box marks it, and delete with confirm removes the
        // count down, so the device then holds none.
        row(countDowns, 0, R.id.rootLayout).performLongClick();
        AppHost.wait(Duration.ofMillis(50));
        click(row(countDowns, 0, R.id.cb_delete));
        click(detail.findViewById(R.id.delete));
        confirm();
        settle();
        assertNull(SimDevices.get().countDown(D6, 0));
        expect(Arrays.asList(), () -> rows(countDowns));
    }

    @Test
    public void j23MotorSwitchCountDownEditor() {
        // D5 opens the reverse switch screen, whose count down page is tab 2.
        Activity detail = detail(login("motor23@example.com", D5 + " D5"), "ReverseSwitchDetailActivity");
        tab(detail, 2);
        CountDownFragment countDowns = page(detail, CountDownFragment.class, 2);
        Activity edit = open(detail, detail.findViewById(R.id.addLinear));
        // Thirty minutes, close and a half hold are held as 1800 seconds, FreLevel 2 and
        // BrightLevel 120; the row shows the reverse switch's close label.
        click(edit.findViewById(R.id.radio_thirty_min));
        click(edit.findViewById(R.id.powerOff));
        click(edit.findViewById(R.id.radio_one_half));
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        CmdSetCountDownParameter held = SimDevices.get().countDown(D5, 0);
        assertEquals(Arrays.asList(1800, 2, 120), Arrays.asList(held.getCountDownTime(), held.getFreLevel(), held.getBrightLevel()));
        expect(Arrays.asList("00:30 [" + detail.getString(R.string.label_reverse_switch_close) + "]"), () -> rows(countDowns));

        edit = open(detail, row(countDowns, 0, R.id.rootLayout));
        assertTrue(((CompoundButton) edit.findViewById(R.id.radio_one_half)).isChecked());
        assertTrue(((CompoundButton) edit.findViewById(R.id.powerOff)).isChecked());
        // Reopened, the half hold and close are restored; open with the full hold then gives
        // FreLevel 1 and BrightLevel 240, so half is 120 of 240.
        click(edit.findViewById(R.id.powerOn));
        click(edit.findViewById(R.id.radio_all));
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        held = SimDevices.get().countDown(D5, 0);
        assertEquals(Arrays.asList(1, 240), Arrays.asList(held.getFreLevel(), held.getBrightLevel()));

        // a three-quarter hold, reopened and saved unchanged, is kept
        edit = open(detail, row(countDowns, 0, R.id.rootLayout));
        // Three quarters, 180 of 240, is saved, then reopened, shown checked and saved unchanged;
        // the device must still hold 180.
        click(edit.findViewById(R.id.radio_three_quarters));
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        edit = open(detail, row(countDowns, 0, R.id.rootLayout));
        assertTrue(((CompoundButton) edit.findViewById(R.id.radio_three_quarters)).isChecked());
        click(edit.findViewById(R.id.btn_save));
        back(edit, detail);
        assertEquals(180, SimDevices.get().countDown(D5, 0).getBrightLevel());
    }
}
