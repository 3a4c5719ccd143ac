/*
 * Notified with a device MAC when its energy readings were updated.
 */
package listener;

public interface EnergyListener {
    void onEnergyUpdated(String mac);
}
