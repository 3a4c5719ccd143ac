/*
 * Bridges the app and a native library that is loaded when the class is first initialized. Each
 * public command checks that its parameter object carries the one apiID that command expects,
 * serializes it to JSON with fastjson and pushes it through a single synchronous native call. The
 * JSON reply is then turned into a CmdCommonSendResult. A wrong apiID, an empty request or an
 * empty reply yields a failed result with an exception text instead. Separate asynchronous replies
 * arrive when native code invokes lum_nativeSendJsonToApp, which posts them to
 * messageReceivedHandler from NetworkLibHandler, keyed by callback ID. The instance is a lazily
 * created singleton, and deInit stops the native side, releases the handler thread and drops the
 * singleton so the next getInstance builds a fresh one.
 */
package com.rallador.rec.netlib.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.rallador.rec.netlib.param.CmdAddDeviceToGroup;
import com.rallador.rec.netlib.param.CmdAddDevicesParameter;
import com.rallador.rec.netlib.param.CmdAnalysisPushMsgParameter;
import com.rallador.rec.netlib.param.CmdCommandWithMacParameter;
import com.rallador.rec.netlib.param.CmdControlDeviceParameter;
import com.rallador.rec.netlib.param.CmdDeleteAlarmParameter;
import com.rallador.rec.netlib.param.CmdDeleteAntiTheftParameter;
import com.rallador.rec.netlib.param.CmdDeleteCountDownParameter;
import com.rallador.rec.netlib.param.CmdDeleteDeviceParameter;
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
import com.rallador.rec.netlib.param.CmdSetUseramePasswordParameter;
import com.rallador.rec.netlib.param.CmdStopSearchDeviceParameter;
import com.rallador.rec.netlib.param.CmdUnlockDeviceParameter;
import com.rallador.rec.netlib.result.CmdCommonSendResult;
import com.rallador.rec.netlib.util.CommonUtils;

/**
 * Phone sends messages to the native networkLib library.
 * Replies from the library arrive asynchronously through messageReceivedHandler.
 */
public final class NetworkLibApi extends NetworkLibHandler{
    /**
     * Log tag used when a command is rejected because its parameter carries the wrong apiID.
     */
    private static final String TAG = "NetworkLibApi";

    static {
        // Runs once at class initialization, before any native method here can be invoked; if the
        // library cannot be found, the JVM throws UnsatisfiedLinkError and the class fails to
        // initialize.
        System.loadLibrary("networkLib");
    }

    /**
     * Receives the log level passed to init unchanged.
     */
    private native void lum_nativeInit(int lumLogLevel);

    /**
     * Native teardown, called by deInit before the handler thread is released and the singleton is
     * cleared.
     */
    private native void lum_nativeDeinit();

    /**
     * Synchronous round trip that takes one JSON request and returns the library's JSON reply.
     * sendMessage parses that reply, while the two time-parsing commands return it raw.
     */
    private native String lum_nativePushMsgToSdk(String msgDeliveredToSDK);


    /**
     * Lazily set by getInstance and set back to null by deInit, so a getInstance after deInit
     * creates a new object rather than reusing the deinitialized one.
     */
    private static NetworkLibApi manager = null;

    /**
     *  top-level sdk interface
     */
    private NetworkLibApi() {

    }

    /**
     * get top-level sdk interface
     *
     * @return {@link NetworkLibApi}
     */
    public static NetworkLibApi getInstance() {
        // True on the very first call and again on the first call after deInit has cleared the
        // field.
        if (manager == null) {
            manager = new NetworkLibApi();
        }
        return manager;
    }

    /**
     * the interface called by sdk to return message to every activity.
     *
     * @param callbackID  message number (dev action)
     * @param msgFromLink message content send to android from sdk
     */
    @SuppressWarnings("unused")  //sdk must call this method
    private void lum_nativeSendJsonToApp(int callbackID, String msgFromLink) {
        // Strings that CommonUtils.isMessyCode flags are dropped without any log or callback, so
        // listeners never see them. Otherwise callbackID becomes Message.what and the JSON text
        // becomes Message.obj, so receivers dispatch on the ID and cast obj back to String.
        if (!CommonUtils.isMessyCode(msgFromLink)) {
            // forward the json to the handler unless it is garbled
            messageReceivedHandler.sendMessage(messageReceivedHandler.obtainMessage(callbackID, msgFromLink));
        }
    }

/********************************************* main interface *****************************************************/

    /**
     * initialize the sdk with the given log level
     */
    public void init(int lumLogLevel) {
        // Only forwards the level to the native side; no Java-side state is touched.
        lum_nativeInit(lumLogLevel);
    }

    /**
     * method for unInit the sdk manager
     * <p>
     * !important: close sdk library
     */
    public void deInit() {
        // Order matters: the native library is stopped first, then releaseThread from
        // NetworkLibHandler tears down the handler thread, then the singleton field is cleared. A
        // reference a caller kept from an earlier getInstance still points at this deinitialized
        // object.
        lum_nativeDeinit();
        releaseThread(); // release thread
        manager = null;
    }

    /**
     * method for send sdk msg and parse result
     *
     * @param jsonStringToSdk msg
     * @return result
     */
    private CmdCommonSendResult sendMessage(String jsonStringToSdk) {
        //if json is empty, return an error result
        if (CommonUtils.isEmpty(jsonStringToSdk)) {
            // An empty request never reaches native code; the caller gets result false with the
            // text "Param json is null".
            CmdCommonSendResult retResult = new CmdCommonSendResult();
            retResult.setResult(false);
            retResult.setException("Param json is null");
            return retResult;
        }

        //if json is not empty, then call sdk object
        String retStringJson = lum_nativePushMsgToSdk(jsonStringToSdk);
        //parse json to object, and return to front-end;
        if (!CommonUtils.isEmptyJson(retStringJson)) {
            // Any reply that CommonUtils.isEmptyJson does not reject is mapped field by field onto
            // CmdCommonSendResult by fastjson. The result flag and exception text are whatever the
            // library put in its JSON.
            CmdCommonSendResult returnObject = null;
            returnObject = JSON.parseObject(retStringJson, CmdCommonSendResult.class);
            return returnObject;
        } else {
            // A reply that isEmptyJson rejects becomes result false with the text "Response json
            // is illegal", so callers can tell a bad reply from a bad request.
            CmdCommonSendResult retResult = new CmdCommonSendResult();
            retResult.setResult(false);
            retResult.setException("Response json is illegal");
            return retResult;
        }
    }

    /**
     * Shared failure for every command whose parameter carries an unexpected apiID. It builds
     * result false with "apiID error" and logs it as a warning under TAG; nothing is sent to
     * native code.
     */
    private CmdCommonSendResult buildApiIdErrorResult() {
        CmdCommonSendResult retResult = new CmdCommonSendResult();
        retResult.setResult(false);
        retResult.setException("apiID error");
        Log.w(TAG, retResult.getException());
        return retResult;
    }

    /** *********all jni interface********************** */

    /*--------------------------------------------------------------------------*\
    |*			sdk Basic Settings
    \*-------------------------------------------------------------------------*/

    public CmdCommonSendResult setLog(CmdSetLogParameter parameter) {
        // Every command accepts exactly one apiID and never sets it itself, so the caller's
        // parameter object must already carry it. For example, a CmdSetLogParameter with apiID 29
        // fails here with "apiID error" even though 29 is valid for setServer.
        if (parameter.getApiID() != 27) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult setServer(CmdSetServerParameter parameter) {
        // 29 is the only ID accepted for server settings; any other value returns the shared apiID
        // failure.
        if (parameter.getApiID() != 29) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    /*--------------------------------------------------------------------------*\
    |*			    Device Connect Related
    \*-------------------------------------------------------------------------*/

    public CmdCommonSendResult cmdSearchDevice(CmdSearchDeviceParameter parameter) {
        // cmdSearchDevice and cmdSearchSmartLink take the same parameter class but expect 23 and 2
        // respectively. Only the apiID inside the object decides which command the library runs.
        if (parameter.getApiID() != 23) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSearchSmartLink(CmdSearchDeviceParameter parameter) {
        // Expects 2, so a CmdSearchDeviceParameter prepared for cmdSearchDevice with apiID 23 is
        // rejected here.
        if (parameter.getApiID() != 2) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdStopSearchDevice(CmdStopSearchDeviceParameter parameter) {
        // Stopping a search uses its own parameter type with ID 3; it is independent of which
        // search method started it.
        if (parameter.getApiID() != 3) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetNetworkIp(CmdSetNetworkIpParameter parameter) {
        // ID 4; the request JSON contains whatever fields CmdSetNetworkIpParameter serializes,
        // with no checks here.
        if (parameter.getApiID() != 4) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetPhoneSleep(CmdSetPhoneSleepParameter parameter) {
        if (parameter.getApiID() != 5) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdControlDevice(CmdControlDeviceParameter parameter) {
        // Device control uses ID 7 and status queries use ID 8; replies that arrive later come
        // through lum_nativeSendJsonToApp, not through this return value.
        if (parameter.getApiID() != 7) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetDeviceStatus(CmdGetDeviceStatusParameter parameter) {
        if (parameter.getApiID() != 8) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdLockDevice(CmdLockDeviceParameter parameter) {
        // Performs the same steps as buildApiIdErrorResult inline, so the failure result and the
        // warning log are identical to every other command.
        if (parameter.getApiID() != 10) {
            CmdCommonSendResult retResult = new CmdCommonSendResult();
            retResult.setResult(false);
            retResult.setException("apiID error");
            Log.w(TAG, retResult.getException());
            return retResult;
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    /*--------------------------------------------------------------------------*\
    |*			    Device General function Related
    \*-------------------------------------------------------------------------*/

    public CmdCommonSendResult cmdGetDeviceInfo(CmdGetDeviceInfoParameter parameter) {
        // Info uses ID 11 and online status uses ID 12; both return only the synchronous send
        // result.
        if (parameter.getApiID() != 11) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetOnlineStatus(CmdGetOnlineStatusParameter parameter) {
        if (parameter.getApiID() != 12) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetAlarm(CmdGetAlarmParameter parameter) {
        // Alarm commands use set 13, get 14 and delete 15, so the getter's ID is one above the
        // setter's. The same pattern holds for anti-theft (16, 17, 18) and countdown (19, 20, 21).
        if (parameter.getApiID() != 14) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetAlarm(CmdSetAlarmParameter parameter) {
        if (parameter.getApiID() != 13) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdDeleteAlarm(CmdDeleteAlarmParameter parameter) {
        // ID 15 here, while cmdDeleteGroupAlarm accepts the same parameter class only with ID 47.
        if (parameter.getApiID() != 15) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetDeviceIp(CmdGetDeviceIpParameter parameter) {
        // ID 28 falls outside the numeric block of its neighbours; only the value the object
        // carries matters.
        if (parameter.getApiID() != 28) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetAntiTheft(CmdGetAntiTheftParameter parameter) {
        if (parameter.getApiID() != 17) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetAntiTheft(CmdSetAntiTheftParameter parameter) {
        if (parameter.getApiID() != 16) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdDeleteAntiTheft(CmdDeleteAntiTheftParameter parameter) {
        if (parameter.getApiID() != 18) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetCountDown(CmdGetCountDownParameter parameter) {
        if (parameter.getApiID() != 20) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetCountDown(CmdSetCountDownParameter parameter) {
        if (parameter.getApiID() != 19) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdDeleteCountDown(CmdDeleteCountDownParameter parameter) {
        if (parameter.getApiID() != 21) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetPushFlag(CmdSetPushFlagParameter parameter) {
        // ID 22 sets the push flag; decoding a received push message is a separate command with ID
        // 35.
        if (parameter.getApiID() != 22) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdAnalysisPushMsg(CmdAnalysisPushMsgParameter parameter) {
        // Expects 35; the push payload travels inside the parameter's JSON and the library's
        // decoded answer comes back in the send result or a callback.
        if (parameter.getApiID() != 35) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }


    /*--------------------------------------------------------------------------*\
    |*			    Device Extended Function Related
    \*-------------------------------------------------------------------------*/
    public CmdCommonSendResult cmdResetFactorySetting(CmdResetFactorySettingParameter parameter) {
        // Factory reset uses 25 and unlock uses 24, again with the setter-like action below the
        // other.
        if (parameter.getApiID() != 25) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdUnlockDevice(CmdUnlockDeviceParameter parameter) {
        if (parameter.getApiID() != 24) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdResetToStaMode(CmdResetToStaModeParameter parameter) {
        // 130 belongs, with 128 for the AP list and 129 for the AP SSID, to a range separate from
        // the other commands.
        if (parameter.getApiID() != 130) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdFirmwareUpgrade(CmdFirmwareUpgradeParameter parameter) {
        // Firmware upgrade uses 32, energy query 31 and firmware version query 33.
        if (parameter.getApiID() != 32) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdQueryDeviceCurrentEnergy(CmdQueryCurrentEnergyParameter parameter) {
        if (parameter.getApiID() != 31) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdAddDevices(CmdAddDevicesParameter parameter) {
        // Adding and deleting devices use 36 and 37; the device list or MAC travels inside the
        // parameter JSON.
        if (parameter.getApiID() != 36) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdDeleteDevice(CmdDeleteDeviceParameter parameter) {
        if (parameter.getApiID() != 37) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetUsernamePassword(CmdSetUseramePasswordParameter parameter) {
        // ID 38; the parameter is serialized in full by fastjson, so any credentials it holds go
        // to the native library as plain JSON text.
        if (parameter.getApiID() != 38) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetFirmwareVersion(CmdGetFirmwareVersionParameter parameter) {
        if (parameter.getApiID() != 33) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetPIRMode(CmdGetPIRMode parameter) {
        // PIR commands pair set and get as 39/40, 41/42 and 43/44 for mode, sensor parameters and
        // panic mode.
        if (parameter.getApiID() != 40) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetPIRMode(CmdSetPIRMode parameter) {
        if (parameter.getApiID() != 39) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetPIRSensorParam(CmdGetPIRSensorParam parameter) {
        if (parameter.getApiID() != 42) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetPIRSensorParam(CmdSetPIRSensorParam parameter) {
        if (parameter.getApiID() != 41) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetPIRPanicMode(CmdGetPIRPanicMode parameter) {
        if (parameter.getApiID() != 44) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetPIRPanicMode(CmdSetPIRPanicMode parameter) {
        if (parameter.getApiID() != 43) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetSunAlarmOffset(CmdGetSunAlarmParameter parameter) {
        // cmdGetSunAlarmOffset and cmdGetSunAlarm share CmdGetSunAlarmParameter but expect 46 and
        // 55, so one object cannot serve both.
        if (parameter.getApiID() != 46) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetSunAlarmOffset(CmdSetSunAlarmParameter parameter) {
        if (parameter.getApiID() != 45) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdSetDeviceAddGroup(CmdAddDeviceToGroup parameter) {
        // ID 48 adds a device to a group; the group alarm deletion below uses 47.
        if (parameter.getApiID() != 48) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

     public CmdCommonSendResult cmdDeleteGroupAlarm(CmdDeleteAlarmParameter parameter) {
        // Reuses CmdDeleteAlarmParameter, so the same class reaches a different native command
        // only when its apiID is 47 instead of 15.
        if (parameter.getApiID() != 47) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    /** *********************Time******************************************** */

    public CmdCommonSendResult cmdSetRouterCheckTime(CmdSetRouterParameter parameter) {
        // Router check time uses set 56 and get 57. The getter takes the generic
        // CmdCommandWithMacParameter, so its apiID alone selects the command.
        if (parameter.getApiID() != 56) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetRouterCheckTime(CmdCommandWithMacParameter parameter) {
        if (parameter.getApiID() != 57) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetSunAlarm(CmdGetSunAlarmParameter parameter) {
        // ID 55, distinct from the 46 that the offset getter expects for the same parameter type.
        if (parameter.getApiID() != 55) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    /**
     * Parse sunrise, sunset to be UTC time
     *
     * @param parameter parse request
     * @return raw sdk response, or "error" on a wrong apiID
     */
    public String cmdParseTimeToUTC(CmdParseUTCParam parameter) {
        // Unlike the other commands, a wrong ID yields the literal string "error" rather than a
        // result object. The request and reply bypass sendMessage, so no emptiness check or JSON
        // parsing is applied and the caller gets the library's reply string as is.
        if (parameter.getApiID() != 53) {
            return "error";
        }
        return lum_nativePushMsgToSdk(JSON.toJSONString(parameter));
    }

    /**
     * Parse sunrise, sunset UTC to be local time
     *
     * @param parameter parse request
     * @return raw sdk response, or "error" on a wrong apiID
     */
    public String cmdParseTimeToLocal(CmdParseUTCParam parameter) {
        // Same contract as cmdParseTimeToUTC, but with ID 54; the two share CmdParseUTCParam, so
        // the ID alone picks the direction of conversion.
        if (parameter.getApiID() != 54) {
            return "error";
        }
        return lum_nativePushMsgToSdk(JSON.toJSONString(parameter));
    }

    public CmdCommonSendResult cmdGetApList(CmdGetApListParameter parameter) {
        // ID 128 requests the AP list; the list itself arrives through the library's reply or a
        // later callback, not through any Java-side parsing here.
        if (parameter.getApiID() != 128) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

    /**
     * set the device ap's name
     */
    public CmdCommonSendResult cmdSetAppSSID(CmdSetApSSIDParameter parameter) {
        // ID 129; passes the parameter JSON through sendMessage like the other commands, with no
        // validation of its SSID contents here.
        if (parameter.getApiID() != 129) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(parameter));
    }

}
