/*
 * Carries one set of electrical readings and lets Android pass it between components as a
 * Parcelable: current, power, energy and PF are doubles, and voltage and frequent are ints.
 * writeToParcel flattens the six fields, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order, so the two must always change together.
 */
package com.rallador.recpro.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EnergyParameter implements Parcelable {
    private double current;
    private double power;
    private double energy;
    private double PF;
    private int voltage;
    private int frequent;

    public EnergyParameter() {
    }

    public double getCurrent() {
        return current;
    }

    public double getEnergy() {
        return energy;
    }

    public int getFrequent() {
        return frequent;
    }

    public double getPF() {
        return PF;
    }

    public double getPower() {
        return power;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setCurrent(double current) {
        this.current = current;
    }

    public void setEnergy(double energy) {
        this.energy = energy;
    }

    public void setFrequent(int frequent) {
        this.frequent = frequent;
    }

    public void setPF(double PF) {
        this.PF = PF;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(current);
        dest.writeDouble(power);
        dest.writeDouble(energy);
        dest.writeDouble(PF);
        dest.writeInt(voltage);
        dest.writeInt(frequent);
    }

    public static final Parcelable.Creator<EnergyParameter> CREATOR = new Parcelable.Creator<EnergyParameter>() {
        @Override
        public EnergyParameter createFromParcel(Parcel in) {
            return new EnergyParameter(in);
        }

        @Override
        public EnergyParameter[] newArray(int size) {
            return new EnergyParameter[size];
        }
    };

    /**
     * Must read exactly what writeToParcel wrote, in the same order. Swapping two reads of the
     * same type would raise no error and would quietly put one reading into another field.
     */
    protected EnergyParameter(Parcel in) {
        this.current = in.readDouble();
        this.power = in.readDouble();
        this.energy = in.readDouble();
        this.PF = in.readDouble();
        this.voltage = in.readInt();
        this.frequent = in.readInt();
    }
}
