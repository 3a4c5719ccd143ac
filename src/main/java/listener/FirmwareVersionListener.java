package listener;

/**
 * The latest firmware version offered for a device, and where to get it.
 */
public interface FirmwareVersionListener {
    void onFirmwareVersion(String mac, String version, String url);
}
