/*
 * Guide screen shown before bulb Wi-Fi setup, playing two looping animations. When Next is tapped
 * it checks that location services are on; on Android 6 and later it also checks that both
 * location permissions are held. Once both checks pass it opens step 4 of the Wi-Fi setup with the
 * current device type. deviceFlag and deviceType come from the launching intent and are refreshed
 * by onNewIntent. Back navigation opens the common search guide with deviceFlag instead of only
 * finishing.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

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

public class BulbHelpGuideActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.socketAnimation)
    ImageView socketAnimation;

    @BindView(R.id.socketAnimationAP)
    ImageView socketAnimationAP;

    @BindView(R.id.next)
    Button next;

    @BindView(R.id.stepFourLayout)
    RelativeLayout stepFourLayout;

    @BindView(R.id.stepFiveLayout)
    RelativeLayout stepFiveLayout;

    /**
     * Passed to the search guide on exit; defaults to 0x01 when the intent has no "flag".
     */
    private int deviceFlag;
    /**
     * Sent on to the Wi-Fi step; a value of 0 also hides steps four and five.
     */
    private int deviceType = 0;

    /**
     * Both must be granted; onPermissionsGranted compares the granted count with this length.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

	/*
     * Permission
	 */

    /**
     * Requests the location permissions if missing, otherwise moves on to the next configuration step.
     */
    private void checkAndRequestPermissions() {
        // When both are already held, the flow goes straight on, so a grant from an earlier visit
        // skips the prompt.
        if (!PermissionHelper.hasPermissions(this, permissions)) {
            PermissionHelper.requestPermissions(this, getString(R.string.tip_permission_network),
                    R.string.label_allow, R.string.label_not_allow, 0x0064, permissions);
        } else {
            ActivityNavigator.openSmartWifiMessage(this, 4, deviceType);
        }
    }

    /**
     * Shown when location services are off. The positive button opens the system location
     * settings, and the user must tap Next again after returning.
     */
    private void showPermissionDialog() {
        final MAlertDialog dialog = new MAlertDialog(this);
        dialog.setTitle(getString(R.string.tip_permission_network));
        dialog.setPositiveButton(getString(R.string.label_go_setting), com.rallador.rec.sdk.R.drawable.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// positive
                dialog.dismiss();
                openLocationSettings();
            }
        });
        dialog.setNegativeButton(getString(R.string.label_cancel), com.rallador.rec.sdk.R.drawable.dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// negative
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openLocationSettings() {
        LocationHelper.openSettings(this);
    }

    private void readIntentExtras() {
        deviceFlag = getIntent().getIntExtra("flag", 0x01);
        // Read once in onCreate; initStepViews uses the value to decide whether steps four and
        // five are shown.
        deviceType = getIntent().getIntExtra("type", 0);
    }

    private void initStepViews() {
        setTitleRes(R.string.label_add_device);

        socketAnimation.setImageResource(R.drawable.icon_help_bulb_animation);
        socketAnimationAP.setImageResource(R.drawable.icon_help_bulb_animation_ap);

        if (deviceType == 0) {
            stepFourLayout.setVisibility(View.GONE);
            stepFiveLayout.setVisibility(View.GONE);
        }
    }

    private void handleNext() {
        // Location services must be on first. Before Android 6 permissions are granted at install,
        // so no runtime check is made there.
        if (LocationHelper.isLocationEnabled(BulbHelpGuideActivity.this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermissions();
            } else {
                ActivityNavigator.openSmartWifiMessage(this, 4, deviceType);
            }
        } else {
            showPermissionDialog();
        }
    }

    /*
     * Navigation
     */

    @Override
    public void exitActivity() {
        // Back does not just finish; it opens the search guide with the flag this screen was
        // launched with.
        ActivityNavigator.openSearchCommonGuide(this, deviceFlag);
    }

	/*
     * Layout Init
	 */

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_help_bulb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout was set in super.onCreate, so the views can be bound here, before
        // initStepViews uses them.
        ButterKnife.bind(this);

        readIntentExtras();
        initStepViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the values are refreshed; initStepViews is not run again, so the visibility of
        // steps four and five stays as it was first set.
        deviceFlag = intent.getIntExtra("flag", 0x01);
        deviceType = intent.getIntExtra("type", 0);
    }

    @OnClick(R.id.next)
    void onNextClick() {
        handleNext();
    }

    @Override
    protected void onPause() {
        // The animations run only while the screen is visible and restart in onResume; the casts
        // need the drawables set in initStepViews to be animation drawables.
        super.onPause();
        ((AnimationDrawable) socketAnimation.getDrawable()).stop();
        ((AnimationDrawable) socketAnimationAP.getDrawable()).stop();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog; a plain denial leaves the user on
        // this screen.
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

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // When only some permissions are granted, this list is shorter than the array, so the flow
        // does not advance.
        if (perms.size() == permissions.length) {
            ActivityNavigator.openSmartWifiMessage(this, 4, deviceType);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding makes EasyPermissions call onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        // onCreate has set the drawables before the first onResume, so start always has an
        // animation to run.
        super.onResume();
        ((AnimationDrawable) socketAnimation.getDrawable()).start();
        ((AnimationDrawable) socketAnimationAP.getDrawable()).start();
    }
}
