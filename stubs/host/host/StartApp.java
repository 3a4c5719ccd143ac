package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (README "Start"): under Robolectric, with the stand-ins running, the app starts as Android
 * starts it (MApplication, then the launcher activity) and this prints each screen it reaches: the splash, then
 * the login screen after the splash's 2 s.
 * <pre>mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost.startStandIns();
        Activity screen = AppHost.launch();
        System.out.println(AppHost.describe(screen));
        AppHost.wait(Duration.ofSeconds(2));
        while ((screen = AppHost.next()) != null) {
            System.out.println(AppHost.describe(screen));
        }
    }
}
