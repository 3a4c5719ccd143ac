/*
 * Adds nothing to CmdCommandWithMacParameter; only the type marks a device delete.
 */
package com.rallador.rec.netlib.param;

public class CmdDeleteDeviceParameter extends CmdCommandWithMacParameter {
}
