package listener;

/**
 * The firmware status of a device: the version on offer and the progress of an upgrade.
 */
public interface DeviceStatusListener extends FirmwareVersionListener, FirmwareUpgradeListener {
}
