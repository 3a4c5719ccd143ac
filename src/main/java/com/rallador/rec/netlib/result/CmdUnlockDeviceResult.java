/*
 * Unlock-device reply; everything it holds is inherited from CmdCommonResult.
 */
package com.rallador.rec.netlib.result;

public class CmdUnlockDeviceResult extends CmdCommonResult {
}
