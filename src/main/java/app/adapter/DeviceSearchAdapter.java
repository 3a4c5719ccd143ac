/*
 * Lists the MAC addresses found by a device search, resolving each one to a known Device through
 * DeviceManager at bind time. Known devices show their name, MAC and icon, and a tap opens the
 * socket edit screen. Unknown addresses show only the MAC and ignore taps. The address list is
 * replaced as a whole through setDevices.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.store2.ActivityNavigator;
import app.store2.DeviceManager;
import app.util.BitmapLoader;
import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.ui.SearchDeviceActivity;

import java.util.List;

/**
 * 搜索设备列表适配器
 */
public class DeviceSearchAdapter extends RecyclerView.Adapter {

    /**
     * MAC address strings in display order. A null list shows no rows.
     */
    private List macs;
    /**
     * Used to load icons and as the activity for navigation. It must be a SearchDeviceActivity, or
     * a tap fails with ClassCastException.
     */
    private Context context;


    public DeviceSearchAdapter(Context context, List macs) {
        this.context = context;
        this.macs = macs;
    }

    /**
     * Replaces the whole list and redraws every row, since the adapter keeps no per-item identity.
     */
    public void setDevices(List macs) {
        this.macs = macs;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        if (macs != null && macs.size() > 0) {
            return macs.size();
        }
        return 0;
    }


    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they change whenever the list changes.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder h = (DeviceViewHolder) holder;

            //根据mac地址获取设备
            DeviceManager manager = DeviceManager.getInstance();
            // The device is looked up on every bind. If no device matches, the row is cleared and
            // its click listener removed.
            final Device device = manager.findDeviceByMac((String) macs.get(position));
            if (device != null) {
                h.deviceNameText.setText(device.getDeviceName());
                h.deviceMacText.setText(device.getMacAddr());
                // The icon is loaded through BitmapLoader from the device's image name and type.
                h.deviceImage.setImageBitmap(BitmapLoader.loadIcon(context, device.getImageName(), device.getDeviceType()));

                h.deviceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured device is the one found at bind time, so a rebind updates
                        // what the tap opens.
                        ActivityNavigator.openSocketEdit((SearchDeviceActivity) context, device, 0);
                    }
                });
            } else {
                h.deviceNameText.setText("");
                // The raw MAC still identifies the row when no device matches it.
                h.deviceMacText.setText((String) macs.get(position));
                h.deviceImage.setImageBitmap(null);
                h.deviceLayout.setOnClickListener(null);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_search_device_find_item, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * Holds the tappable row container, the round icon, and the name and MAC labels.
     */
    private class DeviceViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout deviceLayout;
        private CircleImageView deviceImage;
        private TextView deviceNameText;
        private TextView deviceMacText;

        private DeviceViewHolder(View itemView) {
            super(itemView);
            deviceLayout = itemView.findViewById(R.id.deviceLayout);
            deviceImage = itemView.findViewById(R.id.deviceImage);
            deviceNameText = itemView.findViewById(R.id.deviceName);
            deviceMacText = itemView.findViewById(R.id.deviceMac);
        }
    }

}
