/*
 * Plain mutable holder pairing a MAC string with an EnergyParameter; nothing is checked, so either
 * field stays null until its setter is called.
 */
package event;

import com.rallador.recpro.entity.EnergyParameter;

/**
 * New energy readings of the device with this MAC.
 */
public class EnergyUpdateEvent {
    private String macAddr;
    private EnergyParameter energy;

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public EnergyParameter getEnergy() {
        return energy;
    }

    public void setEnergy(EnergyParameter energy) {
        this.energy = energy;
    }
}
