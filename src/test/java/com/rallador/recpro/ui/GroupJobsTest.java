/*
 * Drives the app through Robolectric against a simulated account server and simulated devices.
 * Groups are seeded straight through the server API with addGroup, and the user logs in through
 * Flows. Taps on the Groups tab, the group editor, the group screen and its timers are then
 * checked in three places: on screen, in the server's lists and in the devices' channel levels and
 * timers. Moving between screens goes through open and back, which pause and resume the
 * Robolectric controllers by hand. Replies arrive asynchronously, so shows and AppHost.until poll
 * for every result. freshProcess and endProcess reset the shared singletons and the default time
 * zone around each test.
 */
package com.rallador.recpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.CommonUtils;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.rec.sdk.widget.timepicker.CustomTimePicker;
import com.rallador.recpro.Flows;
import com.rallador.recpro.GroupListFragment;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;
import com.rallador.recpro.SocketListFragment;
import com.rallador.recpro.entity.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.fragment.GroupDeviceFragment;
import app.store2.DeviceManager;
import app.tortevex.TorteVexFragment;
import app.util.ActivityStack;
import host.AppHost;
import host.netlib.SimDevices;

/** J30-J33: the group tab of the main screen, the group editor, the group screen and its timers. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * Password of every account made in this file; addGroup and list send its MD5 from
     * CommonUtils.encodeMD5, so seeded groups and queries belong to the user who logs in.
     */
    private static final String PW = "pw123456";
    /**
     * Captured when JUnit creates the instance for a test, before
     * groupTimersAreConvertedAndReachEveryMember changes the JVM-wide default to GMT+8; endProcess
     * puts it back so later tests see the original zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Each test is a new app process: the device cache must not keep the account of the test before,
     * and is made anew here, for this test's application, before any device reply can reach it.
     */
    @Before
    public void freshProcess() {
        // The static instance is cleared so that getInstance below cannot hand back the manager
        // built for an earlier test's application.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        DeviceManager.getInstance();
    }

    /** The process ends: Android pauses and destroys the screens still open. */
    @After
    public void endProcess() {
        TimeZone.setDefault(zone);
        // ActivityStack keeps its activities in a private field; the loop walks a copy because
        // destroying an activity may change that list while it is being read.
        List<Activity> open = ReflectionHelpers.getField(ActivityStack.getInstance(), "activities");
        for (Activity activity : new ArrayList<>(open)) {
            // Only resumed screens are paused first, since a controller must pass through pause
            // before destroy; screens that open already paused stay as they are.
            if (((FragmentActivity) activity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                controller(activity).pause();
            }
            controller(activity).destroy();
        }
    }

    @Test
    public void groupListShowsServerGroupsSwitchesMembersAndDeletes() throws Exception {
        String user = "groups30@example.com";
        // Each device string is a MAC and a type code; ACCF23000002 is checked on two channels
        // below, pins 0 and 1.
        Flows.account(user, PW, "ACCF23000001 D6", "ACCF23000002 DB", "ACCF23000003 D8");
        // on, as the group editor stores a switch group that is on
        addGroup(user, "Plugs", "plugs.png", 0xFF << 16, "ACCF23000001", "ACCF23000002");
        // Pin 0 is the off state, so this row must show its Off button checked.
        addGroup(user, "Dimmers", "", 0, "ACCF23000003");
        Activity main = Flows.login(user, PW);
        // plugs.png is put on the server so that the group list, which names it for Plugs, can
        // download it; the three bytes written here are what the length check below waits for.
        File image = Files.createTempDirectory("img").resolve("plugs.png").toFile();
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        boolean[] uploaded = new boolean[1];
        RecHttpApi.getInstance().uploadImage("plugs.png", image.getParent(), new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                uploaded[0] = true;
            }
        });
        AppHost.until(() -> uploaded[0]);
        // Two groups were seeded, so the tab must lay out two rows before children 0 and 1 are
        // used.
        RecyclerView list = groupTab(main, 2);

        assertTrue(AppHost.describe(main).contains("Plugs\n  2 devices"));
        // Row 0 is Plugs with its on pin and row 1 is Dimmers with pin 0, the order the server
        // lists them in.
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.mPowerOn)).isChecked());
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.mPowerOff)).isChecked());
        File downloaded = new File(MApplication.getInstance().getImageDir(), "plugs.png");
        AppHost.until(() -> downloaded.length() == 3);

        // Switching the group on drives every member channel to 255, including the second channel
        // of ACCF23000002.
        list.getChildAt(0).findViewById(R.id.mPowerOn).performClick();
        shows(() -> level("ACCF23000001", 0) == 255 && level("ACCF23000002", 0) == 255
                && level("ACCF23000002", 1) == 255);
        // The stored pin then gets bit 0x80 of its third byte, read as (pin >> 16) & 0x80; the
        // other bits are not checked here.
        AppHost.until(() -> (group(user, "Plugs").optInt("pin") >> 16 & 0x80) != 0);
        list.getChildAt(0).findViewById(R.id.mPowerOff).performClick();
        shows(() -> level("ACCF23000001", 0) == 0 && level("ACCF23000002", 1) == 0);
        // Switching off stores 0 for the whole pin, not only the cleared on bit.
        AppHost.until(() -> group(user, "Plugs").optInt("pin") == 0);

        // a long press enters edit mode with the pressed group checked; the main screen deletes
        list.getChildAt(1).findViewById(R.id.groupLayout).performLongClick();
        // The delete action is on the main screen, outside the group list, and needs the
        // confirmation dialog's OK.
        main.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.tv_ok).performClick();
        // The server list is polled until one group is left, and that one must be Plugs.
        AppHost.until(() -> groups(user).length() == 1);
        assertEquals("Plugs", groups(user).getJSONObject(0).getString("name"));
        // A short wait lets the list redraw before its text is checked for the deleted group.
        AppHost.wait(Duration.ofMillis(100));
        assertFalse(AppHost.describe(main).contains("Dimmers"));
    }

    @Test
    public void plusOnGroupTabCreatesGroupOfUngroupedDevices() throws Exception {
        String user = "groups31@example.com";
        Flows.account(user, PW, "ACCF23000001 D6", "ACCF23000003 D8", "ACCF23000004 D4");
        Activity main = Flows.login(user, PW);
        // No groups exist yet, so the tab is ready at zero rows.
        RecyclerView groups = groupTab(main, 0);
        // The toolbar's image item starts GroupSettingActivity; open pauses main as the new screen
        // comes up.
        Activity setting = open(main, () -> main.<Toolbar>findViewById(R.id.toolbar).getMenu()
                .performIdentifierAction(R.id.item_img, 0));
        assertTrue(setting instanceof GroupSettingActivity);
        RecyclerView devices = setting.findViewById(R.id.recycler_view_recycler_view);
        // Rows appear only after layout, so shows keeps the clock running until the D8 device is
        // listed.
        shows(() -> row(devices, "ACCF23000003") != null);
        assertNull("a PIR spot light is never offered", row(devices, "ACCF23000004"));

        // Saving with no name shows the name prompt; after a name is entered, saving with no
        // device selected shows the empty-selection prompt. Neither reaches the server, as the
        // empty group list confirms.
        setting.findViewById(R.id.rightText).performClick();
        assertEquals(setting.getString(R.string.tip_enter_group_name), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.tv_cancel).performClick();
        setting.findViewById(R.id.groupNameLayout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.name)).setText("Kitchen");
        ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.tv_ok).performClick();
        setting.findViewById(R.id.rightText).performClick();
        assertEquals(setting.getString(R.string.tip_enter_selected_device_null), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.tv_cancel).performClick();
        assertTrue(groups(user).length() == 0);

        // Each row tap toggles a device's selection; the short waits let one tap settle before the
        // next.
        row(devices, "ACCF23000001").performClick();
        AppHost.wait(Duration.ofMillis(50));
        row(devices, "ACCF23000003").performClick();
        AppHost.wait(Duration.ofMillis(50));
        setting.findViewById(R.id.rightText).performClick();
        back(setting, main);
        // Both chosen devices are stored as members with pin 0.
        assertEquals("[{\"mac\":\"ACCF23000001\",\"pin\":0},{\"mac\":\"ACCF23000003\",\"pin\":0}]",
                group(user, "Kitchen").getJSONArray("device").toString());
        // The devices must be told of the new group too, so the test waits for groupStatus 0 on
        // both of them.
        AppHost.until(() -> SimDevices.get().groupStatus("ACCF23000001") == 0
                && SimDevices.get().groupStatus("ACCF23000003") == 0);
        // Back on the main screen the group list reloads and shows the new group with its member
        // count.
        shows(() -> groups.getChildCount() == 1);
        assertTrue(AppHost.describe(main).contains("Kitchen\n  2 devices"));
    }

    @Test
    public void groupEditorFromGroupScreenReplacesMembers() throws Exception {
        String user = "groups31b@example.com";
        Flows.account(user, PW, "ACCF23000001 D6", "ACCF23000003 D8");
        addGroup(user, "Plugs", "", 0, "ACCF23000001");
        Activity detail = groupScreen(Flows.login(user, PW));
        // The group screen's right toolbar text opens the same editor, filled with this group.
        Activity setting = open(detail, detail.findViewById(R.id.rightText)::performClick);
        RecyclerView devices = setting.findViewById(R.id.recycler_view_recycler_view);
        shows(() -> row(devices, "ACCF23000003") != null);

        // ACCF23000003 is added and the existing member ACCF23000001 is deselected, so the saved
        // group holds only ACCF23000003.
        row(devices, "ACCF23000003").performClick();
        AppHost.wait(Duration.ofMillis(50));
        row(devices, "ACCF23000001").performClick();
        AppHost.wait(Duration.ofMillis(50));
        setting.findViewById(R.id.groupNameLayout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.name)).setText("Lamps");
        ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.tv_ok).performClick();
        setting.findViewById(R.id.rightText).performClick();
        back(setting, detail);

        AppHost.until(() -> groups(user).toString().contains("\"Lamps\""));
        // Saving replaces both the name and the member list of the group on the server.
        assertEquals("[{\"mac\":\"ACCF23000003\",\"pin\":0}]", group(user, "Lamps").getJSONArray("device").toString());
        AppHost.until(() -> SimDevices.get().groupStatus("ACCF23000003") == 0);
        RecyclerView members = view(detail, GroupDeviceFragment.class, R.id.recyclerView);
        // After back resumes it, the group screen shows the new member list and the new name in
        // its toolbar.
        shows(() -> row(members, "ACCF23000003") != null && row(members, "ACCF23000001") == null);
        assertEquals("Lamps", ((TextView) detail.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    @Test
    public void groupScreenSendsPowerBrightnessAndTemperatureToMembers() throws Exception {
        String user = "groups32@example.com";
        Flows.account(user, PW, "ACCF23000001 D6", "ACCF23000003 D8", "ACCF23000007 D9");
        addGroup(user, "Lights", "", 0, "ACCF23000001", "ACCF23000003", "ACCF23000007");
        Activity detail = groupScreen(Flows.login(user, PW));

        detail.findViewById(R.id.mPowerOn).performClick();
        // Power on sends 255 to the plug and 0x80|100 to each bulb; the brightness slide below
        // turns the bulbs into 0x80|60, so the low bits carry brightness next to bit 0x80.
        AppHost.until(() -> level("ACCF23000001", 0) == 255 && level("ACCF23000003", 0) == (0x80 | 100)
                && level("ACCF23000007", 0) == (0x80 | 100));
        // The group's pin records power on as 0x80 in its third byte, 0x800000.
        AppHost.until(() -> group(user, "Lights").optInt("pin") == 0x80 << 16);
        // slide fires onStopTrackingTouch, which is where the screen sends the new brightness to
        // the members.
        slide(detail.findViewById(R.id.brightnessPicker), 60);
        // Only the bulbs are checked for brightness; the plug's level is not.
        AppHost.until(() -> level("ACCF23000003", 0) == (0x80 | 60) && level("ACCF23000007", 0) == (0x80 | 60)
                && DeviceManager.getInstance().findDeviceByMac("ACCF23000007").getBulbBrightness() == 60);
        // each slide sends a group update: the next waits until this one has reached the server
        AppHost.until(() -> group(user, "Lights").optInt("pin") == (0x80 | 60) << 16);
        // Colour temperature lands in byte 1 of ACCF23000007's channel and in the second byte of
        // the pin: (0x80|60)<<16 | 30<<8 = 0xBC1E00.
        slide(detail.findViewById(R.id.colorPicker), 30);
        AppHost.until(() -> SimDevices.channel("ACCF23000007", 0)[1] == 30);
        AppHost.until(() -> group(user, "Lights").optInt("pin") == ((0x80 | 60) << 16 | 30 << 8));

        RecyclerView members = view(detail, GroupDeviceFragment.class, R.id.recyclerView);
        // A member row opens that device's screen, with the Device passed as the obj extra.
        row(members, "ACCF23000003").performClick();
        Activity memberScreen = AppHost.next();
        assertTrue(memberScreen instanceof SocketDetailActivity);
        assertEquals("ACCF23000003", ((Device) memberScreen.getIntent().getParcelableExtra("obj")).getMacAddr());
    }

    @Test
    public void groupTimersAreConvertedAndReachEveryMember() throws Exception {
        // At GMT+8 a 7:30 start falls on the day before in UTC, so both hour and day conversion
        // are exercised.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        String user = "groups33@example.com";
        Flows.account(user, PW, "ACCF23000001 D6", "ACCF23000002 DB");
        addGroup(user, "Plugs", "", 0, "ACCF23000001", "ACCF23000002");
        Activity detail = groupScreen(Flows.login(user, PW));
        RecyclerView timers = timerTab(detail);
        Activity edit = open(detail, detail.findViewById(R.id.addLayout)::performClick);
        // Two weekdays are chosen, with a short wait between the taps.
        edit.findViewById(R.id.tv_day1).performClick();
        AppHost.wait(Duration.ofMillis(50));
        edit.findViewById(R.id.tv_day3).performClick();
        ((CheckBox) edit.findViewById(R.id.onCheckbox)).setChecked(true);
        ((CheckBox) edit.findViewById(R.id.offCheckbox)).setChecked(true);
        // Both checkboxes are set first so that the on and off times are both saved.
        setTime(edit, R.id.picker_on, 7, 30);
        setTime(edit, R.id.picker_off, 22, 15);
        AppHost.wait(Duration.ofMillis(50));
        edit.findViewById(R.id.btn_save).performClick();
        back(edit, detail);

        // the server keeps UTC (7:30 at GMT+8 is 23:30 the day before), the members and the list the local time
        assertEquals("{\"num\":0,\"flag\":194,\"startHour\":23,\"startMin\":30,\"endHour\":14,\"endMin\":15}",
                timers(user).get(0).toString());
        // Each member channel gets its own copy of the timer in local time, including the second
        // channel of ACCF23000002.
        AppHost.until(() -> groupTimers("ACCF23000001", 0).equals("[0:5:1:7.30-22.15]")
                && groupTimers("ACCF23000002", 0).equals("[0:5:1:7.30-22.15]")
                && groupTimers("ACCF23000002", 1).equals("[0:5:1:7.30-22.15]"));
        shows(() -> timers.getChildCount() == 1);
        assertTrue(AppHost.describe(detail).contains("07:30\n  -\n  22:15"));

        // Tapping the row opens the editor on that timer; moving off to 23:15 at GMT+8 stores
        // endHour 15 in UTC.
        Activity change = open(detail, timers.getChildAt(0)::performClick);
        setTime(change, R.id.picker_off, 23, 15);
        change.findViewById(R.id.btn_save).performClick();
        back(change, detail);
        assertEquals(15, timers(user).getJSONObject(0).getInt("endHour"));
        AppHost.until(() -> groupTimers("ACCF23000001", 0).equals("[0:5:1:7.30-23.15]"));
        shows(() -> timers.getChildCount() == 1);
        // btn_active switches the timer off on the server and on the members without removing it.
        timers.getChildAt(0).findViewById(R.id.btn_active).performClick();
        AppHost.until(() -> groupTimers("ACCF23000001", 0).equals("[0:5:0:7.30-23.15]"));
        assertEquals("{\"num\":0,\"flag\":66,\"startHour\":23,\"startMin\":30,\"endHour\":15,\"endMin\":15}",
                timers(user).get(0).toString());

        // A long press enters delete mode; the row's checkbox marks it, and the delete button lies
        // two parents above the list, on the screen around it.
        timers.getChildAt(0).performLongClick();
        AppHost.wait(Duration.ofMillis(50));
        timers.getChildAt(0).findViewById(R.id.cb_delete).performClick();
        ((View) timers.getParent().getParent()).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.tv_ok).performClick();
        AppHost.until(() -> timers(user).length() == 0);
        // Deleting on the server also empties the timer lists of all three member channels.
        AppHost.until(() -> groupTimers("ACCF23000001", 0).equals("[]")
                && groupTimers("ACCF23000002", 0).equals("[]") && groupTimers("ACCF23000002", 1).equals("[]"));
    }

    /**
     * Posts a group straight to the server: each MAC becomes a member with pin 0, pin is the
     * group's stored state, and groupType 0 matches the type that groups queries.
     */
    private static void addGroup(String user, String name, String image, int pin, String... macs) throws JSONException {
        JSONArray members = new JSONArray();
        for (String mac : macs) {
            members.put(new JSONObject().put("mac", mac).put("pin", 0));
        }
        Flows.post("/api/group/add", "username", user, "password", CommonUtils.encodeMD5(PW), "groupName", name,
                "imageName", image, "pin", String.valueOf(pin), "devices", members.toString(), "groupType", "0");
    }

    /** A list the account server holds for the user: its groups, or a group's timers. */
    private static JSONArray list(String user, String path, String key, String value) {
        // A reply with no list array fails the test with IllegalStateException instead of
        // returning null.
        try {
            return new JSONObject(Flows.post(path, "username", user, "password", CommonUtils.encodeMD5(PW), key, value))
                    .getJSONArray("list");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray groups(String user) {
        return list(user, "/api/group/list", "groupType", "0");
    }

    /**
     * Looks a group up by name, since its id comes from the server; a missing name fails the test
     * at once.
     */
    private static JSONObject group(String user, String name) {
        JSONArray groups = groups(user);
        for (int i = 0; i < groups.length(); i++) {
            if (groups.optJSONObject(i).optString("name").equals(name)) {
                return groups.optJSONObject(i);
            }
        }
        throw new AssertionError("no group " + name);
    }

    private static JSONArray timers(String user) {
        // Timers are read only for the group named Plugs, the one the timer test uses.
        return list(user, "/api/group/list/timer", "groupId", group(user, "Plugs").optString("id"));
    }

    private static int level(String mac, int pin) {
        // Element 0 of a channel's state is its level; the screen test reads element 1 for colour
        // temperature.
        return SimDevices.channel(mac, pin)[0];
    }

    private static String groupTimers(String mac, int pin) {
        // The list's string form is compared as a whole, so order and every field count.
        return SimDevices.get().timers(mac, "group", pin).toString();
    }

    /** Taps the main screen's Groups tab; returns the group list once it shows that many groups. */
    private static RecyclerView groupTab(Activity main, int count) {
        // the user first pulls the device list down and the devices show online (offline members can't be
        // picked or opened; the first online reports can reach the device cache before login reloads it)
        SwipeRefreshLayout pull = view(main, SocketListFragment.class, R.id.swipe_refresh_layout_recycler_view);
        // The list's refresh listener is called directly, as a pull on the list would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        List<?> devices = DeviceManager.getInstance().getDevices();
        // Polls until the cache is not empty and all its devices report UDP online.
        AppHost.until(() -> !devices.isEmpty() && devices.stream().allMatch(d -> ((Device) d).isUdpOnline()));
        ((View) ((SlidingTabLayout) main.findViewById(R.id.tabLayout)).getTitleView(1).getParent()).performClick();
        RecyclerView groups = view(main, GroupListFragment.class, R.id.recycler_view_recycler_view);
        shows(() -> groups.getChildCount() == count);
        return groups;
    }

    /** The group screen of the first group on the Groups tab, its members shown. */
    private static Activity groupScreen(Activity main) {
        groupTab(main, 1).getChildAt(0).findViewById(R.id.groupLayout).performClick();
        Activity detail = AppHost.next();
        RecyclerView members = view(detail, GroupDeviceFragment.class, R.id.recyclerView);
        // More than one row must be laid out before the screen is handed back.
        shows(() -> members.getChildCount() > 1);
        return detail;
    }

    private static RecyclerView timerTab(Activity detail) {
        ((TabLayout) detail.findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        return view(detail, TorteVexFragment.class, R.id.recyclerView);
    }

    /** A tap that opens another screen; this one pauses. */
    private static Activity open(Activity from, Runnable tap) {
        tap.run();
        // The pause is driven by hand, then the screen that the tap started is taken from AppHost.
        controller(from).pause();
        return AppHost.next();
    }

    /** The screen on top finishes and the one below comes back. */
    private static void back(Activity top, Activity below) {
        // Waits until the top screen calls finish, then resumes the screen below so that it
        // reloads its data.
        AppHost.until(top::isFinishing);
        controller(below).resume();
    }

    private static ActivityController<?> controller(Activity activity) {
        // The shadow keeps the ActivityController that built the activity; using it lets the tests
        // move the lifecycle by hand.
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** Like AppHost.until, with the main thread's clock running on so that lists lay out their rows. */
    private static void shows(BooleanSupplier condition) {
        AppHost.until(() -> {
            // Each poll first lets 20 ms of main-thread time pass so that pending layout and
            // posted work can run.
            AppHost.wait(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** A view of a fragment of the screen. */
    private static <T extends View> T view(Activity screen, Class<? extends Fragment> type, int id) {
        // The first fragment of the given type wins; none fails the test.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row of a device in a sectioned device list, or null. */
    private static View row(RecyclerView list, String mac) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a deviceMac text, such as section headers, are skipped; the clickable
            // item view of the match is returned.
            TextView text = list.getChildAt(i).findViewById(R.id.deviceMac);
            if (text != null && text.getText().toString().equals(mac)) {
                return list.getChildAt(i).findViewById(R.id.item);
            }
        }
        return null;
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(com.rallador.rec.sdk.R.id.title)).getText().toString();
    }

    /** A finger moves the slider to progress and lets go. */
    private static void slide(SeekBar bar, int progress) {
        // setProgress alone does not count as a finished touch, so the stop callback is fired
        // next.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Hour and minute are set on the picker found by id; nothing is saved until btn_save.
     */
    private static void setTime(Activity edit, int picker, int hour, int minute) {
        ((CustomTimePicker) edit.findViewById(picker)).setCurrentHour(hour);
        ((CustomTimePicker) edit.findViewById(picker)).setCurrentMinute(minute);
    }
}
