/*
 * Singleton registry with fifteen copy-on-write lists, one per reply interface, filled by register
 * and the typed add methods and emptied by unregister and the typed remove methods. The getters
 * hand out the live lists themselves, so readers iterate the same objects that registrations
 * change. Each iteration works on a snapshot, so a listener added or removed while a reply is
 * being handed on takes effect from the next reply. DeviceStatusListener has no list of its own:
 * it is split over the firmware version and firmware upgrade lists.
 */
package listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one registry of device listeners. NetLibResultHandler hands every reply of the network
 * library to the typed lists read through the getters below.
 * <p>
 * register, addListener and addEventListener file a listener into every list whose type it
 * implements, and their remove counterparts take it out of all of them. The typed add and remove
 * methods touch only the lists of their own type, so a screen can listen to some replies for
 * longer than to others. A listener is filed at most once per list. The lists are copy-on-write,
 * because screens remove themselves while a reply is being handed on.
 */
public class DeviceEventHub {
    /**
     * Built eagerly when the class loads, so getInstance needs no lock and returns this same
     * object on every call.
     */
    private static final DeviceEventHub instance = new DeviceEventHub();

    /**
     * The lists compare entries with equals, so addIfAbsent and remove treat two equal listeners
     * as one. Each add or remove copies the backing array, which suits a few screens registering
     * at a time.
     */
    private final CopyOnWriteArrayList<ApiResultListener> apiResultListeners = new CopyOnWriteArrayList<ApiResultListener>();
    private final CopyOnWriteArrayList<SearchListener> searchListeners = new CopyOnWriteArrayList<SearchListener>();
    private final CopyOnWriteArrayList<CountDownListener> countDownListeners = new CopyOnWriteArrayList<CountDownListener>();
    private final CopyOnWriteArrayList<AlarmTimerListener> alarmTimerListeners = new CopyOnWriteArrayList<AlarmTimerListener>();
    private final CopyOnWriteArrayList<AntiTheftListener> antiTheftListeners = new CopyOnWriteArrayList<AntiTheftListener>();
    private final CopyOnWriteArrayList<DeviceEventListener> deviceEventListeners = new CopyOnWriteArrayList<DeviceEventListener>();
    private final CopyOnWriteArrayList<DeviceStateListener> deviceStateListeners = new CopyOnWriteArrayList<DeviceStateListener>();
    private final CopyOnWriteArrayList<EnergyListener> energyListeners = new CopyOnWriteArrayList<EnergyListener>();
    private final CopyOnWriteArrayList<FirmwareVersionListener> firmwareVersionListeners = new CopyOnWriteArrayList<FirmwareVersionListener>();
    private final CopyOnWriteArrayList<FirmwareUpgradeListener> firmwareUpgradeListeners = new CopyOnWriteArrayList<FirmwareUpgradeListener>();
    private final CopyOnWriteArrayList<RouterListener> routerListeners = new CopyOnWriteArrayList<RouterListener>();
    private final CopyOnWriteArrayList<ApListListener> apListListeners = new CopyOnWriteArrayList<ApListListener>();
    private final CopyOnWriteArrayList<PushFlagListener> pushFlagListeners = new CopyOnWriteArrayList<PushFlagListener>();
    private final CopyOnWriteArrayList<PushMessageListener> pushMessageListeners = new CopyOnWriteArrayList<PushMessageListener>();
    /**
     * Holds the factory-reset callbacks; its element type DeviceEventListener2 is filed here by
     * register and addDeviceEventListener2.
     */
    private final CopyOnWriteArrayList<DeviceEventListener2> resetFactoryListeners = new CopyOnWriteArrayList<DeviceEventListener2>();

    public static DeviceEventHub getInstance() {
        return instance;
    }

    /**
     * Each interface is checked with its own if, not else-if, so an object implementing several
     * interfaces is filed in each matching list; a null listener matches no instanceof and is
     * ignored. Example: a screen implementing CountDownListener and EnergyListener ends up in
     * exactly countDownListeners and energyListeners.
     */
    public void register(Object listener) {
        if (listener instanceof ApiResultListener) {
            apiResultListeners.addIfAbsent((ApiResultListener) listener);
        }
        if (listener instanceof SearchListener) {
            searchListeners.addIfAbsent((SearchListener) listener);
        }
        if (listener instanceof CountDownListener) {
            countDownListeners.addIfAbsent((CountDownListener) listener);
        }
        if (listener instanceof AlarmTimerListener) {
            alarmTimerListeners.addIfAbsent((AlarmTimerListener) listener);
        }
        if (listener instanceof AntiTheftListener) {
            antiTheftListeners.addIfAbsent((AntiTheftListener) listener);
        }
        // DeviceEventListener is checked apart from AlarmTimerListener and AntiTheftListener, so
        // an object implementing it and one of those is held in both lists.
        if (listener instanceof DeviceEventListener) {
            deviceEventListeners.addIfAbsent((DeviceEventListener) listener);
        }
        if (listener instanceof DeviceStateListener) {
            deviceStateListeners.addIfAbsent((DeviceStateListener) listener);
        }
        if (listener instanceof EnergyListener) {
            energyListeners.addIfAbsent((EnergyListener) listener);
        }
        // DeviceStatusListener extends both firmware interfaces, so such an object passes this
        // check and the next one and lands in both lists, as addStatusListener does.
        if (listener instanceof FirmwareVersionListener) {
            firmwareVersionListeners.addIfAbsent((FirmwareVersionListener) listener);
        }
        if (listener instanceof FirmwareUpgradeListener) {
            firmwareUpgradeListeners.addIfAbsent((FirmwareUpgradeListener) listener);
        }
        if (listener instanceof RouterListener) {
            routerListeners.addIfAbsent((RouterListener) listener);
        }
        if (listener instanceof ApListListener) {
            apListListeners.addIfAbsent((ApListListener) listener);
        }
        if (listener instanceof PushFlagListener) {
            pushFlagListeners.addIfAbsent((PushFlagListener) listener);
        }
        if (listener instanceof PushMessageListener) {
            pushMessageListeners.addIfAbsent((PushMessageListener) listener);
        }
        if (listener instanceof DeviceEventListener2) {
            resetFactoryListeners.addIfAbsent((DeviceEventListener2) listener);
        }
    }

    /**
     * Removes from all fifteen lists without checking types, so it also undoes the typed add
     * methods; a list that does not hold the object is left unchanged, which makes a second call
     * harmless.
     */
    public void unregister(Object listener) {
        apiResultListeners.remove(listener);
        searchListeners.remove(listener);
        countDownListeners.remove(listener);
        alarmTimerListeners.remove(listener);
        antiTheftListeners.remove(listener);
        deviceEventListeners.remove(listener);
        deviceStateListeners.remove(listener);
        energyListeners.remove(listener);
        firmwareVersionListeners.remove(listener);
        firmwareUpgradeListeners.remove(listener);
        routerListeners.remove(listener);
        apListListeners.remove(listener);
        pushFlagListeners.remove(listener);
        pushMessageListeners.remove(listener);
        resetFactoryListeners.remove(listener);
    }

    /**
     * Same effect as register; a second call for the same listener adds nothing.
     */
    public void addListener(Object listener) {
        register(listener);
    }

    /**
     * Same effect as unregister.
     */
    public void removeListener(Object listener) {
        unregister(listener);
    }

    /**
     * Another alias of register.
     */
    public void addEventListener(Object listener) {
        register(listener);
    }

    /**
     * Another alias of unregister.
     */
    public void removeEventListener(Object listener) {
        unregister(listener);
    }

    /**
     * Files the listener only among the API result listeners, even if it implements other
     * interfaces; addIfAbsent keeps one entry per listener.
     */
    public void addApiResultListener(ApiResultListener listener) {
        apiResultListeners.addIfAbsent(listener);
    }

    /**
     * Leaves the listener in every other list that register may have put it into.
     */
    public void removeApiResultListener(ApiResultListener listener) {
        apiResultListeners.remove(listener);
    }

    public void addSearchListener(SearchListener listener) {
        searchListeners.addIfAbsent(listener);
    }

    public void removeSearchListener(SearchListener listener) {
        searchListeners.remove(listener);
    }

    public void addCountDownListener(CountDownListener listener) {
        countDownListeners.addIfAbsent(listener);
    }

    public void removeCountDownListener(CountDownListener listener) {
        countDownListeners.remove(listener);
    }

    public void addAlarmTimerListener(AlarmTimerListener listener) {
        alarmTimerListeners.addIfAbsent(listener);
    }

    public void removeAlarmTimerListener(AlarmTimerListener listener) {
        alarmTimerListeners.remove(listener);
    }

    public void addAntiTheftListener(AntiTheftListener listener) {
        antiTheftListeners.addIfAbsent(listener);
    }

    public void removeAntiTheftListener(AntiTheftListener listener) {
        antiTheftListeners.remove(listener);
    }

    public void addDeviceEventListener(DeviceEventListener listener) {
        deviceEventListeners.addIfAbsent(listener);
    }

    public void removeDeviceEventListener(DeviceEventListener listener) {
        deviceEventListeners.remove(listener);
    }

    public void addDeviceStateListener(DeviceStateListener listener) {
        deviceStateListeners.addIfAbsent(listener);
    }

    public void removeDeviceStateListener(DeviceStateListener listener) {
        deviceStateListeners.remove(listener);
    }

    public void addEnergyListener(EnergyListener listener) {
        energyListeners.addIfAbsent(listener);
    }

    public void removeEnergyListener(EnergyListener listener) {
        energyListeners.remove(listener);
    }

    /**
     * Fills two lists because DeviceStatusListener extends FirmwareVersionListener and
     * FirmwareUpgradeListener; each list takes the listener at most once, so a later register call
     * for it adds nothing there.
     */
    public void addStatusListener(DeviceStatusListener listener) {
        firmwareVersionListeners.addIfAbsent(listener);
        firmwareUpgradeListeners.addIfAbsent(listener);
    }

    /**
     * Must clear both lists filled by addStatusListener; removing from only one would leave the
     * listener receiving the other kind of firmware reply.
     */
    public void removeStatusListener(DeviceStatusListener listener) {
        firmwareVersionListeners.remove(listener);
        firmwareUpgradeListeners.remove(listener);
    }

    public void addRouterListener(RouterListener listener) {
        routerListeners.addIfAbsent(listener);
    }

    public void removeRouterListener(RouterListener listener) {
        routerListeners.remove(listener);
    }

    public void addPushFlagListener(PushFlagListener listener) {
        pushFlagListeners.addIfAbsent(listener);
    }

    public void removePushFlagListener(PushFlagListener listener) {
        pushFlagListeners.remove(listener);
    }

    public void addPushMessageListener(PushMessageListener listener) {
        pushMessageListeners.addIfAbsent(listener);
    }

    public void removePushMessageListener(PushMessageListener listener) {
        pushMessageListeners.remove(listener);
    }

    /**
     * The typed entry to resetFactoryListeners; the method name follows the interface, not the
     * list.
     */
    public void addDeviceEventListener2(DeviceEventListener2 listener) {
        resetFactoryListeners.addIfAbsent(listener);
    }

    public void removeDeviceEventListener2(DeviceEventListener2 listener) {
        resetFactoryListeners.remove(listener);
    }

    /**
     * Returns the live list, not a copy: an iteration over it sees a snapshot taken when the
     * iteration starts, and changes made through the returned list change the registry.
     */
    public List<ApiResultListener> getApiResultListeners() {
        return apiResultListeners;
    }

    public List<SearchListener> getSearchListeners() {
        return searchListeners;
    }

    public List<CountDownListener> getCountDownListeners() {
        return countDownListeners;
    }

    public List<AlarmTimerListener> getAlarmTimerListeners() {
        return alarmTimerListeners;
    }

    public List<AntiTheftListener> getAntiTheftListeners() {
        return antiTheftListeners;
    }

    public List<DeviceEventListener> getDeviceEventListeners() {
        return deviceEventListeners;
    }

    public List<DeviceStateListener> getDeviceStateListeners() {
        return deviceStateListeners;
    }

    public List<EnergyListener> getEnergyListeners() {
        return energyListeners;
    }

    /**
     * Holds objects added through register or addStatusListener alike.
     */
    public List<FirmwareVersionListener> getFirmwareVersionListeners() {
        return firmwareVersionListeners;
    }

    public List<FirmwareUpgradeListener> getFirmwareUpgradeListeners() {
        return firmwareUpgradeListeners;
    }

    public List<RouterListener> getRouterListeners() {
        return routerListeners;
    }

    public List<ApListListener> getApListListeners() {
        return apListListeners;
    }

    public List<PushFlagListener> getPushFlagListeners() {
        return pushFlagListeners;
    }

    public List<PushMessageListener> getPushMessageListeners() {
        return pushMessageListeners;
    }

    /**
     * Factory-reset callbacks, filed under DeviceEventListener2.
     */
    public List<DeviceEventListener2> getResetFactoryListeners() {
        return resetFactoryListeners;
    }
}
