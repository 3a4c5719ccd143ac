/*
 * Lock-device reply; all its members come from CmdCommonResult.
 */
package com.rallador.rec.netlib.result;

public class CmdLockDeviceResult extends CmdCommonResult {
}
