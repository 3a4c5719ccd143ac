/*
 * Holds integer settings plus a checked flag and a pin index, and is passed between Android
 * components as a Parcelable. Only openState, stopTime, holdTime, checked and pinIndex cross the
 * Parcel, in that order. activated, num and repeat are not written, so an instance rebuilt through
 * CREATOR has them at 0 whatever the sender held.
 */
package com.rallador.recpro.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CountDown implements Parcelable {
    private int activated;
    private int num;
    private int repeat;
    private int openState;
    private int stopTime;
    private int holdTime;

    /**
     * Starts false on a new instance and is carried through the Parcel as a single byte.
     */
    private boolean checked = false;
    private int pinIndex;

    public int getActivated() {
        return activated;
    }

    public int getHoldTime() {
        return holdTime;
    }

    public int getNum() {
        return num;
    }

    public int getOpenState() {
        return openState;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getStopTime() {
        return stopTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setActivated(int activated) {
        this.activated = activated;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setHoldTime(int holdTime) {
        this.holdTime = holdTime;
    }

    public void setNum(int num) {
        this.num = num;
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

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openState);
        dest.writeInt(this.stopTime);
        dest.writeInt(this.holdTime);
        // The boolean goes out as byte 1 or 0, and the reader turns any nonzero byte back into
        // true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pinIndex);
    }

    public CountDown() {
    }

    /**
     * Must read the same five values in the same order as writeToParcel; a field added to only one
     * side shifts every later read.
     */
    protected CountDown(Parcel in) {
        this.openState = in.readInt();
        this.stopTime = in.readInt();
        this.holdTime = in.readInt();
        this.checked = in.readByte() != 0;
        this.pinIndex = in.readInt();
    }

    public static final Parcelable.Creator<CountDown> CREATOR = new Parcelable.Creator<CountDown>() {
        @Override
        public CountDown createFromParcel(Parcel source) {
            return new CountDown(source);
        }

        @Override
        public CountDown[] newArray(int size) {
            return new CountDown[size];
        }
    };
}
