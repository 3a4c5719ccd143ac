/*
 * Describes one timer slot on a pin, with start and stop times, hold times, repeat, a group status
 * and an activation flag. All fields are ints stored exactly as set, and the alarm and anti-theft
 * parameters reuse this class unchanged by subclassing it.
 */
package com.rallador.rec.netlib.param;

public class CmdSetTimerParameter extends CmdCommandWithPinParameter {

    private int bActivated;
    private int groupStatus;
    /**
     * Slot number; nothing here rejects duplicates or negatives.
     */
    private int index;
    private int repeat;
    /**
     * Hold times are plain ints, and this class does not fix their unit.
     */
    private int startHoldTime;
    /**
     * Start and stop hour and minute are independent ints: no check enforces 0 to 23 or 0 to 59,
     * or that stop follows start.
     */
    private int startHour;
    private int startMinute;
    private int stopHoldTime;
    private int stopHour;
    private int stopMinute;

    public int getGroupStatus() {
        return groupStatus;
    }

    public int getIndex() {
        return index;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getStartHoldTime() {
        return startHoldTime;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getStopHoldTime() {
        return stopHoldTime;
    }

    public int getStopHour() {
        return stopHour;
    }

    public int getStopMinute() {
        return stopMinute;
    }

    public int getbActivated() {
        return bActivated;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setStartHoldTime(int startHoldTime) {
        this.startHoldTime = startHoldTime;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setStopHoldTime(int stopHoldTime) {
        this.stopHoldTime = stopHoldTime;
    }

    public void setStopHour(int stopHour) {
        this.stopHour = stopHour;
    }

    public void setStopMinute(int stopMinute) {
        this.stopMinute = stopMinute;
    }

    public void setbActivated(int bActivated) {
        this.bActivated = bActivated;
    }

}
