/*
 * Set-PIR-mode reply; its fields all come from CmdCommonResult.
 */
package com.rallador.rec.netlib.result;

public class CmdSetPIRModeResult extends CmdCommonResult {
}
