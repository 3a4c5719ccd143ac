/*
 * Filters a device-list JSON reply into a new JSON string that keeps the "success" flag, the
 * "code" value when present, and a "list" holding only the qualifying devices. Empty input or a
 * JSON error while reading yields "{}".
 */
package com.rallador.rec.netlib.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {
    // Keeps only devices with a valid MAC address whose type is not "D3"
    public static  String filterWIFIDevices(String json) {

        JSONObject allobject = new JSONObject();
        try {
            if ( ! CommonUtils.isEmptyJson( json ) ) {
                JSONObject jsonObject = new JSONObject( json );
                // optBoolean gives false when the key is missing, and success is still written to
                // the result.
                boolean success = jsonObject.optBoolean("success");
                JSONArray list = jsonObject.optJSONArray( "list" );
                if (list != null) {
                    JSONArray list2 = new JSONArray();
                    JSONObject device;
                    String mac;
                    String deviceType;
                    for (int i = 0; i < list.length(); i++) {
                        device = list.getJSONObject(i);
                        if (device != null ) {
                            mac = device.optString("macAddress");
                            deviceType = device.optString("deviceType");
                            if (CommonUtils.isValidMac(mac)
                                    && !"D3".equals(deviceType)) {
                                list2.put( device );
                            }
                        }
                    }
                    // "list" is set only after the loop, so an element that is not an object
                    // throws before anything is written and the result stays "{}".
                    allobject.put("list", list2);
                }
                allobject.put("success", success);
                if(jsonObject.has("code")){
                    // optInt gives 0 when the value is not a number.
                    allobject.put("code", jsonObject.optInt("code"));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allobject.toString();
    }

}
