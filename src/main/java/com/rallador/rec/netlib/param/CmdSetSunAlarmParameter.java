/*
 * Describes one sunrise and sunset schedule slot for a pin. Each side has a mirrored set of
 * fields: an activation flag, a switch value, hour and minute, hold hour and minute, and an offset
 * type. The slot as a whole adds an index, a repeat value and an overall bActivated flag. Every
 * value is an int stored exactly as given, and nothing here ties the two sides together or checks
 * ranges.
 */
package com.rallador.rec.netlib.param;

public class CmdSetSunAlarmParameter extends CmdCommandWithPinParameter {
    /**
     * This overall slot flag is separate from the per-side sunriseActivated and sunsetActivated
     * flags. The class never derives one from the others, so a caller must set all three
     * consistently.
     */
    private int bActivated;
    /**
     * Slot number; duplicates and out-of-range values are not rejected.
     */
    private int index;
    private int repeat;
    private int sunriseActivated;
    /**
     * Hold time is split into separate hour and minute ints with no carry between them, so a
     * minute value of 90 stays 90 rather than becoming one hour and thirty.
     */
    private int sunriseHoldHour;
    private int sunriseHoldMinute;
    private int sunriseHour;
    private int sunriseMinute;
    /**
     * An int code whose meaning this class does not define.
     */
    private int sunriseOffsetType;
    private int sunriseSwitch;
    private int sunsetActivated;
    private int sunsetHoldHour;
    private int sunsetHoldMinute;
    /**
     * The sunset fields mirror the sunrise ones one for one, so change both sides together when
     * adding a field.
     */
    private int sunsetHour;
    private int sunsetMinute;
    private int sunsetOffsetType;
    private int sunsetSwitch;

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
