/*
 * Checks that the sync service sends local device changes and queued images to the account server,
 * and that login fetches device images the phone does not have. The test seeds the server through
 * its HTTP API, logs in so the app stores the devices and downloads the two missing pictures, then
 * edits the local store as the screens would. It runs the service from the intent that login
 * started. It polls the server's device list until the rename, the addition, the removal and the
 * empty image queue all show, then checks the uploaded file's bytes and the local row.
 */
package com.rallador.recpro.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rallador.rec.netlib.util.CommonUtils;
import com.rallador.recpro.Flows;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.DeviceImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.store.DeviceDao;
import app.store.DeviceImageDao;
import host.AccountServer;
import host.AppHost;
import host.netlib.ShadowNetworkLibApi;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** J34: the sync service uploads changed, new and deleted devices and queued images; missing images come down. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    /**
     * The server API is sent the MD5 digest of the password, while Flows.account and Flows.login
     * take the plain one, so both forms are kept here.
     */
    private static final String USER = "sync34@example.com";
    private static final String PASSWORD = CommonUtils.encodeMD5("secret34");

    /**
     * Each call posts a new request, so repeated calls inside a polling condition see the server's
     * current state; the raw JSON text is matched with contains.
     */
    private static String deviceList() {
        return Flows.post("/api/device/wifi/list", "username", USER, "password", PASSWORD);
    }

    @Test
    public void changesGoUpAndMissingImagesComeDown() throws Exception {
        // Each device string pairs a MAC with a device type, separated by a space.
        Flows.account(USER, "secret34", "ACCF23000001 D6", "ACCF23000002 DB");
        // Setting an image name on the server gives the device a picture that the phone does not
        // yet hold, so login has something to download.
        Flows.post("/api/device/wifi/edit", "username", USER, "password", PASSWORD, "macAddress", "ACCF23000001",
                "deviceType", "D6", "companyCode", "02", "authCode", "AC51", "globalName", "Dev 0001",
                "imageName", "other01.png", "orderNumber", "0");
        // a two-way switch with a picture for its second socket alone
        Flows.post("/api/device/wifi/edit", "username", USER, "password", PASSWORD, "macAddress", "ACCF23000002",
                "deviceType", "DB", "companyCode", "02", "authCode", "AC51", "globalName", "Dev 0002",
                "imageName", "", "imageName2", "other02.png", "orderNumber", "1");
        // images another phone of the account uploaded
        for (String name : new String[]{"other01.png", "other02.png"}) {
            // The form carries the account credentials, the image name and a 3-byte body; the
            // download check below waits for exactly that length.
            MultipartBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("accessKey", "YOUR_ACCESS_KEY").addFormDataPart("username", USER)
                    .addFormDataPart("password", PASSWORD).addFormDataPart("imageName", name)
                    .addFormDataPart("file", name, RequestBody.create(null, new byte[]{1, 2, 3})).build();
            // The response is closed at once to free the connection; only the server's stored file
            // matters.
            new OkHttpClient().newCall(new Request.Builder().url(AccountServer.start() + "/device/image/upload")
                    .post(upload).build()).execute().close();
        }

        // Login must come before the service intent is read below, because login is what starts
        // the sync service.
        Flows.login(USER, "secret34");
        File images = MApplication.getInstance().getImageDir();
        AppHost.until(() -> new File(images, "other01.png").length() == 3
                && new File(images, "other02.png").length() == 3);

        // the local store as the edit, delete and add screens leave it
        DeviceDao devices = new DeviceDao();
        Device renamed = devices.getDevice("ACCF23000001");
        renamed.setDeviceName("Hall lamp");
        devices.updateDevice(renamed);
        // The row is only marked here; the null check at the end shows it is removed once the sync
        // has gone through.
        devices.markDeleted(devices.getDevice("ACCF23000002"));
        Device added = new Device();
        added.setMacAddr("ACCF23000003");
        added.setDeviceType("D8");
        added.setCompanyCode("02");
        added.setAuthCode("AC51");
        added.setGlobalName("Dimmer");
        devices.addDevice(added, true);
        // Four bytes, unlike the 3-byte downloads, so reading them back from the server proves
        // that this file was uploaded.
        Files.write(new File(images, "own0001.png").toPath(), new byte[]{4, 5, 6, 7});
        DeviceImage image = new DeviceImage();
        image.setImageName("own0001.png");
        new DeviceImageDao().addImageName(image);

        // The intent that login started is reused, so the service runs with the same extras it
        // would get in the app.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<DeviceSynchService> sync =
                Robolectric.buildService(DeviceSynchService.class, started).create().startCommand(0, 1);
        // All four conditions must hold in one pass; the server list, the image queue and the
        // unsynced devices are re-read on each poll.
        AppHost.until(() -> deviceList().contains("\"deviceName\":\"Hall lamp\"")
                && deviceList().contains("ACCF23000003") && !deviceList().contains("ACCF23000002")
                && new DeviceImageDao().getImages().isEmpty() && devices.getUnsyncedDevices().isEmpty());
        // The last command the shadowed library recorded under this code must name the device that
        // was marked deleted.
        assertEquals("ACCF23000002", ShadowNetworkLibApi.lastCommand(37).getString("macAddr"));
        try (InputStream in = new URL(AccountServer.start() + "/UploadedFile/own0001.png").openStream()) {
            assertArrayEquals(new byte[]{4, 5, 6, 7}, in.readAllBytes());
        }
        assertNull(devices.getDevice("ACCF23000002"));
        // The service is destroyed so that it does not keep running into later tests in the same
        // sandbox.
        sync.destroy();
    }
}
