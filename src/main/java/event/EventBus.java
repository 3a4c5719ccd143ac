package event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one Otto bus. BusProvider, AppEventBus and EventDispatcher hand out this same
 * instance, so an event posted through any of them reaches every registered subscriber.
 * Subscribers always run on the main thread: a post made on another thread (for example the
 * download thread of DownloadApkService) is handed to the main looper.
 */
public class EventBus extends Bus {
    private static final EventBus instance = new EventBus();

    private EventBus() {
        super(ThreadEnforcer.ANY);
    }

    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus getDefault() {
        return instance;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBus.super.post(event);
                }
            });
        }
    }
}
