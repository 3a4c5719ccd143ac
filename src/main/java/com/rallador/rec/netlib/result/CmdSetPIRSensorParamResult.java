/*
 * Set-PIR-sensor-parameter reply; members all inherited from CmdCommonResult.
 */
package com.rallador.rec.netlib.result;

public class CmdSetPIRSensorParamResult extends CmdCommonResult {

}
