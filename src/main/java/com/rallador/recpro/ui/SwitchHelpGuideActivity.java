/*
 * Shows an animated help screen for adding a switch and, when the user taps next, opens the Wi-Fi
 * setup screen, passing 3 and the current type. The flag and type extras come from the launching
 * intent, or from a later intent if the activity is reused, and a type of 0 hides the third and
 * fourth steps. Tapping next first checks that location services are on, then on Android 6.0 and
 * later checks or requests both location permissions. Permission results come back through the
 * EasyPermissions callbacks, and leaving the screen opens the common search guide with the stored
 * flag.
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

public class SwitchHelpGuideActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.socketAnimation)
    ImageView socketAnimation;
    @BindView(R.id.longpressAnimation)
    ImageView longpressAnimation;
    @BindView(R.id.stepThreeLayout)
    RelativeLayout stepThreeLayout;
    @BindView(R.id.stepFourLayout)
    RelativeLayout stepFourLayout;
    @BindView(R.id.next)
    Button next;

    /**
     * onPermissionsGranted compares the number of granted permissions with this array's length, so
     * this array's size decides when navigation happens.
     */
    private String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Defaults to 1 without a "flag" extra and is passed to openSearchCommonGuide when leaving.
     */
    private int flag;
    /**
     * 0 hides steps three and four; every value is forwarded unchanged to openSmartWifiMessage.
     */
    private int type = 0;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_help_switch);
    }

    @Override
    public void exitActivity() {
        // Does not call the base exit, so leaving always opens the common search guide with the
        // current flag.
        ActivityNavigator.openSearchCommonGuide(this, flag);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // init is not run again, so the step layouts keep the visibility chosen in onCreate while
        // later navigation uses the new type.
        this.flag = intent.getIntExtra("flag", 1);
        this.type = intent.getIntExtra("type", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before init touches them; otherwise they are still null.
        ButterKnife.bind(this);

        obtainDataFromIntent();
        init();
    }

    private void obtainDataFromIntent() {
        Intent intent = getIntent();

        flag = intent.getIntExtra("flag", 1);
        type = intent.getIntExtra("type", 0);
    }

    private void init() {
        setTitleRes(R.string.label_add_device);

        socketAnimation.setImageResource(R.drawable.icon_help_switch_animation);
        longpressAnimation.setImageResource(R.drawable.icon_help_switch_animation_press);

        // Any other type leaves both step layouts as the layout file defines them.
        if (type == 0) {
            stepThreeLayout.setVisibility(View.GONE);
            stepFourLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast requires the animation-list drawable set in init; another kind would throw
        // ClassCastException. Starting here and stopping in onPause keeps the animation running
        // only while the screen is visible.
        AnimationDrawable animationDrawable = (AnimationDrawable) socketAnimation.getDrawable();
        animationDrawable.start();

        AnimationDrawable animationDrawable2 = (AnimationDrawable) longpressAnimation.getDrawable();
        animationDrawable2.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnimationDrawable animationDrawable = (AnimationDrawable) socketAnimation.getDrawable();
        animationDrawable.stop();

        AnimationDrawable animationDrawable2 = (AnimationDrawable) longpressAnimation.getDrawable();
        animationDrawable2.stop();
    }

    @OnClick(R.id.next)
    void onNextClick() {
        nextStep();
    }

    private void nextStep() {
        // Location off shows the settings dialog; location on with API 23 or later goes through
        // runtime permissions; older versions navigate at once, since permissions there are
        // granted at install time.
        if (LocationHelper.isLocationEnabled(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestLocationPermission();
            } else {
                ActivityNavigator.openSmartWifiMessage(this, 3, type);
            }
        } else {
            showPermissionDialog();
        }
    }

    private void requestLocationPermission() {
        if (!PermissionHelper.hasPermissions(this, permissions)) {
            // Request code 100; the answer returns through onRequestPermissionsResult and
            // EasyPermissions.
            PermissionHelper.requestPermissions(this, getString(R.string.tip_permission_network), R.string.label_allow, R.string.label_not_allow, 100, permissions);
        } else {
            ActivityNavigator.openSmartWifiMessage(this, 3, type);
        }
    }

    private void showPermissionDialog() {
        final MAlertDialog dialog = new MAlertDialog(this);
        dialog.setTitle(getString(R.string.tip_permission_network));
        dialog.setPositiveButton(getString(R.string.label_go_setting), com.rallador.rec.sdk.R.drawable.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first so the dialog is gone when the user comes back from location
                // settings.
                dialog.dismiss();

                openSettings();
            }
        });

        dialog.setNegativeButton(getString(R.string.label_cancel), com.rallador.rec.sdk.R.drawable.dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void openSettings() {
        LocationHelper.openLocationSettings(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions turns the raw arrays into calls to onPermissionsGranted or
        // onPermissionsDenied here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both permissions must be granted: granting coarse location alone gives a size of 1,
        // which does not match 2, so nothing opens.
        if (perms.size() == this.permissions.length) {
            ActivityNavigator.openSmartWifiMessage(this, 3, type);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows the app-settings dialog; an ordinary denial is silent and
        // the user can tap next to be asked again.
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
