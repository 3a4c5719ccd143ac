/*
 * Account settings screen: it shows the user name and cached avatar, toggles push delivery, opens
 * password change, deletes the account, and replaces the avatar by camera or gallery followed by
 * cropping. onCreate binds views and creates AccountPrefs before initViews, which builds the
 * avatar popup and the fade animations for the rlCanvers overlay; showing and dismissing the popup
 * drives that overlay. A new avatar flows from takePhoto or pickImageFromGallery through
 * onActivityResult to a crop screen, and the crop result is drawn and written by saveAvatarBitmap.
 * Account deletion runs from a confirm dialog to a password dialog, then a server request, then
 * local cleanup and a return to login.
 */
package com.rallador.recpro.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import avatar.AvatarUpdater;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.rec.sdk.widget.CircleImageView;
import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;
import com.rallador.recpro.custom.SwitchView;
import com.rallador.recpro.custom.AvatarPopupWindow;
import com.rallador.recpro.entity.PushRecord;
import com.rallador.recpro.entity.ResultCode;

import app.store.PushRecordDao;
import app.store2.ActivityNavigator;
import app.util.AccountPrefs;
import app.util.BitmapLoader;
import app.util.NetworkUtils;
import app.util.StringUtils;

import push.PushManager;
import permission.PermissionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 账户设置
 *
 */
public class SettingActivity extends BaseActivity implements PopupWindow.OnDismissListener, EasyPermissions.PermissionCallbacks {

	@BindView(R.id.pushSwitch)
	SwitchView pushSwitch;

	@BindView(R.id.pushLayout)
	RelativeLayout pushLayout;

	@BindView(R.id.account)
	TextView tvAccount;

	@BindView(R.id.label_change_password)
	TextView btnChangePassword;//修改密码

	/**
	 * 取消账户
	 */
	@BindView(R.id.label_cancel_user)
	TextView cancelUser;

	/**遮罩层*/
	@BindView(R.id.rl_canvers)
	RelativeLayout rlCanvers;
	/**显示动画*/
	private Animation showAnim;
	/**隐藏动画*/
	private Animation hideAnim;
	
	@BindView(R.id.accountLayout)
	RelativeLayout accountLayout;


	private AvatarPopupWindow avatarPopup;

	@BindView(R.id.accountImg)
	CircleImageView accountImg;

	private AccountPrefs session;

	private NotificationManager notificationManager;

	/**
	 * Serves both as the storage permission request code and as the crop screen's request code.
	 * The value 100 keeps crop results apart from the gallery (1) and camera (2) results in
	 * onActivityResult.
	 */
	public final int requestCode = 100;

	/** 相册选图标记 */
	private final int requestPickImage = 1;
	/**
	 * The values 1 and 2 route gallery and camera results in onActivityResult, so they must differ
	 * from requestCode.
	 */
	private final int requestTakePhoto = 2;

	/**
	 * The camera output file. onSaveInstanceState stores its name so the file can be found again
	 * if the activity is recreated while the camera app is in front.
	 */
	private String tempFileName;
	private File tempFile;

	/**
	 * Both storage permissions must be held before the avatar popup opens on API 23 and later.
	 * onPermissionsGranted compares the granted list with this array's length.
	 */
	private String[] permissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_setting);
	}

	/**
	 * Opens the popup only when both storage permissions are held. Otherwise it asks for them, and
	 * the popup opens later from onPermissionsGranted.
	 */
	private void showAvatarPopup() {
		if (PermissionHelper.hasPermissions(this, permissions)) {

			avatarPopup.showAtLocation(findViewById(R.id.rootLayout), Gravity.BOTTOM, 0, 0);
			rlCanvers.setVisibility(View.VISIBLE);
			rlCanvers.startAnimation(showAnim);

		} else {
			PermissionHelper.requestPermissions(this, getString(R.string.tip_permission),
					R.string.label_allow, R.string.label_not_allow, requestCode, permissions);
		}
	}

	/**
	 * First step of account deletion: confirming only opens the password dialog, and nothing is
	 * sent yet.
	 */
	private void showDeleteAccountDialog() {
		final MAlertDialog dialog = new MAlertDialog(this);
		dialog.setTitle(getString(R.string.tip_delete));
		dialog.setPositiveButton(getString(R.string.label_ok), com.rallador.rec.sdk.R.drawable.dialog_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showPasswordDialog();
			}
		});
		dialog.setNegativeButton(getString(R.string.label_cancel), com.rallador.rec.sdk.R.drawable.dialog_cancle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void showPasswordDialog() {
		final MAlertDialog dialog = new MAlertDialog(this);
		dialog.setTitle(getString(R.string.tip_input_password));
		dialog.setEditPassword();
		dialog.setPositiveButton(getString(R.string.label_ok), com.rallador.rec.sdk.R.drawable.dialog_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The entered password is trimmed, so leading or trailing spaces are never sent.
				String password = dialog.getEdit().trim();
				requestDeleteAccount(session.getUserName(), password);
			}
		});
		dialog.setNegativeButton(getString(R.string.label_cancel), com.rallador.rec.sdk.R.drawable.dialog_cancle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * A progress dialog stays up until the server answers. On error it shows a timeout toast and
	 * leaves all local data untouched.
	 */
	private void requestDeleteAccount(String userName, String pwd) {
		showProgressDialogRes(R.string.label_request);
		RecHttpApi.getInstance().deleteUserInfo(userName, pwd, new HttpUtils.HttpCallback() {
			@Override
			public void onError(String t) {
				super.onError(t);
				dismissProgressDialog();
				showShortToastRes(R.string.tip_request_timeout);
			}

			@Override
			public void onSuccess(String t) {
				try {
					dismissProgressDialog();

					// An empty body is ignored after the progress dialog closes, so the user stays
					// on this screen with no message.
					if (!StringUtils.isEmpty(t)) {
						JSONObject jobj = new JSONObject(t);
						// On success, the cached avatar, the stored password and the token are
						// cleared before clearLocalDataInternal opens login. On failure,
						// ResultCode turns the numeric code into a message.
						if (jobj.optBoolean("success")) {
							deleteCachedAvatarFile();// 删除本地图片
							session.setPassword("");
							session.setToken("");
							SettingActivity.this.clearLocalDataInternal();//清空数据
						} else {
							int code = jobj.optInt("code");
							showShortToast(ResultCode.getErrorMsg(SettingActivity.this, code));
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Resolves a content Uri to a file path by reading the DATA column of the first row. It
	 * expects the query to return a cursor with at least one row.
	 */
	private String getPathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int cIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(cIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are routed by request code alone. For the camera, a readable temp file decides
		// whether a photo was taken, so a capture that wrote nothing is ignored.
		if (requestCode == requestTakePhoto) {

			if (tempFile != null && tempFile.exists() && tempFile.canRead()) {

				Uri uri = Uri.fromFile(tempFile);
				AvatarUpdater.getInstance().onPhotoCaptured(this, uri);
				// The crop screen is started with 2 and requestCode, so its result comes back
				// under requestCode and is handled by the third branch below.
				ActivityNavigator.openCropImage(this, uri, 2, this.requestCode);

			}
		} else if (requestCode == requestPickImage) {

			// With null data nothing was picked, so the crop step is skipped.
			if ((null != data)) {
				Uri uri = data.getData();
				AvatarUpdater.getInstance().onImagePicked(this, getPathFromUri(uri));
				ActivityNavigator.openCropImage(this, uri, 2, this.requestCode);
			}

		} else if (requestCode == this.requestCode && data != null) {
			//由图片裁剪界面跳转回来
			int flag = data.getIntExtra("flag", 0);
			// The crop screen returns the image as a Bitmap extra. Flag 2 marks a save; any other
			// flag leaves the avatar unchanged.
			Bitmap bm = (Bitmap) data.getParcelableExtra("bitmap");
			if (flag==2 && bm != null) {//保存
				accountImg.setImageBitmap(bm);
				//保存图片
				saveAvatarBitmap(bm);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick({R.id.accountLayout,R.id.pushSwitch,R.id.pushLayout,
			R.id.label_change_password,R.id.label_cancel_user})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.accountLayout:
				// 显示头像选择框
				if (Build.VERSION.SDK_INT < 23) {
					this.avatarPopup.showAtLocation(findViewById(R.id.rootLayout), Gravity.BOTTOM, 0, 0);
					rlCanvers.setVisibility(View.VISIBLE);
					rlCanvers.startAnimation(showAnim);
				} else {
					showAvatarPopup();
				}
				break;
			case R.id.label_change_password://修改密码
				ActivityNavigator.openModifyPassword(SettingActivity.this);
				break;
			case R.id.pushLayout:
				// There is no break: tapping the row flips the switch, and the pushSwitch case
				// below then applies the new state.
				pushSwitch.setOpened(!pushSwitch.isOpened());
				// 切换后继续按开关处理
			case R.id.pushSwitch:
				// Without a network the switch returns to the stored setting, so the switch and
				// the preference stay in step.
				if (!NetworkUtils.isNetworkAvailable(this)) {
					showShortToast(getString(R.string.tip_enable_network));
					pushSwitch.setOpened(session.isPushEnabled());
					return;
				}
				// The preference is written before PushManager is told. setPushStopped takes the
				// inverse of the switch, so an opened switch sends false.
				session.setPushEnabled(pushSwitch.isOpened());
				if (pushSwitch.isOpened()) {
					PushManager.getInstance().setPushStopped(session.getUserId(), false);// 打开推送
				} else {
					PushManager.getInstance().setPushStopped(session.getUserId(), true);// 关闭推送
				}
				break;
			case R.id.label_cancel_user:
				showDeleteAccountDialog();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before initViews reads them, and session must exist before initViews
		// uses it.
		ButterKnife.bind(this);
		session = new AccountPrefs(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Dismissing the popup starts the fade-out; hideAnim's listener hides the overlay when the
	 * fade ends.
	 */
	@Override
	public void onDismiss() {
		rlCanvers.startAnimation(hideAnim);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List perms) {

		// Only a permanent denial opens the app settings dialog. An ordinary denial does nothing,
		// and the next tap asks again.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog
					.Builder(this)
					.setTitle(R.string.tip_permission_title)
					.setRationale(R.string.tip_permission)
					.setPositiveButton(R.string.label_go_setting)
					.setNegativeButton(R.string.label_cancel)
					.build()
					.show();
		}

	}

	@Override
	public void onPermissionsGranted(int requestCode, List perms) {
		// Acts only when every requested permission arrives in one callback. It reloads the avatar
		// image and then opens the popup the user asked for.
		if (perms.size() == permissions.length) {
			String avatarName = StringUtils.digest(session.getUserName()) + ".png";
			accountImg.setImageBitmap(BitmapLoader.loadIcon(this, avatarName, ""));
			avatarPopup.showAtLocation(findViewById(R.id.rootLayout), Gravity.BOTTOM, 0, 0);
			rlCanvers.setVisibility(View.VISIBLE);
			rlCanvers.startAnimation(showAnim);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Rebuilds tempFile from the saved name when it was lost, so a camera result delivered
		// after recreation still finds the photo.
		if (savedInstanceState != null) {
			String tmpname = savedInstanceState.getString("tempFileKey");
			if (tempFile == null && !StringUtils.isNullOrEmpty(tmpname))
				tempFile = new File(MApplication.getInstance().getTempDir(), tmpname);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("tempFileKey", tempFileName);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化布局及赋值
	 */
	public void initViews() {
		setTitleRes(R.string.label_setting);
		tvAccount.setText(session.getUserName());
		// The avatar file name is the digest of the user name plus .png. saveAvatarBitmap writes
		// the same name and deleteCachedAvatarFile removes it.
		String avatarName = StringUtils.digest(session.getUserName()) + ".png";
		accountImg = (CircleImageView) findViewById(R.id.accountImg);
		accountImg.setImageBitmap(BitmapLoader.loadIcon(this, avatarName, ""));


		if (session.isPushEnabled()) {
			pushSwitch.setOpened(true);
		} else {
			pushSwitch.setOpened(false);
			pushSwitch.setOpened(false);
		}

		// The popup's two entries start the camera or the gallery; any other id is ignored.
		avatarPopup = new AvatarPopupWindow(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_takePic:
						takePhoto();
						break;
					case R.id.tv_local:
						pickImageFromGallery();
						break;
				}
			}
		});

		// 设置PopupWindow消失事件
		avatarPopup.setOnDismissListener(this);

		// 设置显示隐藏动画
		showAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_show_anim);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_hide_anim);

		// The overlay stays visible for the whole show animation. The hide animation keeps it
		// visible while fading and sets it to GONE only when the fade ends.
		showAnim.setAnimationListener(new AnimationListener() {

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

		hideAnim.setAnimationListener(new AnimationListener() {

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

	/**
	 * 删除本地用户头像图片文件
	 */
	private void deleteCachedAvatarFile(){
		// Removes the same file that saveAvatarBitmap writes; a missing file is skipped.
		String avatarName = StringUtils.digest(session.getUserName()) + ".png";
		File sdFile= MApplication.getInstance().getImageDir();
		File file = new File(sdFile, avatarName);
		if(file.exists()){
			file.delete();
		}
	}

	private void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, requestPickImage);
	}

	// 拍照保存到临时目录
	private void takePhoto() {
		// The current time in milliseconds followed by .png names the file, so each capture gets a
		// new name.
		tempFileName = System.currentTimeMillis() + ".png";
		tempFile = new File(MApplication.getInstance().getTempDir(), tempFileName);

		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// From Android N, a file Uri handed to another app throws, so the camera gets a
		// FileProvider content Uri instead. The authority string must match the provider the app
		// declares.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			i.putExtra(MediaStore.EXTRA_OUTPUT
					, FileProvider.getUriForFile(this, "com.rallador.recpro.provider", tempFile));
		} else {
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		}
		startActivityForResult(i, requestTakePhoto);
	}


	/**
	 * 保存裁剪图片
	 */
	protected String saveAvatarBitmap(Bitmap avatarBitmap){
		FileOutputStream oa = null;
		String avatarName = StringUtils.digest(session.getUserName())
				+ ".png";
		File sdFile=  MApplication.getInstance().getImageDir();
		File file = new File(sdFile,
				avatarName);
		// Any existing avatar file is deleted before writing. The PNG format ignores the quality
		// value of 100 because it is lossless. The file name is returned even if writing failed.
		if (file.exists()) {
			file.delete();
		}
		try {
			oa = new FileOutputStream(file);
			avatarBitmap.compress(
					Bitmap.CompressFormat.PNG, 100, oa);
		} catch (FileNotFoundException e) {
			if (oa != null) {
				try {
					oa.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}finally {
			if (oa != null) {
				try {
					oa.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return avatarName;
	}

	private void clearLocalDataInternal() {
		// Clears the token again after the success path already set it to empty, then cancels
		// every notification, marks each unread push record read, and opens login.
		session.setToken(null);
		//取消所有的通知栏消息
		if(notificationManager == null){
			notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE );
		}
		notificationManager.cancelAll();

		// repo数据
		PushRecordDao recdao = new PushRecordDao();
		// A null list means there is nothing to mark; otherwise each record is marked read by its
		// id.
		List<PushRecord> records = recdao.getUnreadRecords();
		if (records != null) {
			for (PushRecord rc : records) {
				recdao.markRead(rc.getId());
			}
		}


		// 打开登录界面
		ActivityNavigator.openLoginAndLogout(this);
	}
}
