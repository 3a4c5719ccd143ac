/*
 * Keeps one process-wide registry of Wi-Fi devices keyed by long MAC address, plus a separate list
 * of devices marked for update. Discovery data enters through refreshDeviceInfo, which updates a
 * known device or, while the new-device allowance lasts, builds one and posts an event through
 * CommonEventManager. The add, remove, lookup and refresh methods lock on the main list. Their
 * nested getDevice calls take that same lock again, which Java monitors allow.
 */
package com.rallador.rec.netlib.communication.protocol;

import android.util.Log;

import com.rallador.rec.netlib.communication.event.events.NewDeviceAddedEvent;
import com.rallador.rec.netlib.communication.event.manager.CommonEventManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DeviceCollection {
    public static final String TAG = DeviceCollection.class.getSimpleName();

    public boolean addSuccess = false;

    /**
     * volatile lets getInstance's unlocked check see a fully built object rather than a partly
     * constructed one.
     */
    private static volatile DeviceCollection instance;
    private int nameCode = 101;

    /**
     * How many more unknown MACs refreshDeviceInfo may accept; Integer.MAX_VALUE leaves it
     * effectively unlimited.
     */
    private int allowFindNewDeviceCount = Integer.MAX_VALUE;
    /**
     * Sorts ascending by orderNum: 3 against 5 gives -2, so the device with 3 sorts first.
     */
    private Comparator<WifiDevice> comparator = new Comparator<WifiDevice>() {
        @Override
        public int compare(WifiDevice device, WifiDevice device1) {
            return device.getOrderNum() - device1.getOrderNum();
        }
    };
    private final List<WifiDevice> wifiDeviceList = new ArrayList<>();
    private List<WifiDevice> updateDevices = new ArrayList<>();

    /**
     * refreshDeviceInfo only passes LOCAL_FOUND or REMOTE_FOUND, which fall to the default branch
     * and post the event.
     */
    private void findNewDevice(NewDeviceAddedEvent.NewDeviceAddType type, WifiDevice device) {
        switch (type) {
            case UPDATE_FROM_CLOUD:
                break;
            case SHARED_FROM_OTHER:
                break;
            default:
                CommonEventManager.getInstance().sendResponse(new NewDeviceAddedEvent(type, device));
                break;
        }
    }

    /**
     * The second null test inside the lock keeps two racing threads from each building an
     * instance.
     */
    public static DeviceCollection getInstance() {
        if (instance == null) {
            synchronized (DeviceCollection.class) {
                if (instance == null) {
                    instance = new DeviceCollection();
                }
            }
        }
        return instance;
    }

    private DeviceCollection() {
    }

    public void removeMember(long macAddress) {
        synchronized (wifiDeviceList) {
            WifiDevice wifiDevice = getDevice(macAddress);
            if (wifiDevice != null)
                wifiDeviceList.remove(wifiDevice);
        }
    }

    /**
     * A MAC already in the list is ignored, so the first object added for that MAC stays and the
     * new one is dropped.
     */
    public void addMember(WifiDevice device) {
        synchronized (wifiDeviceList) {
            WifiDevice wifiDevice = getDevice(device.getMacAddressLong());
            if (wifiDevice == null)
                wifiDeviceList.add(device);
        }
    }

    /**
     * contains uses equals, which WifiDevice does not override, so only the identical object
     * counts as already present.
     */
    public void addUpdateDevice(WifiDevice device) {
        if (!updateDevices.contains(device))
            updateDevices.add(device);
    }

    public void removeDevice(WifiDevice device) { updateDevices.remove(device); }

    public void clearUpdateDevice() {
        if(updateDevices.size()>0)
            updateDevices.clear();
    }
    public void setAllowFindNewDeviceCount(int allowFindNewDeviceCount) { this.allowFindNewDeviceCount = allowFindNewDeviceCount; }

    public void clearDevices() {
        synchronized (wifiDeviceList) {
            wifiDeviceList.clear();
        }
    }

    public void initDevices() {
        synchronized (wifiDeviceList) {
            wifiDeviceList.clear();
            Collections.sort(wifiDeviceList, comparator);
        }
    }

    /**
     * Decrements the allowance before testing it: starting from 1, the first unknown MAC leaves 0
     * and is accepted, and the next leaves -1 and returns without change. A new device is handed
     * to findNewDevice only; this method does not insert it into the list.
     */
    public void refreshDeviceInfo(boolean udpOnline, long macAddressLong, int localIp,
                                  boolean wifiLocked, byte companyCode, byte deviceType, int authCode) {
        synchronized (wifiDeviceList) {
            WifiDevice device = getDevice(macAddressLong);
            boolean isNewDevice = false;
            if (device == null) {
                Log.d(TAG, "allow find new device count：" + allowFindNewDeviceCount);
                if (--allowFindNewDeviceCount < 0)
                    return;
                isNewDevice = true;
                device = new WifiDevice();
                device.setMacAddressLong(macAddressLong);
                device.setCompanyCode(companyCode);
                device.setDeviceType(deviceType);
            }
            if(authCode != device.getAuthCode())
                device.setAuthCode(authCode);
            device.setLocalIpAddress(localIp);
            device.setWifiLocked(wifiLocked);
            // A false udpOnline leaves the stored flag as it was.
            if (udpOnline)
                device.setUdpOnline(true);
            if (isNewDevice)
                findNewDevice(udpOnline ? NewDeviceAddedEvent.NewDeviceAddType.LOCAL_FOUND
                        : NewDeviceAddedEvent.NewDeviceAddType.REMOTE_FOUND, device);
        }
    }

    public WifiDevice getDevice(long macAddressLong) {
        synchronized (wifiDeviceList) {
            for (WifiDevice d : wifiDeviceList) {
                if (d == null)
                    return null;
                if (d.getMacAddressLong() == macAddressLong)
                    return d;
            }
            return null;
        }
    }

    /**
     * Returns the backing list itself without locking; getDevicesArray copies it under the lock
     * instead.
     */
    public List<WifiDevice> getDevices() {
        return wifiDeviceList;
    }

    public List<WifiDevice> getUpdateDevices() { return updateDevices; }

    public WifiDevice[] getDevicesArray() {
        synchronized (wifiDeviceList) {
            return wifiDeviceList.toArray(new WifiDevice[]{});
        }
    }


}
