/*
 * Edits one of a device's two name/image slots, chosen by the launching intent, and saves the
 * result back to the device. The name field and a grid of twelve built-in icons are filled from
 * that slot. The user may instead take a photo or pick one from the gallery; either goes to a crop
 * screen whose returned bitmap becomes the selection. Saving writes the chosen icon or cropped
 * bitmap as a PNG in the app's image directory, stores name and file name on the device, updates
 * the in-memory manager and the database, and posts the device as an event. While resumed,
 * matching API results reload the device and redraw the firmware/IP label through the handler.
 */
package com.rallador.recpro.ui;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.custom.AvatarPopupWindow;
import com.rallador.recpro.custom.MaterialEditText;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.DeviceImage;

import app.store.DeviceDao;
import app.store.DeviceImageDao;

import app.adapter.ImageGridAdapter;

import app.store2.ActivityNavigator;
import app.store2.DeviceManager;

import app.util.BitmapLoader;
import app.util.StringUtils;

import avatar.AvatarUpdater;

import event.EventDispatcher;

import permission.PermissionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import listener.ApiResultListener;
import listener.DeviceEventHub;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class EditSocketActivity extends BaseActivity
		implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, ApiResultListener, EasyPermissions.PermissionCallbacks {

	@BindView(R.id.customImg)
	ImageView customImage;
	@BindView(R.id.rl_canvers)
	RelativeLayout rlCanvers;
	@BindView(R.id.checkedImg)
	ImageView checkedImage;
	@BindView(R.id.gridview)
	GridView gridView;
	@BindView(R.id.deviceName)
	MaterialEditText editDeviceName;
	@BindView(R.id.label_firmware)
	TextView firmwareLabel;

	protected ImageGridAdapter imageAdapter;
	/**
	 * Built-in icons in grid order; position N is saved as file N.png, so this order must match
	 * the drawable names and the cases in onItemClick.
	 */
	protected List<Bitmap> iconBitmaps;
	private Animation hideAnimation, showAnimation;
	private AvatarPopupWindow imagePopup;// 图片选择弹框
	/**
	 * Restored from tempFileName after recreation, see onSaveInstanceState and
	 * onRestoreInstanceState.
	 */
	private File tempFile; // 用于存储拍照得到的图片
	private String tempFileName; // 暂存 拍照的临时文件的名字
	/**
	 * Built-in icons are named like '3.png' or '11.png' (six characters or fewer), while photo
	 * files use a millisecond timestamp, so a name longer than six characters marks a custom image
	 * throughout this class.
	 */
	private String imageFileName; // 图片的文件名
	private Device device;
	private DeviceDao deviceStore;
	private DeviceImageDao imageStore;
	private Bitmap selectedBitmap;
	/**
	 * Any other value skips every slot-specific branch below.
	 */
	private int imageIndex;// 0:第一个名称/图片,1:第二个名称/图片

	public final int requestCodeCrop = 101;
	private final int requestCodePick = 1;
	private final int requestCodeCamera = 2;
	private final int requestCodeReserved = 3;
	/**
	 * Message id used to move the label refresh from onApiResult onto the handler.
	 */
	private final int msgRefreshDevice = 4;
	private String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Built when the activity is constructed, so it runs on that thread's looper and updates the
	 * label there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msgRefreshDevice) {
				updateFirmwareLabel(device);
			}
		}
	};

	/**
	 * When either storage permission is missing both are requested with code 100, and the popup is
	 * then opened from onPermissionsGranted instead of here.
	 */
	private void showImagePopup(){
		boolean isGranted = PermissionHelper.hasPermissions(this,storagePermissions);
		if (!isGranted){
			PermissionHelper.requestPermissions(this,getString(R.string.tip_permission),R.string.label_allow,
					R.string.label_not_allow,100,storagePermissions );
		}else {
			imagePopup.showAtLocation(findViewById(R.id.mainLayout), Gravity.BOTTOM, 0, 0);
			rlCanvers.setVisibility(View.VISIBLE);
			rlCanvers.startAnimation(showAnimation);
		}
	}

	/**
	 * Resolves a gallery content URI to a file path by reading the media DATA column of the first
	 * row returned.
	 */
	private String getPathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	private void readIntentExtras() {
		// Extra 'obj' carries the device and 'index' the slot, defaulting to slot 0; without a
		// device the activity is asked to finish.
		device = (Device) getIntent().getParcelableExtra("obj");
		imageIndex = getIntent().getIntExtra("index", 0);
		if (device == null) {
			finish();
		}
	}

	// 初始化头像选择列表内容
	private void initImageGrid() {
		iconBitmaps = new ArrayList<>();
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_0));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_1));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_2));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_3));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_4));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_5));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_6));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_7));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_8));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_9));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_10));
		iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_11));

		imageAdapter = new ImageGridAdapter(this, iconBitmaps);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(this);
		// Picks the file name of the slot being edited.
		if (imageIndex == 0) {
			imageFileName = device.getImageName();
		} else if (imageIndex == 1) {
			imageFileName = device.getImageName2();
		}
		// The preview shows whatever the slot's current file resolves to, built-in or custom.
		checkedImage.setImageBitmap(BitmapLoader.loadIcon(this, imageFileName, device.getDeviceType()));
		// Short names are treated as built-in icons: '7.png' splits on the dot to '7', which
		// preselects grid position 7; longer custom names leave the grid unselected.
		if (!StringUtils.isEmpty(imageFileName) && imageFileName.length() <= 6) {
			String[] items = imageFileName.split("[.]");
			int position = Integer.parseInt(items[0]);
			imageAdapter.setSelectedPosition(position);
		}
	}

	// 从相册中选择图片
	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, requestCodePick);
	}

	// 保存设备
	private void saveDevice() {
		// An empty or whitespace-only name stops the save with a toast and keeps the screen open.
		String name = editDeviceName.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			showShortToastRes(R.string.tip_device_name_null);
			return;
		}
		// Runs first because it may replace imageFileName with the grid choice, which the slot
		// update below then stores.
		saveSelectedImage();
		if (imageIndex == 0) {
			device.setDeviceName(name);
		} else if (imageIndex == 1) {
			device.setDeviceName2(name);
		}
		if (imageFileName != null) {
			if (imageIndex == 0) {
				// Only a changed custom name (longer than six characters) is recorded in the image
				// table; built-in icon names are not.
				if (!imageFileName.equals(device.getImageName())) {
					if (imageFileName.length() > 6) {
						DeviceImage image = new DeviceImage();
						image.setImageName(imageFileName);
						imageStore.addImageName(image);
					}
				}
				device.setImageName(imageFileName);
				device.setDeviceName(name);
			} else if (imageIndex == 1) {
				if (!imageFileName.equals(device.getImageName2())) {
					if (imageFileName.length() > 6) {
						DeviceImage image = new DeviceImage();
						image.setImageName2(imageFileName);
						imageStore.addImageName2(image);
					}
				}
				device.setImageName2(imageFileName);
				device.setDeviceName2(name);
			}
		}
		// The in-memory manager and the database are both updated before the device is posted on
		// the event dispatcher.
		DeviceManager.getInstance().updateDevice(device);
		deviceStore.updateDevice(device);
        EventDispatcher.getInstance().post(device);
		finish();
	}

	// 保存选择的图片
	private void saveSelectedImage() {
		// 图片的存储位置
		File imageDir = MApplication.getInstance().getImageDir();
		// 保存当前选中预定义的icon
		int selected = imageAdapter.getSelectedPosition();
		// A grid selection wins over a cropped photo: position 4 gives '4.png' and the matching
		// built-in bitmap, while -1 keeps the cropped bitmap and its name.
		if (selected != -1) {
			if (selected < iconBitmaps.size()) {
				imageFileName = selected + ".png";
				selectedBitmap = iconBitmaps.get(selected);
			}
		}
		if (!StringUtils.isEmpty(imageFileName)) {
			File saveFile = new File(imageDir, imageFileName);
			// An existing file of the same name is not rewritten, so a built-in icon PNG is
			// written once and reused on later saves.
			if (!saveFile.exists()) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(saveFile);
					// The quality argument has no effect for PNG, which is lossless.
					selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} catch (FileNotFoundException e) {
					// 文件无法创建时不保存
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@OnClick({ R.id.customImg })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.customImg:
			// Runtime permission checks apply only from API 23; older versions open the popup at
			// once.
			if (Build.VERSION.SDK_INT >=23) {
				showImagePopup();
			}else {
				imagePopup.showAtLocation(findViewById(R.id.mainLayout), Gravity.BOTTOM, 0, 0);
				rlCanvers.setVisibility(View.VISIBLE);
				rlCanvers.startAnimation(showAnimation);
			}
			break;
		}
	}

	private void updateFirmwareLabel(Device device) {
		String firmware = getString(R.string.label_firmware);
		String currVersion = StringUtils.isEmpty(device.getCurrentVersion()) ? "" : firmware + " " + device.getCurrentVersion();

		if (device.isTcpOnline() && device.isUdpOnline()) {
			if (!StringUtils.isEmpty(device.getIp())) {
				currVersion += "  " + getResources().getString(R.string.label_ip) + device.getIp();
			}
		} else if (device.isUdpOnline()){
			if (!StringUtils.isEmpty(device.getIp())) {
				currVersion += "  " + getResources().getString(R.string.label_ip) + device.getIp();
			}
		}
		firmwareLabel.setText(currVersion);
	}

	private void startCameraCapture(){
		// A millisecond timestamp plus '.png' in the temp directory; the name is kept so it can be
		// saved across recreation.
		tempFileName = System.currentTimeMillis() + ".png";
		tempFile = new File(MApplication.getInstance().getTempDir(), tempFileName);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// From API 24 the camera app receives a FileProvider content URI under the
		// 'com.rallador.recpro.provider' authority instead of a file URI.
		if (Build.VERSION.SDK_INT >= 24) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
					this, "com.rallador.recpro.provider", tempFile));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		}
		startActivityForResult(intent, requestCodeCamera);
	}


	@Override
	public void onRightActionClicked() {
		saveDevice();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_edit_device);
	}

	/**
	 * Camera and gallery results both go on to the crop screen with request code 101. The camera
	 * branch is driven by whether the temp file exists and can be read, not by resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestCodeCamera) {
			if (tempFile != null) {
				if (tempFile.exists()) {
					if (tempFile.canRead()) {
						Uri source = Uri.fromFile(tempFile);
						AvatarUpdater.getInstance().setAvatarFromUri(this, source);
						ActivityNavigator.openCropImage(this, source, 1, requestCodeCrop);
					}
				}
			}
		} else if (requestCode == requestCodePick) {
			if (data != null) {
				Uri source = data.getData();
				AvatarUpdater.getInstance().setAvatarFromPath(this,getPathFromUri(source));
				ActivityNavigator.openCropImage(this, source, 1, requestCodeCrop);
			}
		} else if (requestCode == requestCodeCrop) {
			if (data != null) {
				int flag = data.getIntExtra("flag", 0);
				Bitmap map = data.getParcelableExtra("bitmap");
				// A crop result counts only when its 'flag' extra is 1 and it carries a 'bitmap'.
				if (flag == 1 && map != null) {
					// Clearing the grid choice to -1 makes saveSelectedImage keep this cropped
					// bitmap instead of a built-in icon.
					imageAdapter.setSelectedPosition(-1);
					if (tempFile != null) {
						// Reuses the photo file name whenever tempFile is set, which is long
						// enough to count as custom; otherwise a fresh timestamp name is made.
						imageFileName = tempFile.getName();
					} else {
						imageFileName = System.currentTimeMillis() + ".png";
					}
					selectedBitmap = map;
					checkedImage.setImageBitmap(map);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound and the device read before initViews, which needs both.
		ButterKnife.bind(this);
		deviceStore = new DeviceDao();
		imageStore = new DeviceImageDao();
		readIntentExtras();
		initViews();
		// Results of these requests come back through onApiResult while the activity is resumed.
		NetLibApi.getInstance().queryDeviceIp(device);
		NetLibApi.getInstance().getDeviceStatus(device, imageIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDismiss() {
		// Fades the overlay out; the hide animation's end listener then sets it GONE.
		rlCanvers.startAnimation(hideAnimation);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the tapped position for saveSelectedImage and previews the matching drawable; each
		// case number must match its index in iconBitmaps.
		imageAdapter.setSelectedPosition(position);
		switch (position) {
		case 0:
			checkedImage.setImageResource(R.drawable.icon_0);
			break;
		case 1:
			checkedImage.setImageResource(R.drawable.icon_1);
			break;
		case 2:
			checkedImage.setImageResource(R.drawable.icon_2);
			break;
		case 3:
			checkedImage.setImageResource(R.drawable.icon_3);
			break;
		case 4:
			checkedImage.setImageResource(R.drawable.icon_4);
			break;
		case 5:
			checkedImage.setImageResource(R.drawable.icon_5);
			break;
		case 6:
			checkedImage.setImageResource(R.drawable.icon_6);
			break;
		case 7:
			checkedImage.setImageResource(R.drawable.icon_7);
			break;
		case 8:
			checkedImage.setImageResource(R.drawable.icon_8);
			break;
		case 9:
			checkedImage.setImageResource(R.drawable.icon_9);
			break;
		case 10:
			checkedImage.setImageResource(R.drawable.icon_10);
			break;
		case 11:
			checkedImage.setImageResource(R.drawable.icon_11);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Registration follows onResume and onPause, so API results arriving while paused are not
		// handled here.
		DeviceEventHub.getInstance().removeListener(this);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanent denial leads to the settings dialog; a plain denial leaves the popup
		// closed.
		if (EasyPermissions.somePermissionPermanentlyDenied(this,perms)){
			new AppSettingsDialog.Builder(this)
					.setTitle(R.string.tip_permission_title)
					.setRationale(R.string.tip_permission)
					.setPositiveButton(R.string.label_go_setting)
					.setNegativeButton(R.string.label_cancel)
					.build()
					.show();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// The popup opens only when the number granted equals both storage permissions.
		if (perms.size() == storagePermissions.length){
			imagePopup.showAtLocation(findViewById(R.id.mainLayout), Gravity.BOTTOM, 0, 0);
			rlCanvers.setVisibility(View.VISIBLE);
			rlCanvers.startAnimation(showAnimation);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result so EasyPermissions calls onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String tempName = savedInstanceState.getString("tempFileKey");
			// Rebuilds tempFile from the saved name so a camera result arriving after recreation
			// can still find the photo.
			if (tempFile == null && !StringUtils.isEmpty(tempName)) {
				tempFile = new File(MApplication.getInstance().getTempDir(), tempName);
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DeviceEventHub.getInstance().addListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("tempFileKey", tempFileName);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Needs device and imageIndex already set. It fills the slot's name with the cursor at the
	 * end, builds the grid, and creates the popup whose two buttons start the camera or the
	 * gallery.
	 */
	public void initViews() {
		NetLibApi.getInstance().queryDeviceIp(device);
		NetLibApi.getInstance().getDeviceInfo(device);

		setTitleRes(R.string.label_edit);
		showRightText(R.string.label_save);

		updateFirmwareLabel(device);
		if (imageIndex == 0) {
			editDeviceName.setText(device.getDeviceName());
		} else if (imageIndex == 1) {
			editDeviceName.setText(device.getDeviceName2());
		}
		Editable editable = editDeviceName.getText();
		Selection.setSelection(editable, editable.length());
		initImageGrid();

		imagePopup = new AvatarPopupWindow(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_takePic:
					startCameraCapture();
					break;
				case R.id.tv_local:
					pickFromGallery();
					break;
				}
			}
		});
		imagePopup.setOnDismissListener(this);

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_show_anim);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_hide_anim);

		// The overlay stays visible through the show animation and is hidden only when the hide
		// animation ends.
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rlCanvers.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlCanvers.setVisibility(View.VISIBLE);
			}
		});

		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				rlCanvers.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlCanvers.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onApiResult(String mac, int apiId) {
		// Only results for this device's MAC are handled; ids 28 and 11 reload the device from the
		// manager and hand the label refresh to the handler rather than touching views here.
		if (device.getMacAddr().equals(mac)) {
			if (apiId == 28
					|| apiId == 11) {
				device = DeviceManager.getInstance().findDeviceByMac(device.getMacAddr());
				handler.sendEmptyMessage(msgRefreshDevice);
			}
		}
	}
}
