/*
 * Drives the second access-point setup step. Once the phone is on a Wi-Fi network whose SSID
 * begins with "REC_AP_", it shows a progress dialog and sends the SSID and password stored in
 * AccountPrefs through NetLibApi.setApSSID. Results come back through DeviceEventHub, which this
 * activity joins in onCreate and leaves in onDestroy. onSetApSsid with status 0 triggers
 * resetToStaMode, and onResetToStaMode with result 0 opens the device search screen and finishes.
 * Any non-zero result ends in an alert whose button finishes the activity.
 */
package com.rallador.recpro.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listener.ApListListener;
import listener.DeviceEventHub;

import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;

import java.util.List;

import app.store2.ActivityNavigator;

import app.util.AccountPrefs;
import app.util.NetworkUtils;

public class APGuide2Activity extends BaseActivity implements ApListListener {

    @BindView(R.id.next)
    Button next;

    private int flag;

    private WifiManager wifiManager;
    private AccountPrefs apHelper;

    private void initFlag() {
        Intent intent = getIntent();
        // The "flag" extra defaults to 1 and is passed on unchanged to the device search screen.
        this.flag = intent.getIntExtra("flag", 1);
    }

    @Override
    public void onResetToStaMode(final int result) {
        // Dialog and navigation work is posted to the main thread, as Android requires for UI
        // changes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (result == 0) {
                    ActivityNavigator.openSearchDevice(APGuide2Activity.this, flag, 2);
                    finish();
                } else {
                    showAlertDialogRes(R.string.tip_ap_config_failed, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onSetApSsid(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status == 0) {
                    // On success the progress dialog stays up until onResetToStaMode reports the
                    // outcome.
                    NetLibApi.getInstance().resetToStaMode();

                } else {
                    dismissProgressDialog();
                    showAlertDialogRes(R.string.tip_ap_config_failed, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * This step does not use the access-point list callback.
     */
    @Override
    public void onApList(int result, List wifis) {
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_common_guide_ap2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initFlag();

        this.wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.apHelper = new AccountPrefs(this);

        setTitleRes(R.string.label_add_device);

        DeviceEventHub.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceEventHub.getInstance().unregister(this);
    }

    @OnClick(R.id.next)
    public void onNextClicked() {
        // When the phone is not on the device's access point, the button opens system Wi-Fi
        // settings so the user can join it; onResume then starts configuration on return.
        if (NetworkUtils.getWifiSsid(this).startsWith("REC_AP_")) {
            showProgressDialogRes(R.string.tip_ap_config_ing);
            String ssid = apHelper.getApSsid();
            NetLibApi.getInstance().setApSSID(ssid, apHelper.getApPassword(ssid));
        } else {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so configuration starts without a tap
        // whenever the phone is already on a "REC_AP_" network, such as after returning from Wi-Fi
        // settings.
        if (NetworkUtils.getWifiSsid(this).startsWith("REC_AP_")) {
            showProgressDialogRes(R.string.tip_ap_config_ing);
            String ssid = apHelper.getApSsid();
            NetLibApi.getInstance().setApSSID(ssid, apHelper.getApPassword(ssid));
        }
    }
}
