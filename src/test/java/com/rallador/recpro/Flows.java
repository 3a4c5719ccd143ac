package com.rallador.recpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.rallador.rec.netlib.util.CommonUtils;
import com.rallador.recpro.ui.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import host.AccountServer;
import host.AppHost;

/** Test helpers: accounts on the account server, and the way from the launcher to a logged-in main screen. */
public final class Flows {

    private Flows() {
    }

    /** A form post to the account server, as RecHttpApi sends it; returns the reply body. */
    public static String post(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder("accessKey=YOUR_ACCESS_KEY");
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append('&').append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(AccountServer.start() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An account holding the given simulated devices, each as "MAC TYPE", named after its MAC. */
    public static void account(String user, String password, String... devices) {
        post("/api/account/signup", "username", user, "password", CommonUtils.encodeMD5(password),
                "email", user);
        int order = 0;
        for (String device : devices) {
            String[] mt = device.split(" ");
            post("/api/device/wifi/edit", "username", user, "password", CommonUtils.encodeMD5(password),
                    "macAddress", mt[0], "deviceType", mt[1], "companyCode", "02", "authCode", "AC51",
                    "type", "0", "globalName", "Dev " + mt[0].substring(8), "deviceName", "", "deviceName2", "",
                    "imageName", "", "imageName2", "", "orderNumber", String.valueOf(order++),
                    "longtitude", "0", "latitude", "0", "lastOperation", "0");
        }
    }

    /** From the launcher to the login screen. */
    public static LoginActivity loginScreen() {
        AppHost.startStandIns();
        AppHost.launch();
        AppHost.wait(Duration.ofSeconds(2));
        return (LoginActivity) AppHost.next();
    }

    /** From the launcher through the login form; returns the screen the app opens after it. */
    public static Activity login(String user, String password) {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        AppHost.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.next();
    }
}
