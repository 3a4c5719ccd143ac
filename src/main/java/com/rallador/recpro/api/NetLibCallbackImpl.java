/*
 * Routes each callback of the network library to the matching method of the NetLibResultHandler
 * singleton, passing the result object on with no check here. Replies to requests the app sent and
 * reports the device sends on its own take the same path. Most callbacks have their own handler
 * method, so the method called tells the handler what kind of reply it got even where result types
 * match. Two callbacks share a handler, and those with empty bodies drop their reply.
 */
package com.rallador.recpro.api;

import android.content.Context;

import com.rallador.rec.netlib.api.NetworkLibCallback;
import com.rallador.rec.netlib.result.CmdAnalysisPushMsgResult;
import com.rallador.rec.netlib.result.CmdCommonResult;
import com.rallador.rec.netlib.result.CmdDeleteAlarmResult;
import com.rallador.rec.netlib.result.CmdDeleteAntiTheftResult;
import com.rallador.rec.netlib.result.CmdDeleteCountDownResult;
import com.rallador.rec.netlib.result.CmdDeviceInfoResult;
import com.rallador.rec.netlib.result.CmdDeviceStatusResult;
import com.rallador.rec.netlib.result.CmdExceptionResult;
import com.rallador.rec.netlib.result.CmdFirmwareUpgradeResult;
import com.rallador.rec.netlib.result.CmdGetAlarmResult;
import com.rallador.rec.netlib.result.CmdGetAntiTheftResult;
import com.rallador.rec.netlib.result.CmdGetApListResult;
import com.rallador.rec.netlib.result.CmdGetCountDownResult;
import com.rallador.rec.netlib.result.CmdGetDeviceIpResult;
import com.rallador.rec.netlib.result.CmdGetFirmwareVersionResult;
import com.rallador.rec.netlib.result.CmdGetPIRModeResult;
import com.rallador.rec.netlib.result.CmdGetPIRPanicModeResult;
import com.rallador.rec.netlib.result.CmdGetPIRSensorParamResult;
import com.rallador.rec.netlib.result.CmdGetRouterResult;
import com.rallador.rec.netlib.result.CmdGetSunAlarmOffsetResult;
import com.rallador.rec.netlib.result.CmdLockDeviceResult;
import com.rallador.rec.netlib.result.CmdOnlineStatusResult;
import com.rallador.rec.netlib.result.CmdPushMsgResult;
import com.rallador.rec.netlib.result.CmdQueryCurrentEnergyResult;
import com.rallador.rec.netlib.result.CmdResetFactorySettingResult;
import com.rallador.rec.netlib.result.CmdResetToStaModeResult;
import com.rallador.rec.netlib.result.CmdSearchDeviceResult;
import com.rallador.rec.netlib.result.CmdSetAlarmResult;
import com.rallador.rec.netlib.result.CmdSetAntiTheftResult;
import com.rallador.rec.netlib.result.CmdSetApSSIDResult;
import com.rallador.rec.netlib.result.CmdSetCountDownResult;
import com.rallador.rec.netlib.result.CmdSetPIRModeResult;
import com.rallador.rec.netlib.result.CmdSetPIRPanicModeResult;
import com.rallador.rec.netlib.result.CmdSetPIRSensorParamResult;
import com.rallador.rec.netlib.result.CmdSetPushFlagResult;
import com.rallador.rec.netlib.result.CmdSetSunAlarmOffsetResult;
import com.rallador.rec.netlib.result.CmdUnlockDeviceResult;

/**
 * Hands every reply of the network library to NetLibResultHandler. Replies that no screen or store
 * waits for are dropped: unlock and delete results (the screens query again after a delete), and
 * the push unregister result.
 */
public class NetLibCallbackImpl implements NetworkLibCallback {

    @Override
    public void onCmdSearchDeviceCallback(CmdSearchDeviceResult result) {
        // Nothing is filtered here, so each search reply reaches the handler as it arrives.
        NetLibResultHandler.getInstance().handleSearchDevice(result);
    }

    @Override
    public void onCmdControlDeviceCallback(CmdDeviceStatusResult result) {
        // Control replies, status query replies and status reports all carry CmdDeviceStatusResult
        // but go to three different handlers, so the callback, not the type, tells them apart.
        NetLibResultHandler.getInstance().handleControlDevice(result);
    }

    @Override
    public void onCmdGetDeviceStatusCallback(CmdDeviceStatusResult result) {
        NetLibResultHandler.getInstance().handleQueryDeviceStatus(result);
    }

    @Override
    public void onCmdGetDeviceInfoCallback(CmdDeviceInfoResult result) {
        NetLibResultHandler.getInstance().handleQueryDeviceInfo(result);
    }

    @Override
    public void onCmdGetOnlineCallback(CmdOnlineStatusResult result) {
        // A reply to an online query and an online report from onCmdOnlineStatusReport share
        // handleOnlineChangeReport, so both are handled as a change report.
        NetLibResultHandler.getInstance().handleOnlineChangeReport(result);
    }

    @Override
    public void onCmdLockDeviceCallback(CmdLockDeviceResult result) {
        NetLibResultHandler.getInstance().handleLockDeviceResult(result);
    }

    @Override
    public void onCmdUnlockDeviceCallback(CmdUnlockDeviceResult result) {
    }

    @Override
    public void onCmdSetPushMsgStatusCallback(CmdSetPushFlagResult result) {
        // Reply to setting the push flag, separate from the two push message callbacks below,
        // which have handlers of their own.
        NetLibResultHandler.getInstance().handleSetPushFlag(result);
    }

    @Override
    public void onCmdAnalysisPushMsgCallback(CmdAnalysisPushMsgResult result) {
        NetLibResultHandler.getInstance().handleCmdAnalysisPushMsgCallback(result);
    }

    @Override
    public void onCmdGetApListCallback(CmdGetApListResult result) {
        // The AP list reply and the AP SSID reply go to separate handlers.
        NetLibResultHandler.getInstance().handleGetApListResult(result);
    }

    @Override
    public void onCmdSetApSSIDCallback(CmdSetApSSIDResult result) {
        NetLibResultHandler.getInstance().handleSetApSSIDResult(result);
    }

    @Override
    public void onCmdSetAntiTheftCallback(CmdSetAntiTheftResult result) {
        // For anti-theft, alarm, count down, sun offset, router check time and the three PIR
        // settings, set replies and query replies go to separate handlers, so a set confirmation
        // and a query answer reach different code.
        NetLibResultHandler.getInstance().handleSetAntiTheft(result);
    }

    @Override
    public void onCmdGetAntiTheftCallback(CmdGetAntiTheftResult result) {
        NetLibResultHandler.getInstance().handleQueryAntiTheft(result);
    }

    @Override
    public void onCmdDeleteAntiTheftCallback(CmdDeleteAntiTheftResult result) {
    }

    @Override
    public void onCmdFirmwareUpgradeCallback(CmdFirmwareUpgradeResult result) {
        // The upgrade result and the version query reply in onCmdGetFirmwareVersionCallback use
        // separate handlers.
        NetLibResultHandler.getInstance().handleFirmwareUpgradeResult(result);
    }

    @Override
    public void onCmdSetAlarmCallback(CmdSetAlarmResult result) {
        NetLibResultHandler.getInstance().handleSetAlarm(result);
    }

    @Override
    public void onCmdGetAlarmCallback(CmdGetAlarmResult result) {
        NetLibResultHandler.getInstance().handleQueryAlarm(result);
    }

    @Override
    public void onCmdDeleteAlarmCallback(CmdDeleteAlarmResult result) {
    }

    @Override
    public void onCmdSetCountDownCallback(CmdSetCountDownResult result) {
        NetLibResultHandler.getInstance().handleSetCountDownResult(result);
    }

    @Override
    public void onCmdGetCountDownCallback(CmdGetCountDownResult result) {
        NetLibResultHandler.getInstance().handleQueryCountDown(result);
    }

    @Override
    public void onCmdDeleteCountDownCallback(CmdDeleteCountDownResult result) {
    }

    @Override
    public void onCmdResetFacotrySettingCallback(CmdResetFactorySettingResult result) {
        NetLibResultHandler.getInstance().handleResetFactorySettingResult(result);
    }

    @Override
    public void onCmdSetSunAlarmOffsetCallback(CmdSetSunAlarmOffsetResult result) {
        NetLibResultHandler.getInstance().handleSetSunAlarmOffset(result);
    }

    @Override
    public void onCmdGetSunAlarmOffsetCallback(CmdGetSunAlarmOffsetResult result) {
        // Both sun alarm callbacks receive CmdGetSunAlarmOffsetResult, yet this one goes to
        // handleQuerySunAlarmOffset and the next to handleQuerySunAlarm.
        NetLibResultHandler.getInstance().handleQuerySunAlarmOffset(result);
    }

    @Override
    public void onCmdGetSunAlarmCallback(CmdGetSunAlarmOffsetResult result) {
        NetLibResultHandler.getInstance().handleQuerySunAlarm(result);
    }

    @Override
    public void onCmdQueryCurrentEnergyCallback(CmdQueryCurrentEnergyResult result) {
        // Energy readings are forwarded as they arrive, with nothing kept here.
        NetLibResultHandler.getInstance().handleQueryEnergyResult(result);
    }

    @Override
    public void onCmdGetFirmwareVersionCallback(CmdGetFirmwareVersionResult result) {
        NetLibResultHandler.getInstance().handleGetFirmwareVersionResult(result);
    }

    @Override
    public void onCmdResetToStaModeCallback(CmdResetToStaModeResult result) {
        NetLibResultHandler.getInstance().handleResetToStaModeResult(result);
    }

    @Override
    public void onCmdSetRouterCheckTimeCallback(CmdCommonResult result) {
        // The set reply for router check time arrives as a plain CmdCommonResult and goes to
        // handleRouterResult, while the get reply has its own CmdGetRouterResult type.
        NetLibResultHandler.getInstance().handleRouterResult(result);
    }

    @Override
    public void onCmdGetRouterCheckTimeCallback(CmdGetRouterResult result) {
        NetLibResultHandler.getInstance().handleGetRouterResult(result);
    }

    @Override
    public void onCmdSetPIRSensorParamCallback(CmdSetPIRSensorParamResult result) {
        // Sensor parameters, panic mode and PIR mode each have their own pair of set and get
        // handlers.
        NetLibResultHandler.getInstance().handleSetPIRSensorParamResult(result);
    }

    @Override
    public void onCmdGetPIRSensorParamCallback(CmdGetPIRSensorParamResult result) {
        NetLibResultHandler.getInstance().handleGetPIRSensorParamResult(result);
    }

    @Override
    public void onCmdSetPIRPanicModeCallback(CmdSetPIRPanicModeResult result) {
        NetLibResultHandler.getInstance().handleSetPIRPanicModeResult(result);
    }

    @Override
    public void onCmdGetPIRPanicModeCallback(CmdGetPIRPanicModeResult result) {
        NetLibResultHandler.getInstance().handleGetPIRPanicModeResult(result);
    }

    @Override
    public void onCmdSetPIRModeCallback(CmdSetPIRModeResult result) {
        NetLibResultHandler.getInstance().handleSetPIRModeResult(result);
    }

    @Override
    public void onCmdGetPIRModeCallback(CmdGetPIRModeResult result) {
        NetLibResultHandler.getInstance().handleGetPIRModeResult(result);
    }

    @Override
    public void onCmdGetDeviceIpCallback(CmdGetDeviceIpResult result) {
        NetLibResultHandler.getInstance().handleQueryDeviceIp(result);
    }

    @Override
    public void onCmdDeviceStatusReport(CmdDeviceStatusResult result) {
        // Status reports the device sends unasked go to handleDeviceStatusReport, not to the query
        // handler above.
        NetLibResultHandler.getInstance().handleDeviceStatusReport(result);
    }

    @Override
    public void onCmdExceptionReport(CmdExceptionResult result) {
        // Exception reports are passed on like any other result, not thrown here.
        NetLibResultHandler.getInstance().handleExceptionResult(result);
    }

    @Override
    public void onCmdOnlineStatusReport(CmdOnlineStatusResult result) {
        NetLibResultHandler.getInstance().handleOnlineChangeReport(result);
    }

    @Override
    public void onCmdPushMsgReport(CmdPushMsgResult result) {
        // Pushed message reports go to handleCmdPushMsgReport, apart from the analysis callback
        // that uses handleCmdAnalysisPushMsgCallback.
        NetLibResultHandler.getInstance().handleCmdPushMsgReport(result);
    }

    @Override
    public void onPushUnregisterResult(Context mContext, int code) {
    }
}
