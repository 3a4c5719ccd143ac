/*
 * Gathers six sensor settings for one device as ints on top of the MAC-based fields: duration,
 * dusk, lux, mode, sensitivity and time.
 */
package com.rallador.rec.netlib.param;

public class CmdSetPIRSensorParam extends CmdCommandWithMacParameter {
    /**
     * Duration and time are separate fields with no defined relation here, so set each one
     * explicitly; an unset int reads zero.
     */
    private int sensorDuration;
    private int sensorDusk;
    private int sensorLux;
    private int sensorMode;
    /**
     * Like the other settings, sensitivity accepts any int; no clamp is applied before it reaches
     * the caller.
     */
    private int sensorSensitivity;
    private int sensorTime;

    public int getSensorDuration() {
        return sensorDuration;
    }

    public int getSensorDusk() {
        return sensorDusk;
    }

    public int getSensorLux() {
        return sensorLux;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    public int getSensorSensitivity() {
        return sensorSensitivity;
    }

    public int getSensorTime() {
        return sensorTime;
    }

    public void setSensorDuration(int sensorDuration) {
        this.sensorDuration = sensorDuration;
    }

    public void setSensorDusk(int sensorDusk) {
        this.sensorDusk = sensorDusk;
    }

    public void setSensorLux(int sensorLux) {
        this.sensorLux = sensorLux;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public void setSensorSensitivity(int sensorSensitivity) {
        this.sensorSensitivity = sensorSensitivity;
    }

    public void setSensorTime(int sensorTime) {
        this.sensorTime = sensorTime;
    }

}
