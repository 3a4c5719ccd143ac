/*
 * Firmware upgrade callbacks per device MAC: progress, finish and failure.
 */
package listener;

public interface FirmwareUpgradeListener {
    void onUpgradeProgress(String mac, int progress);

    void onUpgradeFinished(String mac);

    void onUpgradeFailed(String mac);
}
