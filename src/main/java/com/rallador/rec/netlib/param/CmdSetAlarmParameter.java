/*
 * Adds nothing, so it inherits every timer, pin and MAC field unchanged.
 */
package com.rallador.rec.netlib.param;

public class CmdSetAlarmParameter extends CmdSetTimerParameter {
}
