/*
 * Caches, for each device pin, the timer events due today so findNextTimer can report the next
 * active one after a given time. Entries are filed under the MAC joined with the pin index; for
 * example, "AABB" and pin 1 give "AABB1". addTimer files events, updateTimersFromSchedule turns a
 * Timer into start and stop events and replaces matching cached ones, and removeTimers drops
 * events of one type. Every map access is done while holding lock.
 */
package app.store2;

import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.LatestTimerInfo;
import com.rallador.recpro.entity.Timer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.BitUtils;

public class LatestTimerCache {
    private static LatestTimerCache instance;
    /**
     * Maps each MAC-plus-pin key to a List of LatestTimerInfo.
     */
    private Map timersByKey = new HashMap();
    private final Object lock = new Object();

    private LatestTimerCache() {
    }

    public static LatestTimerCache getInstance() {
        if (instance == null) {
            instance = new LatestTimerCache();
        }
        return instance;
    }

    /**
     * Overwrites each list element that equals timerInfo according to LatestTimerInfo.equals. When
     * the key is absent or the list is empty, nothing happens, so events must first be added
     * through addTimer.
     */
    private void replaceTimer(LatestTimerInfo timerInfo) {
        synchronized (lock) {
            String mapKey = timerInfo.getMac() + timerInfo.getPinIndex();
            if (timersByKey.containsKey(mapKey)) {
                List list = (List) timersByKey.get(mapKey);
                if (list != null && list.size() > 0) {
                    int listSize = list.size();
                    for (int i = 0; i < listSize; i++) {
                        if (((LatestTimerInfo)list.get(i)).equals(timerInfo)) {
                            list.set(i, timerInfo);
                            timersByKey.put(mapKey, list);
                        }
                    }
                }
            }
        }
    }

    public void addTimer(LatestTimerInfo timerInfo) {
        synchronized (lock) {
            Calendar calendar = Calendar.getInstance();
            // Map the calendar weekday to a Monday-based index (Monday = 0, Sunday = 6)
            int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // Calendar weekdays run from Sunday = 1 to Saturday = 7. Wednesday is 4, minus 1 gives
            // 3, and the decrement gives 2. Sunday is 1, minus 1 gives 0, which becomes 6.
            if (day == 0) {
                day = 6;
            } else {
                day--;
            }
            List arrayList = null;
            String mapKey = timerInfo.getMac() + timerInfo.getPinIndex();
            if (timersByKey.containsKey(mapKey)) {
                arrayList = (List) timersByKey.get(mapKey);
            } else {
                arrayList = new ArrayList();
            }
            // A repeat of 0 is filed whatever the day. Otherwise repeat is narrowed to a byte and
            // its bit at today's index decides. The key is stored even when nothing was added,
            // which can leave an empty list.
            if (timerInfo.getRepeat() == 0 || BitUtils.getBit((byte) timerInfo.getRepeat(), day)) {
                arrayList.add(timerInfo);
            }
            timersByKey.put(mapKey, arrayList);
        }
    }

    /**
     * Removes type 0 events on pin 0 and type 1 events on pin 1 for this MAC. Events with other
     * pin and type pairs stay cached.
     */
    public void clearTimers(String mac) {
        removeTimers(mac, 0, 0);
        removeTimers(mac, 1, 1);
        removeTimers(mac, 0, 0);
        removeTimers(mac, 1, 1);
    }

    public void removeTimers(String mac, int pinIndex, int type) {
        synchronized (lock) {
            String mapKey = mac + pinIndex;
            if (timersByKey.containsKey(mapKey)) {
                List list = (List) timersByKey.get(mapKey);
                if (list != null && list.size() > 0) {
                    // Stepping i back after a removal keeps the element that slid into slot i from
                    // being skipped. With [A type 0, B type 0], removing A moves B to 0, and i
                    // returns to 0 to test it.
                    for (int i = 0; i < list.size(); i++) {
                        LatestTimerInfo timerInfo = (LatestTimerInfo)list.get(i);
                        if (timerInfo != null && timerInfo.getType() == type) {
                            list.remove(i);
                            i--;
                        }
                    }
                }
                timersByKey.put(mapKey, list);
            }
        }
    }

    /**
     * Keeps activated events later than hour:minute on the same day and returns the first one
     * after sorting by LatestTimerInfo's own ordering. At 14:30, events at 14:45 and 15:00 are
     * kept, while 14:30 and 14:10 are dropped. Nothing wraps past midnight, so an 06:00 event is
     * not returned at 23:00. Returns null when no event qualifies.
     */
    public LatestTimerInfo findNextTimer(String mac, int pinIndex, int hour, int minute) {
        LatestTimerInfo latestTimer = null;
        synchronized (lock) {
            String tag = mac + pinIndex;
            if (timersByKey.containsKey(tag)) {
                List<LatestTimerInfo> tempTimeList = null;
                List list = (List) timersByKey.get(tag);
                if (list != null && list.size() > 0) {
                    tempTimeList = new ArrayList();
                    int listSize = list.size();
                    for (int i = 0; i < listSize; i++) {
                        LatestTimerInfo timer = (LatestTimerInfo) list.get(i);
                        if (timer != null && timer.getMac().equals(mac) && timer.getPinIndex() == pinIndex) {
                            if (timer.getHour() > hour && timer.getActivated() == 1) {
                                tempTimeList.add(timer);
                            }
                            if (timer.getHour() == hour && timer.getMinute() > minute && timer.getActivated() == 1) {
                                tempTimeList.add(timer);
                            }
                        }
                    }
                }
                if (tempTimeList != null && tempTimeList.size() > 0) {
                    Collections.sort(tempTimeList);
                    latestTimer = tempTimeList.get(0);
                }
            }
        }
        return latestTimer;
    }

    /**
     * Builds a start event and a stop event, both type 0. For "D5" devices with reverse direction
     * 1, the open states swap (start 0, stop 255); otherwise start is 255 and stop is 0. Either
     * half is skipped when its hour or minute is 255. replaceTimer only updates existing entries
     * and never adds them.
     */
    public void updateTimersFromSchedule(Timer timer, Device device, int pinIndex) {
        if ("D5".equals(device.deviceType)) {
            // Equivalent to requiring that both the start hour and start minute differ from 255,
            // the same test the stop half uses.
            if (!(timer.getStartHour() == 255 || timer.getStartMinute() == 255)) {
                LatestTimerInfo timerInfo =  new LatestTimerInfo();
                timerInfo.setIndex(timer.getIndex());
                timerInfo.setType(0);
                timerInfo.setMac(device.getMacAddr());
                timerInfo.setPinIndex(pinIndex);
                if (device.getReverseDirection() == 1) {
                    timerInfo.setOpenState(0);
                } else {
                    timerInfo.setOpenState(255);
                }
                timerInfo.setRepeat(timer.getRepeat());
                timerInfo.setHour(timer.getStartHour());
                timerInfo.setMinute(timer.getStartMinute());
                timerInfo.setActivated(timer.getbActivated());
                replaceTimer(timerInfo);
            }
            if (timer.getStopHour() != 255 && timer.getStopMinute() != 255) {
                LatestTimerInfo timerInfo =  new LatestTimerInfo();
                timerInfo.setIndex(timer.getIndex());
                timerInfo.setType(0);
                timerInfo.setMac(device.getMacAddr());
                timerInfo.setPinIndex(pinIndex);
                if (device.getReverseDirection() == 1) {
                    timerInfo.setOpenState(255);
                } else {
                    timerInfo.setOpenState(0);
                }
                timerInfo.setRepeat(timer.getRepeat());
                timerInfo.setHour(timer.getStopHour());
                timerInfo.setMinute(timer.getStopMinute());
                timerInfo.setActivated(timer.getbActivated());
                replaceTimer(timerInfo);
            }
        } else {
            if (timer.getStartHour() != 255 && timer.getStartMinute() != 255) {
                LatestTimerInfo timerInfo =  new LatestTimerInfo();
                timerInfo.setIndex(timer.getIndex());
                timerInfo.setType(0);
                timerInfo.setMac(device.getMacAddr());
                timerInfo.setPinIndex(pinIndex);
                timerInfo.setOpenState(255);
                timerInfo.setRepeat(timer.getRepeat());
                timerInfo.setHour(timer.getStartHour());
                timerInfo.setMinute(timer.getStartMinute());
                timerInfo.setActivated(timer.getbActivated());
                replaceTimer(timerInfo);
            }
            if (timer.getStopHour() != 255 && timer.getStopMinute() != 255) {
                LatestTimerInfo timerInfo =  new LatestTimerInfo();
                timerInfo.setIndex(timer.getIndex());
                timerInfo.setType(0);
                timerInfo.setMac(device.getMacAddr());
                timerInfo.setPinIndex(pinIndex);
                timerInfo.setOpenState(0);
                timerInfo.setRepeat(timer.getRepeat());
                timerInfo.setHour(timer.getStopHour());
                timerInfo.setMinute(timer.getStopMinute());
                timerInfo.setActivated(timer.getbActivated());
                replaceTimer(timerInfo);
            }
        }
    }
}
