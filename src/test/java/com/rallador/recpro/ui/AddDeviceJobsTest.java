package com.rallador.recpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.rallador.rec.netlib.communication.event.callbacks.CommonEventListener;
import com.rallador.rec.netlib.communication.event.events.NewDeviceAddedEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;
import com.rallador.rec.netlib.communication.network.util.NetUtil;
import com.rallador.rec.netlib.communication.service.CommunicationService;
import com.rallador.recpro.Flows;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibResultHandler;
import com.rallador.recpro.entity.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.store.DeviceDao;
import app.store2.DeviceManager;
import host.AppHost;
import host.netlib.SimDevices;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import util.LocationTracker;

/** J18 (SmartLink) and J19 (AP mode): adding a device from the main screen's "add". */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Application application = RuntimeEnvironment.getApplication();
    private CommonEventListener udpListener;
    private Activity shown;

    /**
     * The phone: a fresh app process (the app's singletons that hold the last test's application
     * go), on the home Wi-Fi, location on; Android binds CommunicationService when asked.
     */
    @Before
    public void phone() {
        for (Class<?> singleton : new Class<?>[]{DeviceManager.class, NetLibResultHandler.class,
                LocationTracker.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        joinWifi("HomeNet");
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        CommunicationService service = Robolectric.buildService(CommunicationService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, CommunicationService.class), service.onBind(null));
    }

    @Test
    public void smartLinkAddsTheWaitingDeviceOrReportsNotFound() {
        Set<String> foundByUdp = ConcurrentHashMap.newKeySet();
        udpListener = e -> {
            if (e instanceof NewDeviceAddedEvent) {
                foundByUdp.add(NetUtil.convertMacAddress(NetUtil.longToMacAddressBytes(
                        ((NewDeviceAddedEvent) e).getAddedDevice().getMacAddressLong())));
            }
        };
        CommonEventManager.getInstance().addTaskCallback(udpListener);
        Flows.account("smartlink@example.com", "secret1");
        Activity main = Flows.login("smartlink@example.com", "secret1");
        main.findViewById(R.id.addLayout).performClick();
        Activity guide = pickKind(go(main), 0);

        // Next asks for location: refused for good, the app's settings are offered; granted, the Wi-Fi form opens
        guide.findViewById(R.id.next).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(application).getNextStartedActivity().getAction());
        guide.onRequestPermissionsResult(100, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        shadowOf(application).grantPermissions(LOCATION);
        guide.onRequestPermissionsResult(100, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Activity wifi = go(guide);
        assertEquals("HomeNet", ((TextView) wifi.findViewById(R.id.label_wifi)).getText().toString());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.14);
        here.setLongitude(11.58);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // a password under 8 characters is refused
        ((EditText) wifi.findViewById(R.id.edit_password)).setText("short");
        wifi.findViewById(R.id.btn_smartlink_search).performClick();
        assertTrue(AppHost.describe(wifi).contains(wifi.getString(R.string.tip_ap_ssid_error)));
        assertNull(AppHost.next());
        AppHost.wait(Duration.ofMillis(10));

        wifi.findViewById(R.id.remember_password).performClick();
        AppHost.wait(Duration.ofMillis(10));
        ((EditText) wifi.findViewById(R.id.edit_password)).setText("password1");
        wifi.findViewById(R.id.btn_smartlink_search).performClick();
        Activity search = go(wifi);

        // the smartlink settings reach the waiting device; it joins and is found, added and listed
        AppHost.until(() -> AppHost.describe(search).contains("ACCF2300000D"));
        assertTrue(AppHost.describe(search).contains(search.getString(R.string.tip_discovered, 1)));
        assertEquals("sta HomeNet", SimDevices.get().wifi("ACCF2300000D"));
        // the Java stack's find-by-auth-code runs on the app's clock, every 3 s
        AppHost.until(() -> {
            AppHost.wait(Duration.ofMillis(500));
            return SimDevices.get().locked("ACCF2300000D") && foundByUdp.contains("ACCF2300000D");
        });
        assertTrue(stored("ACCF2300000D"));
        assertEquals(48.14, DeviceManager.getInstance().findDeviceByMac("ACCF2300000D").getLatitude(), 0.001);
        // the Wi-Fi form, closed, no longer follows the location
        wifi.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(wifi);
        assertTrue(shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
        RecyclerView found = search.findViewById(R.id.recyclerView);
        found.layout(0, 0, 1000, 1000);
        found.getChildAt(0).performClick();
        assertEquals(EditSocketActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        AppHost.wait(Duration.ofMillis(10));

        search.findViewById(R.id.stopImage).performClick();
        Activity main2 = go(search);
        assertTrue(main2 instanceof MainActivity);
        assertTrue(AppHost.describe(main2).contains("AC:CF:23:00:00:0D"));

        // a second device: none waits now; the password is remembered; 100 % ends in "not found"
        ((Toolbar) main2.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_img, 0);
        Activity guide2 = pickKind(go(main2), 0);
        guide2.findViewById(R.id.next).performClick();
        Activity wifi2 = go(guide2);
        assertEquals("password1", ((EditText) wifi2.findViewById(R.id.edit_password)).getText().toString());
        assertTrue(((CheckBox) wifi2.findViewById(R.id.remember_password)).isChecked());
        wifi2.findViewById(R.id.btn_smartlink_search).performClick();
        Intent searchAgain = shadowOf(application).getNextStartedActivity();
        // the progress counts 1 % per 1.2 s on a java.util.Timer (real time, not the looper's clock): the screen
        // comes back as Android restores it, at 99 %
        Bundle at99 = new Bundle();
        at99.putInt("count", 99);
        Activity search2 = shown = Robolectric.buildActivity(SearchDeviceActivity.class, searchAgain).setup(at99).get();
        AppHost.until(() -> AppHost.describe(search2).contains(search2.getString(R.string.tip_search_no_device)));
        assertTrue(AppHost.describe(search2).contains("100%"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        assertTrue(go(search2) instanceof SearchCommonGuideActivity);
    }

    @Test
    public void apModeHandsTheHomeWifiToTheDeviceThenFindsIt() {
        Flows.account("apmode@example.com", "secret1");
        shadowOf(application).grantPermissions(LOCATION);
        Activity main = Flows.login("apmode@example.com", "secret1");
        main.findViewById(R.id.addLayout).performClick();
        Activity guide = pickKind(go(main), 0);

        // the AP icon opens the help guide for AP mode, then the Wi-Fi form
        ((Toolbar) guide.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_img, 0);
        Activity help = go(guide);
        assertTrue(help instanceof SocketHelpGuideActivity);
        // with location services off, Next offers the location settings; back with them on, it goes on
        LocationManager location = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        help.findViewById(R.id.next).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(application).getNextStartedActivity().getAction());
        shadowOf(location).setLocationEnabled(true);
        AppHost.wait(Duration.ofMillis(10));
        help.findViewById(R.id.next).performClick();
        Activity wifi = go(help);
        ((EditText) wifi.findViewById(R.id.edit_password)).setText("password2");
        wifi.findViewById(R.id.btn_smartlink_search).performClick();
        Activity apGuide = go(wifi);
        assertTrue(apGuide instanceof APGuide2Activity);

        // not on the device's access point yet: Next opens the Wi-Fi settings
        apGuide.findViewById(R.id.next).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());
        // back from the settings on the device's access point, the guide sends the home Wi-Fi at once
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(apGuide);
        joinWifi("REC_AP_00000E");
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of(home));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(apGuide);

        AppHost.until(() -> shadowOf(application).peekNextStartedActivity() != null);
        Activity search = go(apGuide);
        assertTrue(search instanceof SearchDeviceActivity);
        // the search screen takes the phone back to the home Wi-Fi it finds in the scan
        ConnectivityManager connectivity =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.wait(Duration.ofMillis(10));
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        joinWifi("HomeNet");
        AppHost.until(() -> AppHost.describe(search).contains("ACCF2300000E"));
        assertEquals("sta HomeNet", SimDevices.get().wifi("ACCF2300000E"));
        AppHost.until(() -> SimDevices.get().locked("ACCF2300000E"));
        assertTrue(stored("ACCF2300000E"));
        // Stop: the main list holds the new device
        search.findViewById(R.id.stopImage).performClick();
        assertTrue(AppHost.describe(go(search)).contains("AC:CF:23:00:00:0E"));
    }

    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** Android pauses the screen the app leaves (and destroys it once finished), then starts the one asked for. */
    private Activity go(Activity from) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        if (from.isFinishing()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(from);
        }
        shown = AppHost.next();
        return shown;
    }

    /**
     * The screen left in front goes, as when the app's process ends: a search screen stops its smartlink and its
     * progress timer, so a test that fails while searching leaves no device joining the Wi-Fi in the next test.
     */
    @After
    public void leave() {
        if (shown != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(shown);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(shown);
        }
        CommonEventManager.getInstance().removeTaskCallback(udpListener);
    }

    /** Picks a kind of device on the classification list; returns the guide it opens. */
    private Activity pickKind(Activity kinds, int position) {
        RecyclerView list = kinds.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(position).performClick();
        return go(kinds);
    }

    /** Saved in the phone's device table for the logged-in user. */
    @SuppressWarnings("unchecked")
    private static boolean stored(String mac) {
        for (Device d : (List<Device>) new DeviceDao().getActiveDevices()) {
            if (mac.equals(d.getMacAddr())) {
                return true;
            }
        }
        return false;
    }
}
