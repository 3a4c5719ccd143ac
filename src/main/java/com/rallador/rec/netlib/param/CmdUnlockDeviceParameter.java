/*
 * Declares no fields; only its type separates it from the lock parameter.
 */
package com.rallador.rec.netlib.param;

public class CmdUnlockDeviceParameter extends CmdCommandWithMacParameter {
}
