/*
 * Lets the user choose which devices belong to a device group. It edits the group passed in the
 * launching Intent under "obj", or creates a new group when none is passed. onCreate builds two
 * list sections, selected and unselected, backed by selectedDevices and unselectedDevices. For an
 * existing group, loadGroupDevices fills the first section and then chains into loadNoGroupDevices
 * for the second; for a new group only the second is loaded. Tapping a device moves it between the
 * lists. Saving sends the device list and a four-byte function code built from the selected
 * devices' states, then records each device's membership through NetLibApi and closes the screen.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Group;
import com.rallador.recpro.entity.ResultCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.DeviceGroupAdapter;
import app.store2.DeviceManager;
import app.util.BitUtils;
import app.util.StringUtils;

import section.Section;

import listener.SectionClickListener;

import event.AppEventBus;

public class GroupSettingActivity extends BaseActivity implements SectionClickListener
{
	@BindView(R.id.recycler_view_recycler_view)
	RecyclerView mRecyclerview;

	@BindView(R.id.rl_canvers)
	RelativeLayout rlCanvers;

	@BindView(R.id.groupName)
	TextView groupName;

	@BindView(R.id.groupNameLayout)
	RelativeLayout groupNameLayout;

	@BindView(R.id.swipe_refresh_layout_recycler_view)
	SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Draws sectionList; each time a section is replaced, setSections hands the list back to it so
	 * the screen refreshes.
	 */
	private DeviceGroupAdapter adapter;

	private LinearLayoutManager layoutManager;

	/**
	 * After setupViews this holds exactly two sections: index 0 is selected and index 1 is
	 * unselected. The loaders and toggleDeviceSelection replace them by index with set, so
	 * setupViews must add both before any of those run.
	 */
	private List sectionList;

	private Group group;

	/**
	 * Devices that will be in the group. Sections wrap this same list object, so changing it and
	 * rebuilding a section is how the UI updates.
	 */
	private ArrayList selectedDevices = new ArrayList();

	private ArrayList unselectedDevices = new ArrayList();

	/**
	 * Captured in onCreate for an existing group so saveGroupInfo can skip the request when
	 * neither name nor function code changed.
	 */
	private String originalGroupName;

	private long originalPin;

	/**
	 * Asks the server for the group's members and resolves each macAddress through DeviceManager,
	 * dropping any address with no local device. Only a successful reply chains into
	 * loadNoGroupDevices, which stops the refresh spinner. A blank, failed or timed-out reply
	 * stops the spinner here instead.
	 */
	private void loadGroupDevices()
	{
		RecHttpApi.getInstance().getGroupDeviceList(group.getGroupId(), new HttpUtils.HttpCallback()
		{
			@Override
			public void onSuccess(String userinfo)
			{
				try
				{
					if (StringUtils.isBlank(userinfo))
					{
						swipeRefreshLayout.setRefreshing(false);
						return;
					}
					JSONObject jsonObject = new JSONObject(userinfo);
					boolean success = jsonObject.optBoolean("success");
					if (success)
					{
						JSONObject dataObj = jsonObject.getJSONObject("data");
						JSONArray deviceArray = dataObj.getJSONArray("group");
						// Cleared before refilling so a pull-to-refresh does not duplicate
						// entries, which also discards any selections made locally.
						selectedDevices.clear();
						if (deviceArray != null && deviceArray.length() > 0)
						{
							for (int i = 0; i < deviceArray.length(); i++)
							{
								JSONObject deviceObj = deviceArray.getJSONObject(i);
								String macAddress = deviceObj.getString("macAddress");
								Device device = DeviceManager.getInstance().findDeviceByMac(macAddress);
								if (device != null)
								{
									selectedDevices.add(device);
								}
							}
						}
						// Replaced by index; the adapter is not told yet because
						// loadNoGroupDevices calls setSections once both sections are ready.
						sectionList.set(0, new Section(getString(R.string.label_groups_selected), selectedDevices, true));
						loadNoGroupDevices();
					}
					else
					{
						swipeRefreshLayout.setRefreshing(false);
						int code = jsonObject.optInt("code");
						showShortToast(ResultCode.getErrorMsg(GroupSettingActivity.this, code));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error)
			{
				super.onError(error);
				swipeRefreshLayout.setRefreshing(false);
				showShortToastRes(R.string.tip_request_timeout);
			}
		});
	}

	private void loadNoGroupDevices()
	{
		RecHttpApi.getInstance().getNoGroupDeviceList(new HttpUtils.HttpCallback()
		{
			@Override
			public void onSuccess(String userinfo)
			{
				try
				{
					// Stopped first because this request ends both load paths, whether called
					// alone or chained from loadGroupDevices.
					swipeRefreshLayout.setRefreshing(false);
					if (StringUtils.isBlank(userinfo))
					{
						return;
					}
					JSONObject jsonObject = new JSONObject(userinfo);
					boolean success = jsonObject.optBoolean("success");
					if (success)
					{
						JSONObject dataObj = jsonObject.getJSONObject("data");
						JSONArray deviceArray = dataObj.getJSONArray("noGroup");
						unselectedDevices.clear();
						if (deviceArray != null && deviceArray.length() > 0)
						{
							for (int i = 0; i < deviceArray.length(); i++)
							{
								JSONObject deviceObj = deviceArray.getJSONObject(i);
								String macAddress = deviceObj.getString("macAddress");
								Device device = DeviceManager.getInstance().findDeviceByMac(macAddress);
								// Devices of type CF, CE or D4 are never offered for selection,
								// and neither are addresses unknown to DeviceManager.
								if (device != null && !"CF".equals(device.deviceType) &&
										!"CE".equals(device.deviceType) &&
										!"D4".equals(device.deviceType))
								{
									unselectedDevices.add(device);
								}
							}
						}
						sectionList.set(1, new Section(getString(R.string.label_groups_unselected), unselectedDevices, true));
						adapter.setSections(sectionList);
					}
					else
					{
						int code = jsonObject.optInt("code");
						showShortToast(ResultCode.getErrorMsg(GroupSettingActivity.this, code));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error)
			{
				super.onError(error);
				swipeRefreshLayout.setRefreshing(false);
				showShortToastRes(R.string.tip_request_timeout);
			}
		});
	}

	/**
	 * Runs only after the server accepted the change. It sends each selected device the value 0
	 * and each unselected device the value 1 through setDeviceAddGroup.
	 */
	private void applyDeviceGroups()
	{
		for (int i = 0; i < selectedDevices.size(); i++)
		{
			Device device = (Device) selectedDevices.get(i);
			NetLibApi.getInstance().setDeviceAddGroup(device, 0);
		}
		for (int i = 0; i < unselectedDevices.size(); i++)
		{
			Device device = (Device) unselectedDevices.get(i);
			NetLibApi.getInstance().setDeviceAddGroup(device, 1);
		}
	}

	/**
	 * Builds a JSON array of {mac, pin: 0}, one entry per selected device, and falls back to an
	 * empty string when there are none. onRightActionClicked only calls this with at least one
	 * selected device.
	 */
	private void createGroup()
	{
		String devicelist = "";
		try
		{
			if (selectedDevices != null && selectedDevices.size() > 0)
			{
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < selectedDevices.size(); i++)
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("mac", ((Device) selectedDevices.get(i)).getMacAddr());
					jsonObject.put("pin", 0);
					jsonArray.put(jsonObject);
				}
				devicelist = jsonArray.toString();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		showProgressDialogRes(R.string.label_request);
		// group is null on this path, so buildGroupFunctionCode sets no function type here and
		// only the returned code is used.
		int pin = buildGroupFunctionCode();

		RecHttpApi.getInstance().addGroup(groupName.getText().toString().trim(), "", devicelist, 0, pin, 0, new HttpUtils.HttpCallback()
		{
			@Override
			public void onSuccess(String userinfo)
			{
				try
				{
					dismissProgressDialog();
					if (StringUtils.isBlank(userinfo))
					{
						return;
					}
					JSONObject jsonObject = new JSONObject(userinfo);
					boolean success = jsonObject.optBoolean("success");
					if (success)
					{
						// Device memberships are applied before finish, and only when the server
						// reports success; on failure the screen stays open with an error toast.
						applyDeviceGroups();
						finish();
					}
					else
					{
						int code = jsonObject.optInt("code");
						showShortToast(ResultCode.getErrorMsg(GroupSettingActivity.this, code));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error)
			{
				super.onError(error);
				dismissProgressDialog();
				showShortToastRes(R.string.tip_request_timeout);
			}
		});
	}

	/**
	 * Refuses a device that is neither UDP nor TCP online. Otherwise it moves the device to the
	 * other list and rebuilds both sections. For example, tapping position 2 in section 1 removes
	 * that device from unselected and appends it to the end of selected.
	 */
	private void toggleDeviceSelection(int section, int pos)
	{
		Device device = (Device) ((Section) sectionList.get(section)).getItem(pos);
		if (!device.isUdpOnline() && !device.isTcpOnline())
		{
			showShortToastRes(R.string.tip_device_offline);
			return;
		}

		switch (section)
		{
			case 0: //已选
				selectedDevices.remove(device);
				unselectedDevices.add(device);
				break;
			case 1: //未选
				unselectedDevices.remove(device);
				selectedDevices.add(device);
				break;
		}

		sectionList.set(0, new Section(getString(R.string.label_groups_selected), selectedDevices, true));
		sectionList.set(1, new Section(getString(R.string.label_groups_unselected), unselectedDevices, true));

		adapter.setSections(sectionList);
	}

	/**
	 * Sends the same {mac, pin: 0} device list as createGroup, but against the existing group id.
	 */
	private void saveGroupDevices()
	{
		String devicelist = "";
		try
		{
			if (selectedDevices != null && selectedDevices.size() > 0)
			{
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < selectedDevices.size(); i++)
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("mac", ((Device) selectedDevices.get(i)).getMacAddr());
					jsonObject.put("pin", 0);
					jsonArray.put(jsonObject);
				}
				devicelist = jsonArray.toString();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		showProgressDialogRes(R.string.label_request);

		RecHttpApi.getInstance().updateGroupDevices(group.getGroupId(), devicelist, 0, new HttpUtils.HttpCallback()
		{
			@Override
			public void onSuccess(String userinfo)
			{
				try
				{
					dismissProgressDialog();
					if (StringUtils.isBlank(userinfo))
					{
						return;
					}
					JSONObject jsonObject = new JSONObject(userinfo);
					boolean success = jsonObject.optBoolean("success");
					if (success)
					{
						applyDeviceGroups();
						// The name is copied onto the local group here as well as in
						// saveGroupInfo, so the object posted next carries the edited name even if
						// that other request has not answered yet.
						group.setGroupName(groupName.getText().toString().trim());
						// Posts the updated group on AppEventBus so subscribers receive the new
						// name before this screen closes.
						AppEventBus.getDefault().post(group);
						finish();
					}
					else
					{
						int code = jsonObject.optInt("code");
						showShortToast(ResultCode.getErrorMsg(GroupSettingActivity.this, code));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error)
			{
				super.onError(error);
				dismissProgressDialog();
				showShortToastRes(R.string.tip_request_timeout);
			}
		});
	}

	/**
	 * Skips the request when both name and code match the values captured in onCreate.
	 * onRightActionClicked fires this and saveGroupDevices back to back without waiting, and this
	 * reply only updates the local group's pin and name.
	 */
	private void saveGroupInfo()
	{
		final String newGroupName = groupName.getText().toString().trim();
		final int newPin = buildGroupFunctionCode();
		// originalPin is a long and newPin an int; the comparison widens newPin, so equal numeric
		// values match.
		if (newGroupName.equals(originalGroupName) && originalPin == newPin)
		{
			return;
		}
		RecHttpApi.getInstance().updateGroupInfo(group.getGroupId(), newGroupName, "", newPin, 0, new HttpUtils.HttpCallback()
		{
			@Override
			public void onSuccess(String userinfo)
			{
				try
				{
					if (StringUtils.isBlank(userinfo))
					{
						return;
					}
					JSONObject jsonObject = new JSONObject(userinfo);
					boolean success = jsonObject.optBoolean("success");
					if (success)
					{
						group.setPin(newPin);
						group.setGroupName(newGroupName);
					}
					else
					{
						int code = jsonObject.optInt("code");
						showShortToast(ResultCode.getErrorMsg(GroupSettingActivity.this, code));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String error)
			{
				super.onError(error);
				showShortToastRes(R.string.tip_request_timeout);
			}
		});
	}

	/**
	 * Walks the selected devices. A device whose first channel is open sets status to 1. Types DD,
	 * DB, D2 and A2 also set isSwitched and track the second channel. D8 and A3, and D9 with child
	 * type 1 or 2, record a dimmer brightness; any other D9 records a temperature level and bulb
	 * brightness. A later device overwrites an earlier device's values. Bulb takes priority over
	 * dimmer, and dimmer over plain. Each case also stores the function type 2, 1 or 0 on the
	 * group, then packs the four bytes into an int with BitUtils.bytesToInt.
	 */
	private int buildGroupFunctionCode()
	{
		int funcInt = 0;
		int status = 0; //群组开关sw
		int secondStatus = 0; //开关设备第二路的状态
		boolean isSwitched = false; //判断群组中是否包含开关
		boolean isBulb = false; //判断群组中是否包含vbulb
		boolean isDimmer = false; //判断群组中是否包含调光设备
		int tempLevel = 0;
		int bulbBrightness = 0;
		int dimmerBrightness = 0;
		if (selectedDevices != null && selectedDevices.size() > 0)
		{
			for (int i = 0; i < selectedDevices.size(); i++)
			{
				Device device = (Device) selectedDevices.get(i);
				if (device == null)
				{
					continue;
				}
				if ("DD".equals(device.getDeviceType()) || "DB".equals(device.getDeviceType()) ||
						"D2".equals(device.getDeviceType()) || "A2".equals(device.getDeviceType()))
				{
					isSwitched = true;
					if (device.getOpenState()[0])
						status = 1;
					if (device.getOpenState()[1])
						secondStatus = 1;
				}
				else
				{
					if (device.getOpenState()[0])
						status = 1;
				}

				if (device.deviceType.equals("D8") || device.deviceType.equals("A3"))
				{
					dimmerBrightness = device.getDimmerProgress();
					isDimmer = true;
					// Skips the D9 check; a D8 or A3 device can only add a dimmer brightness.
					continue;
				}
				if (device.deviceType.equals("D9"))
				{
					if (device.getChildType() == 1 || device.getChildType() == 2)
					{
						dimmerBrightness = device.getBulbBrightness();
						isDimmer = true;
					}
					else
					{
						tempLevel = device.getBulbTempLevel();
						bulbBrightness = device.getBulbBrightness();
						isBulb = true;
					}
				}
			}
		}

		//功能群组置0x00；亮度群组置0x01；色温群组置0x02
		if (!isSwitched)
		{
			status = status | secondStatus;
		}

		byte[] bytes = new byte[4];
		if (isBulb)
		{
			if (group != null)
			{
				group.setGroupFunctionType(2);
			}

			bytes[0] = 0; //byte0默认为0
			bytes[1] = (byte) tempLevel;

			if (status != 0)
			{
				// The top bit 0x80 marks the group as on, and the brightness goes in the low bits.
				// For example, status 1 with brightness 50 (0x32) gives 0x80 | 0x32 = 0xB2.
				bytes[2] = (byte) (0x80 | bulbBrightness);
			}
			else
			{
				bytes[2] = (byte) (bulbBrightness);
			}
			bytes[3] = 0;
			funcInt = BitUtils.bytesToInt(bytes);
		}
		else if (isDimmer)
		{
			if (group != null)
			{
				group.setGroupFunctionType(1);
			}

			bytes[0] = 0; //byte0默认为0
			bytes[1] = 0;
			if (status != 0)
			{
				bytes[2] = (byte) (0x80 | dimmerBrightness);
			}
			else
			{
				bytes[2] = (byte) (dimmerBrightness);
			}
			bytes[3] = 100;
			funcInt = BitUtils.bytesToInt(bytes);
		}
		else
		{
			if (group != null)
			{
				group.setGroupFunctionType(0);
			}

			bytes[0] = 0; //byte0默认为0

			bytes[1] = 0;
			if (status != 0)
			{
				// A plain group has no level to carry, so byte 2 is only fully on (0xFF) or off
				// (0x00).
				bytes[2] = (byte) 0xFF;
			}
			else
			{
				bytes[2] = (byte) 0x00;
			}

			bytes[3] = 0;
			funcInt = BitUtils.bytesToInt(bytes);
		}
		return funcInt;
	}

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.layout_group_setting);
	}

	/**
	 * sectionList and layoutManager must exist before setupViews, which adds the two sections and
	 * attaches the manager. group must be read before setupViews picks the title and before the
	 * choice of which load to start. The spinner is switched on by hand because the initial load
	 * is not triggered by a swipe.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		sectionList = new ArrayList();
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		loadGroupFromIntent();

		setupViews();

		swipeRefreshLayout.setRefreshing(true);

		if (group != null)
		{
			originalGroupName = group.getGroupName();
			originalPin = group.getPin();
			groupName.setText(group.getGroupName());
			loadGroupDevices();
		}
		else
		{
			loadNoGroupDevices();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppEventBus.getDefault().unregister(this);
	}

	private void loadGroupFromIntent()
	{
		group = (Group) getIntent().getParcelableExtra("obj");
	}

	private void setupViews()
	{
		if (group != null)
		{
			setTitleText(group.getGroupName());
		}
		else
		{
			setTitleRes(R.string.tip_group_add);
		}

		showRightText(R.string.label_save);
		mRecyclerview.setLayoutManager(layoutManager);

		sectionList.add(new Section(getString(R.string.label_groups_selected), selectedDevices, true));
		sectionList.add(new Section(getString(R.string.label_groups_unselected), unselectedDevices, true));

		adapter = new DeviceGroupAdapter(this, GroupSettingActivity.this, sectionList);
		adapter.setItemClickListener(this);
		mRecyclerview.setAdapter(adapter);

		swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
		// Both branches throw away local picks. An existing group refetches its members, and a new
		// group starts again from an empty selected list.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				if (group != null)
				{
					loadGroupDevices();
				}
				else
				{
					selectedDevices.clear();
					loadNoGroupDevices();
				}
			}
		});
	}

	/**
	 * Pre-fills the dialog with the current group's name, or "Group" for a new group. OK writes
	 * non-empty text only into the groupName view; nothing is sent until the save action. Empty
	 * text shows an alert and leaves the name unchanged.
	 */
	@OnClick(R.id.groupNameLayout)
	public void onGroupNameClicked()
	{
		final MAlertDialog dialog = new MAlertDialog(this);
		dialog.setTitle(getString(R.string.tip_enter_group_name));
		if (group != null)
		{
			dialog.setEdit(group.getGroupName());
		}
		else
		{
			dialog.setEdit("Group");
		}
		dialog.setPositiveButton(getString(R.string.label_ok), com.rallador.rec.sdk.R.drawable.dialog_ok, new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
				String content = dialog.getEdit();
				if (!StringUtils.isEmpty(content))
				{
					groupName.setText(content);
				}
				else
				{
					showAlertDialogRes(R.string.tip_group_name_empty, null);
				}
			}
		});

		dialog.setNegativeButton(getString(R.string.label_cancel), com.rallador.rec.sdk.R.drawable.dialog_cancle, new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
	}

	/**
	 * Requires a non-empty trimmed name and at least one selected device. A new group is created
	 * in one request; an existing group sends its info update and its device update as two
	 * independent requests.
	 */
	@Override
	public void onRightActionClicked()
	{
		String currentGroupName = groupName.getText().toString().trim();
		if (StringUtils.isEmpty(currentGroupName))
		{
			showAlertDialog(getString(R.string.tip_enter_group_name), null);
			return;
		}

		if (selectedDevices.size() <= 0)
		{
			showAlertDialog(getString(R.string.tip_enter_selected_device_null), null);
			return;
		}

		if (group == null)
		{
			createGroup();
		}
		else
		{
			saveGroupInfo();
			saveGroupDevices();
		}
	}

	@Override
	public void onGroupClick(int section, int pos, View view)
	{
	}

	@Override
	public void onChildClick(int section, int pos, int longClicket, View view)
	{
	}

	/**
	 * Both entry points move the tapped device between sections in the same way.
	 */
	public void onChildClicked(int section, int pos)
	{
		toggleDeviceSelection(section, pos);
	}

	public void onChildSelected(int section, int pos)
	{
		toggleDeviceSelection(section, pos);
	}
}
