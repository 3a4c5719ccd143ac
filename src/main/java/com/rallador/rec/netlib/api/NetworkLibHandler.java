/*
 * Decodes command replies on a private background thread and passes each one to a single
 * registered listener. A message's what field selects the command code and its obj field holds the
 * JSON text, which fastjson turns into the result class matched to that code. The constructor
 * starts a daemon HandlerThread and binds messageReceivedHandler to its looper, so every parse and
 * every listener call runs on that thread, not on the thread that posted the message. The listener
 * field is shared between whoever calls setNetLibCallback or removeNetLibCallback and the handler
 * thread, which reads it once per message. releaseThread ends processing for good, because nothing
 * recreates the thread or the handler.
 */
package com.rallador.rec.netlib.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.rallador.rec.netlib.result.CmdAnalysisPushMsgResult;
import com.rallador.rec.netlib.result.CmdCommonResult;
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

public class NetworkLibHandler {

	/**
	 * The only listener; while it is null, results are still parsed but then discarded.
	 */
	private NetworkLibCallback netLibCallback;

	/**
	 * Code that receives command replies posts a Message here with what set to the command code
	 * and obj set to the JSON string; it is protected so subclasses can post to it.
	 */
	protected Handler messageReceivedHandler;

	/**
	 * Owned by this instance: started in the constructor and quit in releaseThread.
	 */
	private HandlerThread thread;

	public NetworkLibHandler() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		// Background priority keeps JSON parsing and listener work from competing with the UI
		// thread, and the daemon flag stops this thread from keeping the JVM alive.
		thread = new HandlerThread("handleNetLibMsg",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.setDaemon(true);
		// start must come before createMessageReceivedHandler, because HandlerThread.getLooper
		// returns null for a thread that is not alive, and a Handler cannot be built on a null
		// looper.
		thread.start();
		createMessageReceivedHandler();
	}

	private void createMessageReceivedHandler() {
		// Building the Handler on this thread's looper makes handleMessage run on the background
		// thread whatever thread sends the message.
		messageReceivedHandler = new Handler(thread.getLooper()) {
			// msg.what is the command code, msg.obj the JSON result of that command
			public void handleMessage(android.os.Message msg) {
				try {
					// Senders must put a String in obj; any other type makes this cast throw
					// ClassCastException, which the catch below does not handle.
					String content = (String) msg.obj;
					// Reading the field once into a local means a concurrent removeNetLibCallback
					// cannot null it between the check and the call, so each message sees one
					// consistent listener.
					NetworkLibCallback netLibCallback = NetworkLibHandler.this.netLibCallback;
					// Codes are neither sorted nor contiguous, and each case pairs one code with
					// one result class and one listener method. For example, what 8 with a JSON
					// object parses into CmdDeviceStatusResult and goes to
					// onCmdGetDeviceStatusCallback, while a code with no case is dropped unparsed.
					switch (msg.what) {
					// Every case follows the same pattern: parse first, then call the listener
					// only if one is set, so a missing listener never skips the parse or its error
					// logging.
					case 2: {
						CmdSearchDeviceResult result = JSON.parseObject(
								content, CmdSearchDeviceResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdSearchDeviceCallback(result);
						}
						break;
					}
					case 12: {
						CmdOnlineStatusResult result = JSON.parseObject(content,
								CmdOnlineStatusResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdGetOnlineCallback(result);
						}
						break;
					}
					// Codes 7, 8 and 9 all parse into CmdDeviceStatusResult but reach three
					// different listener methods, so a new status field added to that class
					// affects all three paths.
					case 7: {
						CmdDeviceStatusResult result = JSON.parseObject(
								content, CmdDeviceStatusResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdControlDeviceCallback(result);
						}
						break;
					}
					case 8: {
						CmdDeviceStatusResult result = JSON.parseObject(
								content, CmdDeviceStatusResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdGetDeviceStatusCallback(result);
						}
						break;
					}
					case 9: {
						CmdDeviceStatusResult result = JSON.parseObject(
								content, CmdDeviceStatusResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdDeviceStatusReport(result);
						}
						break;
					}
					// Shares CmdOnlineStatusResult with code 12 but reports through
					// onCmdOnlineStatusReport instead of onCmdGetOnlineCallback.
					case 6: {
						CmdOnlineStatusResult result = JSON.parseObject(content,
								CmdOnlineStatusResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdOnlineStatusReport(result);
						}
						break;
					}
					case 13: {
						CmdSetAlarmResult result = JSON.parseObject(content,
								CmdSetAlarmResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdSetAlarmCallback(result);
						}
						break;
					}
					case 11: {
						CmdDeviceInfoResult result = JSON.parseObject(content,
								CmdDeviceInfoResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdGetDeviceInfoCallback(result);
						}
						break;
					}
					case 14: {
						CmdGetAlarmResult result = JSON.parseObject(content,
								CmdGetAlarmResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdGetAlarmCallback(result);
						}
						break;
					}
					case 10: {
						CmdLockDeviceResult result = JSON.parseObject(content,
								CmdLockDeviceResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdLockDeviceCallback(result);
						}
						break;
					}
					case 16: {
						CmdSetAntiTheftResult result = JSON.parseObject(
								content, CmdSetAntiTheftResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdSetAntiTheftCallback(result);
						}
						break;
					}
					case 17: {
						CmdGetAntiTheftResult result = JSON.parseObject(
								content, CmdGetAntiTheftResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdGetAntiTheftCallback(result);
						}
						break;
					}
					case 24: {
						CmdUnlockDeviceResult result = JSON.parseObject(
								content, CmdUnlockDeviceResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdUnlockDeviceCallback(result);
						}
						break;
					}
					case 25: {
						CmdResetFactorySettingResult result = JSON.parseObject(
								content, CmdResetFactorySettingResult.class);
						if (null != netLibCallback) {
							netLibCallback
									.onCmdResetFacotrySettingCallback(result);
						}
						break;
					}
					case 19: {
						CmdSetCountDownResult result = JSON.parseObject(
								content, CmdSetCountDownResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdSetCountDownCallback(result);
						}
						break;
					}
					case 20: {
						CmdGetCountDownResult result = JSON.parseObject(
								content, CmdGetCountDownResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdGetCountDownCallback(result);
						}
						break;
					}
					case 28: {
						CmdGetDeviceIpResult result = JSON.parseObject(
								content, CmdGetDeviceIpResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdGetDeviceIpCallback(result);
						}
						break;
					}
					case 45: {
						CmdSetSunAlarmOffsetResult result = JSON.parseObject(
								content, CmdSetSunAlarmOffsetResult.class);
						if (null != netLibCallback) {
							netLibCallback
									.onCmdSetSunAlarmOffsetCallback(result);
						}
						break;
					}
					// Code 55 further down parses the same CmdGetSunAlarmOffsetResult class but
					// calls onCmdGetSunAlarmCallback, so the two codes cannot be merged without
					// changing which listener method fires.
					case 46: {
						CmdGetSunAlarmOffsetResult result = JSON.parseObject(
								content, CmdGetSunAlarmOffsetResult.class);
						if (null != netLibCallback) {
							netLibCallback
									.onCmdGetSunAlarmOffsetCallback(result);
						}
						break;
					}
					case 39: {
						CmdSetPIRModeResult result = JSON.parseObject(content,
								CmdSetPIRModeResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdSetPIRModeCallback(result);
						}
						break;
					}
					case 40: {
						CmdGetPIRModeResult result = JSON.parseObject(content,
								CmdGetPIRModeResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdGetPIRModeCallback(result);
						}
						break;
					}
					case 41: {
						CmdSetPIRSensorParamResult result = JSON.parseObject(
								content, CmdSetPIRSensorParamResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdSetPIRSensorParamCallback(
									result);
						}
						break;
					}
					case 42: {
						CmdGetPIRSensorParamResult result = JSON.parseObject(
								content, CmdGetPIRSensorParamResult.class);
						if (null != netLibCallback) {
							netLibCallback
									.onCmdGetPIRSensorParamCallback(result);
						}
						break;
					}
					case 43: {
						CmdSetPIRPanicModeResult result = JSON.parseObject(
								content, CmdSetPIRPanicModeResult.class);
						if (null != netLibCallback) {
							netLibCallback
									.onCmdSetPIRPanicModeCallback(result);
						}
						break;
					}
					case 44: {
						CmdGetPIRPanicModeResult result = JSON.parseObject(
								content, CmdGetPIRPanicModeResult.class);
						if (null != netLibCallback) {
							netLibCallback
									.onCmdGetPIRPanicModeCallback(result);
						}
						break;
					}
					// Code 30 is delivered through onCmdExceptionReport, a report method, not a
					// reply callback, with the JSON parsed into CmdExceptionResult.
					case 30: {
						CmdExceptionResult exceptionResult = JSON.parseObject(
								content, CmdExceptionResult.class);
						if (netLibCallback != null) {
							netLibCallback.onCmdExceptionReport(exceptionResult);
						}
						break;
					}
					case 31: {
						CmdQueryCurrentEnergyResult queryCurrentEnergyResult = JSON.parseObject(
								content, CmdQueryCurrentEnergyResult.class);
						if (netLibCallback != null) {
							netLibCallback.onCmdQueryCurrentEnergyCallback(queryCurrentEnergyResult);
						}
						break;
					}
					case 32: {
						CmdFirmwareUpgradeResult firmwareUpgradeResult = JSON.parseObject(
								content, CmdFirmwareUpgradeResult.class);
						if (netLibCallback != null) {
							netLibCallback.onCmdFirmwareUpgradeCallback(firmwareUpgradeResult);
						}
						break;
					}
					case 33: {
						CmdGetFirmwareVersionResult getFirmwareVersionResult = JSON.parseObject(
								content, CmdGetFirmwareVersionResult.class);
						if (netLibCallback != null) {
							netLibCallback.onCmdGetFirmwareVersionCallback(getFirmwareVersionResult);
						}
						break;
					}
						// The indentation of this case and the next differs from the others, but
						// the switch behaves the same whatever the indentation.
						case 34: {
							CmdPushMsgResult cmdPushMsgResult = JSON.parseObject(
									content, CmdPushMsgResult.class);
							if (netLibCallback != null) {
								netLibCallback.onCmdPushMsgReport(cmdPushMsgResult);
							}
							break;
						}
						case 35: {
							CmdAnalysisPushMsgResult cmdAnalysisPushMsgResult = JSON.parseObject(
									content, CmdAnalysisPushMsgResult.class);
							if (netLibCallback != null) {
								netLibCallback.onCmdAnalysisPushMsgCallback(cmdAnalysisPushMsgResult);
							}
							break;
						}
					case 22: {
						CmdSetPushFlagResult result = JSON.parseObject(
								content, CmdSetPushFlagResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdSetPushMsgStatusCallback(result);
						}
						break;
					}
					// Codes 128 to 130 sit well apart from the other codes but are handled with
					// the same parse-then-notify pattern.
					case 128: {
						CmdGetApListResult result = JSON.parseObject(
								content, CmdGetApListResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdGetApListCallback(result);
						}
						break;
					}
					case 129: {
						CmdSetApSSIDResult result = JSON.parseObject(
								content, CmdSetApSSIDResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdSetApSSIDCallback(result);
						}
						break;
					}
					case 130: {
						CmdResetToStaModeResult result = JSON.parseObject(
								content, CmdResetToStaModeResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdResetToStaModeCallback(result);
						}
						break;
					}
					case 55: {
						CmdGetSunAlarmOffsetResult result = JSON.parseObject(
								content, CmdGetSunAlarmOffsetResult.class);
						if (null != netLibCallback) {
							netLibCallback.onCmdGetSunAlarmCallback(result);
						}
						break;
					}
						// Code 56 parses into the generic CmdCommonResult, so its listener gets
						// only the fields that class declares.
						case 56: {
							CmdCommonResult result = JSON.parseObject(
									content, CmdCommonResult.class);
							if (null != netLibCallback) {
								netLibCallback.onCmdSetRouterCheckTimeCallback(result);
							}
							break;
						}

						case 57: {
							CmdGetRouterResult result = JSON.parseObject(
									content, CmdGetRouterResult.class);
							if (null != netLibCallback) {
								netLibCallback.onCmdGetRouterCheckTimeCallback(result);
							}
							break;
						}
					// Unknown codes are ignored without parsing, so their content is never
					// inspected and no error is logged for them.
					default:
						break;
					}
				} catch (JSONException e) {
					// Malformed JSON, or JSON whose fields do not fit the target class, throws
					// JSONException. It is printed, the listener is not called for that message,
					// and the looper carries on with the next message. Other exceptions, including
					// any thrown by the listener itself, are not caught here.
					e.printStackTrace();
				}
			};
		};
	}

	/**
	 * May return null if no listener was set or it has been removed.
	 */
	public NetworkLibCallback getNetLibCallback() {
		return netLibCallback;
	}

	/**
	 * HandlerThread.quit stops the looper and throws away pending messages without delivering
	 * them, and nothing posted to messageReceivedHandler afterwards is handled. Setting the field
	 * to null makes a second call do nothing, and the handler is never rebuilt, so this instance
	 * cannot process messages again.
	 */
	protected void releaseThread() {
		if (thread != null) {
			thread.quit();
			thread = null;
		}
	}

	/**
	 * Messages handled after this are still parsed, then discarded, because the null check skips
	 * delivery.
	 */
	public void removeNetLibCallback() {
		this.netLibCallback = null;
	}

	/**
	 * Replaces any earlier listener, since only one is kept. The handler thread picks up the new
	 * one from the next message it handles, because each message reads the field afresh.
	 */
	public void setNetLibCallback(NetworkLibCallback callback) {
		this.netLibCallback = callback;
	}
}
