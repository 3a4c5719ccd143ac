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
    private static final String TAG = "NetworkLibApi";

    static {
        // Runs once, when the class is first used. Each native method below throws
        // UnsatisfiedLinkError if this library is not loaded.
        System.loadLibrary("networkLib");
    }

    private native void lum_nativeInit(int lumLogLevel);

    private native void lum_nativeDeinit();

    private native String lum_nativePushMsgToSdk(String msgDeliveredToSDK);


    /**
     * Created lazily by getInstance and set back to null by deInit.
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
        // Only creates the Java object. No native init happens here, so init must still be called.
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
        // Native code calls this method, so its name and (int, String) signature must not change.
        // The callbackID becomes the Message's what, and the JSON becomes its obj. A garbled reply
        // is dropped without notice, so no handler message arrives for it.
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
        lum_nativeInit(lumLogLevel);
    }

    /**
     * method for unInit the sdk manager
     * <p>
     * !important: close sdk library
     */
    public void deInit() {
        // The native side is shut down first, then the handler thread is released, and the
        // singleton is cleared last. The library itself stays loaded.
        lum_nativeDeinit();
        releaseThread(); // release thread
        // The next getInstance builds a fresh object, and init has to be called on it again
        // because getInstance never does.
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
            // Empty input never reaches the native library. The caller gets a failed result
            // instead.
            CmdCommonSendResult retResult = new CmdCommonSendResult();
            retResult.setResult(false);
            retResult.setException("Param json is null");
            return retResult;
        }

        //if json is not empty, then call sdk object
        String retStringJson = lum_nativePushMsgToSdk(jsonStringToSdk);
        //parse json to object, and return to front-end;
        if (!CommonUtils.isEmptyJson(retStringJson)) {
            CmdCommonSendResult returnObject = null;
            // Only emptiness is checked before parsing. If the response is malformed, fastjson
            // throws, and that exception is not caught here.
            returnObject = JSON.parseObject(retStringJson, CmdCommonSendResult.class);
            return returnObject;
        } else {
            CmdCommonSendResult retResult = new CmdCommonSendResult();
            retResult.setResult(false);
            retResult.setException("Response json is illegal");
            return retResult;
        }
    }

    /**
     * Shared failure result for a parameter whose apiID does not match the method. It is logged at
     * warn level, and nothing is sent.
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

    public CmdCommonSendResult setLog(CmdSetLogParameter jsonStringToSdk) {
        // Every command method follows this pattern. The parameter's apiID must equal the fixed id
        // for that command; otherwise the error result is returned and the native library is not
        // called. A null parameter throws NullPointerException here.
        if (jsonStringToSdk.getApiID() != 27) {
            return buildApiIdErrorResult();
        }
        // fastjson serializes the parameter through its getters. The JSON keys the native library
        // reads therefore follow the parameter class's property names, so renaming a getter
        // changes the message.
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult setServer(CmdSetServerParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 29) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    /*--------------------------------------------------------------------------*\
    |*			    Device Connect Related
    \*-------------------------------------------------------------------------*/

    public CmdCommonSendResult cmdSearchDevice(CmdSearchDeviceParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 23) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    /**
     * Uses the same parameter type as cmdSearchDevice. Only the apiID tells the two commands
     * apart: 2 here, 23 there.
     */
    public CmdCommonSendResult cmdSearchSmartLink(CmdSearchDeviceParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 2) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdStopSearchDevice(CmdStopSearchDeviceParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 3) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetNetworkIp(CmdSetNetworkIpParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 4) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetPhoneSleep(CmdSetPhoneSleepParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 5) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdControlDevice(CmdControlDeviceParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 7) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetDeviceStatus(CmdGetDeviceStatusParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 8) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    /**
     * Builds the same result as buildApiIdErrorResult, written out inline.
     */
    public CmdCommonSendResult cmdLockDevice(CmdLockDeviceParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 10) {
            CmdCommonSendResult retResult = new CmdCommonSendResult();
            retResult.setResult(false);
            retResult.setException("apiID error");
            Log.w(TAG, retResult.getException());
            return retResult;
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    /*--------------------------------------------------------------------------*\
    |*			    Device General function Related
    \*-------------------------------------------------------------------------*/

    public CmdCommonSendResult cmdGetDeviceInfo(CmdGetDeviceInfoParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 11) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetOnlineStatus(CmdGetOnlineStatusParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 12) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetAlarm(CmdGetAlarmParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 14) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetAlarm(CmdSetAlarmParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 13) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdDeleteAlarm(CmdDeleteAlarmParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 15) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetDeviceIp(CmdGetDeviceIpParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 28) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetAntiTheft(CmdGetAntiTheftParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 17) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetAntiTheft(CmdSetAntiTheftParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 16) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdDeleteAntiTheft(CmdDeleteAntiTheftParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 18) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetCountDown(CmdGetCountDownParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 20) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetCountDown(CmdSetCountDownParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 19) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdDeleteCountDown(CmdDeleteCountDownParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 21) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetPushFlag(CmdSetPushFlagParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 22) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdAnalysisPushMsg(CmdAnalysisPushMsgParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 35) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }


    /*--------------------------------------------------------------------------*\
    |*			    Device Extended Function Related
    \*-------------------------------------------------------------------------*/
    public CmdCommonSendResult cmdResetFactorySetting(CmdResetFactorySettingParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 25) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdUnlockDevice(CmdUnlockDeviceParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 24) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdResetToStaMode(CmdResetToStaModeParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 130) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdFirmwareUpgrade(CmdFirmwareUpgradeParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 32) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdQueryDeviceCurrentEnergy(CmdQueryCurrentEnergyParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 31) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdAddDevices(CmdAddDevicesParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 36) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdDeleteDevice(CmdDeleteDeviceParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 37) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetUsernamePassword(CmdSetUseramePasswordParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 38) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetFirmwareVersion(CmdGetFirmwareVersionParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 33) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetPIRMode(CmdGetPIRMode jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 40) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetPIRMode(CmdSetPIRMode jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 39) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetPIRSensorParam(CmdGetPIRSensorParam jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 42) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetPIRSensorParam(CmdSetPIRSensorParam jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 41) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetPIRPanicMode(CmdGetPIRPanicMode jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 44) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetPIRPanicMode(CmdSetPIRPanicMode jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 43) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetSunAlarmOffset(CmdGetSunAlarmParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 46) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetSunAlarmOffset(CmdSetSunAlarmParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 45) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdSetDeviceAddGroup(CmdAddDeviceToGroup jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 48) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

     /**
      * Shares CmdDeleteAlarmParameter with cmdDeleteAlarm. This command needs apiID 47, where that
      * one needs 15.
      */
     public CmdCommonSendResult cmdDeleteGroupAlarm(CmdDeleteAlarmParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 47) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    /** *********************Time******************************************** */

    public CmdCommonSendResult cmdSetRouterCheckTime(CmdSetRouterParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 56) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetRouterCheckTime(CmdCommandWithMacParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 57) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    /**
     * Shares CmdGetSunAlarmParameter with cmdGetSunAlarmOffset. This one needs 55, that one 46.
     */
    public CmdCommonSendResult cmdGetSunAlarm(CmdGetSunAlarmParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 55) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    /**
     * Parse sunrise, sunset to be UTC time
     *
     * @param jsonStringToSdk parse request
     * @return raw sdk response, or "error" on a wrong apiID
     */
    public String cmdParseTimeToUTC(CmdParseUTCParam jsonStringToSdk) {
        // Unlike the other commands, the raw native response is returned with no empty check and
        // no parsing. Callers must tell the literal "error" apart from a response string.
        if (jsonStringToSdk.getApiID() != 53) {
            return "error";
        }
        return lum_nativePushMsgToSdk(JSON.toJSONString(jsonStringToSdk));
    }

    /**
     * Parse sunrise, sunset UTC to be local time
     *
     * @param jsonStringToSdk parse request
     * @return raw sdk response, or "error" on a wrong apiID
     */
    public String cmdParseTimeToLocal(CmdParseUTCParam jsonStringToSdk) {
        // Uses the same parameter type as cmdParseTimeToUTC. Here apiID 54 selects the conversion
        // to local time.
        if (jsonStringToSdk.getApiID() != 54) {
            return "error";
        }
        return lum_nativePushMsgToSdk(JSON.toJSONString(jsonStringToSdk));
    }

    public CmdCommonSendResult cmdGetApList(CmdGetApListParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 128) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

    /**
     * set the device ap's name
     */
    public CmdCommonSendResult cmdSetAppSSID(CmdSetApSSIDParameter jsonStringToSdk) {
        if (jsonStringToSdk.getApiID() != 129) {
            return buildApiIdErrorResult();
        }
        return sendMessage(JSON.toJSONString(jsonStringToSdk));
    }

}
