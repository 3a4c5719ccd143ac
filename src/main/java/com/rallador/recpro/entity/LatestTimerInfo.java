/*
 * Describes one timer of a device, either a schedule or a countdown according to type, with its
 * time of day, relay index, on/off action, activation, repeat and extra values. equals and
 * hashCode both key on index, type, hour, minute, mac and pinIndex, so the same timer seen twice
 * becomes a single entry in a set. compareTo orders timers by time of day only, which lets a list
 * of them be sorted from earliest to latest.
 */
package com.rallador.recpro.entity;

import app.util.StringUtils;

public class LatestTimerInfo implements Comparable<LatestTimerInfo> {
    public static final int TYPE_COUNTDOWN = 1;
    public static final int TYPE_SCHEDULE = 0;
    private int activated;//是否激活
    private int extra;//扩展字段
    private int hour;//小时
    private int index;//序号
    private String mac;//设备mac
    private int minute;//分钟
    private int openState;//开关
    private int type;//定时器类型；0—schedule；1—countdown
    private int pinIndex;//继电器index
    private int repeat;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        LatestTimerInfo latestTimerInfo = (LatestTimerInfo) obj;
        if (StringUtils.isEmpty(latestTimerInfo.getMac())) {
            return false;
        }
        return latestTimerInfo.getIndex() == this.index && latestTimerInfo.getType() == this.type && latestTimerInfo.getHour() == this.hour && latestTimerInfo.getMinute() == this.minute && latestTimerInfo.getMac().equals(this.mac) && latestTimerInfo.getPinIndex() == this.pinIndex;
    }

    @Override
    public int hashCode() {
        // Folds the six fields that equals compares, using the usual multiplier of 31, so equal
        // timers hash alike. A null mac adds 0.
        int result = this.index;
        result = 31 * result + this.type;
        result = 31 * result + this.hour;
        result = 31 * result + this.minute;
        result = 31 * result + (this.mac != null ? this.mac.hashCode() : 0);
        result = 31 * result + this.pinIndex;
        return result;
    }

    public int getActivated() {
        return this.activated;
    }

    public int getExtra() {
        return this.extra;
    }

    public int getHour() {
        return this.hour;
    }

    public int getIndex() {
        return this.index;
    }

    public String getMac() {
        return this.mac;
    }

    public int getMinute() {
        return this.minute;
    }

    public int getOpenState() {
        return this.openState;
    }

    public int getPinIndex() {
        return this.pinIndex;
    }

    public int getRepeat() {
        return this.repeat;
    }

    public int getType() {
        return this.type;
    }

    public void setActivated(int activated) {
        this.activated = activated;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(LatestTimerInfo latestTimerInfo) {
        int i = getHour() - latestTimerInfo.getHour();
        return i == 0 ? getMinute() - latestTimerInfo.getMinute() : i;
    }
}
