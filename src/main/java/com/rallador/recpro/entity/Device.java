/*
 * Describes one device: identity fields such as MAC address, codes, names, images and location,
 * connection flags, nested timer, count-down and energy objects, and dimmer, bulb, spot light and
 * two-slot switch state. fromJson builds a list of devices from a JSON string and fills only the
 * identity fields; everything else is set later through setters. The whole object, nested
 * Parcelables included, crosses component boundaries through writeToParcel and the Parcel
 * constructor, and those two must keep the same field order. Equality and hashing rest on the MAC
 * address. The name getters fall back to localized default strings from MApplication when no name
 * is stored.
 */
package com.rallador.recpro.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public class Device implements Parcelable {

    /**
     * These fields are public, so they can be read and written directly as well as through the
     * accessors below; macAddr is the key that equals and hashCode use.
     */
    public String macAddr;
    public String companyCode;
    public String authCode;
    public String deviceType;
    /**
     * fromJson fills this from the JSON key "type", not from a key of its own name.
     */
    public int childType;
    public String globalName;
    public String deviceName;
    public String deviceName2;
    public String imageName;
    public String imageName2;
    public int orderNumber;
    /**
     * fromJson reads this from the key "longtitude", spelled the same way; optDouble yields NaN
     * when that key is missing.
     */
    public double longtitude;
    private double latitude;
    /**
     * Stored as ints rather than booleans and carried through the Parcel; fromJson leaves them at
     * 0.
     */
    private int operationType;
    private int isSynch;
    private int isDeleted;
    private String ip;
    private int lockStatus;
    /**
     * Two independent online flags; fromJson does not set them, so new devices start with both
     * false.
     */
    private boolean udpOnline;
    private boolean tcpOnline;


    private String currentVersion;

    /**
     * Nested Parcelables and typed lists, each of which may be null; writeTypedList and
     * createTypedArrayList carry a null list across the Parcel as null.
     */
    private SunTimerOffset sunTimerOffset;
    private List<Timer> alarmList;
    private List<CountDown> countDownList;
    private List<Timer> antiTheftList;
    private EnergyParameter energy;

    private Timer mRestartTimer;
    private Timer mPowerTimer;

    private int dimmerProgress;
    /**
     * A value of zero is treated as unset, and getDimmerMaxValue replaces it with 100.
     */
    private int dimmerMaxValue;
    private int dimmerMinValue;
    private int dimmerCustomPercent1;
    private int dimmerCustomPercent2;

    private int bulbBrightness;
    private int bulbTempLevel;

    /**
     * Two-element arrays, where pushOpenState starts true in both slots and the others start
     * false. The getters hand out these arrays themselves, so writing into a returned array
     * changes this device.
     */
    private boolean[] openState = new boolean[]{false, false};
    private boolean autoCloseState = false;
    private boolean[] pushOpenState = new boolean[]{true, true};
    private boolean[] isWaitForSwitch = new boolean[]{false, false};
    /**
     * Carried through the Parcel but not set by fromJson.
     */
    private boolean isCheckBoxChecked = false;

    private boolean isExpended = false;

    private PIRInfo spotLightInfo;
    private int spotLightMode;
    private int spotLightPanicMode;
    private int reverseCountTime;
    private int reverseDirection;
    private int routerCheckTime;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        Device other = (Device) o;
        if (StringUtils.isEmpty(other.getMacAddr())) {
            return false;
        }
        return other.getMacAddr().equals(macAddr);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: devices that share a MAC hash alike, and a null MAC hashes to 0.
        return macAddr == null ? 0 : macAddr.hashCode();
    }

    public List<Timer> getAlarmList() {
        return alarmList;
    }

    public List<Timer> getAntiTheftList() {
        return antiTheftList;
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getBulbBrightness() {
        return bulbBrightness;
    }

    public int getBulbTempLevel() {
        return bulbTempLevel;
    }

    public int getChildType() {
        return childType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public List<CountDown> getCountDownList() {
        return countDownList;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDeviceName() {
        // With no stored name, picks a localized default by deviceType code. DA, DC, DD and D5
        // share one label; D1 and D2 share another; CF and CE share a third; D8, D9 and D4 each
        // have their own; any other code, null included, gets the generic socket label. For
        // example, type "D8" with an empty name returns the text of label_default_dimmer_name.
        // Each check calls equals on the literal, so a null deviceType reaches the last return
        // instead of throwing.
        if (StringUtils.isEmpty(deviceName)) {
            if ("DA".equals(this.deviceType)
                    || "DC".equals(this.deviceType)
                    || "DD".equals(this.deviceType)
                    || "D5".equals(this.deviceType)) {
                return MApplication.getInstance().getString(R.string.label_default_america_socket_name);
            }
            if ("D1".equals(this.deviceType)
                    || "D2".equals(this.deviceType)) {
                return MApplication.getInstance().getString(R.string.label_default_moudle_name);
            }
            if ("CF".equals(this.deviceType) || "CE".equals(this.deviceType)) {
                return MApplication.getInstance().getString(R.string.label_default_router_restart_name);
            }

            if ("D8".equals(this.deviceType)){
                return MApplication.getInstance().getString(R.string.label_default_dimmer_name);
            }

            if ("D9".equals(this.deviceType)){
                return MApplication.getInstance().getString(R.string.label_default_bulb_name);
            }

            if ("D4".equals(this.deviceType)){
                return MApplication.getInstance().getString(R.string.label_default_spot_light);
            }

            return MApplication.getInstance().getString(R.string.label_default_socket_name);
        }
        return deviceName;
    }

    public String getDeviceName2() {
        // Applies the same fallback to the second name but with its own table: DB, D2 and DD get
        // specific labels, and every other type, D1 and D5 included, gets
        // label_default_socket_name2. DD therefore has a default in both name getters.
        if (StringUtils.isEmpty(deviceName2)) {
            if ("DB".equals(this.deviceType)) {
                return MApplication.getInstance().getString(R.string.label_default_socket_name2);
            }
            if ("D2".equals(this.deviceType)) {
                return MApplication.getInstance().getString(R.string.label_default_moudle_name2);
            }
            if ("DD".equals(this.deviceType)) {
                return MApplication.getInstance().getString(R.string.label_default_america_socket_name2);
            }
            return MApplication.getInstance().getString(R.string.label_default_socket_name2);
        }
        return deviceName2;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getDimmerCustomPercent1() {
        return dimmerCustomPercent1;
    }

    public int getDimmerCustomPercent2() {
        return dimmerCustomPercent2;
    }

    public int getDimmerMaxValue() {
        // A stored 0 is overwritten with 100 the first time this getter runs, so a later
        // writeToParcel carries 100 rather than 0. For example, after setDimmerMaxValue(0) this
        // returns 100 and the field stays 100. The min value has no such default and can remain 0.
        if (dimmerMaxValue == 0){
            dimmerMaxValue = 100;
        }
        return dimmerMaxValue;
    }

    public int getDimmerMinValue() {
        return dimmerMinValue;
    }

    public int getDimmerProgress() {
        return dimmerProgress;
    }

    public EnergyParameter getEnergy() {
        return energy;
    }

    public String getGlobalName() {
        // Returns the localized default when no global name is stored, but leaves the field as it
        // is, so writeToParcel sends the stored value, not the default.
        if (StringUtils.isEmpty(globalName)) {
            return MApplication.getInstance().getString(R.string.label_default_global_name);
        } else {
            return globalName;
        }
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageName2() {
        return imageName2;
    }

    public String getIp() {
        return ip;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public int getIsSynch() {
        return isSynch;
    }

    public boolean[] getIsWaitForSwitch() {
        return isWaitForSwitch;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public boolean[] getOpenState() {
        return openState;
    }

    public int getOperationType() {
        return operationType;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public boolean[] getPushOpenState() {
        return pushOpenState;
    }

    public int getReverseCountTime() {
        return reverseCountTime;
    }

    public int getReverseDirection() {
        return reverseDirection;
    }

    public int getRouterCheckTime() {
        return routerCheckTime;
    }

    public PIRInfo getSpotLightInfo() {
        return spotLightInfo;
    }

    public int getSpotLightMode() {
        return spotLightMode;
    }

    public int getSpotLightPanicMode() {
        return spotLightPanicMode;
    }

    public SunTimerOffset getSunTimerOffset() {
        return sunTimerOffset;
    }

    public Timer getmPowerTimer() {
        return mPowerTimer;
    }

    public Timer getmRestartTimer() {
        return mRestartTimer;
    }

    public boolean isAutoCloseState() {
        return autoCloseState;
    }

    public boolean isCheckBoxChecked() {
        return isCheckBoxChecked;
    }

    public boolean isExpended() {
        return isExpended;
    }

    public boolean isTcpOnline() {
        return tcpOnline;
    }

    public boolean isUdpOnline() {
        return udpOnline;
    }

    public void setAlarmList(List<Timer> alarmList) {
        this.alarmList = alarmList;
    }

    public void setAntiTheftList(List<Timer> antiTheftList) {
        this.antiTheftList = antiTheftList;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAutoCloseState(boolean autoCloseState) {
        this.autoCloseState = autoCloseState;
    }

    public void setBulbBrightness(int bulbBrightness) {
        this.bulbBrightness = bulbBrightness;
    }

    public void setBulbTempLevel(int bulbTempLevel) {
        this.bulbTempLevel = bulbTempLevel;
    }

    public void setCheckBoxChecked(boolean checkBoxChecked) {
        isCheckBoxChecked = checkBoxChecked;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCountDownList(List<CountDown> countDownList) {
        this.countDownList = countDownList;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceName2(String deviceName2) {
        this.deviceName2 = deviceName2;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDimmerCustomPercent1(int dimmerCustomPercent1) {
        this.dimmerCustomPercent1 = dimmerCustomPercent1;
    }

    public void setDimmerCustomPercent2(int dimmerCustomPercent2) {
        this.dimmerCustomPercent2 = dimmerCustomPercent2;
    }

    public void setDimmerMaxValue(int dimmerMaxValue) {
        this.dimmerMaxValue = dimmerMaxValue;
    }

    public void setDimmerMinValue(int dimmerMinValue) {
        this.dimmerMinValue = dimmerMinValue;
    }

    public void setDimmerProgress(int dimmerProgress) {
        this.dimmerProgress = dimmerProgress;
    }

    public void setEnergy(EnergyParameter energy) {
        this.energy = energy;
    }

    public void setExpended(boolean expended) {
        isExpended = expended;
    }

    public void setGlobalName(String globalName) {
        this.globalName = globalName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageName2(String imageName2) {
        this.imageName2 = imageName2;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsSynch(int isSynch) {
        this.isSynch = isSynch;
    }

    public void setIsWaitForSwitch(boolean[] isWaitForSwitch) {
        this.isWaitForSwitch = isWaitForSwitch;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setOpenState(boolean[] openState) {
        this.openState = openState;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPushOpenState(boolean[] pushOpenState) {
        this.pushOpenState = pushOpenState;
    }

    public void setReverseCountTime(int reverseCountTime) {
        this.reverseCountTime = reverseCountTime;
    }

    public void setReverseDirection(int reverseDirection) {
        this.reverseDirection = reverseDirection;
    }

    public void setRouterCheckTime(int routerCheckTime) {
        this.routerCheckTime = routerCheckTime;
    }

    public void setSpotLightInfo(PIRInfo spotLightInfo) {
        this.spotLightInfo = spotLightInfo;
    }

    public void setSpotLightMode(int spotLightMode) {
        this.spotLightMode = spotLightMode;
    }

    public void setSpotLightPanicMode(int spotLightPanicMode) {
        this.spotLightPanicMode = spotLightPanicMode;
    }

    public void setSunTimerOffset(SunTimerOffset sunTimerOffset) {
        this.sunTimerOffset = sunTimerOffset;
    }

    public void setTcpOnline(boolean tcpOnline) {
        this.tcpOnline = tcpOnline;
    }

    public void setUdpOnline(boolean udpOnline) {
        this.udpOnline = udpOnline;
    }

    public void setmPowerTimer(Timer mPowerTimer) {
        this.mPowerTimer = mPowerTimer;
    }

    public void setmRestartTimer(Timer mRestartTimer) {
        this.mRestartTimer = mRestartTimer;
    }

    /**
     * Builds a list from a JSON object whose "list" member is an array of device objects. A blank
     * string, or an object without a "list" array, gives an empty list. Malformed JSON, or an
     * array element that is not an object, throws JSONException. For each element only the
     * identity, name, image, order and location fields are set, and missing keys fall back to
     * optString's empty string, optInt's 0 or optDouble's NaN.
     */
    public static List<Device> fromJson(String jsonData) throws JSONException {
        List<Device> deviceList = new ArrayList<>();
        if (StringUtils.isBlank(jsonData)) {
            return deviceList;
        }
        JSONObject root = new JSONObject(jsonData);
        // optJSONArray returns null when the key is missing or does not hold an array, and the
        // check below turns that into an empty result.
        JSONArray array = root.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Device device = new Device();
                // The JSON key is macAddress while the field is macAddr; the parsed value becomes
                // the device's identity for equals and hashCode.
                device.setMacAddr(object.optString("macAddress"));
                device.setCompanyCode(object.optString("companyCode"));
                device.setDeviceType(object.optString("deviceType"));
                device.setChildType(object.optInt("type"));
                device.setAuthCode(object.optString("authCode"));
                device.setGlobalName(object.optString("globalName"));
                device.setDeviceName(object.optString("deviceName"));
                device.setDeviceName2(object.optString("deviceName2"));
                device.setImageName(object.optString("imageName"));
                device.setImageName2(object.optString("imageName2"));
                device.setOrderNumber(object.optInt("orderNumber"));
                device.setLongtitude(object.optDouble("longtitude"));
                device.setLatitude(object.optDouble("latitude"));
                // Duplicates are kept: two elements with the same MAC produce two equal Device
                // entries in the list.
                deviceList.add(device);
            }
        }
        return deviceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.macAddr);
        dest.writeString(this.companyCode);
        dest.writeString(this.authCode);
        dest.writeString(this.deviceType);
        dest.writeInt(this.childType);
        dest.writeString(this.globalName);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceName2);
        dest.writeString(this.imageName);
        dest.writeString(this.imageName2);
        dest.writeInt(this.orderNumber);
        dest.writeDouble(this.longtitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.operationType);
        dest.writeInt(this.isSynch);
        dest.writeInt(this.isDeleted);
        dest.writeString(this.ip);
        dest.writeInt(this.lockStatus);
        dest.writeByte(this.udpOnline ? (byte) 1 : (byte) 0);
        dest.writeByte(this.tcpOnline ? (byte) 1 : (byte) 0);
        dest.writeString(this.currentVersion);
        // writeParcelable records the class name so the reader can find its CREATOR through the
        // class loader passed at read time; a null reference is written as null and read back as
        // null.
        dest.writeParcelable(this.sunTimerOffset, flags);

        // Typed lists write their size and each element without class names, so the reader must
        // use the element type's CREATOR: Timer for the first and third lists and CountDown for
        // the second.
        dest.writeTypedList(this.alarmList);
        dest.writeTypedList(this.countDownList);
        dest.writeTypedList(this.antiTheftList);
        dest.writeParcelable(this.energy, flags);

        dest.writeParcelable(this.mRestartTimer, flags);
        dest.writeParcelable(this.mPowerTimer, flags);
        dest.writeInt(this.dimmerProgress);
        // Written raw, so a max of 0 survives the trip unless getDimmerMaxValue has already
        // replaced it.
        dest.writeInt(this.dimmerMaxValue);
        dest.writeInt(this.dimmerMinValue);
        dest.writeInt(this.dimmerCustomPercent1);
        dest.writeInt(this.dimmerCustomPercent2);
        dest.writeInt(this.bulbBrightness);
        dest.writeInt(this.bulbTempLevel);
        // Boolean arrays are written with their length first, so arrays of any length, or null,
        // round-trip intact.
        dest.writeBooleanArray(this.openState);
        dest.writeByte(this.autoCloseState ? (byte) 1 : (byte) 0);
        dest.writeBooleanArray(this.pushOpenState);
        dest.writeBooleanArray(this.isWaitForSwitch);
        dest.writeByte(this.isCheckBoxChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpended ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.spotLightInfo, flags);

        dest.writeInt(this.spotLightMode);
        dest.writeInt(this.spotLightPanicMode);
        dest.writeInt(this.reverseCountTime);
        dest.writeInt(this.reverseDirection);
        dest.writeInt(this.routerCheckTime);
    }

    /**
     * Leaves all fields at their declared defaults: numbers 0, references null, and the state
     * arrays as initialised above.
     */
    public Device() {
    }

    /**
     * Mirrors writeToParcel, so each read must match the type and position of the matching write.
     * The readParcelable calls pass each type's class loader so the recorded class can be
     * resolved.
     */
    protected Device(Parcel in) {
        this.macAddr = in.readString();
        this.companyCode = in.readString();
        this.authCode = in.readString();
        this.deviceType = in.readString();
        this.childType = in.readInt();
        this.globalName = in.readString();
        this.deviceName = in.readString();
        this.deviceName2 = in.readString();
        this.imageName = in.readString();
        this.imageName2 = in.readString();
        this.orderNumber = in.readInt();
        this.longtitude = in.readDouble();
        this.latitude = in.readDouble();
        this.operationType = in.readInt();
        this.isSynch = in.readInt();
        this.isDeleted = in.readInt();
        this.ip = in.readString();
        this.lockStatus = in.readInt();
        this.udpOnline = in.readByte() != 0;
        this.tcpOnline = in.readByte() != 0;
        this.currentVersion = in.readString();
        this.sunTimerOffset = in.readParcelable(SunTimerOffset.class.getClassLoader());

        // createTypedArrayList returns a new ArrayList, or null when the sender wrote a null list.
        this.alarmList = in.createTypedArrayList(Timer.CREATOR);
        this.countDownList = in.createTypedArrayList(CountDown.CREATOR);
        this.antiTheftList = in.createTypedArrayList(Timer.CREATOR);
        this.energy = in.readParcelable(EnergyParameter.class.getClassLoader());
        this.mRestartTimer = in.readParcelable(Timer.class.getClassLoader());
        this.mPowerTimer = in.readParcelable(Timer.class.getClassLoader());

        this.dimmerProgress = in.readInt();
        this.dimmerMaxValue = in.readInt();
        this.dimmerMinValue = in.readInt();
        this.dimmerCustomPercent1 = in.readInt();
        this.dimmerCustomPercent2 = in.readInt();
        this.bulbBrightness = in.readInt();
        this.bulbTempLevel = in.readInt();
        // Replaces the initialised arrays with whatever length arrived, so a null from the sender
        // leaves the field null here.
        this.openState = in.createBooleanArray();
        this.autoCloseState = in.readByte() != 0;
        this.pushOpenState = in.createBooleanArray();
        this.isWaitForSwitch = in.createBooleanArray();
        this.isCheckBoxChecked = in.readByte() != 0;
        this.isExpended = in.readByte() != 0;
        this.spotLightInfo = in.readParcelable(PIRInfo.class.getClassLoader());

        this.spotLightMode = in.readInt();
        this.spotLightPanicMode = in.readInt();
        this.reverseCountTime = in.readInt();
        this.reverseDirection = in.readInt();
        this.routerCheckTime = in.readInt();
    }

    /**
     * The factory Android looks up to rebuild a Device from a Parcel; newArray supports building
     * typed arrays.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
