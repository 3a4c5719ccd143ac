package app.devicegroup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listholder.ListItemViewHolder;

import com.rallador.recpro.R;

/**
 * Holder of the group device list. Item rows (layout_group_detail_item) hold a device row
 * (item: deviceImage, deviceName, deviceMac) and a second-channel row (item2: deviceImage2,
 * deviceName2, deviceMac2); title rows (layout_group_detail_title) hold titleText. Views a row
 * lacks stay null.
 */
public class DeviceItemViewHolder extends ListItemViewHolder {

    public View detailView;
    public View openView;
    public ImageView iconImage;
    public ImageView iconImage2;
    public TextView nameText;
    public TextView nameText2;
    public TextView macText;
    public TextView macText2;
    public TextView titleText;

    public DeviceItemViewHolder(Context context, View root, int viewType) {
        super(root);
        detailView = root.findViewById(R.id.item);
        openView = root.findViewById(R.id.item2);
        iconImage = root.findViewById(R.id.deviceImage);
        iconImage2 = root.findViewById(R.id.deviceImage2);
        nameText = root.findViewById(R.id.deviceName);
        nameText2 = root.findViewById(R.id.deviceName2);
        macText = root.findViewById(R.id.deviceMac);
        macText2 = root.findViewById(R.id.deviceMac2);
        titleText = root.findViewById(R.id.titleText);
    }
}
