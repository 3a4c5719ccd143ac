package smartconfig;

import java.util.List;

/**
 * Stand-in for an EspTouch-style provisioning task (served by no registry here), as
 * SearchDeviceActivity's SmartLinkTask uses it; SmartLinkWorker is the one implementation.
 */
public interface SmartLinkHandle {
    /** True to broadcast the settings, false to multicast them. */
    void setOption(boolean broadcast);

    /**
     * Sends the Wi-Fi settings until the expected number of devices answered (0: any number) or
     * the time is up, and returns the MACs of the devices that answered.
     */
    List start(int expectedCount);

    /** Ends a running start() early. */
    void stop();
}
