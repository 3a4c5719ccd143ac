/*
 * Adds nothing to CmdCommonResult; its inherited result code is the whole reply.
 */
package com.rallador.rec.netlib.result;

public class CmdSetApSSIDResult extends CmdCommonResult {

}
