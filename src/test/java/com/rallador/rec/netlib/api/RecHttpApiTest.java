/*
 * Exercises RecHttpApi against the local AccountServer: sign-up and login, editing and listing
 * devices, and uploading and downloading an image. Each request's HttpCallback is answered on the
 * main looper, so call() pumps that looper from the test thread until a reply arrives or 10
 * seconds pass. This turns the asynchronous API into a plain return value. A success returns the
 * server's body text, which json() parses. An error returns "error: " plus the message, which then
 * fails the parse or the success checks.
 */
package com.rallador.rec.netlib.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.ResultCode;

import host.AccountServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecHttpApiTest {

    /**
     * Gives each test fresh directories to upload from and download into; the rule deletes them
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startAccountServer() {
        // before RecHttpApi is first used in this sandbox: it reads the base URL once
        AccountServer.start();
    }

    /** Runs one request and waits for its callback, which arrives on the main looper. */
    private String call(Consumer<HttpUtils.HttpCallback> request) throws Exception {
        // A one-element array, so the anonymous callback can write a value that the enclosing
        // method reads.
        String[] reply = new String[1];
        request.accept(new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onError(String msg) {
                // The prefix keeps an error apart from a success body in the single returned
                // string.
                reply[0] = "error: " + msg;
            }
        });
        // The callback is posted to the main looper. Each idle() runs whatever has been posted so
        // far, and the short sleep gives the request time to progress between checks.
        long end = System.currentTimeMillis() + 10000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the deadline passes, reply[0] is still null and the test fails here with "no reply".
        assertNotNull("no reply", reply[0]);
        return reply[0];
    }

    private JSONObject json(Consumer<HttpUtils.HttpCallback> request) throws Exception {
        return new JSONObject(call(request));
    }

    /**
     * Uses the same password for every account; both register and login must report success before
     * the test goes on.
     */
    private void signUpAndLogIn(String user) throws Exception {
        RecHttpApi api = RecHttpApi.getInstance();
        assertTrue(json(cb -> api.register(user, "secret12", user, cb)).optBoolean("success"));
        assertTrue(json(cb -> api.login(user, "secret12", "US", "1.0", "lumitek", cb)).optBoolean("success"));
    }

    @Test
    public void signUpThenLogInWithWrongAndRightPassword() throws Exception {
        RecHttpApi api = RecHttpApi.getInstance();
        assertTrue(json(cb -> api.register("ann@example.com", "secret12", "ann@example.com", cb)).optBoolean("success"));

        // The password differs by one character, so login fails with USERNAME_OR_PASSWORD_ERROR,
        // and ResultCode maps that code to the app's matching string resource.
        JSONObject wrong = json(cb -> api.login("ann@example.com", "secret13", "US", "1.0", "lumitek", cb));
        assertFalse(wrong.optBoolean("success"));
        assertEquals(ResultCode.USERNAME_OR_PASSWORD_ERROR, wrong.optInt("code"));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.tip_username_or_password_error), ResultCode.getErrorMsg(app, wrong.optInt("code")));

        JSONObject right = json(cb -> api.login("ann@example.com", "secret12", "US", "1.0", "lumitek", cb));
        assertTrue(right.optBoolean("success"));
        // A successful login returns a non-empty uuid.
        assertFalse(right.optString("uuid").isEmpty());
    }

    @Test
    public void editedDeviceIsListed() throws Exception {
        signUpAndLogIn("bob@example.com");
        RecHttpApi api = RecHttpApi.getInstance();
        // The same MAC is edited twice with a different name and image each time; the list below
        // holds one entry with the second values, so an edit updates the device and adds no
        // duplicate.
        assertTrue(json(cb -> api.editDevice("AC:CF:23:00:00:01", "DE", 0, "C1", "A1B2", 8.5, 47.4, "Desk",
                "Lamp", "", "icon_1.png", "", 2, 0L, cb)).optBoolean("success"));
        assertTrue(json(cb -> api.editDevice("AC:CF:23:00:00:01", "DE", 0, "C1", "A1B2", 8.5, 47.4, "Desk",
                "Heater", "", "icon_2.png", "", 2, 0L, cb)).optBoolean("success"));

        // getWIFIDeviceList takes only a callback, so the method reference fits the Consumer.
        JSONArray list = json(api::getWIFIDeviceList).getJSONArray("list");
        assertEquals(1, list.length());
        JSONObject device = list.getJSONObject(0);
        assertEquals("AC:CF:23:00:00:01", device.getString("macAddress"));
        assertEquals("Heater", device.getString("deviceName"));
        assertEquals("icon_2.png", device.getString("imageName"));
        // The tolerance allows for the double passing through JSON text.
        assertEquals(47.4, device.getDouble("latitude"), 1e-9);
    }

    @Test
    public void uploadedImageIsDownloaded() throws Exception {
        signUpAndLogIn("cy@example.com");
        RecHttpApi api = RecHttpApi.getInstance();
        // The bytes include 0 and 0xff, so the comparison below shows the round trip is
        // byte-exact.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 0, (byte) 0xff};
        File upDir = folder.newFolder("up");
        Files.write(new File(upDir, "cy.png").toPath(), image);
        // uploadImage takes the file name and its directory as separate arguments; the file is
        // read from upDir.
        assertTrue(json(cb -> api.uploadImage("cy.png", upDir.getPath(), cb)).optBoolean("success"));

        File downDir = folder.newFolder("down");
        // The download reply is not JSON but text starting with "loadSuccess", and the file is
        // saved in downDir under the same name.
        assertTrue(call(cb -> api.downloadImage("cy.png", downDir.getPath(), cb)).startsWith("loadSuccess"));
        assertArrayEquals(image, Files.readAllBytes(new File(downDir, "cy.png").toPath()));
    }
}
