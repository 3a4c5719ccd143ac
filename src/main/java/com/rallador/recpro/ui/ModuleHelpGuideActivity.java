/*
 * Shows an animated guide for putting a module on the network and, when the user taps next, checks
 * location access before moving on to the Wi-Fi setup screen. The "type" extra picks one of two
 * animations (0, or any other value) and is passed on with the constant 2 to
 * ActivityNavigator.openSmartWifiMessage. Tapping next runs checkNewPermissions. With location
 * services off, it only shows a dialog pointing to settings. Below API 23 it goes straight on;
 * otherwise it asks for both location permissions and goes on once both are held or granted. The
 * animation runs between onResume and onPause.
 */
package com.rallador.recpro.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.R;

import java.util.List;

import permission.PermissionHelper;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.util.LocationHelper;

import app.store2.ActivityNavigator;

/**
 * 模组入网指引
 */
public class ModuleHelpGuideActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Filled in by ButterKnife.bind in onCreate; both bound views are null before that call.
     */
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.socketAnimation)
    ImageView socketAnimation;
    //需要进行检测的权限数组
    private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Read from the "flag" extra (default 1) and passed back to
     * ActivityNavigator.openSearchCommonGuide when this screen exits.
     */
    private int startFlag;
    //模组入网方式，0：一键配网，1：AP入网，默认为一键配网
    private int helpType = 0;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_help_module);
    }

    /**
     * 获取传递过来的参数
     * */
    private void readIntentExtras() {
        // When the extras are missing, the defaults are 1 for the flag and 0 for the type.
        startFlag = getIntent().getIntExtra("flag", 1);
        helpType = getIntent().getIntExtra("type", 0);
    }

    /**
     *显示帮助图片
     */
    private void showHelpImage() {
        setTitleRes(R.string.label_add_device);
        // Only 0 selects the first animation; any other value, such as 1 or 5, gets the AP
        // animation.
        if (helpType == 0) {
            socketAnimation.setImageResource(R.drawable.icon_help_module_animation);
        } else {
            socketAnimation.setImageResource(R.drawable.icon_help_module_animation_ap);
        }
    }

    /**
     * 检测新的权限申请
     */
    private void checkNewPermissions() {
        // Location services must be on first; when they are off, neither the permission request
        // nor the next screen happens, only the settings dialog.
        if (LocationHelper.isLocationEnabled(this)) {
            // Runtime permission requests start at API 23; older versions grant them at install,
            // so the code moves on directly.
            if (Build.VERSION.SDK_INT >= 23) {
                requestLocationPermissions();
            } else {
                ActivityNavigator.openSmartWifiMessage(ModuleHelpGuideActivity.this, 2, helpType);
            }
        } else {
            showPermissionDeniedDialog();
        }
    }

    /**
     * 请求权限
     * <p>已有权限则进入下一步，否则申请权限</p>
     */
    private void requestLocationPermissions() {
        // Both fine and coarse location must be held. The request uses code 100, but neither
        // callback checks requestCode, and the result comes back through
        // onRequestPermissionsResult.
        if (!PermissionHelper.hasPermissions(this, permissions)) {
            PermissionHelper
                    .requestPermissions(this, getString(R.string.tip_permission_network),
                            R.string.label_allow, R.string.label_not_allow,
                            100, permissions);
        } else {
            ActivityNavigator.openSmartWifiMessage(ModuleHelpGuideActivity.this, 2, helpType);
        }
    }

    /**
     * 提示用户去设置中开启
     */
    private void showPermissionDeniedDialog() {
        // The go-to-settings button dismisses the dialog and opens settings through
        // LocationHelper; the cancel button only dismisses it.
        final MAlertDialog dialog = new MAlertDialog(this);
        dialog.setTitle(getString(R.string.tip_permission_network));
        dialog.setPositiveButton(getString(R.string.label_go_setting),
                com.rallador.rec.sdk.R.drawable.dialog_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        openAppSettings();
                    }
                });
        dialog.setNegativeButton(getString(R.string.label_cancel),
                com.rallador.rec.sdk.R.drawable.dialog_cancle, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 打开设置程序
     */
    private void openAppSettings() {
        LocationHelper.openSettings(this);
    }

    @Override
    public void exitActivity() {
        // Called by the base class when leaving; goes back to the common search guide with the
        // flag read at start, which defaults to 1.
        ActivityNavigator.openSearchCommonGuide(this, startFlag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readIntentExtras();
        showHelpImage();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-read with the same defaults as readIntentExtras so that a reused instance shows the
        // right animation; the onResume that follows starts the newly set drawable.
        startFlag = intent.getIntExtra("flag", 1);
        helpType = intent.getIntExtra("type", 0);
        showHelpImage();
    }


    @OnClick(R.id.next)
    void onNextClick() {
        checkNewPermissions();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        //权限被永久拒绝时，引导用户去设置中开启
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Shown only when some permission is permanently denied; after a plain denial nothing
            // happens, and the user can tap next to be asked again.
            new AppSettingsDialog.Builder(this).setTitle(R.string.tip_permission_network_title).setRationale(
                    R.string.tip_permission_network).setPositiveButton(
                    R.string.label_go_setting).setNegativeButton(
                    R.string.label_cancel).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // perms holds only the permissions granted in this result, so a size of 2 means both were
        // granted; if only coarse is granted, the size is 1 and nothing happens.
        if (perms.size() == permissions.length) {
            ActivityNavigator.openSmartWifiMessage(ModuleHelpGuideActivity.this, 2, helpType);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Both drawables set in showHelpImage must be AnimationDrawables for this cast to succeed;
        // the animation is stopped while the screen is not in front.
        AnimationDrawable animationDrawable = (AnimationDrawable) socketAnimation.getDrawable();
        animationDrawable.stop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnimationDrawable animationDrawable = (AnimationDrawable) socketAnimation.getDrawable();
        animationDrawable.start();
    }
}
