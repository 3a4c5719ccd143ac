/*
 * Factory-reset reply; adds nothing to the members of CmdCommonResult.
 */
package com.rallador.rec.netlib.result;

public class CmdResetFactorySettingResult extends CmdCommonResult {
}
