package host;

import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.api.NetLibResultHandler;
import com.squareup.otto.Bus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import app.store2.DeviceManager;
import app.util.ActivityStack;
import event.EventBus;
import listener.DeviceEventHub;

/**
 * Host side: each test is a new run of the app, as Android starts it in a new process. Robolectric creates a new
 * MApplication for every test but keeps the app's static state from the tests before it, so before each test
 * (META-INF/services) this forgets what a new process would not hold: the singletons bound to the previous
 * application, its account or its shut-down library, and the screens of the previous run, which Robolectric never
 * destroys, still filed as listeners and subscribers.
 */
public final class NewProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(NetLibApi.class, "instance", null);
        ReflectionHelpers.setStaticField(NetLibResultHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceManager.class, "devices", new ArrayList<>());
        ReflectionHelpers.setStaticField(ActivityStack.class, "instance", null);
        clear(DeviceEventHub.getInstance(), DeviceEventHub.class);
        clear(EventBus.getInstance(), Bus.class);
    }

    /** Empties the registries (collections and maps) that the object keeps in the fields of the given class. */
    private static void clear(Object registry, Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(registry);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            }
        }
    }
}
