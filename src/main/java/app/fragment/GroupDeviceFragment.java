/*
 * Shows the devices of one group, taken from the "obj" argument, as a single-section list with
 * pull-to-refresh. Each resume, pull and SyncEvent asks the server for the group's device list.
 * Every returned MAC is mapped to a cached Device from DeviceManager, and MACs not in the cache
 * are skipped. The result is stored on the group, the group is posted on the EventBus and section
 * 0 is replaced. The fragment stays on the EventBus from onCreate to onDestroy, and on
 * DeviceEventHub only while resumed, where api results 6 and 9 for a listed device make
 * refreshHandler redraw the list. openDevice and openDeviceDetail open a detail screen for a
 * listed device and refuse offline ones.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.DeviceGroupAdapter;
import app.store2.ActivityNavigator;
import app.store2.DeviceManager;
import app.util.StringUtils;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Group;
import com.rallador.recpro.entity.ResultCode;
import com.rallador.recpro.ui.BaseActivity;
import com.squareup.otto.Subscribe;

import event.EventBus;
import event.SyncEvent;

import listener.ApiResultListener;
import listener.DeviceEventHub;

import java.util.ArrayList;
import java.util.List;

import listener.SectionClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import section.Section;

/**
 * 群组子列表
 */

public class GroupDeviceFragment extends BaseFragment implements SectionClickListener,
        ApiResultListener {

    private Group group;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView deviceRecycler;
    private DeviceGroupAdapter deviceAdapter;
    /**
     * Created in onCreate before onCreateView adds section 0. Index 0 is the only section this
     * class sets.
     */
    private List sections;
    /**
     * One list instance is shared by the section, the group's sub-devices and this fragment. Loads
     * clear and refill it in place rather than replacing it.
     */
    private ArrayList selectedDevices = new ArrayList<>();
    private final int itemViewType = 1;


    private void readGroupArgument() {
        if (getArguments()!=null){
            // Without arguments, group stays null until a Group is posted on the bus.
            group = getArguments().getParcelable("obj");
        }
    }

    private void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        deviceRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        deviceRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Runs after onCreate has created sections, so this becomes section 0, holding the shared
        // selectedDevices list.
        sections.add(new Section(getString(R.string.label_groups_selected), selectedDevices,
                true));
        deviceAdapter = new DeviceGroupAdapter(getActivity(), this, sections);
        // This fragment is both the section listener and the item click listener. Its onGroupClick
        // and onChildClick bodies are empty.
        deviceAdapter.setItemClickListener(this);
        deviceRecycler.setAdapter(deviceAdapter);

        refreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow
        );
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGroupDevices();
            }
        });
    }



    @Override
    public void onApiResult(String mac, int apiId) {
        if (apiId == 9 || apiId == 6) {
            Device device = DeviceManager.getInstance().findDeviceByMac(mac);
            // findDeviceByMac may return a device outside this group, and only listed devices
            // trigger a redraw. A null never matches, since loads add no nulls.
            if (selectedDevices.contains(device)) {
                // The device rides along as obj, but the handler ignores it and redraws the whole
                // list.
                refreshHandler.sendMessage(refreshHandler.obtainMessage(1, 0, 0, device));
            }

        }
    }


    private void loadGroupDevices() {

        RecHttpApi.getInstance().getGroupDeviceList(group.getGroupId(), new HttpUtils
                .HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // A reply arriving after detach is dropped before any view is touched.
                if (!isAdded()) {
                    return;
                }
                try {
                    // Stopped before parsing so the spinner ends even when the reply is empty or
                    // malformed.
                    refreshLayout.setRefreshing(false);
                    if (!StringUtils.isEmpty(data)) {
                        JSONObject jsonObj = new JSONObject(data);
                        boolean success = jsonObj.optBoolean("success");
                        if (success) {
                            // A missing data or group entry throws JSONException before the clear
                            // below, leaving the previous list shown.
                            JSONObject dataObj = jsonObj.getJSONObject("data");
                            JSONArray groupArray = dataObj.getJSONArray("group");
                            selectedDevices.clear();
                            if (groupArray !=null && groupArray.length()>0) {

                                // Worked case: three entries whose second MAC is not cached yield
                                // a two-device list. A missing macAddress throws mid-loop and
                                // leaves the list partly refilled.
                                for (int i = 0; i < groupArray.length(); i++) {
                                    JSONObject groupObj = groupArray.getJSONObject(i);
                                    String macAddress = groupObj.getString("macAddress");
                                    //从缓存的列表中查找设备对象
                                    Device device = DeviceManager.getInstance().findDeviceByMac(macAddress);
                                    if (device!=null) {
                                        selectedDevices.add(device);
                                    }
                                }
                            }
                            group.setSubDevices(selectedDevices);
                            // This fragment's own Group subscriber also receives the post and
                            // reassigns group to the same object.
                            EventBus.getInstance().post(group);
                            // Wraps the same list in a new Section at index 0 and hands the list
                            // of sections to the adapter.
                            sections.set(0, new Section(getString(R.string.label_groups_selected),
                                    selectedDevices, true));
                            deviceAdapter.setSections(sections);
                        } else {
                            // isAdded was checked on entry, so getActivity is usable here.
                            int code = jsonObj.optInt("code");
                            ((BaseActivity) getActivity()).showShortToast(ResultCode.getErrorMsg
                                    (getActivity(), code));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errMsg) {
                super.onError(errMsg);
                if (isAdded()) {
                    refreshLayout.setRefreshing(false);
                    ((BaseActivity) getActivity()).showShortToastRes(R.string.tip_request_timeout);
                }


            }
        });

    }

    /**
     * position picks the section and subPosition the device in it. A device counts as offline only
     * when both UDP and TCP report offline.
     */
    public void openDevice(int position, int subPosition) {
        Device device = (Device) ((Section) sections.get(position)).getItem(subPosition);

        //设备离线禁止操作
        if (!device.isUdpOnline() && !device.isTcpOnline()) {
            ((BaseActivity) getActivity()).showShortToastRes(R.string.tip_device_offline);
            return;
        }
        // Always opens the socket detail screen with mode 1, whatever the device type.
        ActivityNavigator.openSocketDetail(getActivity(), device, 1);
    }

    public void openDeviceDetail(int position, int subPosition) {
        Device device = (Device) ((Section) sections.get(position)).getItem(subPosition);

        //设备离线禁止操作
        if (!device.isUdpOnline() && !device.isTcpOnline()) {
            ((BaseActivity) getActivity()).showShortToastRes(R.string.tip_device_offline);
            return;
        }
        // Type codes pick the screen. Every other type, including null, falls back to the socket
        // detail with mode 0.
        if ("D5".equals(device.getDeviceType())) {  //开关
            ActivityNavigator.openReverseSwitchDetail(getActivity(), device);
        } else if ("D9".equals(device.getDeviceType())) {//壁灯
            ActivityNavigator.openBulbDetail(getActivity(), device);
        } else {
            ActivityNavigator.openSocketDetail(getActivity(), device, 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_group_device, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so Group and SyncEvent posts arrive even while
        // paused.
        EventBus.getInstance().register(this);
        sections = new ArrayList<>();
        readGroupArgument();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void subscribeEvent(Group group) {
        // Any posted Group replaces the field, whatever its id.
        this.group = group;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so onApiResult is delivered only while resumed.
        DeviceEventHub.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceEventHub.getInstance().register(this);
        //从远程读取群组设备列表
        loadGroupDevices();
    }

    @Subscribe
    public void subscribeEvent(SyncEvent event) {
        // A sync reloads the list just as a pull-to-refresh does.
        loadGroupDevices();
    }

    @Override
    public void onGroupClick(int position, int itemViewType, View view) {

    }

    @Override
    public void onChildClick(int position, int subPosition, int itemViewType, View view) {

    }


    /**
     * Handler() binds to the looper of the thread that creates this fragment, and handleMessage
     * runs there.
     */
    private final Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; other codes do nothing.
            switch (msg.what) {
                case 1:
                    deviceAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };



}
