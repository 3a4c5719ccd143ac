/*
 * Shows an animated guide image and, like the first guide step, moves on to the smart Wi-Fi screen
 * only after location checks. A tap on next checks that location services are on, and offers
 * location settings if they are not. On API 23 and up it then requests fine and coarse location
 * with request code 100. EasyPermissions routes the result to onPermissionsGranted or
 * onPermissionsDenied. Back returns to the main screen.
 */
package com.rallador.recpro.ui;

import android.Manifest;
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

import app.store2.ActivityNavigator;

import permission.PermissionHelper;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.util.LocationHelper;

public class APGuideModuleActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.next)
    Button next;

    @BindView(R.id.guideIcon)
    ImageView guideIcon;

    private int flag;
    private String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private void requestLocationPermission() {
        if (!PermissionHelper.hasPermissions(this, permissions)) {
            PermissionHelper.requestPermissions(this, getString(R.string.tip_permission_network), R.string.label_allow, R.string.label_not_allow, 100, permissions);
        } else {
            ActivityNavigator.openSmartWifiMessage(this, flag, 2);
        }
    }

    /**
     * Used when location services are off: the positive button opens location settings and the
     * negative one only dismisses.
     */
    private void showPermissionDeniedDialog() {
        final MAlertDialog dialog = new MAlertDialog(this);
        dialog.setTitle(getString(R.string.tip_permission_network));
        dialog.setPositiveButton(getString(R.string.label_go_setting), com.rallador.rec.sdk.R.drawable.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openLocationSettings();
            }
        });
        dialog.setNegativeButton(getString(R.string.label_cancel), com.rallador.rec.sdk.R.drawable.dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void openLocationSettings() {
        LocationHelper.openLocationSettings(this);
    }

    @Override
    public void exitActivity() {
        ActivityNavigator.openMain(this);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_common_guide_ap_module);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the main screen through exitActivity instead of the previous activity.
        exitActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The "flag" extra defaults to 1 and is forwarded to the smart Wi-Fi screen together with
        // the value 2.
        this.flag = getIntent().getIntExtra("flag", 1);

        // Must follow ButterKnife.bind, which sets the guideIcon that the animation reads.
        startGuideAnimation();

    }

    private void startGuideAnimation() {
        setTitleRes(R.string.label_add_device);
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable ad = (AnimationDrawable) this.guideIcon.getDrawable();
        ad.start();
    }

    @OnClick(R.id.next)
    void onNextClick() {
        checkLocationAndProceed();
    }

    private void checkLocationAndProceed() {
        if (LocationHelper.isLocationEnabled(this)) {
            // Below API 23 location permissions come with install, so the screen opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestLocationPermission();
            } else {
                ActivityNavigator.openSmartWifiMessage(this, flag, 2);
            }
        } else {
            showPermissionDeniedDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both permissions must be in the granted list; a partial grant, such as coarse only, does
        // not proceed.
        if (perms.size() == permissions.length) {
            ActivityNavigator.openSmartWifiMessage(this, flag, 2);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial gets the app-settings dialog; an ordinary denial leaves the user
        // here to tap next again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.tip_permission_network_title)
                    .setRationale(R.string.tip_permission_network)
                    .setPositiveButton(R.string.label_go_setting)
                    .setNegativeButton(R.string.label_cancel)
                    .build()
                    .show();
        }
    }
}
