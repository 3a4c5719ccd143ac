/*
 * Guides the user through the first access-point setup step and lets them move on to the smart
 * Wi-Fi screen only after location checks. A tap on next checks that location services are on, and
 * shows a dialog leading to location settings if they are not. On API 23 and up it then asks for
 * fine and coarse location at runtime with request code 100, and proceeds at once if both are
 * already held. Permission results are forwarded to EasyPermissions, which calls
 * onPermissionsGranted or onPermissionsDenied. Back navigation returns to the main screen.
 */
package com.rallador.recpro.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class APGuideActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.next)
    Button next;

    @BindView(R.id.tvFAQ)
    TextView tvFAQ;

    private int flag;
    /**
     * Both permissions must be granted before moving on; onPermissionsGranted compares against
     * this array's length.
     */
    private String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private void requestLocationPermission() {
        if (!PermissionHelper.hasPermissions(this, permissions)) {
            PermissionHelper.requestPermissions(this, getString(R.string.tip_permission_network), R.string.label_allow, R.string.label_not_allow, 100, permissions);
        } else {
            // Passes the "flag" extra, default 1, and the value 2 to the smart Wi-Fi screen.
            ActivityNavigator.openSmartWifiMessage(this, flag, 2);
        }
    }

    /**
     * Built when location services are off: the positive button opens location settings and the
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

    private void readFlag() {
        Intent intent = getIntent();
        this.flag = intent.getIntExtra("flag", 1);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_common_guide_ap);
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

        readFlag();
        setTitleRes(R.string.label_add_device);
        String faq = getString(R.string.tip_guide_ap_light_not_on);
        SpannableString spannableString = new SpannableString(faq);
        // Underlines the whole FAQ text, from 0 to its length, so it reads as a link.
        spannableString.setSpan(new UnderlineSpan(), 0, faq.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFAQ.setText(spannableString);
    }

    @OnClick(R.id.next)
    void onNextClick() {
        checkLocationAndProceed();
    }

    private void checkLocationAndProceed() {
        if (LocationHelper.isLocationEnabled(this)) {
            // Below API 23 location permissions are granted at install, so no runtime request is
            // made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestLocationPermission();
            } else {
                ActivityNavigator.openSmartWifiMessage(this, flag, 2);
            }
        } else {
            showPermissionDeniedDialog();
        }
    }

    @OnClick(R.id.tvFAQ)
    void onFAQClick() {
        // Shows a help layout whose own next button just dismisses the dialog.
        final MAlertDialog dialog = new MAlertDialog(this);
        dialog.setView(LayoutInflater.from(this).inflate(R.layout.layout_common_not_on, null));
        Button next = (Button) dialog.getView().findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Proceeds only when both permissions were granted: if only coarse location is granted,
        // the list has one entry against two and nothing happens.
        if (perms.size() == permissions.length) {
            ActivityNavigator.openSmartWifiMessage(this, flag, 2);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Permanently denied permissions can only be granted in app settings, so a dialog points
        // there; an ordinary denial does nothing and the user may tap next again.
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
