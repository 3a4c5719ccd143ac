/*
 * Checks housekeeping in the logged-in app through Robolectric shadows. A simulated Wi-Fi
 * connection and a trip to the background and back must reach the network library as commands,
 * read from ShadowNetworkLibApi by command number. Both the port-in-use dialog and a second back
 * press must shut the app down. assertShutDown checks that shutdown through the finishing main
 * screen, a stopped DeviceSynchService and a cleared DatabaseHelper singleton.
 */
package com.rallador.recpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rallador.recpro.Flows;
import com.rallador.recpro.R;
import com.rallador.recpro.service.DeviceSynchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Collections;

import app.store.DatabaseHelper;
import host.AppHost;
import host.netlib.ShadowNetworkLibApi;

/** J35: network changes, foreground and background, the port-in-use exception, double back. */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** MApplication.shutdown: sync service stopped, database closed, screens finished. */
    private void assertShutDown(Activity main) {
        assertTrue(main.isFinishing());
        assertEquals(DeviceSynchService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The helper singleton is null once the database has been closed.
        assertNull(DatabaseHelper.getInstance());
    }

    @Test
    public void networkChangeAndBackgroundReachTheLibraryAndPortInUseShutsDown() throws Exception {
        Flows.account("house35@example.com", "secret35", "ACCF23000001 D6");
        Activity main = Flows.login("house35@example.com", "secret35");

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Command 4 carries the network type, 1 for Wi-Fi here, and the phone's address packed
        // with the first octet in the low byte: 0x14 0x01 0xA8 0xC0 read backwards is
        // 192.168.1.20.
        AppHost.until(() -> ShadowNetworkLibApi.lastCommand(4).getIntValue("networkType") == 1);
        assertEquals(0x1401A8C0, ShadowNetworkLibApi.lastCommand(4).getIntValue("phoneIp"));

        // the user leaves the app: its process goes to the background, its screen stops; then comes back
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // A cached importance makes the app's own process look like it is in the background when
        // the stop is handled.
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // Lifecycle calls go through Instrumentation in Android's order, pause then stop and later
        // restart, start, resume.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        // Command 5 reports appPause 1 on stop, and 0 again after the process turns foreground and
        // the screen resumes.
        assertEquals(1, ShadowNetworkLibApi.lastCommand(5).getIntValue("appPause"));
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        host.callActivityOnRestart(main);
        host.callActivityOnStart(main);
        host.callActivityOnResume(main);
        assertEquals(0, ShadowNetworkLibApi.lastCommand(5).getIntValue("appPause"));

        // The library reports its UDP port taken; cancelling the resulting dialog shuts the app
        // down.
        ShadowNetworkLibApi.portTakenByAnotherApp();
        AppHost.until(() -> AppHost.describe(main).contains("dialog:\n  UDP port has been bind by other APP"));
        ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.tv_cancel).performClick();
        assertShutDown(main);
    }

    @Test
    public void doubleBackOnMainExits() {
        Flows.account("back35@example.com", "secret35", "ACCF23000001 D6");
        Activity main = Flows.login("back35@example.com", "secret35");

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // No time passes between the presses: the first shows the exit tip and keeps main open,
        // and the second shuts down.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.tip_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertShutDown(main);
    }
}
