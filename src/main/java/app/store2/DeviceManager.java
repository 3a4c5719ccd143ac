/*
 * Keeps the in-memory device list as a process-wide singleton, backed by DeviceDao storage and
 * AccountPrefs per-device data. getInstance must run before any instance method, because it
 * creates the storage and prefs objects those methods use. Lookups match MAC addresses ignoring
 * case. saveDevice writes to storage and then adds the device to the list if its MAC is absent.
 * removeDevice drops the entry and clears the device's cached timers in LatestTimerCache and its
 * prefs data. Latitude and longitude are stored exactly as callers set them.
 */
package app.store2;

import com.rallador.recpro.MApplication;
import com.rallador.recpro.entity.Device;

import java.util.ArrayList;
import java.util.List;

import app.store.DeviceDao;
import app.util.AccountPrefs;
import app.util.StringUtils;

public class DeviceManager {

    private static DeviceManager instance;
    /**
     * A raw List that setDevices and reloadDevices replace outright. Anyone who kept an earlier
     * getDevices result still holds the old list.
     */
    private  static List devices = new ArrayList();
    private static DeviceDao deviceStorage;
    private static AccountPrefs accountPrefs;

    private final Object lock = new Object();

    private double latitude;
    private double longitude;

    private DeviceManager(){

    }

    /**
     * Keeps at most one entry per MAC, compared ignoring case. The lock is also held while the
     * list is searched, changed or has an entry swapped, as replies arrive on another thread.
     */
    private void addDevice(Device device) {
        synchronized (this.lock) {
            if (findDeviceByMac(device.getMacAddr()) == null) {
                devices.add(device);
            }
        }
    }


    /**
     * The first call also creates the DeviceDao and the AccountPrefs from the application context;
     * later calls return the same instance.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
            deviceStorage = new DeviceDao();
            accountPrefs = new AccountPrefs(MApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    public static void setDevices(List devices) {
        DeviceManager.devices = devices;
    }

    public void reloadDevices() {
        devices = deviceStorage.getActiveDevices();
    }

    public void deleteDevice(Device device) {
        deviceStorage.addPendingDevice(device);
        removeDevice(device);
        accountPrefs.removeDeviceData(device.getMacAddr());
        addDevice(device);
    }

    public void saveDevice(Device device) {
        deviceStorage.addDevice(device, true);
        addDevice(device);
    }

    /**
     * Returns the first entry whose MAC matches ignoring case. Returns null for an empty MAC, a
     * null list, an empty list or no match.
     */
    public Device findDeviceByMac(String macAddr) {
        synchronized (this.lock) {
            if (!StringUtils.isEmpty(macAddr) && devices != null && devices.size() > 0) {
                for (Device device : (List<Device>) devices) {
                    if (macAddr.equalsIgnoreCase(device.getMacAddr())) {
                        return device;
                    }
                }
            }
        }
        return null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List getDevices() {
        return devices;
    }

    public void removeDevice(Device device) {
        synchronized (this.lock) {
            devices.remove(device);
        }
        LatestTimerCache.getInstance().clearTimers(device.getMacAddr());
        accountPrefs.removeDeviceData(device.getMacAddr());
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Finds the entry through Device.equals and writes the given object into that slot, so the
     * list then holds the caller's instance. When nothing matches, nothing is added.
     */
    public void updateDevice(Device device) {
        synchronized (this.lock) {
            if (devices != null && devices.size() > 0 && devices.contains(device)) {
                int idx = devices.indexOf(device);
                if (idx != -1) {
                    devices.set(idx, device);
                }
            }
        }
    }

}
