/*
 * Drives a device report through the app's push path the way FCM would deliver it, then checks
 * what the user sees and what is stored. The push helper builds a new messaging service for each
 * report, so consecutive reports share only the stores and the account preferences. The first test
 * follows a report to its notification and to the records screen that its tap opens. It then turns
 * the account's push flag off and checks that a later report leaves no notification and no new
 * record. The second test reaches the records screen from a device's menu, switches the device's
 * push flag on and deletes every record.
 */
package com.rallador.recpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.rallador.recpro.Flows;
import com.rallador.recpro.R;
import com.rallador.recpro.custom.SwitchView;
import com.rallador.recpro.message.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.store.PushRecordDao;
import app.store2.DeviceManager;
import app.util.AccountPrefs;
import host.AppHost;
import host.netlib.SimDevices;

/** J16 push records and the push flag; J17 a push arriving, its notification and its tap. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Obtained from the Robolectric application, so shadowOf on it lists the notifications the app
     * posted during the current test.
     */
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    /** What FCM hands the app's messaging service: a notification with the device's report as "data". */
    private void push(String data) {
        // The bundle follows FCM's wire form: the gcm.n. keys make RemoteMessage treat it as a
        // notification with a title, and the device report travels unparsed under data.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "RecPro");
        message.putString("data", data);
        // A new service is built and created on each call and onMessageReceived is called
        // directly, so each report is handled as if FCM had just delivered it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void pushIsStoredNotifiedAndItsTapOpensTheRecords() throws Exception {
        // The account holds device ACCF23000001 of type D6 and is logged in from the launcher
        // before any report is pushed.
        Flows.account("push17@example.com", "secret17", "ACCF23000001 D6");
        Flows.login("push17@example.com", "secret17");

        // The first report must produce exactly one notification, whose text joins the device kind
        // and the event, here Socket:switched off.
        push("ACCF23000001,4,0,0,0,1700000000");
        AppHost.until(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Socket:switched off", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the PendingIntent plays the user's tap; the 10 ms wait lets the started screen
        // come up before AppHost.next takes it.
        notification.contentIntent.send();
        AppHost.wait(Duration.ofMillis(10));
        Activity records = AppHost.next();
        assertTrue(records instanceof PushRecordActivity);
        // The records screen lists the MAC and, two lines below, the event of the stored report;
        // the tap has also removed the notification.
        assertTrue(AppHost.describe(records).matches("(?s).*ACCF23000001\n.*\n  switched off.*"));
        assertEquals(0, shadowOf(notifications).size());

        // The account's push flag is turned off directly in the preferences, not through a screen.
        new AccountPrefs(RuntimeEnvironment.getApplication()).setPushEnabled(false);
        push("ACCF23000001,4,0,1,0,1700000100");
        // With the flag off nothing visible happens, so there is nothing to wait for; 500 ms of
        // real time pass for the report to be handled. Then there must still be no notification,
        // and the record count must stay at the one record from the first report.
        long handled = System.currentTimeMillis() + 500;
        AppHost.until(() -> System.currentTimeMillis() > handled);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, new PushRecordDao().findByMac("ACCF23000001").size());
    }

    @Test
    public void deviceMenuOpensRecordsThatDeleteAllClearsAndTheSwitchSetsTheDevicesFlag() {
        Flows.account("push16@example.com", "secret16", "ACCF23000001 D6");
        Activity main = Flows.login("push16@example.com", "secret16");
        // Two reports for the same device are stored before the list is touched, so the records
        // screen later has two rows to order.
        push("ACCF23000001,4,0,0,0,1700000000");
        push("ACCF23000001,3,0,1,0,1700000060");
        // the user pulls the list down: the device's online report may have come before the list was loaded
        SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh_layout_recycler_view);
        // SwipeRefreshLayout keeps its listener in a private field; it is read by reflection and
        // called as a pull would call it. The wait needs both records stored and the cached device
        // online by UDP, and the extra second lets the list settle before its rows are read.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        AppHost.until(() -> new PushRecordDao().findByMac("ACCF23000001").size() == 2
                && DeviceManager.getInstance().findDeviceByMac("ACCF23000001").isUdpOnline());
        AppHost.wait(Duration.ofSeconds(1));

        // Row 0 is tapped on its socketSampleLayout to open the device screen; the push item of
        // that screen's toolbar popup then opens the records screen.
        RecyclerView list = main.findViewById(R.id.recycler_view_recycler_view);
        ((ViewGroup) list.getChildAt(0)).findViewById(R.id.socketSampleLayout).performClick();
        Activity detail = AppHost.next();
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_img, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.push).performClick();
        Activity records = AppHost.next();
        // newest first
        assertTrue(AppHost.describe(records)
                .matches("(?s).*ACCF23000001\n.*\n  anti-theft switched it on\n.*\n  switched off.*"));

        // The switch starts off. A tap must reach both the simulated device, whose push flag for
        // channel 0 becomes 1, and the cached device, whose first push-open state becomes true,
        // before the switch reads as on.
        SwitchView pushSwitch = records.findViewById(R.id.pushSwitch);
        assertFalse(pushSwitch.isOpened());
        pushSwitch.performClick();
        AppHost.until(() -> SimDevices.get().pushFlag("ACCF23000001", 0) == 1
                && DeviceManager.getInstance().findDeviceByMac("ACCF23000001").getPushOpenState()[0]);
        AppHost.wait(Duration.ofMillis(100));
        assertTrue(pushSwitch.isOpened());

        ((Toolbar) records.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_img, 0);
        // Delete all asks for confirmation in an SDK dialog; after OK the list adapter is empty
        // and the store holds no record for the device.
        ShadowDialog.getLatestDialog().findViewById(com.rallador.rec.sdk.R.id.tv_ok).performClick();
        assertEquals(0, ((ListView) records.findViewById(R.id.lv_record)).getAdapter().getCount());
        assertTrue(new PushRecordDao().findByMac("ACCF23000001").isEmpty());
    }
}
