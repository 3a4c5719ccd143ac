/*
 * Delete-alarm reply; declares no members beyond those inherited from CmdCommonResult.
 */
package com.rallador.rec.netlib.result;

public class CmdDeleteAlarmResult extends CmdCommonResult {
}
