/*
 * Alarm timer entry with exactly DeviceTimerInfo's fields, none added.
 */
package com.rallador.rec.netlib.result;

public class DeviceAlarmInfo extends DeviceTimerInfo {

}
