/*
 * Wraps the network library's NetworkLibApi singleton so the app can send device commands with one
 * call each. Each sending method builds a command parameter object, stamps it with a numeric API
 * ID and a description, copies the MAC address, pin index and timer or mode values from the app's
 * entities, passes it to the matching NetworkLibApi method, and logs the send outcome through
 * LogSendResult. Nearly every method returns nothing; the two time-parsing methods are the only
 * ones that hand a library value back to the caller. The single instance exists only through
 * getInstance, and its first call registers NetLibCallbackImpl as the library callback. Devices
 * whose reverse direction is 1 get on/off states 1 and 2 swapped, or start and stop times swapped,
 * before sending.
 */
package com.rallador.recpro.api;

import android.util.Log;

import com.rallador.rec.netlib.api.NetworkLibApi;
import com.rallador.rec.netlib.param.CmdAddDeviceToGroup;
import com.rallador.rec.netlib.param.CmdAnalysisPushMsgParameter;
import com.rallador.rec.netlib.param.CmdCommandWithMacParameter;
import com.rallador.rec.netlib.param.CmdControlDeviceParameter;
import com.rallador.rec.netlib.param.CmdDeleteAlarmParameter;
import com.rallador.rec.netlib.param.CmdDeleteAntiTheftParameter;
import com.rallador.rec.netlib.param.CmdDeleteCountDownParameter;
import com.rallador.rec.netlib.param.CmdFirmwareUpgradeParameter;
import com.rallador.rec.netlib.param.CmdGetAlarmParameter;
import com.rallador.rec.netlib.param.CmdGetAntiTheftParameter;
import com.rallador.rec.netlib.param.CmdGetApListParameter;
import com.rallador.rec.netlib.param.CmdGetCountDownParameter;
import com.rallador.rec.netlib.param.CmdGetDeviceInfoParameter;
import com.rallador.rec.netlib.param.CmdGetDeviceIpParameter;
import com.rallador.rec.netlib.param.CmdGetDeviceStatusParameter;
import com.rallador.rec.netlib.param.CmdGetFirmwareVersionParameter;
import com.rallador.rec.netlib.param.CmdGetOnlineStatusParameter;
import com.rallador.rec.netlib.param.CmdGetPIRMode;
import com.rallador.rec.netlib.param.CmdGetPIRPanicMode;
import com.rallador.rec.netlib.param.CmdGetPIRSensorParam;
import com.rallador.rec.netlib.param.CmdGetSunAlarmParameter;
import com.rallador.rec.netlib.param.CmdLockDeviceParameter;
import com.rallador.rec.netlib.param.CmdParseUTCParam;
import com.rallador.rec.netlib.param.CmdQueryCurrentEnergyParameter;
import com.rallador.rec.netlib.param.CmdResetFactorySettingParameter;
import com.rallador.rec.netlib.param.CmdResetToStaModeParameter;
import com.rallador.rec.netlib.param.CmdSearchDeviceParameter;
import com.rallador.rec.netlib.param.CmdSetAlarmParameter;
import com.rallador.rec.netlib.param.CmdSetAntiTheftParameter;
import com.rallador.rec.netlib.param.CmdSetApSSIDParameter;
import com.rallador.rec.netlib.param.CmdSetCountDownParameter;
import com.rallador.rec.netlib.param.CmdSetLogParameter;
import com.rallador.rec.netlib.param.CmdSetNetworkIpParameter;
import com.rallador.rec.netlib.param.CmdSetPIRMode;
import com.rallador.rec.netlib.param.CmdSetPIRPanicMode;
import com.rallador.rec.netlib.param.CmdSetPIRSensorParam;
import com.rallador.rec.netlib.param.CmdSetPhoneSleepParameter;
import com.rallador.rec.netlib.param.CmdSetPushFlagParameter;
import com.rallador.rec.netlib.param.CmdSetRouterParameter;
import com.rallador.rec.netlib.param.CmdSetServerParameter;
import com.rallador.rec.netlib.param.CmdSetSunAlarmParameter;
import com.rallador.rec.netlib.param.CmdStopSearchDeviceParameter;
import com.rallador.rec.netlib.param.CmdUnlockDeviceParameter;
import com.rallador.rec.netlib.result.CmdCommonSendResult;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.entity.CountDown;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.SunTimerOffset;
import com.rallador.recpro.entity.Timer;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.util.NetworkUtils;
import app.util.TimeUtils;
import app.util.StringUtils;

/**
 * 可用于网络层请求
 * 请务必注意log输出，如果发送结果为false，请查看log输出到底是哪里出错
 */
public class NetLibApi {

    /**
     * The one object handed out by getInstance; it is set on the first call and nothing in this
     * class clears it.
     */
    private static NetLibApi instance;

    /**
     * Private, so getInstance is the only way to create the object; the NetLibCallbackImpl
     * registered here is set once, when the singleton is first built.
     */
    private NetLibApi () {
        NetworkLibApi.getInstance().setNetLibCallback(new NetLibCallbackImpl());
    }
    /**
     * The first call builds the object, which also registers the callback; every later call
     * returns that same object.
     */
    public static NetLibApi getInstance () {
        if (instance == null) {
            instance = new NetLibApi();
        }
        return instance;
    }

    /**
     * 获取设备软件固件版本号。
     * @param mac  设备mac地址
     */
    public void GetFirmwareVersion(String mac) {
        // A null or empty MAC address, as StringUtils.isEmpty judges it, returns without sending
        // anything and without logging.
        if (StringUtils.isEmpty(mac)) {
            return;
        }
        CmdGetFirmwareVersionParameter cmdGetFirmwareVersionParameter = new CmdGetFirmwareVersionParameter();
        // API ID 33 selects the library command, and the description text is reused below as the
        // log label for this send.
        cmdGetFirmwareVersionParameter.setApiID(33);
        cmdGetFirmwareVersionParameter.setApiDescription("getDveiceSwVersion");
        cmdGetFirmwareVersionParameter.setMacAddr(mac);
        // The result only says whether sending worked; no firmware version is returned from this
        // method.
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetFirmwareVersion(cmdGetFirmwareVersionParameter);
        LogSendResult(result, "getDveiceSwVersion");
    }

    /**
     * Logs at warning level under the tag NetLibApi for both outcomes, appending the result's
     * exception on failure; every sending method here calls it, so a failed send shows up only in
     * the log and is never reported to the caller.
     */
    public void LogSendResult (CmdCommonSendResult res, String logname) {
        if (res.isResult()) {
            Log.w("NetLibApi", logname + " send Success");
        } else {
            Log.w("NetLibApi", logname + " send Failed:" + res.getException());
        }
    }

    /**
     *开关推送消息数据解析。
     * @param pushData  推送设备消息
     */
    public void cmdAnalysisPushMsg(String pushData){

        // Unlike most methods here there is no guard, so a null or empty pushData goes to the
        // library unchanged.
        CmdAnalysisPushMsgParameter cmdAnalysisPushMsgParameter = new CmdAnalysisPushMsgParameter();
        cmdAnalysisPushMsgParameter.setApiID(35);
        cmdAnalysisPushMsgParameter.setApiDescription("analysisPushMsg");
        cmdAnalysisPushMsgParameter.setPushData(pushData);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdAnalysisPushMsg(cmdAnalysisPushMsgParameter);
        LogSendResult(result, "analysisPushMsg");

    }
    /**
     * 设置Bulb灯光亮度。
     * @param pinIndex 引脚号
     * @param brightLevel 亮度级别（1-100）
     */
    public void controlBulb(Device device, int pinIndex, int preLevel, int brightLevel, int freLevel) {
        // Always asks for resend; use controlBulbWithResend to send without it.
        this.controlBulbWithResend(device, pinIndex, preLevel, brightLevel, freLevel, true);
    }
    /**
     * Builds an API 7 control command for a bulb; the bright level sent depends on the device
     * type, and the resend flag picks needResend 1 or 0.
     */
    public void controlBulbWithResend(Device device, int pinIndex, int preLevel, int brightLevel, int freLevel, boolean resend) {
        if (device == null) {
            return;
        }
        // brightLevel outside 1 to 100 returns silently; for example 0 or 101 sends nothing, and
        // this check runs for every device type, even where brightLevel is not sent.
        if (brightLevel < 1 || brightLevel > 100) {
            return;
        }
        CmdControlDeviceParameter bulbParams = new CmdControlDeviceParameter();
        bulbParams.setApiID(7);
        bulbParams.setApiDescription("setBright");
        // Only types D9 and D4 pack brightLevel. With brightLevel 50, preLevel 255 gives 50 | 0x80
        // = 178, preLevel 0 gives 50 & 0x7f = 50, and any other preLevel gives 0. Since
        // brightLevel is at most 100, the packed value stays at or below 228.
        if ("D9".equals(device.getDeviceType()) || "D4".equals(device.getDeviceType())) {
            // preLevel为255时置最高位，为0时清最高位
            bulbParams.setBrightLevel((preLevel == 255 ? brightLevel | 0x80 : preLevel == 0 ? brightLevel & 0x7f : 0) & 0xff);
        } else {
            // For other types brightLevel only passes the range check and preLevel itself goes out
            // as the bright level.
            bulbParams.setBrightLevel(preLevel);
        }

        // freLevel is set only when the child type is 0; otherwise the parameter object keeps
        // whatever default it has.
        if (device.getChildType() == 0) {
            bulbParams.setFreLevel(freLevel);
        }
        bulbParams.setMacAddr(device.getMacAddr());
        bulbParams.setPinIndex(pinIndex);
        // The boolean becomes the library's integer flag: true sends 1 and false sends 0.
        if (resend) {
            bulbParams.setNeedResend(1);
        } else {
            bulbParams.setNeedResend(0);
        }
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdControlDevice(bulbParams);
        LogSendResult(result, "setBright");
    }

    // 调亮度
    public void controlDevice(Device device, int pinIndex, int brightLevel) {
        if (device == null) {
            return;
        }
        CmdControlDeviceParameter device_params = new CmdControlDeviceParameter();
        device_params.setApiID(7);
        device_params.setApiDescription("setBright");
        device_params.setBrightLevel(brightLevel);
        device_params.setMacAddr(device.getMacAddr());
        device_params.setPinIndex(pinIndex);
        device_params.setNeedResend(1);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdControlDevice(device_params);
        LogSendResult(result, "setBright");
    }

    /**
     * 设置Dimmer灯光亮度。
     * @param pinIndex 引脚号
     */
    public void controlDimmer(Device device, int pinIndex, int preLevel, int brightLevel, int freLevel, int resLevel) {
        // Always asks for resend; controlDimmerWithResend allows turning it off.
        this.controlDimmerWithResend(device, pinIndex, preLevel, brightLevel, freLevel, resLevel, true);
    }
    /**
     * Builds an API 7 control command for a dimmer; unlike the bulb path there is no range check
     * on brightLevel.
     */
    public void controlDimmerWithResend(Device device, int pinIndex, int preLevel, int brightLevel, int freLevel, int resLevel, boolean resend) {
        if (device == null) {
            return;
        }
        CmdControlDeviceParameter dimmerParams = new CmdControlDeviceParameter();

        dimmerParams.setApiID(7);
        dimmerParams.setApiDescription("setBright");
        // Types D8 and A3 pack brightLevel the same way as the bulb path. For example, brightLevel
        // 30 with preLevel 255 gives 158. With no range check, brightLevel 200 with preLevel 255
        // stays 200, because bit 7 is already set, and with preLevel 0 it becomes 200 & 0x7f = 72.
        if ("D8".equals(device.getDeviceType()) ||
                "A3".equals(device.getDeviceType())) {
            // preLevel为255时置最高位，为0时清最高位
            dimmerParams.setBrightLevel((preLevel == 255 ? brightLevel | 0x80 : preLevel == 0 ? brightLevel & 0x7f : 0) & 0xff);
        } else {
            // Other types send preLevel itself as the bright level, and brightLevel is not used.
            dimmerParams.setBrightLevel(preLevel);
        }
        // freLevel and resLevel are always sent here, whatever the child type, unlike the bulb
        // path.
        dimmerParams.setFreLevel(freLevel);
        dimmerParams.setResLevel(resLevel);
        dimmerParams.setMacAddr(device.getMacAddr());
        dimmerParams.setPinIndex(pinIndex);
        // Child type 1 also sends the device's two custom dimmer percentages; this reads the
        // childType field directly, where the bulb path calls getChildType().
        if (device.childType == 1) {
            dimmerParams.setPreLevel1(device.getDimmerCustomPercent1());
            dimmerParams.setPreLevel2(device.getDimmerCustomPercent2());
        }
        // The boolean becomes the library's integer flag, 1 for resend and 0 for none.
        if (resend) {
            dimmerParams.setNeedResend(1);
        } else {
            dimmerParams.setNeedResend(0);
        }
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdControlDevice(dimmerParams);
        LogSendResult(result, "setBright");
    }

    /**
     * 设置正反插开关
     * @param device 设备信息
     * @param controlType 控制状态，反向设备时1与2互换
     */
    public void controlReverseSwitch (Device device, int controlType) {
        // Builds an API 7 control command for a reverse-switch device, with the control type in
        // freLevel and a hold time or direction in the bright level.
        if (device == null) return;
        CmdControlDeviceParameter reverseParams = new CmdControlDeviceParameter();
        reverseParams.setApiID(7);
        reverseParams.setApiDescription("setBright");
        // The swap happens before both freLevel and the bright-level choice below use controlType.
        // For example, controlType 1 on a reversed device sends freLevel 2, and its bright level
        // comes from the branch for 2.
        if (device.getReverseDirection() == 1) {
            if (controlType == 1) controlType = 2;
            else if (controlType == 2) controlType = 1;
        }
        reverseParams.setFreLevel(controlType);

        int holdTime;
        // A stored reverse count time of 0 falls back to 240; any other stored value is used as
        // is.
        if (device.getReverseCountTime() == 0) holdTime = 240;
        else holdTime = device.getReverseCountTime();

        // With the default 240, control types 1 and 2 send 242, type 4 sends the device's
        // reverse-direction value instead of a time, and any other type, such as 3, sends 240.
        if (controlType == 4) reverseParams.setBrightLevel(device.getReverseDirection());
        else if (controlType == 1) reverseParams.setBrightLevel(holdTime + 2);
        else if (controlType == 2) reverseParams.setBrightLevel(holdTime + 2);
        else reverseParams.setBrightLevel(holdTime);
        // resLevel is fixed at 255 and the pin at 0 whatever the caller's context, so this command
        // never targets another pin.
        reverseParams.setResLevel(255);
        reverseParams.setMacAddr(device.getMacAddr());
        reverseParams.setPinIndex(0);
        reverseParams.setNeedResend(1);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdControlDevice(reverseParams);
        LogSendResult(result, "setBright");
    }

    /**
     * 释放资源。
     */
    public void deInit(){

        // Forwards the release to the library only; the singleton field keeps its object, so a
        // later getInstance returns it without running the constructor or registering the callback
        // again.
        NetworkLibApi.getInstance().deInit();

    }

    /**
     *删除设备闹铃。
     * @param pinIndex 引脚号
     * @param index  删除指定index闹表。
     */
    public void deleteAlarm(Device device, int pinIndex, List<Integer> index) {
        // Returns silently for a null device; the index list goes to the library as given, and
        // null or empty lists are not checked here.
        if (device == null) {
            return;
        }
        CmdDeleteAlarmParameter cmdDeleteAlarmParameter = new CmdDeleteAlarmParameter();
        // API 15 with cmdDeleteAlarm; deleteGroupAlarm uses the same parameter type but API 47 and
        // a different library call.
        cmdDeleteAlarmParameter.setApiID(15);
        cmdDeleteAlarmParameter.setApiDescription("deleteAlarm");
        cmdDeleteAlarmParameter.setMacAddr(device.getMacAddr());
        cmdDeleteAlarmParameter.setPinIndex(pinIndex);
        cmdDeleteAlarmParameter.setIndex(index);
        CmdCommonSendResult alarmResult = NetworkLibApi.getInstance().cmdDeleteAlarm(cmdDeleteAlarmParameter);
        LogSendResult(alarmResult, "deleteAlarm");
    }

    /**
     *删除设备防盗。
     * @param pinIndex 引脚号
     * @param index  删除指定index防盗表。
     */
    public void deleteAntiTheft(Device device, int pinIndex, List<Integer> index) {
        if (device == null) {
            return;
        }
        CmdDeleteAntiTheftParameter cmdDeleteAntiTheftParameter = new CmdDeleteAntiTheftParameter();
        cmdDeleteAntiTheftParameter.setApiID(18);
        cmdDeleteAntiTheftParameter.setApiDescription("deleteAntiTheft");
        cmdDeleteAntiTheftParameter.setMacAddr(device.getMacAddr());
        cmdDeleteAntiTheftParameter.setPinIndex(pinIndex);
        cmdDeleteAntiTheftParameter.setIndex(index);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdDeleteAntiTheft(cmdDeleteAntiTheftParameter);
        LogSendResult(result, "deleteAntiTheft");
    }

    /**
     *删除设备倒计时。
     */
    public void deleteCountDown(Device device, int pinIndex) {
        // Returns silently for a null device; no countdown index is taken from the caller.
        if (device == null) {
            return;
        }
        CmdDeleteCountDownParameter cmdDeleteCountDownParameter = new CmdDeleteCountDownParameter();
        cmdDeleteCountDownParameter.setApiID(21);
        cmdDeleteCountDownParameter.setApiDescription("deleteCountdown");
        cmdDeleteCountDownParameter.setMacAddr(device.getMacAddr());
        cmdDeleteCountDownParameter.setPinIndex(pinIndex);
        // Index 1 matches the fixed index that setCountDown writes, so the countdown in slot 1 is
        // the only one this class creates or deletes.
        cmdDeleteCountDownParameter.setIndex(1);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdDeleteCountDown(cmdDeleteCountDownParameter);
        LogSendResult(result, "deleteCountdown");
    }

    /**
     * 删除设备组闹铃。
     * @param index	  删除指定index组闹表。
     */
    public void deleteGroupAlarm(Device device, int pinIndex, List<Integer> index) {
        // Differs from deleteAlarm only in API ID 47, its description and the library method
        // called; the index list is again passed unchecked.
        if (device == null) {
            return;
        }
        CmdDeleteAlarmParameter cmdDeleteAlarmParameter = new CmdDeleteAlarmParameter();
        cmdDeleteAlarmParameter.setApiID(47);
        cmdDeleteAlarmParameter.setApiDescription("deleteGroupAlarm");
        cmdDeleteAlarmParameter.setMacAddr(device.getMacAddr());
        cmdDeleteAlarmParameter.setPinIndex(pinIndex);
        cmdDeleteAlarmParameter.setIndex(index);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdDeleteGroupAlarm(cmdDeleteAlarmParameter);
        LogSendResult(result, "deleteGroupAlarm");
    }

    /**
     * 设备网络升级。
     * @param url  升级固件的下载地址
     */
    public void firmwareUpgrade(String macAddr, String url) {
        // Only the MAC address is checked; url goes to the library as given, even when null or
        // empty.
        if (StringUtils.isEmpty(macAddr)) {
            return;
        }
        CmdFirmwareUpgradeParameter cmdFirmwareUpgradeParameter = new CmdFirmwareUpgradeParameter();
        cmdFirmwareUpgradeParameter.setApiID(32);
        cmdFirmwareUpgradeParameter.setApiDescription("deviceSwUpgrade");
        cmdFirmwareUpgradeParameter.setMacAddr(macAddr);
        cmdFirmwareUpgradeParameter.setSwUrl(url);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdFirmwareUpgrade(cmdFirmwareUpgradeParameter);
        LogSendResult(result, "deviceSwUpgrade");
    }

    /**
     *获取AP指定的SSID列表。
     */
    public void getAPList() {
        // Takes no device and sets no MAC address. The AP-related commands here, IDs 128, 129 and
        // 130, are the ones that do this.
        CmdGetApListParameter cmdGetApListParameter = new CmdGetApListParameter();
        cmdGetApListParameter.setApiID(128);
        cmdGetApListParameter.setApiDescription("getApList");
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetApList(cmdGetApListParameter);
        LogSendResult(result, "getApList");
    }

    /**
     *主动获取设备信息。
     * @param device  设备
     */
    public void getDeviceInfo(Device device) {
        // Returns silently for a null device and sends only its MAC address with API 11; any
        // device information comes back outside this method.
        if (device == null) {
            return;
        }
        CmdGetDeviceInfoParameter cmdGetDeviceInfoParameter = new CmdGetDeviceInfoParameter();
        cmdGetDeviceInfoParameter.setApiID(11);
        cmdGetDeviceInfoParameter.setApiDescription("getDeviceInfo");
        cmdGetDeviceInfoParameter.setMacAddr(device.getMacAddr());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetDeviceInfo(cmdGetDeviceInfoParameter);
        LogSendResult(result, "getDeviceInfo");
    }

    /**
     *获取设备状态。
     * @param pinIndex 引脚号
     */
    public void getDeviceStatus(Device device, int pinIndex) {
        // Sends the API 8 status query, and its freLevel picks what to fetch.
        if (device == null) {
            return;
        }

        CmdGetDeviceStatusParameter cmdGetDeviceStatusParameter = new CmdGetDeviceStatusParameter();
        cmdGetDeviceStatusParameter.setApiID(8);
        cmdGetDeviceStatusParameter.setApiDescription("getBright");
        cmdGetDeviceStatusParameter.setMacAddr(device.getMacAddr());
        cmdGetDeviceStatusParameter.setPinIndex(pinIndex);
        // 0 is the fetch level for every type but D5.
        int fetchLevel = 0x00;

        // A D5 device asks with fetch level 3 and first sends a separate status query with fetch
        // level 4 through getReverseSwitchDirectionException, so each call for D5 sends two API 8
        // commands, the fetch-level-4 one first.
        if ("D5".equals(device.getDeviceType())) {
            fetchLevel = 3;
            getReverseSwitchDirectionException(device, pinIndex);
        }
        cmdGetDeviceStatusParameter.setFreLevel(fetchLevel);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetDeviceStatus(cmdGetDeviceStatusParameter);
        LogSendResult(result, "getBright");
    }


    /**
     * 获取模式
     */
    public void getPIRMode(Device device) {
        // There is no null check, so the caller must pass a device; the MAC is read from the
        // macAddr field rather than the getter.
        CmdGetPIRMode cmdGetPIRMode = new CmdGetPIRMode();
        cmdGetPIRMode.setApiID(40);
        cmdGetPIRMode.setApiDescription("getPIRMode");
        cmdGetPIRMode.setMacAddr(device.macAddr);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetPIRMode(cmdGetPIRMode);
        LogSendResult(result, "getPIRMode");
    }

    /**
     * 获取模式
     */
    public void getPIRPanicMode(Device device) {
        // Same pattern as getPIRMode with API 44; the caller must pass a non-null device.
        CmdGetPIRPanicMode cmdGetPIRPanicMode = new CmdGetPIRPanicMode();
        cmdGetPIRPanicMode.setApiID(44);
        cmdGetPIRPanicMode.setApiDescription("getPIRPanicMode");
        cmdGetPIRPanicMode.setMacAddr(device.macAddr);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetPIRPanicMode(cmdGetPIRPanicMode);
        LogSendResult(result, "getPIRPanicMode");
    }

    /**
     * 获取参数
     */
    public void getPIRSensorParam(Device device) {
        // Same pattern with API 42; no null check, so the device must be present.
        CmdGetPIRSensorParam cmdGetPIRSensorParam = new CmdGetPIRSensorParam();
        cmdGetPIRSensorParam.setApiID(42);
        cmdGetPIRSensorParam.setApiDescription("getPIRSensorParam");
        cmdGetPIRSensorParam.setMacAddr(device.macAddr);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetPIRSensorParam(cmdGetPIRSensorParam);
        LogSendResult(result, "getPIRSensorParam");
    }

    /**
     * 获取正反插开关异常命令
     * @param pinIndex 引脚号
     */
    public void getReverseSwitchDirectionException (Device device, int pinIndex) {
        // Returns silently for a null device; otherwise it builds the same API 8 status query as
        // getDeviceStatus.
        if (device == null) return;

        CmdGetDeviceStatusParameter params = new CmdGetDeviceStatusParameter();
        params.setApiID(8);
        params.setApiDescription("getBright");
        params.setMacAddr(device.getMacAddr());
        params.setPinIndex(pinIndex);

        // D5 asks with fetch level 4. Other types send 0, which makes the command the same as a
        // plain getDeviceStatus query; getDeviceStatus calls this only for D5.
        if ("D5".equals(device.getDeviceType())) {
            params.setFreLevel(4);
        } else {
            params.setFreLevel(0x00);
        }

        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetDeviceStatus(params);
        LogSendResult(result, "getBright");
    }

    // 获取设备RouterCheck启用时间
    public void getRouterCheckTime (Device device) {
        // Returns silently for a null device.
        if (device == null) {
            return ;
        }
        // Uses the generic MAC-only parameter type; setRouterCheckTime, API 56, carries the time
        // value.
        CmdCommandWithMacParameter command = new CmdCommandWithMacParameter();
        command.setApiID(57);
        command.setApiDescription("getRouterCheckTime");

        command.setMacAddr(device.getMacAddr());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetRouterCheckTime(command);
        LogSendResult(result, "getRouterCheckTime");
    }

    /**
     * 初始化网络库
     */
    public void init () {
        // The 0 is passed to the library as is; commands sent before init still go through the
        // same calls and report their outcome in the log.
        NetworkLibApi.getInstance().init(0);
    }

    /**
     * 锁定设备。
     * @param device  设备
     */
    public void lockDevice(Device device) {
        // Returns silently for a null device; unLockDevice undoes this with API 24.
        if (device == null) {
            return;
        }
        CmdLockDeviceParameter cmdLockDeviceParameter = new CmdLockDeviceParameter();
        cmdLockDeviceParameter.setApiID(10);
        cmdLockDeviceParameter.setApiDescription("deviceLock");
        cmdLockDeviceParameter.setMacAddr(device.getMacAddr());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdLockDevice(cmdLockDeviceParameter);
        LogSendResult(result, "deviceLock");
    }

    /**
     * Returns the library's string directly, with no log call. A null timer returns the literal
     * text "empty" rather than null, so callers must check for that string. Only start hour, stop
     * hour and repeat are sent; minutes are not.
     */
    public String parseTimeToLocal (Timer timeParam) {

        if (timeParam != null) {
            CmdParseUTCParam parseTimeParam = new CmdParseUTCParam();
            parseTimeParam.setApiID(54);
            parseTimeParam.setApiDescription("parseToLocalTime");
            parseTimeParam.setStartHour(timeParam.getStartHour());
            parseTimeParam.setStopHour(timeParam.getStopHour());
            parseTimeParam.setRepeat(timeParam.getRepeat());
            return NetworkLibApi.getInstance().cmdParseTimeToLocal(parseTimeParam);
        }
        return "empty";
    }

    /**
     * Mirrors parseTimeToLocal with API 53 and cmdParseTimeToUTC; it uses the same three fields
     * and also returns "empty" for a null timer.
     */
    public String parseTimeToUTC (Timer timeParam) {

        if (timeParam != null) {
            CmdParseUTCParam parseTimeParam = new CmdParseUTCParam();
            parseTimeParam.setApiID(53);
            parseTimeParam.setApiDescription("parseToUTCTime");
            parseTimeParam.setStartHour(timeParam.getStartHour());
            parseTimeParam.setStopHour(timeParam.getStopHour());
            parseTimeParam.setRepeat(timeParam.getRepeat());
            return NetworkLibApi.getInstance().cmdParseTimeToUTC(parseTimeParam);
        }
        return "empty";
    }

    /**
     *获取设备闹铃。
     * @param pinIndex 引脚号
     */
    public void queryAlarm(Device device, int pinIndex) {
        // Returns silently for a null device.
        if (device == null) {
            return;
        }
        CmdGetAlarmParameter alarmParam = new CmdGetAlarmParameter();
        alarmParam.setApiID(14);
        alarmParam.setApiDescription("getAlarm");
        alarmParam.setMacAddr(device.getMacAddr());
        alarmParam.setPinIndex(pinIndex);
        // Queries use index 0; setAlarm uses 255 when adding an entry and the timer's own index
        // when updating one.
        alarmParam.setIndex(0);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetAlarm(alarmParam);
        LogSendResult(result, "getAlarm");
    }

    /**
     *获取防盗计划。
     * @param pinIndex 引脚号
     */
    public void queryAntiTheft(Device device, int pinIndex) {
        // Same query pattern as queryAlarm with API 17, index 0 and cmdGetAntiTheft.
        if (device == null) {
            return;
        }
        CmdGetAntiTheftParameter antiTheftParam = new CmdGetAntiTheftParameter();
        antiTheftParam.setApiID(17);
        antiTheftParam.setApiDescription("getAntiTheft");
        antiTheftParam.setMacAddr(device.getMacAddr());
        antiTheftParam.setPinIndex(pinIndex);
        antiTheftParam.setIndex(0);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetAntiTheft(antiTheftParam);
        LogSendResult(result, "getAntiTheft");
    }

    /**
     *获取设备倒计时。
     */
    public void queryCountDown(Device device, int pinIndex) {
        // Same query pattern with API 20 and index 0; setCountDown and deleteCountDown use index
        // 1.
        if (device == null) {
            return;
        }
        CmdGetCountDownParameter countDownParams = new CmdGetCountDownParameter();
        countDownParams.setApiID(20);
        countDownParams.setApiDescription("getCountdown");
        countDownParams.setMacAddr(device.getMacAddr());
        countDownParams.setPinIndex(pinIndex);
        countDownParams.setIndex(0);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetCountDown(countDownParams);
        LogSendResult(result, "getCountdown");
    }

    /**
     *查询当前能耗值。
     * @param macAddr	  设备mac地址
     */
    public void queryDeviceCurrentEnergy(String macAddr) {
        // Takes a MAC string rather than a Device; a null or empty string returns without sending.
        if (StringUtils.isEmpty(macAddr)) {
            return;
        }
        CmdQueryCurrentEnergyParameter cmdQueryCurrentEnergyParameter = new CmdQueryCurrentEnergyParameter();
        cmdQueryCurrentEnergyParameter.setApiID(31);
        cmdQueryCurrentEnergyParameter.setApiDescription("QueryCurrentEnergy");
        cmdQueryCurrentEnergyParameter.setMacAddr(macAddr);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdQueryDeviceCurrentEnergy(cmdQueryCurrentEnergyParameter);
        LogSendResult(result, "QueryCurrentEnergy");
    }

    /**
     *获取设备ip地址。
     * @param device  设备
     */
    public void queryDeviceIp(Device device) {
        // Returns silently for a null device; only the MAC address is sent with API 28.
        if(device == null) return;
        CmdGetDeviceIpParameter cmdGetDeviceIpParameter = new CmdGetDeviceIpParameter();
        cmdGetDeviceIpParameter.setApiID(28);
        cmdGetDeviceIpParameter.setApiDescription("getDeviceIp");
        cmdGetDeviceIpParameter.setMacAddr(device.getMacAddr());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetDeviceIp(cmdGetDeviceIpParameter);
        LogSendResult(result, "getDeviceIp");
    }

    /**
     *获取设备在线状态。
     * @param device	  设备
     * @param fromDevice  状态来源
     */
    public void queryOnlineStatus(Device device, int fromDevice) {
        // fromDevice is passed through unchecked; its values are defined by the library.
        if(device == null) return;
        CmdGetOnlineStatusParameter cmdGetOnlineStatusParameter = new CmdGetOnlineStatusParameter();
        cmdGetOnlineStatusParameter.setApiID(12);
        cmdGetOnlineStatusParameter.setApiDescription("getOnlineStatus");
        cmdGetOnlineStatusParameter.setMacAddr(device.getMacAddr());
        cmdGetOnlineStatusParameter.setFromDevice(fromDevice);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetOnlineStatus(cmdGetOnlineStatusParameter);
        LogSendResult(result, "getOnlineStatus");
    }

    /**
     * Returns silently for a null device; it sends API 55 with index 0 through cmdGetSunAlarm.
     */
    public void querySunAlarm(Device device, int pinIndex) {
        if (device == null) return;

        CmdGetSunAlarmParameter sunTimerParam = new CmdGetSunAlarmParameter();
        sunTimerParam.setApiID(55);
        sunTimerParam.setApiDescription("getSunAlarm");
        sunTimerParam.setMacAddr(device.getMacAddr());
        sunTimerParam.setPinIndex(pinIndex);
        sunTimerParam.setIndex(0);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetSunAlarm(sunTimerParam);
        LogSendResult(result, "getSunAlarm");
    }

    /**
     * Uses the same parameter type as querySunAlarm but API 46 and cmdGetSunAlarmOffset;
     * setSunAlarmOffset is the matching write, with API 45.
     */
    public void querySunAlarmOffset (Device device, int pinIndex) {
        if (device == null) return;

        CmdGetSunAlarmParameter getSunTimerOffset = new CmdGetSunAlarmParameter();
        getSunTimerOffset.setApiID(46);
        getSunTimerOffset.setApiDescription("getSunTimerOffset");
        getSunTimerOffset.setMacAddr(device.getMacAddr());
        getSunTimerOffset.setPinIndex(pinIndex);
        getSunTimerOffset.setIndex(0);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdGetSunAlarmOffset(getSunTimerOffset);
        LogSendResult(result, "getSunTimerOffset");
    }

    /**
     *恢复出厂设置。
     * @param device	  设备
     */
    public void resetFactorySetting(Device device) {
        // Returns silently for a null device; only the MAC address is sent with API 25.
        if (device == null) {
            return;
        }
        CmdResetFactorySettingParameter cmdResetFactorySettingParameter = new CmdResetFactorySettingParameter();
        cmdResetFactorySettingParameter.setApiID(25);
        cmdResetFactorySettingParameter.setApiDescription("setFactorySetting");
        cmdResetFactorySettingParameter.setMacAddr(device.getMacAddr());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdResetFactorySetting(cmdResetFactorySettingParameter);
        LogSendResult(result, "setFactorySetting");
    }

    /**
     *重置网络。
     */
    public void resetToStaMode() {
        // Takes no device and sets no MAC, like the other commands with IDs of 128 and up.
        CmdResetToStaModeParameter cmdResetToStaModeParameter = new CmdResetToStaModeParameter();
        cmdResetToStaModeParameter.setApiID(130);
        cmdResetToStaModeParameter.setApiDescription("resetToStaMode");
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdResetToStaMode(cmdResetToStaModeParameter);
        LogSendResult(result, "resetToStaMode");
    }

    /**
     * 重启设备。
     * @param pinIndex 引脚号
     */
    public void restartRouter(Device device, int pinIndex) {
        // Restart is sent as an API 7 control command with bright level 255. Unlike the other API
        // 7 senders here, it never calls setNeedResend and sets no freLevel.
        if (device == null) {
            return;
        }
        CmdControlDeviceParameter device_params = new CmdControlDeviceParameter();
        device_params.setApiID(7);
        device_params.setApiDescription("setBright");
        device_params.setMacAddr(device.getMacAddr());
        device_params.setPinIndex(pinIndex);
        device_params.setBrightLevel(255);
        // This overwrites the pin set from pinIndex two lines above, so the command always goes to
        // pin 0.
        device_params.setPinIndex(0);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdControlDevice(device_params);
        LogSendResult(result, "setBright");
    }

    /**
     *搜索设备。
     */
    public void searchDevice() {
        // Uses API 23. The smart-link methods send API 2 under the same "searchDevice"
        // description, so log lines from all three read alike, and stopSearchDevice uses API 3.
        CmdSearchDeviceParameter cmdSearchDeviceParameter = new CmdSearchDeviceParameter();
        cmdSearchDeviceParameter.setApiID(23);
        cmdSearchDeviceParameter.setApiDescription("searchDevice");
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSearchDevice(cmdSearchDeviceParameter);
        LogSendResult(result, "searchDevice");
    }

    /**
     *SmartLink选项卡，数据发送
     * @param password 路由器密码
     * @param ssid 路由器SSID
     * @param waitSeconds 等待秒数
     */
    public void searchSmartLink_V3_V7(String ssid, String password, int waitSeconds) {
        // On an encoding exception only the stack trace is printed, so no LogSendResult line is
        // written for that attempt.
        try {
            CmdSearchDeviceParameter cmdSearchDeviceParameter = new CmdSearchDeviceParameter();
            // API 2 is shared with searchSmartLink_V8_V7; password and waitSeconds are not checked
            // for null or range.
            cmdSearchDeviceParameter.setApiID(2);
            cmdSearchDeviceParameter.setApiDescription("searchDevice");
            // This re-decodes the SSID's default-charset bytes as UTF-8. A null ssid
            // throws NullPointerException, which the catch does not handle. Every Java platform
            // must support "utf-8", so the catch cannot be reached for that name.
            cmdSearchDeviceParameter.setUtf8OfSSID(new String(ssid.getBytes(),
                    "utf-8").toString());
            cmdSearchDeviceParameter.setPassword(password);
            cmdSearchDeviceParameter.setWaitSeconds(waitSeconds);
            // isNew 0 is the only difference from searchSmartLink_V8_V7, which sends 1.
            // waitSeconds is passed straight through as the wait in seconds.
            cmdSearchDeviceParameter.setIsNew(0);
            CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSearchSmartLink(cmdSearchDeviceParameter);
            LogSendResult(result, "searchDevice");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as searchSmartLink_V3_V7 apart from the isNew flag, including the SSID
     * re-encoding and the null-ssid behaviour; keeping the two identical in every other respect
     * keeps that flag the only difference.
     */
    public void searchSmartLink_V8_V7(String ssid, String password, int waitSeconds) {
        try {
            CmdSearchDeviceParameter cmdSearchDeviceParameter = new CmdSearchDeviceParameter();
            cmdSearchDeviceParameter.setApiID(2);
            cmdSearchDeviceParameter.setApiDescription("searchDevice");
            cmdSearchDeviceParameter.setUtf8OfSSID(new String(ssid.getBytes(),
                    "utf-8").toString());
            cmdSearchDeviceParameter.setPassword(password);
            cmdSearchDeviceParameter.setWaitSeconds(waitSeconds);
            cmdSearchDeviceParameter.setIsNew(1);
            CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSearchSmartLink(cmdSearchDeviceParameter);
            LogSendResult(result, "searchDevice");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置设备闹铃
     * @param device 设备
     * @param pinIndex 针脚
     * @param timer 定时信息
     * @param isNew 为true时索引设为255
     */
    public void setAlarm(Device device, int pinIndex, Timer timer, boolean isNew) {
        // Builds an API 13 alarm from the timer's repeat, activation and start and stop times,
        // with no hold times.
        if (device == null) {
            return;
        }
        CmdSetAlarmParameter alarmParam = new CmdSetAlarmParameter();
        alarmParam.setApiID(13);
        alarmParam.setApiDescription("setAlarm");
        alarmParam.setMacAddr(device.getMacAddr());
        alarmParam.setPinIndex(pinIndex);
        // With isNew true, the index is 255 and the timer's own index is ignored. The timer must
        // not be null either way, because the fields below read it.
        if (isNew) {
            alarmParam.setIndex(255);
        } else {
            alarmParam.setIndex(timer.getIndex());
        }
        // Hold times are not sent here; setAlarm_reverseSwitch adds them from the timer.
        alarmParam.setRepeat(timer.getRepeat());
        alarmParam.setbActivated(timer.getbActivated());
        alarmParam.setStartHour(timer.getStartHour());
        alarmParam.setStartMinute(timer.getStartMinute());
        alarmParam.setStopHour(timer.getStopHour());
        alarmParam.setStopMinute(timer.getStopMinute());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetAlarm(alarmParam);
        LogSendResult(result, "setAlarm");
    }

    /**
     * Reverse-switch variant of setAlarm: same API 13 and index rule, plus the timer's start and
     * stop hold times, with start and stop swapped on reversed devices.
     */
    public void setAlarm_reverseSwitch(Device device, int pinIndex, Timer timer, boolean isNew) {
        if (device == null) {
            return;
        }
        CmdSetAlarmParameter alarmParams = new CmdSetAlarmParameter();
        alarmParams.setApiID(13);
        alarmParams.setApiDescription("setAlarm");
        alarmParams.setMacAddr(device.getMacAddr());
        alarmParams.setPinIndex(pinIndex);
        // New entries get index 255 and ignore the timer's index; in both cases the timer must not
        // be null.
        if (isNew) {
            alarmParams.setIndex(255);
        } else {
            alarmParams.setIndex(timer.getIndex());
        }

        alarmParams.setRepeat(timer.getRepeat());
        alarmParams.setbActivated(timer.getbActivated());

        alarmParams.setStartHour(timer.getStartHour());
        alarmParams.setStartMinute(timer.getStartMinute());
        alarmParams.setStopHour(timer.getStopHour());
        alarmParams.setStopMinute(timer.getStopMinute());

        // Forward values are written first so that the reversed branch below can overwrite them;
        // the swap must stay after these lines.
        alarmParams.setStartHoldTime(timer.getStartHoldTime());
        alarmParams.setStopHoldTime(timer.getStopHoldTime());

        // Start and stop swap as whole sets, hold times included. For example, start 7:00 with
        // hold 10 and stop 19:30 with hold 20 goes out on a reversed device as start 19:30 hold 20
        // and stop 7:00 hold 10.
        if (device.getReverseDirection() == 1) {
            alarmParams.setStartHour(timer.getStopHour());
            alarmParams.setStartMinute(timer.getStopMinute());
            alarmParams.setStartHoldTime(timer.getStopHoldTime());

            alarmParams.setStopHour(timer.getStartHour());
            alarmParams.setStopMinute(timer.getStartMinute());
            alarmParams.setStopHoldTime(timer.getStartHoldTime());
        }

        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetAlarm(alarmParams);
        LogSendResult(result, "setAlarm");
    }

    /**
     * 设置设备防盗
     * @param device 设备
     * @param pinIndex 针脚
     * @param timer 定时信息
     * @param isNew 为true时索引设为255
     */
    public void setAntiTheft(Device device, int pinIndex, Timer timer, boolean isNew) {
        // Returns silently for a null device; the timer must not be null.
        if (device == null) {
            return;
        }
        CmdSetAntiTheftParameter antiTheftParam = new CmdSetAntiTheftParameter();
        antiTheftParam.setApiID(16);
        antiTheftParam.setApiDescription("setAntiTheft");
        antiTheftParam.setMacAddr(device.getMacAddr());
        // Same index rule as setAlarm: 255 for a new entry, otherwise the timer's index, with API
        // 16 and no hold times.
        if (isNew) {
            antiTheftParam.setIndex(255);
        } else {
            antiTheftParam.setIndex(timer.getIndex());
        }
        antiTheftParam.setPinIndex(pinIndex);
        antiTheftParam.setRepeat(timer.getRepeat());
        antiTheftParam.setbActivated(timer.getbActivated());
        antiTheftParam.setStartHour(timer.getStartHour());
        antiTheftParam.setStartMinute(timer.getStartMinute());
        antiTheftParam.setStopHour(timer.getStopHour());
        antiTheftParam.setStopMinute(timer.getStopMinute());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetAntiTheft(antiTheftParam);
        LogSendResult(result, "setAntiTheft");
    }

    /**
     *设置Ap服务配置信息。
     * @param ssid	  AP SSID字符串
     * @param pw	  AP 密码字符串
     */
    public void setApSSID(String ssid, String pw) {
        // No guard; SSID and password go to the library as given under API 129.
        CmdSetApSSIDParameter cmdSetApSSIDParameter = new CmdSetApSSIDParameter();
        cmdSetApSSIDParameter.setApiID(129);
        cmdSetApSSIDParameter.setApiDescription("setApSSID");
        cmdSetApSSIDParameter.setApSsid(ssid);
        cmdSetApSSIDParameter.setApPassword(pw);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetAppSSID(cmdSetApSSIDParameter);
        LogSendResult(result, "setApSSID");
    }

    /**
     *设置设备倒计时
     * @param device 设备
     * @param pinIndex 针脚
     */
    public void setCountDown(Device device, int pinIndex, CountDown countDown) {
        // Returns silently for a null device, but countDown must not be null. Activation 1, repeat
        // 0 and index 1 are fixed, so the countdown is always active, never repeats, and always
        // uses slot 1.
        if (device == null) {
            return;
        }
        CmdSetCountDownParameter cmdSetCountDownParameter = new CmdSetCountDownParameter();
        cmdSetCountDownParameter.setApiID(19);
        cmdSetCountDownParameter.setApiDescription("setCountdown");
        cmdSetCountDownParameter.setMacAddr(device.getMacAddr());
        cmdSetCountDownParameter.setbActivated(1);
        cmdSetCountDownParameter.setPinIndex(pinIndex);
        cmdSetCountDownParameter.setRepeat(0);
        cmdSetCountDownParameter.setIndex(1);

        // D5 sends the hold time as the bright level and the open state as freLevel, swapping 1
        // and 2 on reversed devices. For example, a reversed device with open state 1 and hold
        // time 30 sends bright level 30 and freLevel 2.
        if ("D5".equals(device.getDeviceType())) {
            cmdSetCountDownParameter.setBrightLevel(countDown.getHoldTime());
            // 反向设备时1与2互换
            int level = countDown.getOpenState();
            if (device.getReverseDirection() == 1) {
                if (countDown.getOpenState() == 1) level = 2;
                if (countDown.getOpenState() == 2) level = 1;
            }
            cmdSetCountDownParameter.setFreLevel(level);

        } else {
            // Other types send the open state as the bright level and leave freLevel unset.
            cmdSetCountDownParameter.setBrightLevel(countDown.getOpenState());
        }

        // The countdown's stop time is sent as the countdown time for every device type.
        cmdSetCountDownParameter.setCountDownTime(countDown.getStopTime());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetCountDown(cmdSetCountDownParameter);
        LogSendResult(result, "setCountdown");
    }

    /**
     * 设置设备加入组。
     * @param groupStatus 组标示
     */
    public void setDeviceAddGroup(Device device, int groupStatus) {
        // Returns silently for a null device; groupStatus is passed through unchecked with API 48.
        if (device == null) {
            return;
        }
        CmdAddDeviceToGroup cmdAddDeviceToGroup = new CmdAddDeviceToGroup();
        cmdAddDeviceToGroup.setApiID(48);
        cmdAddDeviceToGroup.setApiDescription("setDeviceAddGroup");
        cmdAddDeviceToGroup.setMacAddr(device.getMacAddr());
        cmdAddDeviceToGroup.setGroupStatus(groupStatus);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetDeviceAddGroup(cmdAddDeviceToGroup);
        LogSendResult(result, "setDeviceAddGroup");
    }

    /**
     * 设置设备组闹铃
     * @param pinIndex 引脚号
     * @param timer 定时表
     */
    public void setGroupAlarm(Device device, int pinIndex, Timer timer) {
        // Returns silently for a null device; the timer must not be null.
        if (device == null) {
            return;
        }
        CmdSetAlarmParameter cmdSetAlarmParameter = new CmdSetAlarmParameter();
        cmdSetAlarmParameter.setApiID(13);
        cmdSetAlarmParameter.setApiDescription("setAlarm");
        cmdSetAlarmParameter.setMacAddr(device.getMacAddr());
        cmdSetAlarmParameter.setPinIndex(pinIndex);
        // There is no isNew option; the timer's own index is always used.
        cmdSetAlarmParameter.setIndex(timer.getIndex());
        cmdSetAlarmParameter.setRepeat(timer.getRepeat());
        cmdSetAlarmParameter.setbActivated(timer.getbActivated());
        cmdSetAlarmParameter.setStartHour(timer.getStartHour());
        cmdSetAlarmParameter.setStartMinute(timer.getStartMinute());
        cmdSetAlarmParameter.setStopHour(timer.getStopHour());
        cmdSetAlarmParameter.setStopMinute(timer.getStopMinute());
        // Group status 1 is what marks this as a group alarm, since it shares API 13 and
        // cmdSetAlarm with setAlarm; deleting group alarms uses a separate ID, 47.
        cmdSetAlarmParameter.setGroupStatus(1);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetAlarm(cmdSetAlarmParameter);
        LogSendResult(result, "setAlarm");
    }

    /**
     * Group variant for reverse switches: it uses the timer's index, sets group status 1, and
     * takes hold times from the device rather than the timer.
     */
    public void setGroupAlarm_reverseSwitch(Device device, int pinIndex, Timer timer) {
        if (device == null) {
            return;
        }

        CmdSetAlarmParameter cmdSetAlarmParameter = new CmdSetAlarmParameter();
        cmdSetAlarmParameter.setApiID(13);
        cmdSetAlarmParameter.setApiDescription("setAlarm");
        cmdSetAlarmParameter.setMacAddr(device.getMacAddr());
        cmdSetAlarmParameter.setPinIndex(pinIndex);
        cmdSetAlarmParameter.setIndex(timer.getIndex());
        cmdSetAlarmParameter.setRepeat(timer.getRepeat());
        cmdSetAlarmParameter.setbActivated(timer.getbActivated());

        cmdSetAlarmParameter.setStartHour(timer.getStartHour());
        cmdSetAlarmParameter.setStartMinute(timer.getStartMinute());
        cmdSetAlarmParameter.setStopHour(timer.getStopHour());
        cmdSetAlarmParameter.setStopMinute(timer.getStopMinute());

        // Both hold times come from the device's reverse count time, with 0 falling back to 240.
        // For example, a count time of 0 sends 240 for both, and 60 sends 60 for both.
        cmdSetAlarmParameter.setStartHoldTime(device.getReverseCountTime() == 0 ? 240 : device.getReverseCountTime());
        cmdSetAlarmParameter.setStopHoldTime(device.getReverseCountTime() == 0 ? 240 : device.getReverseCountTime());

        // Only the hour and minute swap changes the command on reversed devices, because both hold
        // times already hold the same value. For example, start 6:15 and stop 22:00 go out as
        // start 22:00 and stop 6:15.
        if (device.getReverseDirection() == 1) {
            cmdSetAlarmParameter.setStartHour(timer.getStopHour());
            cmdSetAlarmParameter.setStartMinute(timer.getStopMinute());

            cmdSetAlarmParameter.setStopHour(timer.getStartHour());
            cmdSetAlarmParameter.setStopMinute(timer.getStartMinute());

            cmdSetAlarmParameter.setStartHoldTime(device.getReverseCountTime() == 0 ? 240 : device.getReverseCountTime());
            cmdSetAlarmParameter.setStopHoldTime(device.getReverseCountTime() == 0 ? 240 : device.getReverseCountTime());
        }

        cmdSetAlarmParameter.setGroupStatus(1);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetAlarm(cmdSetAlarmParameter);
        LogSendResult(result, "setAlarm");
    }


    /**
     *设置 log 打印等级
     * @param logLel	  	log等级
     */
    public void setLog (int logLel) {
        // logLel is passed to the library unchecked with API 27, through setLog rather than a
        // cmd-prefixed method.
        CmdSetLogParameter cmdSetLogParams = new CmdSetLogParameter();
        cmdSetLogParams.setApiID(27);
        cmdSetLogParams.setApiDescription("setLogLevel");
        cmdSetLogParams.setLogLevel(logLel);
        CmdCommonSendResult result = NetworkLibApi.getInstance().setLog(cmdSetLogParams);
        LogSendResult(result, "setLogLevel");
    }

    /**
     *设置手机当前IP地址到网络库
     */
    public void setNetworkIp() {
        // Tells the library the phone's network state with API 4: type 1 when on Wi-Fi, 0 when
        // connected without Wi-Fi, and 2 when offline.
        CmdSetNetworkIpParameter cmdSetNetworkIpParameter = new CmdSetNetworkIpParameter();
        cmdSetNetworkIpParameter.setApiID(4);
        cmdSetNetworkIpParameter.setApiDescription("setPhoneIp");
        // Connectivity is checked first, so Wi-Fi is only tested when some network is up.
        if (NetworkUtils.isNetworkConnected(MApplication.getInstance())) {
            if (NetworkUtils.isWifiConnected(MApplication.getInstance().getApplicationContext())) {
                // Only the Wi-Fi case fills in the phone IP and broadcast address; types 0 and 2
                // send neither.
                cmdSetNetworkIpParameter.setNetworkType(1);
                cmdSetNetworkIpParameter.setPhoneIp(NetworkUtils.getPhoneIp());
                cmdSetNetworkIpParameter.setBroadcastAddr(NetworkUtils.getBroadcastAddress());
            } else {
                cmdSetNetworkIpParameter.setNetworkType(0);
            }
        } else {
            cmdSetNetworkIpParameter.setNetworkType(2);
        }
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetNetworkIp(cmdSetNetworkIpParameter);
        LogSendResult(result, "setPhoneIp");
    }

    /**
     * 设置模式
     */
    public void setPIRMode(Device device) {
        // There is no null check, so the device must be present; the mode comes from the device's
        // spot light mode.
        CmdSetPIRMode cmdSetPIRMode = new CmdSetPIRMode();
        cmdSetPIRMode.setApiID(39);
        cmdSetPIRMode.setApiDescription("setPIRMode");
        cmdSetPIRMode.setMacAddr(device.getMacAddr());
        cmdSetPIRMode.setMode(device.getSpotLightMode());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetPIRMode(cmdSetPIRMode);
        LogSendResult(result, "setPIRMode");
    }

    /**
     * 设置模式
     */
    public void setPIRPanicMode(Device device) {
        // There is no null check, so the device must be present; the panic mode comes from the
        // device's spot light panic mode.
        CmdSetPIRPanicMode cmdSetPIRPanicMode = new CmdSetPIRPanicMode();
        cmdSetPIRPanicMode.setApiID(43);
        cmdSetPIRPanicMode.setApiDescription("setPIRPanicMode");
        cmdSetPIRPanicMode.setMacAddr(device.getMacAddr());
        cmdSetPIRPanicMode.setPanicMode(device.getSpotLightPanicMode());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetPIRPanicMode(cmdSetPIRPanicMode);
        LogSendResult(result, "setPIRPanicMode");
    }

    /**
     * 设置参数
     */
    public void setPIRSensorParam(Device device) {
        // Guards against a null device, but getSpotLightInfo must return a non-null object,
        // because all six sensor fields below read from it.
        if (device == null) return;
        CmdSetPIRSensorParam cmdSetPIRSensorParam = new CmdSetPIRSensorParam();
        cmdSetPIRSensorParam.setApiID(41);
        cmdSetPIRSensorParam.setApiDescription("setPIRSensorParam");
        cmdSetPIRSensorParam.setMacAddr(device.getMacAddr());
        cmdSetPIRSensorParam.setSensorMode(device.getSpotLightInfo().getSensorMode());
        cmdSetPIRSensorParam.setSensorLux(device.getSpotLightInfo().getSensorLux());
        cmdSetPIRSensorParam.setSensorSensitivity(device.getSpotLightInfo().getSensorSensitivity());
        cmdSetPIRSensorParam.setSensorDuration(device.getSpotLightInfo().getSensorDuration());
        cmdSetPIRSensorParam.setSensorDusk(device.getSpotLightInfo().getSensorDusk());
        cmdSetPIRSensorParam.setSensorTime(device.getSpotLightInfo().getSensorTime());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetPIRSensorParam(cmdSetPIRSensorParam);
        LogSendResult(result, "setPIRSensorParam");
    }

    /**
     * 手机进入或者离开app
     *
     * @param pause 暂停状态
     */
    public void setPhoneSleep(int pause) {
        // pause is passed through unchecked with API 5.
        CmdSetPhoneSleepParameter cmdSetPhoneSleepParameter = new CmdSetPhoneSleepParameter();
        cmdSetPhoneSleepParameter.setApiID(5);
        cmdSetPhoneSleepParameter.setApiDescription("setSleepMode");
        cmdSetPhoneSleepParameter.setAppPause(pause);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetPhoneSleep(cmdSetPhoneSleepParameter);
        LogSendResult(result, "setSleepMode");
    }

    /**
     * 设置推送标志
     */
    public void setPushFlag(Device device, int pinIndex, int pushMsgFlag) {
        // Returns silently for a null device; pushMsgFlag goes out as the push status for the
        // given pin.
        if (device == null) {
            return;
        }
        CmdSetPushFlagParameter cmdSetPushFlagParameter = new CmdSetPushFlagParameter();
        cmdSetPushFlagParameter.setApiID(22);
        cmdSetPushFlagParameter.setApiDescription("setPushMsgFlag");
        cmdSetPushFlagParameter.setMacAddr(device.getMacAddr());
        cmdSetPushFlagParameter.setPinIndex(pinIndex);
        cmdSetPushFlagParameter.setPushStatus(pushMsgFlag);
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetPushFlag(cmdSetPushFlagParameter);
        LogSendResult(result, "setPushMsgFlag");
    }

    // 设置设备RouterCheck启用时间
    public void setRouterCheckTime (Device device) {

        // Returns silently for a null device; the time sent is whatever the device object holds,
        // so it must be set on the device before this call.
        if (device == null) {
            return ;
        }

        CmdSetRouterParameter checkParams = new CmdSetRouterParameter();
        checkParams.setApiID(56);
        checkParams.setApiDescription("setRouterCheckTime");
        checkParams.setMacAddr(device.getMacAddr());
        checkParams.setCheckTime(device.getRouterCheckTime());

        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetRouterCheckTime(checkParams);
        LogSendResult(result, "setRouterCheckTime");
    }

    /**
     *服务器地址选择
     * @param serverType	 服务器类型
     */
    public void setServer (int serverType) {

        // serverType is passed through unchecked with API 29, through setServer rather than a
        // cmd-prefixed method.
        CmdSetServerParameter cmdSetServerParams = new CmdSetServerParameter();
        cmdSetServerParams.setApiID(29);
        cmdSetServerParams.setApiDescription("selectServerAddr");
        cmdSetServerParams.setServerType(serverType);
        CmdCommonSendResult result = NetworkLibApi.getInstance().setServer(cmdSetServerParams);
        LogSendResult(result, "selectServerAddr");
    }

    /**
     * Returns silently for a null device, but offset must not be null, because every field below
     * reads from it.
     */
    public void setSunAlarmOffset (Device device, int pinIndex, SunTimerOffset offset) {

        if (device == null) {
            return ;
        }

        // All seven days are set, so the repeat sent never depends on the caller;
        // TimeUtils.weekBitsToByte packs the flags into one byte.
        boolean[] week = {true, true, true, true, true, true, true};
        byte repeat = TimeUtils.weekBitsToByte(week);
        CmdSetSunAlarmParameter setSunTimerOffset = new CmdSetSunAlarmParameter();
        setSunTimerOffset.setApiID(45);
        setSunTimerOffset.setApiDescription("setSunTimerOffset");
        setSunTimerOffset.setMacAddr(device.getMacAddr());
        setSunTimerOffset.setPinIndex(pinIndex);
        // Index 1 is fixed, so this always writes the same offset entry.
        setSunTimerOffset.setIndex(1);
        setSunTimerOffset.setRepeat(repeat);
        setSunTimerOffset.setbActivated(offset.getbActivated());

        // 偏移量
        setSunTimerOffset.setSunriseHour(offset.getSunriseOffsetHour());
        // Each sunrise and sunset field is copied one to one from the matching offset getter.
        setSunTimerOffset.setSunriseMinute(offset.getSunriseOffsetMin());
        setSunTimerOffset.setSunsetHour(offset.getSunsetOffsetHour());
        setSunTimerOffset.setSunsetMinute(offset.getSunsetOffsetMin());

        // 使能
        setSunTimerOffset.setSunriseActivated(offset.getSunriseEnable());
        setSunTimerOffset.setSunriseOffsetType(offset.getSunriseOffsetType());
        setSunTimerOffset.setSunsetActivated(offset.getSunsetEnable());
        setSunTimerOffset.setSunsetOffsetType(offset.getSunsetOffsetType());

        // 开关
        setSunTimerOffset.setSunriseSwitch(offset.getSunriseSwitch());
        setSunTimerOffset.setSunsetSwitch(offset.getSunsetSwitch());

        // 倒计时
        setSunTimerOffset.setSunriseHoldHour(offset.getSunriseCountDownHour());
        // The offset's countdown hours and minutes go into the hold fields of the command.
        setSunTimerOffset.setSunriseHoldMinute(offset.getSunriseCountDownMin());

        setSunTimerOffset.setSunsetHoldHour(offset.getSunsetCountDownHour());
        setSunTimerOffset.setSunsetHoldMinute(offset.getSunsetCountDownMin());

        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdSetSunAlarmOffset(setSunTimerOffset);
        LogSendResult(result, "setSunTimerOffset");
    }

    /**
     *停止搜索设备。
     */
    public void stopSearchDevice() {
        // Takes no device; API 3 ends a search started by searchDevice or a smart-link send.
        CmdStopSearchDeviceParameter cmdStopSearchDeviceParameter = new CmdStopSearchDeviceParameter();
        cmdStopSearchDeviceParameter.setApiID(3);
        cmdStopSearchDeviceParameter.setApiDescription("stopSearchDevice");
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdStopSearchDevice(cmdStopSearchDeviceParameter);
        LogSendResult(result, "stopSearchDevice");
    }

    /**
     *解鎖设备 。
     * @param device	  设备
     */
    public void unLockDevice(Device device) {
        // Returns silently for a null device; API 24 undoes lockDevice, which uses API 10.
        if(device == null){
            return;
        }
        CmdUnlockDeviceParameter cmdUnlockDeviceParameter = new CmdUnlockDeviceParameter();
        cmdUnlockDeviceParameter.setApiID(24);
        cmdUnlockDeviceParameter.setApiDescription("unlockDevice");
        cmdUnlockDeviceParameter.setMacAddr(device.getMacAddr());
        CmdCommonSendResult result = NetworkLibApi.getInstance().cmdUnlockDevice(cmdUnlockDeviceParameter);
        LogSendResult(result, "unlockDevice");
    }
}
