/*
 * Extends the base directly, so it carries no MAC and only API fields.
 */
package com.rallador.rec.netlib.param;

public class CmdResetToStaModeParameter extends CmdCommandParameter {
}
