package com.rallador.rec.netlib.param;

/**
 * Adds nothing to CmdGetAlarmParameter; only the type differs.
 */
public class CmdGetSunAlarmParameter extends CmdGetAlarmParameter {
}
