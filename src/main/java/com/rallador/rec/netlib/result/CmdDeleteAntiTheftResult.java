/*
 * Delete-anti-theft reply; its members all come from CmdCommonResult, none added here.
 */
package com.rallador.rec.netlib.result;

public class CmdDeleteAntiTheftResult extends CmdCommonResult {
}
