/*
 * Holds a repeat value and start and stop hours as plain ints, with no MAC field.
 */
package com.rallador.rec.netlib.param;

public class CmdParseUTCParam extends CmdCommandParameter {

    private int repeat;
    /**
     * No check keeps hours within 0 to 23 or keeps start before stop; values pass through exactly
     * as set.
     */
    private int startHour;
    private int stopHour;

    public int getRepeat() {
        return repeat;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStopHour() {
        return stopHour;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStopHour(int stopHour) {
        this.stopHour = stopHour;
    }

}
