/*
 * Plain mutable record that ties a MAC address and a pin index to two image names, with an int id
 * and a long operation time. It has no Parcel or JSON support of its own, and all fields start at
 * Java defaults of 0 or null.
 */
package com.rallador.recpro.entity;

public class DeviceImage {
    private int id;
    private String macAddr;
    private String imageName;
    private String imageName2;
    private int pinIndex;
    /**
     * A long, so values beyond int range fit; no unit is fixed here.
     */
    private long operationTime;

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageName2() {
        return imageName2;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public long getOperationTime() {
        return operationTime;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageName2(String imageName2) {
        this.imageName2 = imageName2;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

}
