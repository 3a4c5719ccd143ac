package com.rallador.rec.netlib.param;

/**
 * Adds nothing to CmdDeleteAlarmParameter; only the type differs.
 */
public class CmdDeleteAntiTheftParameter extends CmdDeleteAlarmParameter {
}
