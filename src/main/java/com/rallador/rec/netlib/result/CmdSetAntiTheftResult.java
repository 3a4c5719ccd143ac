/*
 * Set-anti-theft reply; carries only what CmdCommonResult declares.
 */
package com.rallador.rec.netlib.result;

public class CmdSetAntiTheftResult extends CmdCommonResult {

}
