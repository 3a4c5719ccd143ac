/*
 * Carries one timer entry as a Parcelable: start and stop hour and minute, start and stop hold
 * times, a sun flag, activation, repeat, start and stop switches, pin and entry indexes, and a
 * boolean checked flag. CREATOR builds instances through the protected Parcel constructor, which
 * reads 13 ints and then the checked flag in the same order writeToParcel writes them. Setters
 * store values as given with no range checks.
 */
package com.rallador.recpro.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Timer implements Parcelable {
    private int startHour;          // 开始时
    private int startMinute;        // 开始分
    private int stopHour;           // 结束时
    private int stopMinute;         // 结束分
    private int startHoldTime;      // 开启维持时间
    private int stopHoldTime;       // 关闭维持时间
    private int sunFlag;            // 日落日出标志
    private int bActivated;         // 是否激活任务
    private int repeat;         // 重复日常（一位八进制")
    private int startSwitch;         // 开始任务开关
    private int stopSwitch;          // 结束任务开关

    private int pinIndex;
    private int index;
    /**
     * This is the only non-int field; it starts as false in both constructors and is the last
     * value in the parcel sequence.
     */
    private boolean checked;

    /**
     * createFromParcel delegates to the protected constructor; newArray returns an array of null
     * slots.
     */
    public static final Creator<Timer> CREATOR = new Creator<Timer>() {
        @Override
        public Timer createFromParcel(Parcel in) {
            return new Timer(in);
        }

        @Override
        public Timer[] newArray(int size) {
            return new Timer[size];
        }
    };

    public static Parcelable.Creator<Timer> getCreator() {
        return CREATOR;
    }

    public int getStartHoldTime() {
        return startHoldTime;
    }

    public int getStartSwitch() {
        return startSwitch;
    }

    public int getStopSwitch() {
        return stopSwitch;

    }

    public void setStartSwitch(int startSwitch) {
        this.startSwitch = startSwitch;
    }

    public void setStopSwitch(int stopSwitch) {
        this.stopSwitch = stopSwitch;
    }

    public int getSunFlag() {
        return sunFlag;
    }

    public void setSunFlag(int sunFlag) {
        this.sunFlag = sunFlag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setStartHoldTime(int startHoldTime) {
        this.startHoldTime = startHoldTime;
    }

    public int getStartHour() {
        return startHour;
    }

    /**
     * Hours and minutes are kept apart and never validated, so for example setStartMinute(90)
     * stores 90 as is.
     */
    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getStopHour() {
        return stopHour;
    }

    public void setStopHour(int stopHour) {
        this.stopHour = stopHour;
    }

    public int getStopMinute() {
        return stopMinute;
    }

    public void setStopMinute(int stopMinute) {
        this.stopMinute = stopMinute;
    }

    public int getStopHoldTime() {
        return stopHoldTime;
    }

    public void setStopHoldTime(int stopHoldTime) {
        this.stopHoldTime = stopHoldTime;
    }

    // 定时器激活影响
    public int getbActivated() {
        return bActivated;
    }

    public void setbActivated(int bActivated) {
        this.bActivated = bActivated;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /**
     * Only checked is set explicitly; every int field stays at 0 until a setter runs.
     */
    public Timer() {
        checked = false;
    }

    /**
     * The initial false is replaced by the final read, so checked survives a round trip. The 14
     * reads must mirror writeToParcel value for value, since a skipped or reordered read shifts
     * each later int into the wrong field.
     */
    protected Timer(Parcel in) {
        checked = false;
        index = in.readInt();
        pinIndex = in.readInt();
        repeat = in.readInt();
        startHour = in.readInt();
        startMinute = in.readInt();
        stopHour = in.readInt();
        stopMinute = in.readInt();
        startHoldTime = in.readInt();
        stopHoldTime = in.readInt();
        bActivated = in.readInt();
        startSwitch = in.readInt();
        stopSwitch = in.readInt();
        sunFlag = in.readInt();

        // Any nonzero int reads as true, matching the 1 that writeToParcel writes for true.
        checked = (in.readInt() != 0);
    }

    /**
     * 0 means no file descriptors are among the contents; only ints are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; the same 14 values go out on every call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序与读取顺序一致
        dest.writeInt(index);
        dest.writeInt(pinIndex);
        dest.writeInt(repeat);
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(stopHour);
        dest.writeInt(stopMinute);
        dest.writeInt(startHoldTime);
        dest.writeInt(stopHoldTime);
        dest.writeInt(bActivated);
        dest.writeInt(startSwitch);
        dest.writeInt(stopSwitch);
        dest.writeInt(sunFlag);

        dest.writeInt(checked ? 1 : 0);
    }
}
