/*
 * Launches the app from its launcher entry and checks that the splash screen hands over to the
 * login form after two seconds, then starts the splash again from inside the app for one device.
 * Timing is checked from both sides: at 1.9 s nothing has started, and at 2 s the login screen is
 * there.
 */
package com.rallador.recpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import host.AppHost;

/** J1: the launcher's splash opens the login screen after 2 s. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenLoginForm() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
        AppHost.startStandIns();
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof WelcomeActivity);

        // At 1900 ms nothing has been started; 100 ms more makes 2 s, the login screen follows and
        // the splash is finishing.
        AppHost.wait(Duration.ofMillis(1900));
        assertNull(AppHost.next());
        AppHost.wait(Duration.ofMillis(100));
        Activity login = AppHost.next();

        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());

        // started again from inside the app for one device, it opens that device's login
        Intent forDevice = new Intent(login, WelcomeActivity.class).putExtra("mac", "ACCF23000001");
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class, forDevice);
        // Marking the activity as not the task root plays a start from inside the app; the mac
        // extra must be passed on to the login screen opened 2 s later.
        shadowOf(again.get()).setIsTaskRoot(false);
        again.setup();
        AppHost.wait(Duration.ofMillis(2000));
        Intent opened = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ACCF23000001", opened.getStringExtra("mac"));
    }
}
