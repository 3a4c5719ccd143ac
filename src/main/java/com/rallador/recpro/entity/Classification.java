/*
 * Holds a name and an integer type code, and crosses Android component boundaries as a Parcelable
 * whose writer and reader handle the fields in the same order. Equality and hashing use the type
 * code alone, so two instances with the same code but different names count as equal and land in
 * the same hash bucket.
 */
package com.rallador.recpro.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Classification implements Parcelable {

    public static final int TYPE_SOCKET = 0x01; //插座
    public static final int TYPE_MODULE = 2;
    public static final int TYPE_SWITCH = 0x03;
    public static final int TYPE_BULB = 0x04;
    public static final int TYPE_SPOT_LIGHT = 0x05;

    private String name;
    private int type;

    /**
     * Compares only the type code and ignores name, which keeps equals in line with hashCode
     * returning that same code.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        Classification classification = (Classification) o;
        return type == classification.type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    public Classification() {
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
    }

    /**
     * Reads in the order writeToParcel wrote, the int before the string; changing the order on
     * only one side would mix up the two fields.
     */
    protected Classification(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<Classification> CREATOR = new Creator<Classification>() {
        @Override
        public Classification createFromParcel(Parcel source) {
            return new Classification(source);
        }

        @Override
        public Classification[] newArray(int size) {
            return new Classification[size];
        }
    };
}
