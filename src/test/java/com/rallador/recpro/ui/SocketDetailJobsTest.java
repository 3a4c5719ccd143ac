/*
 * Tests the device screen reached from a row of the device list: switching a channel through its
 * image, the tabs and more menu of each type, firmware upgrade, factory reset, and editing a
 * device's name and picture. Each test logs into its own account through the shared main helper,
 * with SocketListJobsTest.FreshStart as its rule. The static helpers open a row's screen once the
 * row shows its device online, read the screen's on or off look from the top background colour,
 * and open the toolbar's popup menu. Results are checked against the simulated devices, the local
 * stores and the server's device list for the account.
 */
package com.rallador.recpro.ui;

import static com.rallador.recpro.SocketListJobsTest.D6;
import static com.rallador.recpro.SocketListJobsTest.DB;
import static com.rallador.recpro.SocketListJobsTest.clickDialog;
import static com.rallador.recpro.SocketListJobsTest.dialogText;
import static com.rallador.recpro.SocketListJobsTest.main;
import static com.rallador.recpro.SocketListJobsTest.row;
import static com.rallador.recpro.SocketListJobsTest.serverDevices;
import static com.rallador.recpro.SocketListJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.rallador.recpro.Flows;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;
import com.rallador.recpro.SocketListJobsTest;
import com.rallador.recpro.entity.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import app.store.DeviceDao;
import app.store.DeviceImageDao;
import app.store2.DeviceManager;
import host.AppHost;
import host.netlib.SimDevices;

/** J12 switching on the device screen, J13 the screen, J14 editing, J15 firmware and reset, from the login on. */
@RunWith(RobolectricTestRunner.class)
public class SocketDetailJobsTest {
    /**
     * The same rule type the device list tests use wraps every test here.
     */
    @Rule
    public final SocketListJobsTest.FreshStart start = new SocketListJobsTest.FreshStart();

    /** Taps the row (the layout its type uses, and in it the part) and returns the device screen it opens. */
    static SocketDetailActivity open(Activity main, int position, int layout, int part) {
        // Waits for the row at this position to show its device online before the tap; the part
        // tapped chooses what opens, for example secondLayout in a two-way row opens the screen
        // for channel 1.
        until(() -> SocketListJobsTest.online(position));
        row(main, position, layout).findViewById(part).performClick();
        return (SocketDetailActivity) AppHost.next();
    }

    /** The device screen's light look (device on) or dark look (off). */
    static boolean lightLook(Activity detail) {
        // The top background must be a ColorDrawable; the look counts as light only when its
        // colour equals color_bg, and any other colour counts as dark.
        int color = ((ColorDrawable) detail.findViewById(R.id.topLayout).getBackground()).getColor();
        return color == detail.getColor(R.color.color_bg);
    }

    static void tapToolbarImage(Activity screen) {
        // The toolbar is read by reflection from the screen's private field named toolbar, so the
        // helper also serves the crop screen, whose tick is this same menu item.
        Toolbar toolbar = ReflectionHelpers.getField(screen, "toolbar");
        toolbar.getMenu().performIdentifierAction(R.id.item_img, 0);
    }

    static String tab(TabLayout tabs, int i) {
        // Tabs use a custom view, so the title is read from its txt_title text and not from the
        // tab's own text.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.txt_title)).getText().toString();
    }

    /** Opens the "more" menu and returns its item with this id. */
    static View menuItem(Activity detail, int id) {
        tapToolbarImage(detail);
        // The menu is the application's latest popup window, so it must have been opened just
        // before; the assertion fails early if the tap showed nothing.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    @Test
    public void deviceImageSwitchesTheChannelTheScreenWasOpenedFor() {
        // Two devices: D6 is at row 0 and the two-way DB at row 1.
        Activity main = main("j12d@example.com", D6 + " D6", DB + " DB");
        SocketDetailActivity socket = open(main, 0, R.id.socketSampleLayout, R.id.socketSampleLayout);
        // D6 starts off, so the dark look comes first; tapping the image must drive channel 0 to
        // level 255 and turn the look light.
        until(() -> !lightLook(socket));
        socket.findViewById(R.id.device_image).performClick();
        until(() -> SimDevices.get().level(D6, 0) == 255);
        until(() -> lightLook(socket));

        // DB's second channel is opened from its row's secondLayout; the tap must switch channel 1
        // to 255 and leave channel 0 at 0.
        SocketDetailActivity second = open(main, 1, R.id.socketTwoWayLayout, R.id.secondLayout);
        second.findViewById(R.id.device_image).performClick();
        until(() -> SimDevices.get().level(DB, 1) == 255);
        until(() -> lightLook(second));
        assertEquals(0, SimDevices.get().level(DB, 0));
    }

    @Test
    public void deviceScreenHasTheTabsAndMenuOfItsTypeAndReadsTheDeviceOnResume() {
        Activity main = main("j13@example.com", D6 + " D6", "ACCF23000003 D8");
        // D6 is switched on at the device before its screen opens, so the light look can only come
        // from the state read when the screen resumes.
        SimDevices.get().press(D6, 0);
        SocketDetailActivity socket = open(main, 0, R.id.socketSampleLayout, R.id.socketSampleLayout);
        TabLayout tabs = socket.findViewById(R.id.tab_layout_main);
        // A D6 screen has three tabs, Timer first and Anti-theft third, and a firmware item but no
        // dimmer item in its menu; version 1.2 is read in the same pass.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Timer", tab(tabs, 0));
        assertEquals("Anti-theft", tab(tabs, 2));
        until(() -> lightLook(socket)); // on, as read on resume, with its info:
        until(() -> "1.2".equals(DeviceManager.getInstance().findDeviceByMac(D6).getCurrentVersion()));
        assertEquals(View.VISIBLE, menuItem(socket, R.id.firmware).getVisibility());
        assertEquals(View.GONE, menuItem(socket, R.id.dimmer).getVisibility());

        // switched off at the device while another screen was in front
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pause, press and resume play the device being switched off while another screen was in
        // front; the screen must turn dark from the state read again on resume.
        host.callActivityOnPause(socket);
        SimDevices.get().press(D6, 0);
        host.callActivityOnResume(socket);
        until(() -> !lightLook(socket));

        // Row 1 is the D8 device; it opens from the same socketSampleLayout, but shows Dimmer as
        // its first tab and the dimmer item in its menu.
        SocketDetailActivity dimmer = open(main, 1, R.id.socketSampleLayout, R.id.socketSampleLayout);
        TabLayout dimmerTabs = dimmer.findViewById(R.id.tab_layout_main);
        assertEquals(3, dimmerTabs.getTabCount());
        assertEquals("Dimmer", tab(dimmerTabs, 0));
        assertEquals(View.VISIBLE, menuItem(dimmer, R.id.dimmer).getVisibility());
    }

    @Test
    public void firmwareUpgradesToTheEndAndFactoryResetRemovesTheDevice() {
        Activity main = main("j15@example.com", D6 + " D6", DB + " DB");
        SocketDetailActivity socket = open(main, 0, R.id.socketSampleLayout, R.id.socketSampleLayout);
        // Firmware is only checked once the app knows the current version.
        until(() -> DeviceManager.getInstance().findDeviceByMac(D6).getCurrentVersion() != null);
        menuItem(socket, R.id.firmware).performClick();
        until(() -> dialogText().contains("New firmware is available."));
        clickDialog("Update now");
        // The progress dialog must reach 100% and announce the restart; the success text comes
        // later, and the 100 ms clock steps inside the wait let that delay pass.
        until(() -> dialogText().contains("100%") && dialogText().contains("the device restarts"));
        until(() -> { // closes 3 s later
            AppHost.wait(Duration.ofMillis(100));
            return dialogText().contains("Firmware updated.");
        });
        clickDialog("OK");
        // A second check must find nothing newer and name the installed version, 1.3.
        menuItem(socket, R.id.firmware).performClick();
        until(() -> dialogText().contains("The firmware is up to date. Version:1.3"));
        clickDialog("OK");

        // The device is switched on first, so its level falling back to 0 shows that the reset
        // reached it.
        SimDevices.get().press(D6, 0);
        menuItem(socket, R.id.reset).performClick();
        clickDialog("OK");
        until(() -> SimDevices.get().level(D6, 0) == 0);
        // After the reset the screen finishes and the local record is flagged deleted with 1. The
        // device also leaves the list, where MACs show colon-separated, and the server's list for
        // the account.
        assertTrue(socket.isFinishing());
        assertEquals(1, new DeviceDao().getDevice(D6).getIsDeleted());
        until(() -> !AppHost.describe(main).contains("AC:CF:23:00:00:01"));
        until(() -> !serverDevices("j15@example.com").contains(D6));
    }

    @Test
    public void renameWithABundledIconOrOwnPictureIsKeptAndUploaded() throws Exception {
        Activity main = main("j14@example.com", D6 + " D6", DB + " DB");
        SocketDetailActivity socket = open(main, 0, R.id.socketSampleLayout, R.id.socketSampleLayout);
        menuItem(socket, R.id.edit).performClick();
        EditSocketActivity edit = (EditSocketActivity) AppHost.next();
        TextView info = edit.findViewById(R.id.label_firmware);
        until(() -> info.getText().toString().matches(".*1\\.2.*127\\.0\\.0\\.101"));
        EditText name = edit.findViewById(R.id.deviceName);
        // A name of one space is refused: the blank-name toast shows and the edit screen stays
        // open.
        name.setText(" ");
        edit.findViewById(R.id.rightText).performClick(); // save
        assertEquals(edit.getString(R.string.tip_device_name_null), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        name.setText("Desk lamp");
        GridView icons = edit.findViewById(R.id.gridview);
        // Grid item 3 is picked; its bundled icon is stored by position as 3.png along with the
        // new name, and the list then shows that name.
        icons.performItemClick(icons.getChildAt(3), 3, 3);
        edit.findViewById(R.id.rightText).performClick();
        assertTrue(edit.isFinishing());
        Device stored = new DeviceDao().getDevice(D6);
        assertEquals("Desk lamp", stored.getDeviceName());
        assertEquals("3.png", stored.getImageName());
        until(() -> AppHost.describe(main).contains("Desk lamp"));

        // own picture: the camera app leaves a photo where it was told, the crop screen cuts it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menuItem(socket, R.id.edit).performClick();
        EditSocketActivity edit2 = (EditSocketActivity) AppHost.next();
        edit2.findViewById(R.id.customImg).performClick();
        SocketListJobsTest.popupItem(R.id.tv_takePic, edit2.getString(R.string.label_choose_pic_take_pic));
        // The camera intent carries the output Uri that the app expects. The photo is written
        // there by hand, as a 400 by 300 PNG in the app's temp directory under the Uri's last
        // segment, before the camera result is delivered.
        Intent camera = shadowOf(edit2).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = new File(MApplication.getInstance().getTempDir(), photo.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(taken)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit2).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera result starts the crop screen, which is started for real and has its tick
        // pressed; its own result code and data are then handed back to the edit screen.
        Intent cropping = shadowOf(edit2).getNextStartedActivityForResult().intent;
        CropImageActivity crop = (CropImageActivity) AppHost.start(cropping);
        tapToolbarImage(crop); // the tick
        shadowOf(edit2).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        edit2.findViewById(R.id.rightText).performClick();
        // The picture is stored under the photo's file name and the name from the first edit is
        // kept; the server's copy of the device must come to hold both.
        String picture = new DeviceDao().getDevice(D6).getImageName();
        assertEquals(photo.getLastPathSegment(), picture);
        assertEquals("Desk lamp", new DeviceDao().getDevice(D6).getDeviceName());
        until(() -> serverDevices("j14@example.com").contains("\"imageName\":\"" + picture + "\"")
                && serverDevices("j14@example.com").contains("\"deviceName\":\"Desk lamp\""));
        // Once DeviceImageDao lists no image, the server is asked for the uploaded file by its
        // name.
        until(() -> new DeviceImageDao().getImages().isEmpty()); // the picture itself, uploaded:
        Flows.post("/UploadedFile/" + picture);
    }
}
