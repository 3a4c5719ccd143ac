package com.rallador.recpro.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.rallador.recpro.R;
import com.rallador.recpro.entity.Device;

/**
 * The "more" menu of the device screens. Every item goes to the caller's listener by its id. The
 * dimmer item shows only for dimmers (D8, A3) and spot lights (D4), the reverse setting only for
 * reverse switches (D5).
 */
public class DeviceMenuPopup extends BasePopup {

    public DeviceMenuPopup(Activity activity, View.OnClickListener listener, Device device) {
        super(activity, R.layout.layout_socket_detail_window, ViewGroup.LayoutParams.WRAP_CONTENT);
        String type = device == null ? null : device.getDeviceType();
        View content = getContentView();
        int[] items = {R.id.edit, R.id.push, R.id.firmware, R.id.reset, R.id.sunTimer, R.id.dimmer, R.id.reverseSetting};
        for (int id : items) {
            content.findViewById(id).setOnClickListener(listener);
        }
        boolean dimmer = "D8".equals(type) || "A3".equals(type) || "D4".equals(type);
        content.findViewById(R.id.dimmer).setVisibility(dimmer ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.reverseSetting).setVisibility("D5".equals(type) ? View.VISIBLE : View.GONE);
    }
}
