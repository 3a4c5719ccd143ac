package listener;

/**
 * A push message of a device; position is the outlet it concerns.
 */
public interface PushMessageListener {
    void onPushMessage(String mac, int position);
}
