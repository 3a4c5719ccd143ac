/*
 * Holds one record of seventeen int fields behind plain getters and setters: an index, bActivated,
 * repeat, and two parallel groups of seven for sunrise and sunset. Nothing here checks ranges or
 * ties fields together, so any int is stored as given and a field never set reads as 0.
 */
package com.rallador.rec.netlib.result;

/**
 * A mutable bean with only the default constructor; callers fill it one setter at a time, so a
 * partly filled instance keeps 0 in every field not yet set.
 */
public class SunTimerInfo {
    private int index;
    private int bActivated;
    private int repeat;
    /**
     * The sunrise fields match the sunset fields below one for one by suffix (Activated, Minute,
     * Switch, Hour, OffsetType, HoldMinute, HoldHour), so a field added to one group needs its
     * match in the other to keep the two parallel.
     */
    private int sunriseActivated;
    private int sunriseMinute;
    private int sunriseSwitch;
    /**
     * Hour and minute are kept as separate ints, as are HoldHour and HoldMinute, and no carry is
     * made between them, so a minute of 75 stays 75.
     */
    private int sunriseHour;
    private int sunriseOffsetType;
    private int sunriseHoldMinute;
    private int sunriseHoldHour;
    private int sunsetActivated;
    private int sunsetMinute;
    private int sunsetSwitch;
    private int sunsetHour;
    private int sunsetOffsetType;
    private int sunsetHoldMinute;
    private int sunsetHoldHour;

    public int getIndex() {
        return index;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getSunriseActivated() {
        return sunriseActivated;
    }

    public int getSunriseHoldHour() {
        return sunriseHoldHour;
    }

    public int getSunriseHoldMinute() {
        return sunriseHoldMinute;
    }

    public int getSunriseHour() {
        return sunriseHour;
    }

    public int getSunriseMinute() {
        return sunriseMinute;
    }

    public int getSunriseOffsetType() {
        return sunriseOffsetType;
    }

    public int getSunriseSwitch() {
        return sunriseSwitch;
    }

    public int getSunsetActivated() {
        return sunsetActivated;
    }

    public int getSunsetHoldHour() {
        return sunsetHoldHour;
    }

    public int getSunsetHoldMinute() {
        return sunsetHoldMinute;
    }

    public int getSunsetHour() {
        return sunsetHour;
    }

    public int getSunsetMinute() {
        return sunsetMinute;
    }

    public int getSunsetOffsetType() {
        return sunsetOffsetType;
    }

    public int getSunsetSwitch() {
        return sunsetSwitch;
    }

    /**
     * The accessors for bActivated keep the field's lowercase b right after get and set, so
     * callers must spell them getbActivated and setbActivated exactly.
     */
    public int getbActivated() {
        return bActivated;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setSunriseActivated(int sunriseActivated) {
        this.sunriseActivated = sunriseActivated;
    }

    public void setSunriseHoldHour(int sunriseHoldHour) {
        this.sunriseHoldHour = sunriseHoldHour;
    }

    public void setSunriseHoldMinute(int sunriseHoldMinute) {
        this.sunriseHoldMinute = sunriseHoldMinute;
    }

    public void setSunriseHour(int sunriseHour) {
        this.sunriseHour = sunriseHour;
    }

    public void setSunriseMinute(int sunriseMinute) {
        this.sunriseMinute = sunriseMinute;
    }

    public void setSunriseOffsetType(int sunriseOffsetType) {
        this.sunriseOffsetType = sunriseOffsetType;
    }

    public void setSunriseSwitch(int sunriseSwitch) {
        this.sunriseSwitch = sunriseSwitch;
    }

    public void setSunsetActivated(int sunsetActivated) {
        this.sunsetActivated = sunsetActivated;
    }

    public void setSunsetHoldHour(int sunsetHoldHour) {
        this.sunsetHoldHour = sunsetHoldHour;
    }

    public void setSunsetHoldMinute(int sunsetHoldMinute) {
        this.sunsetHoldMinute = sunsetHoldMinute;
    }

    public void setSunsetHour(int sunsetHour) {
        this.sunsetHour = sunsetHour;
    }

    public void setSunsetMinute(int sunsetMinute) {
        this.sunsetMinute = sunsetMinute;
    }

    public void setSunsetOffsetType(int sunsetOffsetType) {
        this.sunsetOffsetType = sunsetOffsetType;
    }

    public void setSunsetSwitch(int sunsetSwitch) {
        this.sunsetSwitch = sunsetSwitch;
    }

    public void setbActivated(int bActivated) {
        this.bActivated = bActivated;
    }
}
