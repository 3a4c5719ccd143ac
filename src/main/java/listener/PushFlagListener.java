/*
 * Notified with a device MAC when its push flag was updated.
 */
package listener;

public interface PushFlagListener {
    void onPushFlagUpdated(String mac);
}
