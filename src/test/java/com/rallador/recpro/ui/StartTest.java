package com.rallador.recpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

        AppHost.wait(Duration.ofMillis(1900));
        assertNull(AppHost.next());
        AppHost.wait(Duration.ofMillis(100));
        Activity login = AppHost.next();

        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
    }
}
