/*
 * Describes a group of devices with its id, name, image, display order, relay number, light
 * settings, on/off state and list of sub-devices, plus fields for sync bookkeeping. Identity rests
 * on groupId alone, which both equals and hashCode use, so a group can be found in a set or list
 * by its id. As a Parcelable, writeToParcel and the Parcel constructor, used through CREATOR,
 * carry part of the fields in a fixed order. The sub-devices travel as a typed list of Device.
 */
package com.rallador.recpro.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.util.StringUtils;

public class Group implements Parcelable {
    public static final int RL_GROUP_FUNCTION_TYPE_SWITCH = 0;
    public static final int RL_GROUP_FUNCTION_TYPE_SWITCH_AND_BRIGHTNESS = 1;
    public static final int RL_GROUP_FUNCTION_TYPE_SWITCH_AND_BRIGHTNESS_AND_TEMPRATURE = 2;
    /**
     * Selection state for a checkbox in a list. It is not written to the parcel, so a group
     * rebuilt from a Parcel starts unchecked.
     */
    private boolean isCheckBoxChecked = false;
    private int brightness;//亮度
    private int groupFunctionType;//分组类型：0-只有开关；1-开关、亮度；2-开关、亮度、色温
    private String groupId;//分组的唯一标识
    private String groupName;//分组名称
    private String groupImage;
    private int orderNumber;//显示顺序
    private int pin;//继电器序号
    private int temprature;//色温
    private boolean openState;//开关
    private ArrayList<Device> subDevices;//子设备
    private int operationType;//操作类型
    private int isSynch;//是否同步
    private int isDeleted;//是否被删除
    private int groupType;//组类型
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        Group group = (Group) obj;
        if (StringUtils.isEmpty(group.getGroupId())) {
            return false;
        }
        return group.getGroupId().equals(groupId);
    }

    @Override
    public int hashCode() {
        return groupId == null ? 0 : groupId.hashCode();
    }

    public int getBrightness() {
        return this.brightness;
    }

    public int getGroupFunctionType() {
        return this.groupFunctionType;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupImage() {
        return this.groupImage;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    public int getIsSynch() {
        return this.isSynch;
    }

    public int getOperationType() {
        return this.operationType;
    }

    public int getOrderNumber() {
        return this.orderNumber;
    }

    public int getPin() {
        return this.pin;
    }

    /**
     * Does not return null. When no list is set, it hands back a fresh empty list, so items added
     * to that list are not kept in the group; call setSubDevices to store a list.
     */
    public ArrayList<Device> getSubDevices() {
        return subDevices == null ? new ArrayList<>() : subDevices;
    }

    public int getTemprature() {
        return this.temprature;
    }

    public boolean isCheckBoxChecked() {
        return this.isCheckBoxChecked;
    }

    public boolean isOpenState() {
        return this.openState;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setCheckBoxChecked(boolean checkBoxChecked) {
        this.isCheckBoxChecked = checkBoxChecked;
    }

    public void setGroupFunctionType(int groupFunctionType) {
        this.groupFunctionType = groupFunctionType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsSynch(int isSynch) {
        this.isSynch = isSynch;
    }

    public void setOpenState(boolean openState) {
        this.openState = openState;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public void setSubDevices(ArrayList<Device> subDevices) {
        this.subDevices = subDevices;
    }

    public void setTemprature(int temperature) {
        this.temprature = temperature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupFunctionType);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.groupImage);
        dest.writeInt(this.orderNumber);
        dest.writeInt(this.pin);
        dest.writeInt(this.brightness);
        dest.writeInt(this.temprature);
        dest.writeInt(this.openState ? 1 : 0);
        dest.writeTypedList(this.subDevices);
    }

    public Group() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Any nonzero int becomes openState
     * true, and the sub-device list is rebuilt with Device.CREATOR.
     */
    protected Group(Parcel in) {
        this.groupFunctionType = in.readInt();
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.groupImage = in.readString();
        this.orderNumber = in.readInt();
        this.pin = in.readInt();
        this.brightness = in.readInt();
        this.temprature = in.readInt();
        this.openState = in.readInt() != 0;
        this.subDevices = in.createTypedArrayList(Device.CREATOR);
    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
