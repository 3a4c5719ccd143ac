package com.hiflying.smartlink;

/**
 * Stand-in for the HiFlying SmartLink SDK's linked module (the SDK is served by no registry): the
 * device that answered a smartlink, by MAC and IP.
 */
public class SmartLinkedModule {
    private final String mac;
    private final String moduleIP;

    public SmartLinkedModule(String mac, String moduleIP) {
        this.mac = mac;
        this.moduleIP = moduleIP;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule{mac=" + mac + ", moduleIP=" + moduleIP + "}";
    }
}
