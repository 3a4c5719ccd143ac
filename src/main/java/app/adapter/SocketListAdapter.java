/*
 * Shows a list of devices in a RecyclerView and, for each row, displays one of four device views
 * chosen by the device's type string. The same list object is the row data, the source for
 * checked-device and update lookups, and the list that drag moves reorder and then save through a
 * DeviceDao. The current select mode is passed to every bound view, so changing it rebinds all
 * rows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.store.DeviceDao;
import com.rallador.recpro.R;
import com.rallador.recpro.SocketListFragment;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.ui.widget.AutoCoseView;
import com.rallador.recpro.ui.widget.ModuleView;
import com.rallador.recpro.ui.widget.SocketSampleView;
import com.rallador.recpro.ui.widget.SocketTwoWayView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SocketListAdapter extends RecyclerView.Adapter implements ItemTouchActionListener {
    private final DragStartListener dragListener;
    /**
     * Row data in display order; items are cast to Device wherever they are read, so it is
     * expected to hold only Device objects.
     */
    private List devices;
    private SocketListFragment controller;
    private DeviceDao repository;
    /**
     * Passed unchanged to every row view on bind; this adapter never checks its value.
     */
    private int selectMode = 0;

    public SocketListAdapter(SocketListFragment controller,DragStartListener dragListener,List devices ) {
        this.controller = controller;
        this.dragListener = dragListener;
        this.repository = new DeviceDao();
        this.devices = devices;
    }

    public void setDevices(List devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public List getDevices() {
        return devices;
    }
    /**
     * Returns null, not an empty list, when there are no devices at all, but an empty list when
     * devices exist and none is checked.
     */
    public List getCheckedDevices(){
        List checkDevices = new ArrayList<>();
        List allDevices = getDevices();

        if (allDevices ==null || allDevices.isEmpty()){
            return null;
        }
        for (Device device: (List<Device>) allDevices){
            if (device.isCheckBoxChecked()){
                checkDevices.add(device);
            }
        }
        return checkDevices;
    }
    /**
     * Lookup relies on Device equality; only the first equal entry is replaced and refreshed, and
     * a device not in the list is ignored.
     */
    public void updateDevice(Device device) {
        int index = -1;
        if (this.devices.contains(device)) {
            index = this.devices.indexOf(device);
        }
        if (index != -1) {
            this.devices.set(index, device);
            this.notifyItemChanged(index);
        }
    }
    /**
     * No notify call is made here, so the displayed rows change only when the caller refreshes the
     * adapter.
     */
    public void removeDevice(Device device) {
        if (device != null) {
            this.devices.remove(device);
        }
    }

    @Override public int getItemCount() {
        if (devices != null && devices.size() > 0)
            return devices.size();
        return 0;
    }

    /**
     * Each element is removed from the adapter's list by equality, one match per element; like
     * removeDevice, this does not notify the RecyclerView.
     */
    public void removeDevices(List devices) {
        if (devices !=null && !devices.isEmpty()){
            Iterator iterator = devices.iterator();
            Device device;
            while (iterator.hasNext()){
                device = (Device) iterator.next();
                this.devices.remove(device);
            }
        }
    }
    public void setSelectMode(int mode){
        this.selectMode = mode;
        notifyDataSetChanged();
    }
    /**
     * Row holders are recycled, so each branch hides the other three views before showing and
     * binding its own; a null device leaves the holder showing whatever it was last bound to.
     */
    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SocketViewHolder) {
            SocketViewHolder vh = ((SocketViewHolder) holder);
            Device device = (Device) devices.get(position);
            if (device != null) {
                // Only the two-way view also receives the DeviceDao; any type not matched by a
                // branch, including null, falls through to the sample view.
                if ("DB".equals(device.getDeviceType()) || "DD".equals(device.getDeviceType()) || "A2".equals(device.getDeviceType())) {
                    vh.getSocketSampleLayout().setVisibility(View.GONE);
                    vh.getAutoCloseLayout().setVisibility(View.GONE);
                    vh.getModuleLayout().setVisibility(View.GONE);
                    vh.getSocketTwoWayLayout().setVisibility(View.VISIBLE);
                    vh.getSocketTwoWayLayout().bind(controller, dragListener, holder,repository, device, selectMode, position);
                } else if ("D2".equals(device.getDeviceType())) {
                    vh.getSocketSampleLayout().setVisibility(View.GONE);
                    vh.getAutoCloseLayout().setVisibility(View.GONE);
                    vh.getSocketTwoWayLayout().setVisibility(View.GONE);
                    vh.getModuleLayout().setVisibility(View.VISIBLE);
                    vh.getModuleLayout().bind(controller, dragListener, holder, device, selectMode, position);
                } else if ("D1".equals(device.getDeviceType())) {
                    vh.getSocketSampleLayout().setVisibility(View.GONE);
                    vh.getAutoCloseLayout().setVisibility(View.VISIBLE);
                    vh.getModuleLayout().setVisibility(View.GONE);
                    vh.getSocketTwoWayLayout().setVisibility(View.GONE);
                    vh.getAutoCloseLayout().bindDevice(controller, dragListener, holder, device, selectMode, position);
                }else {
                    vh.getSocketSampleLayout().setVisibility(View.VISIBLE);
                    vh.getAutoCloseLayout().setVisibility(View.GONE);
                    vh.getModuleLayout().setVisibility(View.GONE);
                    vh.getSocketTwoWayLayout().setVisibility(View.GONE);
                    vh.getSocketSampleLayout().bind(controller, dragListener, holder, device, selectMode, position);
                }
            }


        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_socket_list_item, parent, false);
        return new SocketViewHolder(view);
    }

    /**
     * After swapping the two positions, every device is given its current index as its order
     * number and saved, so one move writes the whole list. For example, moving position 2 to 1 in
     * a three-item list saves order numbers 0, 1 and 2 for all three devices.
     */
    @Override public void onItemMoved(int fromPosition, int toPosition) {
        Collections.swap(devices, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // persist the new order of every device
        for (int index = 0; index < devices.size(); index++) {
            Device device = (Device) devices.get(index);
            device.setOrderNumber(index);
            repository.updateDevice(device);
        }
    }

    @Override public void onItemSwiped(int position) {
    }

    public interface DragStartListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }

    /**
     * Holds the four alternative row views inflated from a single item layout; onBindViewHolder
     * makes exactly one of them visible.
     */
    private class SocketViewHolder extends RecyclerView.ViewHolder {
        private ModuleView moduleLayout;
        private SocketTwoWayView socketTwoWayLayout;
        private AutoCoseView autoCloseLayout;
        private SocketSampleView socketSampleLayout;
        private SocketViewHolder(View itemView) {
            super(itemView);
            autoCloseLayout = itemView.findViewById(R.id.autoCloseLayout);
            socketSampleLayout = itemView.findViewById(R.id.socketSampleLayout);
            moduleLayout = itemView.findViewById(R.id.moduleLayout);
            socketTwoWayLayout = itemView.findViewById(R.id.socketTwoWayLayout);
        }
        public AutoCoseView getAutoCloseLayout() {
            return autoCloseLayout;
        }
        public ModuleView getModuleLayout() {
            return moduleLayout;
        }
        public SocketSampleView getSocketSampleLayout() {
            return socketSampleLayout;
        }
        public SocketTwoWayView getSocketTwoWayLayout() {
            return socketTwoWayLayout;
        }

    }
}
