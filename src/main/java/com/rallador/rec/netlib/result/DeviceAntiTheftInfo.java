/*
 * Anti-theft timer entry; same fields as DeviceTimerInfo, none added.
 */
package com.rallador.rec.netlib.result;

public class DeviceAntiTheftInfo extends DeviceTimerInfo {
}
