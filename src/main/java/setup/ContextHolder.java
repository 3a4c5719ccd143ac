package setup;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application, set by MApplication.onCreate in every process, for code that runs
 * without a screen of its own.
 */
public class ContextHolder {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
