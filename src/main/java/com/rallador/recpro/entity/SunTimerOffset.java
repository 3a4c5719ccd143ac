/*
 * Holds the settings of one sunrise/sunset timed task as plain int fields (offset hours and
 * minutes, offset types, switches, whole-day flags, countdown hours and minutes, plus activation,
 * repeat, pin and task indexes) so it can be passed between Android components as a Parcelable.
 * Values enter through the no-argument constructor and setters, or all at once through the Parcel
 * constructor that CREATOR calls. writeToParcel and the Parcel constructor share one fixed
 * sequence of 18 ints. No getter or setter converts, clamps or validates anything, so whatever int
 * is stored is what is read back and sent.
 */
package com.rallador.recpro.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日落日出可偏移定时任务实体类
 */
public class SunTimerOffset implements Parcelable {

    /**
     * Hours and minutes are stored separately and never combined here, so a call such as
     * setSunsetOffsetMin(75) keeps 75 unchanged rather than carrying it into the hour.
     */
    private int sunsetOffsetHour;       // 日落偏移 时
    private int sunsetOffsetMin;        // 日落偏移 分
    private int sunriseOffsetHour;      // 日出偏移 时
    private int sunriseOffsetMin;       // 日出偏移 分
    private int sunriseOffsetType;      // 日出偏移时间类型
    private int sunsetOffsetType;       // 日落偏移时间类型
    private int sunriseSwitch;          // 日出偏移时间开关
    private int sunsetSwitch;           // 日落偏移时间开关
    private int sunriseCountDownHour;   // 日出倒计时 时
    private int sunriseCountDownMin;    // 日出倒计时 分
    private int sunsetCountDownHour;    // 日落倒计时 时
    private int sunsetCountDownMin;     // 日落倒计时 分
    private int bActivated;             // 是否激活任务
    private int repeat;
    private int sunsetEnable;           // 日落偏移时间设置整一天偏移标志
    private int sunriseEnable;          // 日出偏移时间设置整一天偏移标志

    /**
     * Both indexes are plain ints with no range check, and they are the first two values in the
     * parcel sequence, ahead of repeat and bActivated.
     */
    private int pinIndex;
    private int index;

    /**
     * Android finds this public static field by name when unmarshalling; createFromParcel hands
     * the parcel to the protected constructor, and newArray returns an array whose slots are all
     * null.
     */
    public static final Creator<SunTimerOffset> CREATOR = new Creator<SunTimerOffset>() {
        @Override
        public SunTimerOffset createFromParcel(Parcel in) {
            return new SunTimerOffset(in);
        }

        @Override
        public SunTimerOffset[] newArray(int size) {
            return new SunTimerOffset[size];
        }
    };

    /**
     * Returns the same instance stored in CREATOR, not a new creator.
     */
    public static Parcelable.Creator<SunTimerOffset> getCreator() {
        return CREATOR;
    }

    /**
     * 日出
     */
    public int getSunriseCountDownHour() {

        return sunriseCountDownHour;
    }

    public void setSunriseCountDownHour(int sunriseCountDownHour) {
        this.sunriseCountDownHour = sunriseCountDownHour;
    }

    public int getSunriseCountDownMin() {

        return sunriseCountDownMin;
    }

    public void setSunriseCountDownMin(int sunriseCountDownMin) {
        this.sunriseCountDownMin = sunriseCountDownMin;
    }

    public int getSunriseOffsetHour() {

        return sunriseOffsetHour;
    }

    public void setSunriseOffsetHour(int sunriseOffsetHour) {
        this.sunriseOffsetHour = sunriseOffsetHour;
    }

    public int getSunriseOffsetMin() {

        return sunriseOffsetMin;
    }

    public void setSunriseOffsetMin(int sunriseOffsetMin) {
        this.sunriseOffsetMin = sunriseOffsetMin;
    }

    public int getSunriseOffsetType() {

        return sunriseOffsetType;
    }

    public void setSunriseOffsetType(int sunriseOffsetType) {
        this.sunriseOffsetType = sunriseOffsetType;
    }

    public int getSunriseSwitch() {

        return sunriseSwitch;
    }

    public void setSunriseSwitch(int sunriseSwitch) {
        this.sunriseSwitch = sunriseSwitch;
    }

    /**
     * 日落
     */
    public int getSunsetCountDownHour() {

        return sunsetCountDownHour;
    }

    public void setSunsetCountDownHour(int sunsetCountDownHour) {
        this.sunsetCountDownHour = sunsetCountDownHour;
    }

    public int getSunsetCountDownMin() {

        return sunsetCountDownMin;
    }

    public void setSunsetCountDownMin(int sunsetCountDownMin) {
        this.sunsetCountDownMin = sunsetCountDownMin;
    }

    public int getSunsetOffsetHour() {

        return sunsetOffsetHour;
    }

    public void setSunsetOffsetHour(int sunsetOffsetHour) {
        this.sunsetOffsetHour = sunsetOffsetHour;
    }

    public int getSunsetOffsetMin() {

        return sunsetOffsetMin;
    }

    public void setSunsetOffsetMin(int sunsetOffsetMin) {
        this.sunsetOffsetMin = sunsetOffsetMin;
    }

    public int getSunsetOffsetType() {

        return sunsetOffsetType;
    }

    public void setSunsetOffsetType(int sunsetOffsetType) {
        this.sunsetOffsetType = sunsetOffsetType;
    }

    public int getSunsetSwitch() {

        return sunsetSwitch;
    }

    public void setSunsetSwitch(int sunsetSwitch) {
        this.sunsetSwitch = sunsetSwitch;
    }

    // 定时器激活影响
    public int getbActivated() {
        return bActivated;
    }

    public void setbActivated(int bActivated) {
        this.bActivated = bActivated;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    // 整一天偏移标志获取

    /**
     * @return the sunsetEnable
     */
    public int getSunsetEnable() {
        return sunsetEnable;
    }

    /**
     * @param sunsetEnable the sunsetEnable to set
     */
    public void setSunsetEnable(int sunsetEnable) {
        this.sunsetEnable = sunsetEnable;
    }

    /**
     * @return the sunriseEnable
     */
    public int getSunriseEnable() {
        return sunriseEnable;
    }

    /**
     * @param sunriseEnable the sunriseEnable to set
     */
    public void setSunriseEnable(int sunriseEnable) {
        this.sunriseEnable = sunriseEnable;
    }


    /**
     * Leaves every field at the Java default of 0 until setters run.
     */
    public SunTimerOffset() {
    }

    /**
     * Reads exactly 18 ints in the order writeToParcel writes them, which differs from the field
     * declarations. A new field must be added at the same position in both methods, or every later
     * value shifts into the wrong field: for example, one extra read placed before
     * sunriseOffsetHour would take the value meant for it, and sunriseOffsetHour would then get
     * the minute value.
     */
    protected SunTimerOffset(Parcel in) {
        index = in.readInt();
        pinIndex = in.readInt();
        repeat = in.readInt();
        bActivated = in.readInt();

        sunriseOffsetHour = in.readInt();
        sunriseOffsetMin = in.readInt();
        sunsetOffsetHour = in.readInt();
        sunsetOffsetMin = in.readInt();
        // The two whole-day flags travel between the offset minutes and the offset types, not next
        // to their own field declarations.
        sunriseEnable = in.readInt();
        sunsetEnable = in.readInt();
        sunriseOffsetType = in.readInt();
        sunsetOffsetType = in.readInt();
        sunriseSwitch = in.readInt();
        sunsetSwitch = in.readInt();
        sunriseCountDownHour = in.readInt();
        sunriseCountDownMin = in.readInt();
        sunsetCountDownHour = in.readInt();
        sunsetCountDownMin = in.readInt();
    }

    /**
     * Returning 0 declares that no file descriptors are among the flattened contents, which holds
     * since only ints are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not consulted; the same 18 ints are written whatever flags the caller
     * passes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序与读取顺序一致
        dest.writeInt(index);
        dest.writeInt(pinIndex);
        dest.writeInt(repeat);
        dest.writeInt(bActivated);

        dest.writeInt(sunriseOffsetHour);
        dest.writeInt(sunriseOffsetMin);
        dest.writeInt(sunsetOffsetHour);
        dest.writeInt(sunsetOffsetMin);
        dest.writeInt(sunriseEnable);
        dest.writeInt(sunsetEnable);
        dest.writeInt(sunriseOffsetType);
        dest.writeInt(sunsetOffsetType);
        dest.writeInt(sunriseSwitch);
        dest.writeInt(sunsetSwitch);
        dest.writeInt(sunriseCountDownHour);
        dest.writeInt(sunriseCountDownMin);
        dest.writeInt(sunsetCountDownHour);
        dest.writeInt(sunsetCountDownMin);
    }
}
