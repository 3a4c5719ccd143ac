/*
 * End-to-end tests of the app's device list. Each test creates an account on the account server
 * holding simulated devices, logs in through the real login screen, starts the sync service by
 * hand and waits until the list shows its first device online. Tests then act on row views, popup
 * menus and dialogs, and check the screen, the simulated devices, the local DeviceDao store and
 * the server's device list. The FreshStart rule resets shared state. Before each test it clears
 * DeviceManager's static instance. After each test it drives every live activity through pause,
 * stop and destroy, destroys the sync service and restores the default time zone.
 */
package com.rallador.recpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.rallador.rec.netlib.util.CommonUtils;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.CountDown;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.service.DeviceSynchService;
import com.rallador.recpro.ui.BulbDetailActivity;
import com.rallador.recpro.ui.MainActivity;
import com.rallador.recpro.ui.ReverseSwitchDetailActivity;
import com.rallador.recpro.ui.RouterDetailActivity;
import com.rallador.recpro.ui.SocketDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.store.DeviceDao;
import app.store2.DeviceManager;
import host.AppHost;
import host.netlib.SimDevices;

/** J11 the device list and J12 switching from it, from the login on, with simulated devices. */
@RunWith(RobolectricTestRunner.class)
public class SocketListJobsTest {
    /**
     * MACs used with device types D6 and DB; the DB device is shown in the two-way row with two
     * switches.
     */
    public static final String D6 = "ACCF23000001", DB = "ACCF23000002";
    @Rule
    public final FreshStart start = new FreshStart();

    /**
     * Each test as a new start of the app. Robolectric keeps the app's static singletons from test to test, where
     * Android would have started a new process: DeviceManager must bind to this test's account, and the screens
     * and the sync service of the test before must end, so that they hear no replies and events of this one.
     */
    public static class FreshStart extends ExternalResource implements Application.ActivityLifecycleCallbacks {
        /**
         * alive holds activities created and not yet destroyed, and resumed holds those between
         * resume and pause; after() uses both to end each screen in Android's order.
         */
        private static final Set<Activity> resumed = new HashSet<>(), alive = new HashSet<>();
        /**
         * Set by the static main() helper, which builds the service, and destroyed in after().
         */
        private static ServiceController<DeviceSynchService> sync;
        /**
         * Captured when the rule is created, before a test changes the zone, and restored in
         * after().
         */
        private final TimeZone zone = TimeZone.getDefault();

        @Override
        protected void before() {
            // With the singleton cleared, the next getInstance builds a DeviceManager for this
            // test's login.
            ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
            // Registered before the test starts any activity, so every activity created is
            // tracked.
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(this);
        }

        @Override
        protected void after() {
            Instrumentation host = InstrumentationRegistry.getInstrumentation();
            // Iterates over a copy, because destroying an activity calls onActivityDestroyed,
            // which removes it from alive.
            for (Activity a : new ArrayList<>(alive)) {
                // Only a resumed activity is paused first; the others go straight to stop.
                if (resumed.contains(a)) {
                    host.callActivityOnPause(a);
                }
                host.callActivityOnStop(a);
                host.callActivityOnDestroy(a);
            }
            // Cleared even if an activity never reported being destroyed.
            alive.clear();
            resumed.clear();
            // Null when the test never called main().
            if (sync != null) {
                sync.destroy();
                sync = null;
            }
            // Puts back the zone that a test such as the list test changed.
            TimeZone.setDefault(zone);
        }

        @Override
        public void onActivityCreated(Activity a, Bundle state) {
            alive.add(a);
        }

        @Override
        public void onActivityResumed(Activity a) {
            resumed.add(a);
        }

        @Override
        public void onActivityPaused(Activity a) {
            resumed.remove(a);
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            alive.remove(a);
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle state) {
        }
    }

    /** Logs in to an account holding the devices ("MAC TYPE"); the host runs the sync service the login starts. */
    public static MainActivity main(String user, String... devices) {
        // Uses the same fixed password as serverDevices.
        Flows.account(user, "pw123456", devices);
        MainActivity main = (MainActivity) Flows.login(user, "pw123456");
        // The login only queued the sync service as an intent. The service is built from that
        // intent, and keeping it in FreshStart.sync lets after() destroy it.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        FreshStart.sync = Robolectric.buildService(DeviceSynchService.class, sync).create().startCommand(0, 1);
        RecyclerView list = main.findViewById(R.id.recycler_view_recycler_view);
        // Waits until the list has rows and the app has heard that the device at position 0 is
        // online.
        AppHost.until(() -> list.getChildCount() > 0 && online(0));
        return main;
    }

    /** The row view of list position i (the part its type uses), scrolled into view. */
    public static View row(Activity main, int i, int part) {
        RecyclerView list = main.findViewById(R.id.recycler_view_recycler_view);
        // Scrolling gives position i a bound view holder, and the 50 ms wait lets the layout
        // happen. Without it, findViewHolderForAdapterPosition could return null for a position
        // not yet laid out.
        list.scrollToPosition(i);
        AppHost.wait(Duration.ofMillis(50));
        // part selects the sub-layout that the row's type shows: socketSampleLayout,
        // socketTwoWayLayout or moduleLayout.
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(part);
    }

    /** The account's device list as the account server holds it. */
    public static String serverDevices(String user) {
        return Flows.post("/api/device/wifi/list", "username", user, "password", CommonUtils.encodeMD5("pw123456"));
    }

    public static void until(BooleanSupplier condition) {
        AppHost.until(condition);
    }

    public static int drawable(ImageView view) {
        // The resource id the drawable was created from, for comparison with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Whether the app has heard that the device at list position i is online. */
    public static boolean online(int i) {
        // Reads DeviceManager's list at position i, the same order the screen's list shows in
        // these tests.
        return ((Device) DeviceManager.getInstance().getDevices().get(i)).isUdpOnline();
    }

    static int online(View row) {
        // The online state is read from the background resource of mOnlineState, either udp_online
        // or udp_not_online.
        return shadowOf(row.findViewById(R.id.mOnlineState).getBackground()).getCreatedFromResId();
    }

    /**
     * Clicks the view showing this text in the dialog on top, once it takes clicks (the device screen builds some
     * dialogs on the network library's thread).
     */
    public static void clickDialog(String text) {
        // Retries until a dialog is showing and a view with this text has taken the click.
        until(() -> ShadowDialog.getLatestDialog().isShowing()
                && click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** The texts shown in the dialog on top, or "" when none is showing. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    static void texts(View view, StringBuilder texts) {
        // Invisible views and everything under them are skipped; each visible TextView adds its
        // text followed by a newline.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static boolean click(View view, String text) {
        // A depth-first search: the first matching TextView in child order is clicked, and
        // performClick's result decides whether the search stops.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static Class<?> opened() throws ClassNotFoundException {
        // Takes the next started activity and asserts that nothing else was started, so each tap
        // opened at most one screen; null when the tap opened none.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Resolves the intent's component class name, so it can be compared with the expected
        // activity class.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void listShowsDevicesRefreshesTheirStateAndOpensTheScreenOfEachType() throws Exception {
        // local noon, so that a countdown ends later today; one ends in 2 minutes on the socket
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        // The countdown is set up before main(), so it is in place when the list first loads; the
        // Device object carries only the MAC and type for that call.
        Device socket = new Device();
        socket.setMacAddr(D6);
        socket.setDeviceType("D6");
        CountDown countDown = new CountDown();
        countDown.setOpenState(255);
        countDown.setStopTime(120);
        NetLibApi.getInstance().setCountDown(socket, 0, countDown);

        // Six devices; the one at position 5 is expected offline, so its row shows udp_not_online
        // and a tap on it only shows a toast.
        MainActivity main = main("j11@example.com", D6 + " D6", DB + " DB", "ACCF23000005 D5",
                "ACCF23000008 CF", "ACCF23000007 D9", "ACCF2300000D A1");
        View sample = row(main, 0, R.id.socketSampleLayout);
        assertEquals(R.drawable.udp_online, online(sample));
        // The D6 row shows "Socket", although the account gave it only a global name.
        assertEquals("Socket", ((TextView) sample.findViewById(R.id.mDeviceName)).getText().toString());
        TextView next = sample.findViewById(R.id.mDeviceTimer);
        until(() -> next.getVisibility() == View.VISIBLE);
        // The actual text is the assertion message, so a failure shows what the timer displayed.
        assertTrue(next.getText().toString(), next.getText().toString().endsWith("later ON"));
        View twoWay = row(main, 1, R.id.socketTwoWayLayout);
        // The group label is the account's global name: "Dev " plus the MAC from index 8, which
        // gives "Dev 0002".
        assertEquals("Dev 0002", ((TextView) twoWay.findViewById(R.id.mDeviceGroup)).getText().toString());
        assertEquals("Socket 2", ((TextView) twoWay.findViewById(R.id.mDeviceName2)).getText().toString());
        View offline = row(main, 5, R.id.socketSampleLayout);
        assertEquals(R.drawable.udp_not_online, online(offline));

        // switched at the device itself: a pull on the list reads each device's state
        SimDevices.get().press(D6, 0);
        SimDevices.get().press(DB, 1);
        // No spinner runs here; pull() calls the refresh listener directly.
        pull(main.findViewById(R.id.swipe_refresh_layout_recycler_view));
        until(() -> drawable(row(main, 0, R.id.socketSampleLayout).findViewById(R.id.mSwitch)) == R.drawable.power_on);
        // Pressing channel index 1 on DB shows on mSwitch2, while mSwitch1 stays off.
        until(() -> drawable(row(main, 1, R.id.socketTwoWayLayout).findViewById(R.id.mSwitch2)) == R.drawable.power_on);
        assertEquals(R.drawable.power_off, drawable(row(main, 1, R.id.socketTwoWayLayout).findViewById(R.id.mSwitch1)));

        // a tap opens one screen, the one of the device's type
        row(main, 0, R.id.socketSampleLayout).performClick();
        assertEquals(SocketDetailActivity.class, opened());
        // The second-channel part opens the same detail screen with the extra "index" set to 1;
        // the intent is peeked before opened() consumes it.
        row(main, 1, R.id.socketTwoWayLayout).findViewById(R.id.secondLayout).performClick();
        Intent channel = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(1, channel.getIntExtra("index", 0));
        assertEquals(SocketDetailActivity.class, opened());
        row(main, 2, R.id.socketSampleLayout).performClick();
        assertEquals(ReverseSwitchDetailActivity.class, opened());
        row(main, 3, R.id.socketSampleLayout).performClick();
        assertEquals(RouterDetailActivity.class, opened());
        row(main, 4, R.id.socketSampleLayout).performClick();
        assertEquals(BulbDetailActivity.class, opened());
        row(main, 5, R.id.socketSampleLayout).performClick();
        // An offline device opens no screen and shows the offline tip as a toast instead.
        assertNull(opened());
        assertEquals(main.getString(R.string.tip_device_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedDeviceIsUnlockedMarkedDeletedAndRemovedByTheSync() {
        MainActivity main = main("j11d@example.com", D6 + " D6", DB + " DB");
        // Locks the device as adding it would, so that the unlock caused by deleting it can be
        // observed.
        NetLibApi.getInstance().lockDevice(DeviceManager.getInstance().findDeviceByMac(D6)); // as when it was added
        until(() -> SimDevices.get().locked(D6));

        // A long click opens the popup, and its tv_local item, labelled "Delete", switches the
        // list to delete mode.
        row(main, 0, R.id.socketSampleLayout).performLongClick();
        popupItem(R.id.tv_local, "Delete");
        row(main, 0, R.id.socketSampleLayout).performClick(); // selects it
        // The delete button asks for confirmation, which the dialog's OK gives.
        main.findViewById(R.id.delete).performClick();
        clickDialog("OK");

        RecyclerView list = main.findViewById(R.id.recycler_view_recycler_view);
        // The device leaves the list at once, but the local record remains, marked isDeleted 1,
        // until the sync removes it from the server and then from the store.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(SimDevices.get().locked(D6));
        assertEquals(1, new DeviceDao().getDevice(D6).getIsDeleted());
        until(() -> !serverDevices("j11d@example.com").contains(D6));
        until(() -> new DeviceDao().getDevice(D6) == null);
    }

    @Test
    public void dragSortKeepsTheNewOrder() {
        MainActivity main = main("j11s@example.com", D6 + " D6", DB + " DB", "ACCF23000008 CF");
        row(main, 0, R.id.socketSampleLayout).performLongClick();
        popupItem(R.id.tv_takePic, "Sort");
        View handle = row(main, 0, R.id.socketSampleLayout).findViewById(R.id.mDragImage);
        // Moves the first row down by the height of one row.
        drag(main.findViewById(R.id.recycler_view_recycler_view), handle,
                row(main, 1, R.id.socketTwoWayLayout).getHeight());
        // rightText ends sort mode.
        main.findViewById(R.id.rightText).performClick(); // done

        View first = row(main, 0, R.id.socketTwoWayLayout);
        assertEquals("Dev 0002", ((TextView) first.findViewById(R.id.mDeviceGroup)).getText().toString());
        List<Device> stored = new DeviceDao().getActiveDevices();
        // The new order is stored locally with DB first; the server's list must show the same
        // order within the wait.
        assertEquals(DB, stored.get(0).getMacAddr());
        assertEquals(D6, stored.get(1).getMacAddr());
        until(() -> serverDevices("j11s@example.com").matches(".*" + DB + ".*" + D6 + ".*"));
    }

    @Test
    public void switchesASocketAChannelAndBothChannelsFromTheList() {
        MainActivity main = main("j12@example.com", D6 + " D6", DB + " DB", "ACCF2300000F D2", "ACCF23000007 D9");
        // A tap on the single socket's switch sets its channel 0 to 255.
        row(main, 0, R.id.socketSampleLayout).findViewById(R.id.mSwitch).performClick();
        until(() -> SimDevices.get().level(D6, 0) == 255);
        AppHost.wait(Duration.ofSeconds(3)); // the row waits for the reply up to 3 s
        assertEquals(R.drawable.power_on, drawable(row(main, 0, R.id.socketSampleLayout).findViewById(R.id.mSwitch)));

        View twoWay = row(main, 1, R.id.socketTwoWayLayout);
        twoWay.findViewById(R.id.mSwitch2).performClick();
        until(() -> SimDevices.get().level(DB, 1) == 255);
        // Only channel index 1 was switched; channel 0 stays at 0.
        assertEquals(0, SimDevices.get().level(DB, 0));
        AppHost.wait(Duration.ofSeconds(3));
        row(main, 1, R.id.socketTwoWayLayout).findViewById(R.id.mAllOn).performClick(); // one is on: all off
        until(() -> SimDevices.get().level(DB, 1) == 0);
        AppHost.wait(Duration.ofSeconds(3));
        row(main, 1, R.id.socketTwoWayLayout).findViewById(R.id.mAllOn).performClick(); // all on
        until(() -> SimDevices.get().level(DB, 0) == 255 && SimDevices.get().level(DB, 1) == 255);
        AppHost.wait(Duration.ofSeconds(3));
        assertEquals(R.drawable.power_on, drawable(row(main, 1, R.id.socketTwoWayLayout).findViewById(R.id.mSwitch1)));
        assertEquals(R.drawable.power_on, drawable(row(main, 1, R.id.socketTwoWayLayout).findViewById(R.id.mSwitch2)));

        row(main, 2, R.id.moduleLayout).findViewById(R.id.mSwitch2).performClick(); // a module's channel 2
        until(() -> SimDevices.get().level("ACCF2300000F", 1) == 255);
        row(main, 3, R.id.socketSampleLayout).findViewById(R.id.mSwitch).performClick(); // a fresh bulb
        until(() -> SimDevices.get().level("ACCF23000007", 0) == (0x80 | 100));
    }

    public static void popupItem(int id, String text) {
        // The short waits let the popup appear and the click be handled.
        AppHost.wait(Duration.ofMillis(50));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView item = popup.findViewById(id);
        // Checks the label first, so a changed menu fails here and not with a wrong click.
        assertEquals(text, item.getText().toString());
        item.performClick();
        AppHost.wait(Duration.ofMillis(50));
    }

    /** A finger on the handle moves the row down by the given distance and lets go. */
    static void drag(RecyclerView list, View handle, int by) {
        // Touch coordinates are relative to the list: the handle's window position minus the
        // list's, plus half the handle's size to hit its centre.
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i of 10 is at by * i / 10 + 10 px below the start; with by = 100 the steps are
            // 20, 30, up to 110.
            float to = y + by * i / 10f + 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, to, 0));
            AppHost.wait(Duration.ofMillis(20));
        }
        // The finger lifts at the final position, 120 ms after touching down; the 500 ms wait lets
        // the drop finish.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + by + 10, 0));
        AppHost.wait(Duration.ofMillis(500));
    }

    /** A pull on the list: the layout hands it to the list's listener (its spinner animation does not run here). */
    static void pull(SwipeRefreshLayout swipe) {
        // setRefreshing(true) shows the refreshing state but does not call the listener, so the
        // listener is read from the field mListener and called directly.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }
}
