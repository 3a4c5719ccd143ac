/*
 * Describes one countdown slot on a pin: its index, duration, repeat, levels and activation flag,
 * all ints stored as set.
 */
package com.rallador.rec.netlib.param;

public class CmdSetCountDownParameter extends CmdCommandWithPinParameter {
    private int bActivated;
    private int brightLevel;
    /**
     * This class does not fix the unit; the int is stored as given.
     */
    private int countDownTime;
    private int freLevel;
    /**
     * The caller chooses the slot number; no uniqueness or range is enforced, so two countdowns
     * may share an index.
     */
    private int index;
    private int repeat;

    public int getBrightLevel() {
        return brightLevel;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public int getFreLevel() {
        return freLevel;
    }

    public int getIndex() {
        return index;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getbActivated() {
        return bActivated;
    }

    public void setBrightLevel(int brightLevel) {
        this.brightLevel = brightLevel;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setFreLevel(int freLevel) {
        this.freLevel = freLevel;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setbActivated(int bActivated) {
        this.bActivated = bActivated;
    }

}
