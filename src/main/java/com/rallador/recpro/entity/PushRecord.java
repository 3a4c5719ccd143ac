/*
 * Holds one push notification record for a device: its event code, text, time, ids, mac, device
 * nickname, key index, read flag and list selection state. The event constants give names to the
 * codes 0 to 15. As a Serializable, a record can be passed or stored as one object. equals and
 * hashCode both identify a record by mac and pushTime, so duplicates of the same push can be
 * removed from sets and lists.
 */
package com.rallador.recpro.entity;

import java.io.Serializable;

import app.util.StringUtils;

public class PushRecord implements Serializable {
    public static final int EVENT_ANTI_THIEF_CLOSE = 5;
    public static final int EVENT_ANTI_THIEF_OPEN = 4;
    public static final int EVENT_COUNT_DOWN_CLOSE = 3;
    public static final int EVENT_COUNT_DOWN_OPEN = 2;
    public static final int EVENT_DEVICE_CLOSE = 7;
    public static final int EVENT_DEVICE_OFFLINE = 9;
    public static final int EVENT_DEVICE_ONLINE = 8;
    public static final int EVENT_DEVICE_OPEN = 6;
    public static final int EVENT_FIRMWARE_UPDATE_FAIL = 11;
    public static final int EVENT_FIRMWARE_UPDATE_SUCCESS = 10;
    public static final int EVENT_PIR_DUSK_TRIGGER = 13;
    public static final int EVENT_PIR_SENSOR_TRIGGER = 12;
    public static final int EVENT_ROUTER_RESTART = 14;
    public static final int EVENT_ROUTER_RESTART_SUCCESS = 15;
    public static final int EVENT_TIMER_CLOSE = 1;
    public static final int EVENT_TIMER_OPEN = 0;
    private static final String TAG = "PushRecord";
    private String addressCode;
    private int cmd;//推送事件
    private int id;//主键ID
    private int isRead;
    /**
     * Selection state for a checkbox in a list of records. It is not transient, so it is
     * serialized together with the record.
     */
    private boolean isCheckBoxChecked = false;
    private String mac;//设备mac
    private String name;//设备的自定义昵称
    private int position;
    private int protocolIndex;//按键索引
    private String pushContent;//推送文案
    private int pushId;//推送ID
    private long pushTime;//推送时间

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PushRecord pushRecord = (PushRecord) obj;
        return !StringUtils.isEmpty(pushRecord.getMac()) && pushRecord.getPushTime() != 0 && pushRecord.getMac().equals(this.mac) && pushRecord.getPushTime() == this.pushTime;
    }

    @Override
    public int hashCode() {
        int result = this.mac == null ? 0 : this.mac.hashCode();
        return (result * 31) + ((int) (this.pushTime ^ (this.pushTime >>> 32)));
    }

    public String getAddressCode() {
        return this.addressCode;
    }

    public int getCmd() {
        return this.cmd;
    }

    public int getId() {
        return this.id;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public String getMac() {
        return this.mac;
    }

    public String getName() {
        return this.name;
    }

    public int getPosition() {
        return this.position;
    }

    public int getProtocolIndex() {
        return this.protocolIndex;
    }

    public String getPushContent() {
        return this.pushContent;
    }

    public int getPushId() {
        return this.pushId;
    }

    public long getPushTime() {
        return this.pushTime;
    }

    public boolean isCheckBoxChecked() {
        return this.isCheckBoxChecked;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public void setCheckBoxChecked(boolean checkBoxChecked) {
        this.isCheckBoxChecked = checkBoxChecked;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProtocolIndex(int protocolIndex) {
        this.protocolIndex = protocolIndex;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }
}
