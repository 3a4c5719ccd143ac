/*
 * Holds the state of one device: identity (MAC as a long, company code, device type, auth code),
 * network status, naming and firmware details. DeviceCollection looks devices up by
 * macAddressLong, sorts them by orderNum and refreshes IP, lock and online flags on each
 * discovery. Some setters return this for chaining, while others are void. getProtocolIndex is a
 * rolling counter that advances on every read, so each call yields the next index.
 */
package com.rallador.rec.netlib.communication.protocol;

public class WifiDevice {

    /**
     * orderNum starts at -1 here, which sorts ahead of any non-negative order in
     * DeviceCollection's comparator (-1 against 0 gives -1).
     */
    public WifiDevice() {
        orderNum = -1;
    }

    /**
     * Boxed Long, so it can be null; only setId and the full constructor assign it.
     */
    private Long Id;

    /**
     * Identity key: DeviceCollection matches devices by this value alone.
     */
    private long macAddressLong;

    public String getLatestFirmwareVersion() {
        return latestFirmwareVersion;
    }

    public WifiDevice setLatestFirmwareVersion(String latestFirmwareVersion) {
        this.latestFirmwareVersion = latestFirmwareVersion;
        return this;
    }

    private String latestFirmwareVersion;

    public String getLatestFirmwareUrl() {
        return latestFirmwareUrl;
    }

    public WifiDevice setLatestFirmwareUrl(String latestFirmwareUrl) {
        this.latestFirmwareUrl = latestFirmwareUrl;
        return this;
    }

    private String latestFirmwareUrl;

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public WifiDevice setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
        return this;
    }

    private String softwareVersion;

    public byte getCompanyCode() {
        return companyCode;
    }

    public WifiDevice setCompanyCode(byte companyCode) {
        this.companyCode = companyCode;
        return this;
    }

    private byte companyCode;

    public byte getDeviceType() {
        return deviceType;
    }

    public WifiDevice setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    private byte deviceType;

    public int getAuthCode() {
        return authCode;
    }

    public WifiDevice setAuthCode(int authCode) {
        this.authCode = authCode;
        return this;
    }

    private int authCode;

    private String deviceName;
    private String username;
    private int localIpAddress;
    private String imageName;

    private long lastOperation;

    private boolean isUploadSuccess;

    /**
     * Next value getProtocolIndex hands out; neither constructor sets it, so every device starts
     * at 0.
     */
    private int protocolIndex = 0;

    private boolean udpOnline;
    private boolean tcpOnline;
    private boolean wifiLocked;
    //上次电源断电后的开关量
    private boolean lastPowerOn;
    //上次电源断电后的在线状态
    private boolean lastOnline;

    public boolean getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(boolean lastOnline) {
        this.lastOnline = lastOnline;
    }

    public boolean getLastPowerOn() {
        return lastPowerOn;
    }

    public void setLastPowerOn(boolean lastPowerOn) {
        this.lastPowerOn = lastPowerOn;
    }

    /**
     * getIsUploadSuccess/setIsUploadSuccess and isUploadSuccess/setUploadSuccess read and write
     * the same field.
     */
    public boolean getIsUploadSuccess() {
        return isUploadSuccess;
    }

    public void setIsUploadSuccess(boolean isUploadSuccess) {
        this.isUploadSuccess = isUploadSuccess;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    private int orderNum;


    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public long getMacAddressLong() {
        return macAddressLong;
    }

    public void setMacAddressLong(long macAddressLong) {
        this.macAddressLong = macAddressLong;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getUsername() {
        return username;
    }

    public WifiDevice setUsername(String username) {
        this.username = username;
        return this;
    }

    public int getLocalIpAddress() {
        return localIpAddress;
    }

    public WifiDevice setLocalIpAddress(int localIpAddress) {
        this.localIpAddress = localIpAddress;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getLastOperation() {
        return lastOperation;
    }

    public void setLastOperation(long lastOperation) {
        this.lastOperation = lastOperation;
    }

    public boolean isUdpOnline() {
        return udpOnline;
    }

    public void setUdpOnline(boolean udpOnline) {
        this.udpOnline = udpOnline;
    }

    public boolean isTcpOnline() {
        return tcpOnline;
    }

    public void setTcpOnline(boolean tcpOnline) {
        this.tcpOnline = tcpOnline;
    }

    public boolean isUploadSuccess() {
        return isUploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        isUploadSuccess = uploadSuccess;
    }

    public boolean isWifiLocked() {
        return wifiLocked;
    }

    public WifiDevice setWifiLocked(boolean wifiLocked) {
        this.wifiLocked = wifiLocked;
        return this;
    }

    /**
     * Counts as online if either transport flag is set; both flags default to false.
     */
    public boolean isOnline() {
        return udpOnline || tcpOnline;
    }

    /**
     * True only for DEVICE_TYPE_205 (0xA5) and DEVICE_TYPE_206 (0xA6).
     */
    public boolean isDimming()
    {
        if(deviceType == WifiProtocol.DEVICE_TYPE_205 || deviceType == WifiProtocol.DEVICE_TYPE_206)
            return true;
        return false;
    }

    /**
     * Returns the current index, then advances it modulo 0x8000. From 5 it returns 5 and stores 6;
     * from 0x7FFF (32767) it returns 32767 and wraps to 0. Values stay within 0 to 32767 as long
     * as setProtocolIndex is given a value in that range.
     */
    public int getProtocolIndex() {
        int index = protocolIndex;
        protocolIndex = (protocolIndex + 1) % 0x8000;
        return index;
    }

    /**
     * No range check: a value of 0x8000 or more is returned once as given, then reduced. For
     * example, 40000 is returned as 40000, and 7233 is stored.
     */
    public WifiDevice setProtocolIndex(int protocolIndex) {
        this.protocolIndex = protocolIndex;
        return this;
    }

    /**
     * Leaves out Id, orderNum, protocolIndex, the firmware and software version fields,
     * lastOperation, and the upload, last-power and last-online flags.
     */
    @Override
    public String toString() {
        return "WifiDevice{" +
                "macAddressLong=" + macAddressLong +
                ", companyCode=" + companyCode +
                ", deviceType=" + deviceType +
                ", authCode=" + authCode +
                ", deviceName='" + deviceName + '\'' +
                ", imageName='" + imageName + '\'' +
                ", username='" + username + '\'' +
                ", localIpAddress=" + localIpAddress +
                ", udpOnline=" + udpOnline +
                ", tcpOnline=" + tcpOnline +
                ", wifiLocked=" + wifiLocked +
                '}';
    }

    /**
     * Leaves latestFirmwareVersion and latestFirmwareUrl null, udpOnline, tcpOnline and wifiLocked
     * false, and protocolIndex 0. isOnline is therefore false until a transport flag is set.
     */
    public WifiDevice(Long Id, long macAddressLong, byte companyCode, byte deviceType, int authCode, String deviceName,
                      String username, int localIpAddress, String imageName, long lastOperation, boolean isUploadSuccess,
                      String softwareVersion, boolean lastPowerOn, boolean lastOnline, int orderNum) {
        this.Id = Id;
        this.macAddressLong = macAddressLong;
        this.companyCode = companyCode;
        this.deviceType = deviceType;
        this.authCode = authCode;
        this.deviceName = deviceName;
        this.username = username;
        this.localIpAddress = localIpAddress;
        this.imageName = imageName;
        this.lastOperation = lastOperation;
        this.isUploadSuccess = isUploadSuccess;
        this.softwareVersion = softwareVersion;
        this.lastPowerOn = lastPowerOn;
        this.lastOnline = lastOnline;
        this.orderNum = orderNum;
    }
}
