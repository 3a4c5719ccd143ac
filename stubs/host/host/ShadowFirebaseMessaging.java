package host;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Cloud Messaging's topic registration (a Google service that can't be reached here): a
 * Robolectric shadow of {@link FirebaseMessaging} (loaded through robolectric.properties) that keeps the topics this
 * phone is subscribed to and the auto-init flag, and sends nothing anywhere. Pushes themselves are delivered by the
 * host (tests) to the app's FirebaseMessagingService.
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {

    private static final Set<String> topics = ConcurrentHashMap.newKeySet();
    private static volatile boolean autoInit;

    @Implementation
    protected Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    @Implementation
    protected void setAutoInitEnabled(boolean enabled) {
        autoInit = enabled;
    }

    @Implementation
    protected boolean isAutoInitEnabled() {
        return autoInit;
    }

    /** The topics the phone receives pushes for. */
    public static Set<String> topics() {
        return topics;
    }
}
