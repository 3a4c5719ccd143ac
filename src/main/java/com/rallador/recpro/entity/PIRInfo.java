/*
 * Holds the settings of a PIR sensor as raw values and converts four of them to and from slider
 * positions. Each getProgress method checks the raw value against a fixed table and returns its
 * position, and the matching setProgress method writes the raw value for a position. This lets a
 * slider show and edit a setting without knowing its raw scale. Sensitivity has no table: its
 * progress and its raw value are the same number. The six raw ints are Parcelable and are written
 * and read in one fixed order.
 */
package com.rallador.recpro.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PIRInfo implements Parcelable {
    private int sensorMode;
    private int sensorLux;
    private int sensorSensitivity;
    private int sensorDuration;
    private int sensorDusk;
    private int sensorTime;

    public PIRInfo() {
    }

    protected PIRInfo(Parcel in) {
        this.sensorMode = in.readInt();
        this.sensorLux = in.readInt();
        this.sensorSensitivity = in.readInt();
        this.sensorDuration = in.readInt();
        this.sensorDusk = in.readInt();
        this.sensorTime = in.readInt();
    }

    /**
     * Maps the raw values 30, 60, 300, 600, 1800, 2700, 3600 and 4200 to positions 1 to 8. Any
     * other value gives 0, including the 5 that position 0 writes. For example, 1800 returns 5.
     */
    public int getProgressDuration() {
        int i = this.sensorDuration == 30 ? 1 : 0;
        if (this.sensorDuration == 60) {
            i = 2;
        }
        if (this.sensorDuration == 300) {
            i = 3;
        }
        if (this.sensorDuration == 600) {
            i = 4;
        }
        if (this.sensorDuration == 1800) {
            i = 5;
        }
        if (this.sensorDuration == 2700) {
            i = 6;
        }
        if (this.sensorDuration == 3600) {
            i = 7;
        }
        return this.sensorDuration == 4200 ? 8 : i;
    }

    /**
     * Positions 1 to 7 stand for 50, 75, 100, 150, 200, 350 and 500. Every other raw value, 25
     * included, gives 0.
     */
    public int getProgressDusk() {
        int i = this.sensorDusk == 50 ? 1 : 0;
        if (this.sensorDusk == 75) {
            i = 2;
        }
        if (this.sensorDusk == 100) {
            i = 3;
        }
        if (this.sensorDusk == 150) {
            i = 4;
        }
        if (this.sensorDusk == 200) {
            i = 5;
        }
        if (this.sensorDusk == 350) {
            i = 6;
        }
        return this.sensorDusk == 500 ? 7 : i;
    }

    /**
     * Positions 1 to 5 stand for 50, 250, 500, 1000 and 255, so the table is not in rising order:
     * a raw 255 returns 5, while 1000 returns 4. Any other value, 25 included, gives 0.
     */
    public int getProgressLux() {
        int i = this.sensorLux == 50 ? 1 : 0;
        if (this.sensorLux == 250) {
            i = 2;
        }
        if (this.sensorLux == 500) {
            i = 3;
        }
        if (this.sensorLux == 1000) {
            i = 4;
        }
        return this.sensorLux == 255 ? 5 : i;
    }

    /**
     * Positions 1 to 7 stand for 1, 2, 3, 4, 6, 8 and 255. A raw 0 gives 0, and so does any value
     * not listed, such as 5 or 7.
     */
    public int getProgressOnTime() {
        int i = this.sensorTime == 1 ? 1 : 0;
        if (this.sensorTime == 2) {
            i = 2;
        }
        if (this.sensorTime == 3) {
            i = 3;
        }
        if (this.sensorTime == 4) {
            i = 4;
        }
        if (this.sensorTime == 6) {
            i = 5;
        }
        if (this.sensorTime == 8) {
            i = 6;
        }
        return this.sensorTime == 255 ? 7 : i;
    }

    public int getProgressSensitivity() {
        return this.sensorSensitivity;
    }

    public int getSensorDuration() {
        return this.sensorDuration;
    }

    public int getSensorDusk() {
        return this.sensorDusk;
    }

    public int getSensorLux() {
        return this.sensorLux;
    }

    public int getSensorMode() {
        return this.sensorMode;
    }

    public int getSensorSensitivity() {
        return this.sensorSensitivity;
    }

    public int getSensorTime() {
        return this.sensorTime;
    }

    /**
     * Reverses getProgressDuration: position 0 writes 5, and positions 1 to 8 write the table
     * values. For example, setProgressDuration(5) stores 1800, and getProgressDuration() then
     * returns 5 again. A position outside 0 to 8 matches no branch and leaves sensorDuration
     * unchanged.
     */
    public void setProgressDuration(int progress) {
        if (progress == 0) {
            this.sensorDuration = 5;
        }
        if (progress == 1) {
            this.sensorDuration = 30;
        }
        if (progress == 2) {
            this.sensorDuration = 60;
        }
        if (progress == 3) {
            this.sensorDuration = 300;
        }
        if (progress == 4) {
            this.sensorDuration = 600;
        }
        if (progress == 5) {
            this.sensorDuration = 1800;
        }
        if (progress == 6) {
            this.sensorDuration = 2700;
        }
        if (progress == 7) {
            this.sensorDuration = 3600;
        }
        if (progress == 8) {
            this.sensorDuration = 4200;
        }
    }

    /**
     * Writes 25 for position 0 and the getProgressDusk table values for positions 1 to 7. Any
     * other position leaves sensorDusk unchanged.
     */
    public void setProgressDusk(int progress) {
        if (progress == 0) {
            this.sensorDusk = 25;
        }
        if (progress == 1) {
            this.sensorDusk = 50;
        }
        if (progress == 2) {
            this.sensorDusk = 75;
        }
        if (progress == 3) {
            this.sensorDusk = 100;
        }
        if (progress == 4) {
            this.sensorDusk = 150;
        }
        if (progress == 5) {
            this.sensorDusk = 200;
        }
        if (progress == 6) {
            this.sensorDusk = 350;
        }
        if (progress == 7) {
            this.sensorDusk = 500;
        }
    }

    /**
     * Position 5 writes 255 rather than a value above 1000, which matches getProgressLux.
     * Positions outside 0 to 5 change nothing.
     */
    public void setProgressLux(int progress) {
        if (progress == 0) {
            this.sensorLux = 25;
        }
        if (progress == 1) {
            this.sensorLux = 50;
        }
        if (progress == 2) {
            this.sensorLux = 250;
        }
        if (progress == 3) {
            this.sensorLux = 500;
        }
        if (progress == 4) {
            this.sensorLux = 1000;
        }
        if (progress == 5) {
            this.sensorLux = 255;
        }
    }

    /**
     * Position 0 writes 0, and positions 1 to 7 write the getProgressOnTime table values. Any
     * other position changes nothing.
     */
    public void setProgressOnTime(int progress) {
        if (progress == 0) {
            this.sensorTime = 0;
        }
        if (progress == 1) {
            this.sensorTime = 1;
        }
        if (progress == 2) {
            this.sensorTime = 2;
        }
        if (progress == 3) {
            this.sensorTime = 3;
        }
        if (progress == 4) {
            this.sensorTime = 4;
        }
        if (progress == 5) {
            this.sensorTime = 6;
        }
        if (progress == 6) {
            this.sensorTime = 8;
        }
        if (progress == 7) {
            this.sensorTime = 255;
        }
    }

    public void setProgressSensitivity(int progress) {
        this.sensorSensitivity = progress;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sensorMode);
        dest.writeInt(this.sensorLux);
        dest.writeInt(this.sensorSensitivity);
        dest.writeInt(this.sensorDuration);
        dest.writeInt(this.sensorDusk);
        dest.writeInt(this.sensorTime);
    }

    public static Parcelable.Creator<PIRInfo> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<PIRInfo> CREATOR = new Parcelable.Creator<PIRInfo>() {
        @Override
        public PIRInfo createFromParcel(Parcel in) {
            return new PIRInfo(in);
        }

        @Override
        public PIRInfo[] newArray(int size) {
            return new PIRInfo[size];
        }
    };
}
