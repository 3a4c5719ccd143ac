/*
 * Delete-countdown reply, a separate type with no members of its own beyond CmdCommonResult.
 */
package com.rallador.rec.netlib.result;

public class CmdDeleteCountDownResult extends CmdCommonResult {

}
