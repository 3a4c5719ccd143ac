/*
 * Set-PIR-panic-mode reply; adds no members to CmdCommonResult.
 */
package com.rallador.rec.netlib.result;

public class CmdSetPIRPanicModeResult extends CmdCommonResult {

}
