/*
 * Shows the user's device groups in a swipe-refreshable list, fetched from the server on resume or
 * when the page becomes visible, and lets each group switch its member devices on or off. State is
 * shared through the editing flag, which blocks control, detail navigation and refresh while
 * selection is active. An Otto bus also carries SelectionEvent, CheckAllEvent and DeleteEvent with
 * page type 1, and these drive edit mode, select-all and deletion. A group's on/off, brightness
 * and temperature are packed into its integer pin: controlGroup writes it, and resolveGroupState
 * decodes it after each fetch.
 */
package com.rallador.recpro;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Group;
import com.rallador.recpro.entity.ResultCode;
import com.rallador.recpro.ui.widget.BaseGreenActivity;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.GroupListAdapter;
import app.store2.ActivityNavigator;
import app.store2.DeviceManager;
import app.store.DeviceDao;
import app.util.BitUtils;
import app.util.StringUtils;

import event.BusProvider;
import event.CheckAllEvent;
import event.DeleteEvent;
import event.DeviceAddEvent;
import event.SelectionEvent;

/**
 * 设备分组列表
 *
 */
public class GroupListFragment extends Fragment {
	
	private LinearLayout addLayout;
    private TextView descriptionText;
    private TextView addShortcutText;
	private RelativeLayout emptyLayout;
	
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GroupListAdapter adapter;
    private DeviceDao dataHelper;
    
    private boolean editing = false;//是否处于编辑模式
    
    /**
     * Last value given to setUserVisibleHint; onResume only refreshes while it is true, so a page
     * that is not visible does not fetch.
     */
    private boolean visibleToUser;
	
	private void deleteGroup2(final Group group){	
        RecHttpApi.getInstance().deleteGroup(group.getGroupId(), new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				
			}
		});
	}
	
	/**
	 * Issues a server delete for each non-null group and detaches each of its member devices, then
	 * removes the groups from the adapter at once without waiting for any reply. The empty layout
	 * is then recomputed from what the adapter still holds.
	 */
	private void deleteGroups(List<Group>selectedGroups){
		for (int i = 0; i < selectedGroups.size(); i++) {
			Group group = selectedGroups.get(i);
			if(group != null){
				//删除分组需要把子设备从分组中去掉
				deleteGroup2(group);
				ArrayList<Device> subDevices = group.getSubDevices();
				if(subDevices != null && subDevices.size() > 0){
					for (int j = 0; j < subDevices.size(); j++) {
						Device device = subDevices.get(j);
						NetLibApi.getInstance().setDeviceAddGroup(device,1);
					}
				}
			}
		}
		
		//删除分组界面	
		adapter.removeGroups(selectedGroups);
		updateEmptyState(adapter.getGroups());
	}
	
	/**
	 * Toggles the empty placeholder and hands the list to the adapter. It returns before touching
	 * anything while the fragment is detached, because getActivity would then be null for the cast
	 * below; in that case the adapter is not updated either. The add icon is only shown for a
	 * non-empty list outside edit mode.
	 */
	private void updateEmptyState(List<Group> groups){
		if(!isAdded()){
			return;
		}
		
		if(groups == null || groups.size() == 0){
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.GONE);
			if(!editing){			
	    		((BaseGreenActivity) getActivity()).showRightImage(R.drawable.navibar_icon_add_w);
			}
		}
		adapter.setGroups(groups);
	}
	
	/**
	 * Fetches a group's image into the app image directory unless a non-empty copy is already
	 * there.
	 */
	private void downloadGroupImage(String imageName){
		try {
			File imageDir = MApplication.getInstance().getImageDir();
			if(!StringUtils.isEmpty(imageName)){
	    		final File imageFile = new File(imageDir, imageName);
	    		// The name comes from the server response, so the resolved file must sit strictly
	    		// below the image directory; a name such as "../x" resolves outside it and nothing
	    		// is downloaded.
	    		if(!isInsideDir(imageDir, imageFile)){
	    			return;
	    		}
	    		// A zero-length file is treated as a failed earlier download and deleted, so the
	    		// check below fetches it again.
	    		if(imageFile.exists() && imageFile.length() == 0){
	    			imageFile.delete();
	    		}
	    		
	    		if(!imageFile.exists()) {
	    			RecHttpApi.getInstance().downloadImage(imageName, imageDir.getAbsolutePath(), new HttpUtils.HttpCallback() {
	    				@Override
	    				public void onSuccess(String response) {
	    				}
	    			});				
	    		}
	    	}
		} catch (Exception e) {
			// Any failure, including an IOException from resolving canonical paths, only skips
			// this one image.
			e.printStackTrace();
		}
	}
	
	/**
	 * Appending the separator keeps a sibling such as img2 from matching the directory img by
	 * prefix, and the directory itself never counts as inside.
	 */
	private boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(dirPath + File.separator);
	}
	
	private void syncGroupInfo(Group group){
		// Pushes the group's name, image and the pin just computed by controlGroup; the reply is
		// only checked for parseable JSON.
		RecHttpApi.getInstance().updateGroupInfo(group.getGroupId(), group.getGroupName(), group.getGroupImage(), group.getPin(), 0, new HttpUtils.HttpCallback() {
			@Override
			public void onError(String ex) {
				super.onError(ex);
			}
			@Override
			public void onSuccess(String response) {
				try {
					if(StringUtils.isBlank(response)){
						return;
					}
					JSONObject object = new JSONObject(response);

				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		});
	}
	
	/**
	 * firstUncheckedIndex is the index of the first unchecked group, and -1 means none is
	 * unchecked. An empty or null list therefore reports all as checked.
	 */
	public void updateSelectAllState(){
		int firstUncheckedIndex = -1;
		List<Group> groups = adapter.getGroups();
		if (groups != null && !groups.isEmpty()) {
			for (int i = 0; i < groups.size(); i++) {
				Group group = groups.get(i);
				boolean checkBoxChecked = group.isCheckBoxChecked();
				if(!checkBoxChecked){
					firstUncheckedIndex = i;
					break;
				}
			}	
		}
		SelectionEvent eventSelection = new SelectionEvent();
		// Page type 1 is the value every handler in this class filters on. Mode 1 matches the
		// branch that keeps edit mode on, so this fragment's own handler just leaves editing set.
		eventSelection.setPageType(1);
		eventSelection.setMode(1);
		
		if(firstUncheckedIndex != -1){
			//当前显示“全选” 的文字
			eventSelection.setAllChecked(false);
		}else{
			eventSelection.setAllChecked(true);
		}
		BusProvider.getInstance().post(eventSelection);
	}
	
	/**
	 * Sends the on/off value to each member device using the command that matches its type string,
	 * then records the state on the group. Does nothing in edit mode.
	 */
	public void controlGroup(Group group,int type){// type:  0 关  255 开
		if(editing ){
			return;
		}else{
			ArrayList<Device> subDevices = group.getSubDevices();
			if(subDevices != null && subDevices.size() > 0){
				for (int i = 0; i < subDevices.size(); i++) {
					Device device = subDevices.get(i);
					if(device != null){
						if("D8".equals(device.getDeviceType()) ||
								"A3".equals(device.getDeviceType())){
							NetLibApi.getInstance().controlDimmer(device,0,type, device.getDimmerProgress(),device.getDimmerMinValue(),device.getDimmerMaxValue());
						}else if("D9".equals(device.getDeviceType())){
							NetLibApi.getInstance().controlBulb(device,0,type,device.getBulbBrightness(),device.getBulbTempLevel());
						}else if("D5".equals(device.getDeviceType())){
							// This type takes 1 for the on value 255 and 2 for anything else,
							// instead of the raw value.
							if(type == 255){
								NetLibApi.getInstance().controlReverseSwitch(device, 1);
							}else{
								NetLibApi.getInstance().controlReverseSwitch(device, 2);
							}
						}else if("D2".equals(device.getDeviceType()) || "DB".equals(device.getDeviceType()) || "DD".equals(device.getDeviceType()) || "A2".equals(device.getDeviceType())){
							NetLibApi.getInstance().controlDevice(device, 15, type);
						}else{
							NetLibApi.getInstance().controlDevice(device, 0, type);
						}
					}
				}
			}

			// The group state is set from type without waiting for the device commands, and the
			// adapter redraws that row.
			if(type == 255){
				group.setOpenState(true);
				adapter.updateGroup(group);
			}else{
				group.setOpenState(false);
				adapter.updateGroup(group);
			}
			
			// Packs the state into the pin: byte 1 holds temperature, and byte 2 holds brightness
			// in its low seven bits with the high bit as the on flag; bytes 0 and 3 are zero. For
			// example, brightness 50 switched on gives byte 2 = 50 | 0x80 = 0xB2, and
			// resolveGroupState later reads back brightness 0xB2 & 0x7F = 50 and on.
			byte[] pinArray = new byte[4];
			pinArray[0] = 0;
			pinArray[1] = (byte) group.getTemprature();
			if(type == 255){
				pinArray[2] = (byte) (group.getBrightness() | 0x80);
			}else{
				pinArray[2] = (byte) group.getBrightness();
			}
			pinArray[3] = 0;
			group.setPin(BitUtils.bytesToInt(pinArray));
			syncGroupInfo(group);
		}
	}
	
    /**
     * Converts the pixel width to dp by dividing by density; for example, 2560 px at density 2.0
     * gives 1280 dp.
     */
    private int getScreenWidthDp(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
	    int widthPixels = dm.widthPixels;
	    int screenWidth = (int)(widthPixels / dm.density);
	    return screenWidth;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.layout_socket_list, null);
		// Registration here pairs with unregister in onDestroy; only in between do the @Subscribe
		// handlers below receive events.
		BusProvider.getInstance().register(this);
		initViews(root);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes only when the page is visible and not in edit mode, so selections made during
		// editing are not replaced by a fresh list.
		if (visibleToUser && !editing) {
			refreshLayout.setRefreshing(true);
			getGroupList();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.visibleToUser = isVisibleToUser;
		// refreshLayout is null until onCreateView has run, since the hint can arrive before the
		// view exists.
		if (isVisibleToUser && refreshLayout != null && !editing) {
			refreshLayout.setRefreshing(true);
			getGroupList();
		}
	}

	@Subscribe
	public void subscribeEvent(SelectionEvent event){
		// Events for any page type other than 1 are ignored.
		if(event.getPageType() != 1){
			return;
		}
		
		if(event.getMode() == 0){
			//退出编辑界面
			exitEditMode();
		}else{
			//进入编辑界面
			if(adapter != null){
				// Editing is only switched on once the adapter exists, that is after onCreateView.
				adapter.setEditMode(true);
				editing = true;
			}
		}
	}
	
	@Subscribe
	public void subscribeEvent(final DeleteEvent event){
		if(event.getPageType() != 1){
			return;
		}
		// The checked list is captured before the dialog, so confirming still deletes these groups
		// even though edit mode is left below.
		final List<Group> checkedGroups = adapter.getCheckedGroups();
		if(checkedGroups == null || checkedGroups.isEmpty()){
    		((BaseGreenActivity)getActivity()).showShortToastRes(R.string.tip_nothing_selected);
    		return;
		}
		
		((BaseGreenActivity) getActivity()).showConfirmDialogDefault(R.string.tip_delete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteGroups(checkedGroups);
			}
		}, null);
		((BaseGreenActivity) getActivity()).dismissProgressDialog();
		// Posted straight after showing the dialog, not after confirmation. This fragment's own
		// SelectionEvent handler receives mode 0 and calls exitEditMode, which clears every
		// checkbox while the dialog is still open.
		SelectionEvent eventSelection = new SelectionEvent();
		eventSelection.setPageType(1);
		eventSelection.setMode(0);
		BusProvider.getInstance().post(eventSelection);
	}
	
	@Subscribe
	public void subscribeEvent(CheckAllEvent event){
		if(event.getPageType() != 1){
			return;
		}
		
		// Both branches set every loaded group's checkbox to the same value and rebuild the list
		// through updateEmptyState.
		if(event.isChecked()){
			List<Group> allGroups = adapter.getGroups();
			if (allGroups != null && !allGroups.isEmpty()) {
				for (int i = 0; i < allGroups.size(); i++) {
					Group group = allGroups.get(i);
					group.setCheckBoxChecked(true);
				}	
			}
			updateEmptyState(allGroups);//重新刷新界面
		}else{
			List<Group> allGroups = adapter.getGroups();
			if (allGroups != null && !allGroups.isEmpty()) {
				for (int i = 0; i < allGroups.size(); i++) {
					Group group = allGroups.get(i);
					group.setCheckBoxChecked(false);
				}	
			}
			updateEmptyState(allGroups);//重新刷新界面
		}
		
	}

	/**
	 * 退出编辑模式
	 */
	private void exitEditMode() {
		// Clearing the flag first re-enables control, refresh and navigation; checkbox states are
		// then reset so the next edit session starts with nothing selected.
		editing = false;
		((BaseGreenActivity) getActivity()).dismissProgressDialog();
		adapter.setEditMode(false);
		List<Group> groups = adapter.getGroups();
		if (groups != null && !groups.isEmpty()) {
			for (int i = 0; i < groups.size(); i++) {
				Group group = groups.get(i);
				group.setCheckBoxChecked(false);
			}
		}
		updateEmptyState(groups);//重新刷新界面
	}
	
	/**
	 * Loads the group list and rebuilds every Group from JSON. A missing key makes getString,
	 * getInt or getJSONArray throw, which abandons the whole parse and leaves the displayed list
	 * unchanged. The refresh spinner is stopped on both success and error.
	 */
	private void getGroupList(){
		RecHttpApi.getInstance().getGroupList(0, new HttpUtils.HttpCallback(){
			
			@Override
			public void onError(String ex) {
				super.onError(ex);
				refreshLayout.setRefreshing(false);
			}
			@Override
			public void onSuccess(String response) {
				try {
					refreshLayout.setRefreshing(false);
					 if(StringUtils.isBlank(response)){
						return;
					 }
					 
					 JSONObject obj = new JSONObject(response);
					 // A reply with success missing or false shows the error text for its code,
					 // but only while the fragment is attached.
					 if(obj.optBoolean("success")){
						 List<Group> groups = new ArrayList<Group>();
						 JSONArray jArray = obj.getJSONArray("list");
						 if(jArray != null && jArray.length() > 0){
							 for(int i = 0; i < jArray.length(); i++){
								 JSONObject tmp = jArray.getJSONObject(i);
								 
								 Group group = new Group();
								 group.setGroupId(tmp.getString("id"));
								 group.setGroupName(tmp.getString("name"));
								 group.setGroupImage(tmp.getString("imageName"));
								 group.setPin(tmp.getInt("pin"));
								 group.setOrderNumber(tmp.getInt("orderNumber"));
								 JSONArray deviceJArray = tmp.getJSONArray("device");
								 if(deviceJArray != null && deviceJArray.length() > 0){
									ArrayList<Device> deviceList = new ArrayList<Device> ();
									for (int j = 0; j < deviceJArray.length(); j++) {
										JSONObject deviceObj = deviceJArray.getJSONObject(j);
										String mac = deviceObj.getString("mac");
										// Members are resolved against devices already known
										// locally by MAC; a MAC with no match is dropped from the
										// group.
										Device device = DeviceManager.getInstance().findDeviceByMac(mac);
										if(device != null){
											deviceList.add(device);
										}
									}
									group.setSubDevices(deviceList);
								 }
								 // Decodes the pin only after the member list is set, because the
								 // decoding depends on the member device types.
								 group = resolveGroupState(group);
								 groups.add(group);
								 
								 downloadGroupImage(group.getGroupImage());
							 }
							 
						}
						updateEmptyState(groups);
					 }else if(isAdded()){
						 final int errCode = obj.optInt("code");
						((BaseGreenActivity) getActivity()).showShortToast(ResultCode.getErrorMsg(getActivity(), errCode));
					 }
				} catch (JSONException e) {
					e.printStackTrace(); 
				}	
			}
		});
	}
	
	/**
	 * Chooses the function type from the member devices and decodes the pin to match. Any device
	 * counted in hasATypeDevice wins: a group with a D9 of child type 0 and a D8 gets type 2, with
	 * temperature from byte 1 as well. Only B-type members give type 1 with brightness, and
	 * neither kind gives type 0 with just the on flag from the high bit of byte 2.
	 */
	private Group resolveGroupState(Group group){
		boolean hasATypeDevice = false;//是否有包含蓝底照明灯的设备
		boolean hasBTypeDevice = false;//是否有包含spt的设备
		
		ArrayList<Device> deviceList = group.getSubDevices();
		if(deviceList != null && deviceList.size() > 0){
			for (int i = 0; i < deviceList.size(); i++) {
				Device device = deviceList.get(i);
				if(device != null){
					if(device.deviceType.equals("D8") ||
							device.deviceType.equals("A3")){
						hasBTypeDevice = true;
					}else if(device.deviceType.equals("D9")){
						if(device.getChildType() == 1 || device.getChildType() == 2){
							hasBTypeDevice = true;
						}else{
							hasATypeDevice = true;
						}
						
					}
				}
			}	
		}
		
		if(hasATypeDevice){
			group.setGroupFunctionType(2);
			byte[] pinByte = BitUtils.intToBytes(group.getPin());
			group.setTemprature(pinByte[1]);
			group.setBrightness(pinByte[2] & 0x7F);
			if((pinByte[2] & 0x80) == 0){
				group.setOpenState(false);
			}else{
				group.setOpenState(true);
			}
			return group;
		}
		
		if(hasBTypeDevice){
			group.setGroupFunctionType(1);
			byte[] pinByte = BitUtils.intToBytes(group.getPin());
			group.setBrightness(pinByte[2] & 0x7F);
			if((pinByte[2] & 0x80) == 0){
				group.setOpenState(false);
			}else{
				group.setOpenState(true);
			}
			return group;
		}
		
		group.setGroupFunctionType(0);
		byte[] pinByte = BitUtils.intToBytes(group.getPin());
		if((pinByte[2] & 0x80) != 0){
			group.setOpenState(true);
		}else{
			group.setOpenState(false);
		}
		return group;
	}
	
	/**
	 * Binds the views, chooses the layout from the screen width and installs the adapter, which
	 * holds no groups until a fetch delivers them.
	 */
	private void initViews(View root){
		dataHelper = new DeviceDao();
		
		refreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.swipe_refresh_layout_recycler_view);
		recyclerView = (RecyclerView)root.findViewById(R.id.recycler_view_recycler_view);
		emptyLayout = (RelativeLayout)root.findViewById(R.id.noDeviceLayout);
		addLayout = (LinearLayout)root.findViewById(R.id.addLayout);
	    descriptionText = (TextView)root.findViewById(R.id.description);
	    addShortcutText = (TextView)root.findViewById(R.id.addShortCut);
	    
	    addShortcutText.setText(R.string.tip_group_add);
	    descriptionText.setText(R.string.tip_group_list_empty);
	    addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new DeviceAddEvent());
			}
		});
	    
	    //针对横屏的情况可以设置成多列显示
	    if(getScreenWidthDp() >= 1200){
	    	// At 1200 dp or wider three columns are used; 800 to 1199 dp gives two, and anything
	    	// narrower gives a single list.
	    	GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
	    	recyclerView.setLayoutManager(mLayoutManager);	
	    }else if(getScreenWidthDp() >= 800){
	    	GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
	    	recyclerView.setLayoutManager(mLayoutManager);
	    }else{
		    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
	    	recyclerView.setLayoutManager(mLayoutManager);
	    } 
	   
	    adapter = new GroupListAdapter(this, null);
	    
	    recyclerView.setAdapter(adapter);
		refreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh in edit mode just stops the spinner, so the selection stays in
				// place.
				if(!editing){
					getGroupList();
				}else{
					refreshLayout.setRefreshing(false);
				}
			}
		});
		
	}
	
    public void openGroupDetail(Group detailGroup){
    	if(editing){
    		return;
    	}
    	
    	ActivityNavigator.openGroupDetail(getActivity(), detailGroup);
    }
    
    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
		// Returns early when already editing, so a second call posts no duplicate event.
		if(editing){
    		return;
    	}

		editing = true;
		adapter.setEditMode(true);

		// Subscribers on page type 1 learn of the mode change; this fragment's own handler
		// receives it too and sets the same flag again.
		SelectionEvent event = new SelectionEvent();
		event.setPageType(1);
		event.setMode(1);
		BusProvider.getInstance().post(event);
	}
}
