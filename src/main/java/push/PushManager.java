package push;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Binds this phone's Firebase Cloud Messaging registration to the logged-in account: pushes for
 * an account go to the topic named after its user id (the uuid the login returns).
 */
public class PushManager {
    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Subscribes to the user's topic. autoInit keeps the registration token refreshed when the
     * app starts.
     */
    public void bindUser(String uuid, boolean autoInit) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.setAutoInitEnabled(autoInit);
        messaging.subscribeToTopic(uuid);
    }

    /**
     * Unsubscribes from the account's topic on logout; stopAutoInit also stops the token refresh,
     * so no pushes come while nobody is logged in.
     */
    public void unbindAccount(String userId, boolean stopAutoInit) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.unsubscribeFromTopic(userId);
        if (stopAutoInit) {
            messaging.setAutoInitEnabled(false);
        }
    }

    /**
     * The settings switch: stopped leaves the account's topic, otherwise it is joined again.
     */
    public void setPushStopped(String userId, boolean stopped) {
        if (stopped) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(userId);
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic(userId);
        }
    }
}
