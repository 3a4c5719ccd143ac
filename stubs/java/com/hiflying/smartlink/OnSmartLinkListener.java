package com.hiflying.smartlink;

/**
 * Stand-in for the HiFlying SmartLink SDK's listener (the SDK is served by no registry): what
 * MulticastSmartLinker reports to SearchDeviceActivity.
 */
public interface OnSmartLinkListener {
    /** A device took the Wi-Fi settings and answered. */
    void onLinked(SmartLinkedModule module);

    /** The timeout period ended after at least one device linked. */
    void onCompleted();

    /** The timeout period ended and no device linked. */
    void onTimeOut();
}
