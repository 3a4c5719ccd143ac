/*
 * Declares how the network library hands command outcomes back to an app, with one method per
 * command or report, each taking a typed object from the result package. The one exception takes
 * an Android Context and an int. As a plain interface with no default methods, it makes any
 * implementer define all 42 methods, including empty bodies for commands it never sends.
 */
package com.rallador.rec.netlib.api;

import android.content.Context;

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
 * Adding a method here breaks every existing implementation until it is written in each one,
 * because the interface has no default methods to fall back on.
 */
public interface NetworkLibCallback {
	public void onCmdSearchDeviceCallback(CmdSearchDeviceResult result);
	/**
	 * Control, status query and the status report at the end all receive CmdDeviceStatusResult. So
	 * one parsing routine can serve all three, and the method that fires is what tells them apart.
	 */
	public void onCmdControlDeviceCallback(CmdDeviceStatusResult result);
	public void onCmdGetDeviceStatusCallback(CmdDeviceStatusResult result);
	public void onCmdGetDeviceInfoCallback(CmdDeviceInfoResult result);
	public void onCmdGetOnlineCallback(CmdOnlineStatusResult result);
	public void onCmdLockDeviceCallback(CmdLockDeviceResult result);
	public void onCmdUnlockDeviceCallback(CmdUnlockDeviceResult result);
	public void onCmdSetPushMsgStatusCallback(CmdSetPushFlagResult result);
	public void onCmdAnalysisPushMsgCallback(CmdAnalysisPushMsgResult result);
	public void onCmdGetApListCallback(CmdGetApListResult result);
	/**
	 * Set methods such as this one each get a dedicated result class, so their payloads stay
	 * distinct even when they only confirm a write.
	 */
	public void onCmdSetApSSIDCallback(CmdSetApSSIDResult result);	
	public void onCmdSetAntiTheftCallback(CmdSetAntiTheftResult result);
	public void onCmdGetAntiTheftCallback(CmdGetAntiTheftResult result);
	public void onCmdDeleteAntiTheftCallback(CmdDeleteAntiTheftResult result);
	public void onCmdFirmwareUpgradeCallback(CmdFirmwareUpgradeResult result);
	public void onCmdSetAlarmCallback(CmdSetAlarmResult result);
	public void onCmdGetAlarmCallback(CmdGetAlarmResult result);
	public void onCmdDeleteAlarmCallback(CmdDeleteAlarmResult result);
	public void onCmdSetCountDownCallback(CmdSetCountDownResult result);
	public void onCmdGetCountDownCallback(CmdGetCountDownResult result);
	public void onCmdDeleteCountDownCallback(CmdDeleteCountDownResult result);
	/**
	 * Implementers must override this name with exactly this spelling. A method spelled any other
	 * way would only be an extra method, and the class would not compile as an implementation.
	 */
	public void onCmdResetFacotrySettingCallback(CmdResetFactorySettingResult result);
	public void onCmdSetSunAlarmOffsetCallback(CmdSetSunAlarmOffsetResult result);
	public void onCmdGetSunAlarmOffsetCallback(CmdGetSunAlarmOffsetResult result);
	/**
	 * This method takes the same CmdGetSunAlarmOffsetResult as the one above. Any handler that
	 * checks the result type alone cannot tell which of the two was invoked.
	 */
	public void onCmdGetSunAlarmCallback(CmdGetSunAlarmOffsetResult result);
	public void onCmdQueryCurrentEnergyCallback(CmdQueryCurrentEnergyResult result);
	public void onCmdGetFirmwareVersionCallback(CmdGetFirmwareVersionResult result);
	public void onCmdResetToStaModeCallback(CmdResetToStaModeResult result);
	/**
	 * The router check-time setter takes the shared CmdCommonResult, while its getter below takes
	 * its own CmdGetRouterResult.
	 */
	public void onCmdSetRouterCheckTimeCallback(CmdCommonResult result);
	public void onCmdGetRouterCheckTimeCallback(CmdGetRouterResult result);
	
	/**
	 * The PIR sensor methods come in set/get pairs, each with its own result class, matching the
	 * pattern used for alarms, countdowns and anti-theft above.
	 */
	public void onCmdSetPIRSensorParamCallback(CmdSetPIRSensorParamResult result);
	public void onCmdGetPIRSensorParamCallback(CmdGetPIRSensorParamResult result);
	public void onCmdSetPIRPanicModeCallback(CmdSetPIRPanicModeResult result);
	public void onCmdGetPIRPanicModeCallback(CmdGetPIRPanicModeResult result);
	public void onCmdSetPIRModeCallback(CmdSetPIRModeResult result);
	public void onCmdGetPIRModeCallback(CmdGetPIRModeResult result);
	public void onCmdGetDeviceIpCallback(CmdGetDeviceIpResult result);

	/**
	 * The methods from here on are named Report rather than Callback and sit apart from the
	 * per-command methods. Status and online reports reuse the result types of the control, status
	 * and online callbacks.
	 */
	public void onCmdDeviceStatusReport(CmdDeviceStatusResult result);
	public void onCmdExceptionReport(CmdExceptionResult result);
	public void onCmdOnlineStatusReport(CmdOnlineStatusResult result);
	public void onCmdPushMsgReport(CmdPushMsgResult result);
	/**
	 * This is the only method that receives a Context and a bare int code instead of a result
	 * object, so its outcome has to be read from that integer.
	 */
	public void onPushUnregisterResult(Context mContext,int code);
}
