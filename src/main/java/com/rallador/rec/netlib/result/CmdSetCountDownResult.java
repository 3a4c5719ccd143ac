/*
 * Set-countdown reply with no members of its own beyond CmdCommonResult.
 */
package com.rallador.rec.netlib.result;

public class CmdSetCountDownResult extends CmdCommonResult {
}
