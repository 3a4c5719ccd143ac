/*
 * Adds nothing to the base; the class type alone identifies the request.
 */
package com.rallador.rec.netlib.param;

public class CmdGetApListParameter extends CmdCommandParameter {
}
