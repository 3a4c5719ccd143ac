/*
 * Binds the devices of a sectioned list into rows showing a name, an address and an online icon,
 * and binds the section titles. The SectionedListAdapter base calls createItemView or
 * createTitleView and createViewHolder, then bindItemView or bindTitleView, which cast the holder
 * and item and hand off to bindDevice and bindTitle. Row clicks go to host, which is checked
 * against GroupDeviceFragment and GroupSettingActivity at click time; any other host gets no
 * reaction.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fragment.GroupDeviceFragment;
import app.util.BitmapLoader;

import com.rallador.recpro.R;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.ui.GroupSettingActivity;

import java.util.List;

import app.sectionlist.SectionedListAdapter;
import app.listholder.ListItemViewHolder;
import app.devicegroup.DeviceItemViewHolder;

/**
 * 分组设备的Adapter
 */
public class DeviceGroupAdapter extends SectionedListAdapter{

    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives row clicks; typed as Object so either a GroupDeviceFragment or a
     * GroupSettingActivity can be passed in.
     */
    private Object host;

    public DeviceGroupAdapter(Context context, Object host, List data) {
        super(context, data);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.host = host;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public View createItemView(ViewGroup parent) {
        return inflater.inflate(R.layout.layout_group_detail_item, parent, false);
    }

    @Override
    public View createTitleView(ViewGroup parent) {
        return inflater.inflate(R.layout.layout_group_detail_title, parent, false);
    }

    @Override
    public void bindItemView(ListItemViewHolder holder, int section, int positionInSection, int positionInList, Object item) {
        // createViewHolder always builds a DeviceItemViewHolder, so the holder cast holds; the
        // item must be a Device or the cast throws.
        bindDevice((DeviceItemViewHolder) holder, section, positionInSection, positionInList, (Device) item);
    }

    @Override
    public void bindTitleView(ListItemViewHolder holder, int section, int positionInSection, Object item) {
        // Title items must be Strings.
        bindTitle((DeviceItemViewHolder) holder, section, positionInSection, (String)item);
    }

    @Override
    public DeviceItemViewHolder createViewHolder(Context context, View root, int viewType) {
        return new DeviceItemViewHolder(context, root, viewType);
    }

    public void bindDevice(DeviceItemViewHolder holder, final int section, final int row, int position, final Device device) {
        // Hidden first because holders are reused: a row for any other type would otherwise keep
        // the second half shown for an earlier DB, D2, DD or A2 device.
        holder.openView.setVisibility(View.GONE);
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(host instanceof GroupDeviceFragment)
                    ((GroupDeviceFragment)host).openDeviceDetail(section, row);
                if(host instanceof GroupSettingActivity)
                    ((GroupSettingActivity)host).onChildClicked(section, row);
            }
        });
        holder.nameText.setText(device.getDeviceName());
        holder.macText.setText(device.getMacAddr());
        // The colour icon appears only when the device is online over UDP or TCP and its first
        // open state is true; otherwise the gray icon appears. Example: TCP online with
        // openState[0] false shows gray.
        if ((device.isUdpOnline() || device.isTcpOnline()) && device.getOpenState()[0]){
            holder.iconImage.setImageBitmap(BitmapLoader.loadIcon(context, device.getImageName(), device.getDeviceType()));
        } else {
            holder.iconImage.setImageBitmap(BitmapLoader.loadGrayIcon(context, device.getImageName(), device.getDeviceType()));
        }
        // For D5 the open state is ignored and the icon follows only the online flags, replacing
        // the image set just above.
        if ("D5".equals(device.deviceType)){
            if ((device.isUdpOnline() || device.isTcpOnline())){
                holder.iconImage.setImageBitmap(BitmapLoader.loadIcon(context, device.getImageName(), device.getDeviceType()));
            } else {
                holder.iconImage.setImageBitmap(BitmapLoader.loadGrayIcon(context, device.getImageName(), device.getDeviceType()));
            }
        }
        // These four types show a second half in the row with its own name, tap target and icon,
        // driven by openState[1], so their getOpenState() must hold at least two entries.
        if ("DB".equals(device.deviceType) || "D2".equals(device.deviceType) || "DD".equals(device.deviceType)
                || "A2".equals(device.deviceType)){
            holder.openView.setVisibility(View.VISIBLE);
            holder.openView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(host instanceof GroupDeviceFragment)
                        ((GroupDeviceFragment)host).openDevice(section, row);
                    if(host instanceof GroupSettingActivity)
                        ((GroupSettingActivity)host).onChildSelected(section, row);
                }
            });
            holder.nameText2.setText(device.getDeviceName2());
            holder.macText2.setText(device.getMacAddr());
            if ((device.isUdpOnline() || device.isTcpOnline()) && device.getOpenState()[1]){
                holder.iconImage2.setImageBitmap(BitmapLoader.loadIcon(context, device.getImageName(), device.getDeviceType()));
            } else {
                holder.iconImage2.setImageBitmap(BitmapLoader.loadGrayIcon(context, device.getImageName(), device.getDeviceType()));
            }
        }
    }

    public void bindTitle(DeviceItemViewHolder holder, final int section, int position, String title) {
        holder.titleText.setText(title);
        // Titles take no clicks; null removes any listener set on the view before.
        holder.titleText.setOnClickListener(null);
    }
}
