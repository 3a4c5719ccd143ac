/*
 * Set-sun-alarm-offset reply; no members beyond CmdCommonResult.
 */
package com.rallador.rec.netlib.result;

public class CmdSetSunAlarmOffsetResult extends CmdCommonResult {

}
