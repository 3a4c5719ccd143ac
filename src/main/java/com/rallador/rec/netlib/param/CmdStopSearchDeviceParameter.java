/*
 * Adds nothing to the base; the type alone ends a search request.
 */
package com.rallador.rec.netlib.param;

public class CmdStopSearchDeviceParameter extends CmdCommandParameter {
}
