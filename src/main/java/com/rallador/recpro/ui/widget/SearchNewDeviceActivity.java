/*
 * Drives a device-discovery screen. Five seconds after creation it sends the saved Wi-Fi SSID and
 * password through the multicast smart-link singleton. MAC addresses reported through the
 * SearchListener callback are collected into a list that the RecyclerView adapter shares. That
 * list, the found flag and the count are carried across recreation in the saved-instance bundle. A
 * connectivity receiver connects to a selected scan result once Wi-Fi joins a network other than
 * the saved one. A timeout with nothing found builds a dialog whose actions open guide pages
 * picked by connectType and linkMode, and onDestroy releases the receiver, bus registrations,
 * smart link, timer and service binding.
 */
package com.rallador.recpro.ui.widget;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.rallador.rec.netlib.communication.protocol.procedure.UdpFindDeviceController;
import com.rallador.rec.netlib.communication.service.CommunicationService;
import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.ui.NoTitleBaseActivity;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Timer;

import listener.DeviceEventHub;
import listener.SearchListener;

import app.adapter.DeviceSearchAdapter;
import app.store2.ActivityNavigator;
import app.util.AccountPrefs;
import app.util.DeviceConnector;
import app.util.NetworkUtils;
import app.util.StringUtils;

import event.EventBus;

/**
 * Receives discovery results as a SearchListener and smart-link progress as an
 * OnSmartLinkListener, so both libraries call back into this instance.
 */
public class SearchNewDeviceActivity extends NoTitleBaseActivity implements SearchListener, OnSmartLinkListener {
    @BindView(R.id.progressLayout)
    RelativeLayout progressLayout;
    @BindView(R.id.stopLayout)
    LinearLayout stopLayout;
    @BindView(R.id.findProgress)
    CircularProgressBar findProgress;
    @BindView(R.id.spaceView)
    View mSpaceView;
    @BindView(R.id.progress)
    TextView progressText;
    @BindView(R.id.stopImage)
    ImageView stopImage;
    @BindView(R.id.stopBtn)
    Button stopBtn;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.descripeText)
    TextView descripeText;
    @BindView(R.id.descripeExtra)
    TextView descripeExtra;

    /**
     * Becomes true on the first non-timeout result and stays true, which keeps the not-found
     * dialog from being built later.
     */
    private boolean deviceFound = false;
    private DeviceSearchAdapter adapter;
    private int count = 0;
    /**
     * Process-wide singleton; the timeout and listener set in onCreate apply to whoever uses it
     * next.
     */
    private MulticastSmartLinker smartLinker;
    /**
     * Cancelled and cleared in stopSmartLink.
     */
    private Timer searchTimer;
    /**
     * The same list instance is handed to the adapter, and new MACs are inserted at index 0 so the
     * newest shows first; it is stored with putStringArrayList on save.
     */
    private ArrayList macList = new ArrayList();
    private ConnectivityReceiver networkReceiver;

    private int maxDuration = 100;
    private int minDuration = 40;
    /**
     * Value 1 makes resetLinkModeIfNeeded fire onLinkModeReset, and value 2 reroutes the not-found
     * dialog to the config page.
     */
    private int linkMode = 0;

    protected CommunicationService communicationService;

    private AccountPrefs wifiHelper;
    /**
     * Selects which help guide openConfigPage opens; 2, 3 and 4 have their own pages and any other
     * value falls to the socket guide.
     */
    private int connectType;
    private DeviceConnector connector;
    private ScanResult selectedResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 120000 ms gives the smart link a two-minute timeout before results are reported to this
        // listener.
        smartLinker = MulticastSmartLinker.getInstance();
        smartLinker.setTimeoutPeriod(120000);
        smartLinker.setOnSmartLinkListener(this);
        // setContentView must come before ButterKnife.bind, because the binding looks views up in
        // the inflated layout.
        setContentView(R.layout.layout_search_device);
        ButterKnife.bind(this);
        registerNetworkReceiver();
        EventBus.getDefault().register(this);
        // The restored list replaces macList before initRecyclerView runs, so the adapter is built
        // on the restored entries rather than an empty list.
        if (savedInstanceState != null) {
            macList = savedInstanceState.getStringArrayList("macListKey");
            count = savedInstanceState.getInt("count");
            deviceFound = savedInstanceState.getBoolean("isFindDevice");
        }
        wifiHelper = new AccountPrefs(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceSearchAdapter(this, macList);
        mRecyclerView.setAdapter(adapter);
        // The Handler is created on the main thread here, so startSmartLink runs there 5000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startSmartLink();
            }
        }, 5000);
    }

    private void startSmartLink() {
        try {
            Log.d("SearchDeviceActivity", "v3 start");
            smartLinker.setMixType(2);
            // The SSID is only logged when no link is running, but start below is called in either
            // case.
            if (!smartLinker.isSmartLinking()) {
                String ssid1 = wifiHelper.getSsid();
                Log.d("SearchDeviceActivity", "ssid:" + ssid1);
            }
            // The password is looked up by the saved SSID; any exception from the library is
            // printed and otherwise ignored.
            smartLinker.start(getApplicationContext(), wifiHelper.getSsid(), wifiHelper.getPassword(wifiHelper.getSsid()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopSmartLink() {
        // The link is only stopped while one is running, and the timer is nulled after cancel, so
        // repeated calls do nothing further.
        if (smartLinker != null && smartLinker.isSmartLinking()) {
            Log.d("SearchDeviceActivity", "smart stop");
            smartLinker.stop();
        }
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    /**
     * Both stop controls go back to the main screen and close this one.
     */
    @OnClick({R.id.stopBtn, R.id.stopImage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stopBtn:
            case R.id.stopImage:
                ActivityNavigator.openMain(this);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration is tied to the foreground, so hub events sent while paused do not reach
        // this activity.
        DeviceEventHub.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceEventHub.getInstance().register(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys written here are the same ones read back in onCreate.
        outState.putStringArrayList("macListKey", macList);
        outState.putInt("count", count);
        outState.putBoolean("isFindDevice", deviceFound);
        super.onSaveInstanceState(outState);
    }

    /**
     * Issues three discovery requests through the shared controller. The first two pass identical
     * arguments, and the third passes a two-byte authorization code.
     */
    private void startFindDevices() {
        //发送不同授权码
        UdpFindDeviceController.getInstance().startFindNewDeviceByAuthCode((byte) 0, (byte) 0, new byte[]{}, 3000, 3000,
                20);
        UdpFindDeviceController.getInstance().startFindNewDeviceByAuthCode((byte) 0, (byte) 0, new byte[]{}, 3000,
                3000, 20);
        UdpFindDeviceController.getInstance().startFindNewDeviceByAuthCode((byte) 0, (byte) 0, new byte[]{(byte) -84, (byte) 81},
                3000, 3000, 20);
    }

    private void bindCommunicationService() {
        // Binding is skipped while a service reference is held; BIND_AUTO_CREATE starts the
        // service if it is not running.
        if (communicationService == null) {
            boolean bind = bindService(new Intent(this, CommunicationService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
            Log.d("SearchDeviceActivity", "bind result:" + bind);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast to LocalBinder requires the service to run in this process. Discovery
            // starts only after the reference is available.
            communicationService = ((CommunicationService.LocalBinder) iBinder).getService();
            startFindDevices();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            //异常退出，重新绑定
            unbindCommunicationService();
            bindCommunicationService();
        }
    };


    protected final void unbindCommunicationService() {
        // The reference doubles as the bound flag, so unbindService is only called while a binding
        // is recorded.
        if (communicationService != null) {
            unbindService(serviceConnection);
            communicationService = null;
        }
    }


    private void registerNetworkReceiver() {
        // Connectivity broadcasts drive ConnectivityReceiver for the whole life of the activity.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new ConnectivityReceiver();
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    // Once Wi-Fi is up on another network than the saved one, connects to the selected scan result.
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isWifiConnected(SearchNewDeviceActivity.this)) {
                dismissProgressDialog();
                String connectSsid = NetworkUtils.getCurrentSsid(SearchNewDeviceActivity.this);
                String savedSsid = wifiHelper.getSsid();
                // For example, with a saved SSID of HomeNet and a current SSID of Other, the
                // selected scan result is connected using the password stored under its own SSID.
                if (!savedSsid.equals(connectSsid)) {
                    if (selectedResult != null) {
                        connector.connect(selectedResult, wifiHelper.getPassword(selectedResult.SSID));
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown releases the receiver and the event bus first, then runs the link-mode reset,
        // stops smart link and the timer, and unbinds the service.
        super.onDestroy();
        unregisterNetworkReceiver();
        EventBus.getDefault().unregister(this);
        resetLinkModeIfNeeded();
        stopSmartLink();
        unbindCommunicationService();
    }

    /**
     * Leaving out super swallows the back key, so only the stop controls leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSearchResult(final boolean timeout, final String mac) {
        // The callback may arrive off the main thread, so all view and list changes are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!timeout) {
                    deviceFound = true;
                    progressText.setTextSize(30);
                    updateLayoutWeights(1, 12, 3, 1, 40);
                    // Empty and duplicate MACs are skipped. With the list [m1], a new m2 gives
                    // [m2, m1] and the tip is formatted with 2.
                    if (!StringUtils.isEmpty(mac) && !macList.contains(mac)) {
                        macList.add(0, mac);
                    }
                    descripeExtra.setVisibility(View.GONE);
                    descripeText.setText(String.format(getString(R.string.tip_discovered), macList.size()));
                    adapter.setDevices(macList);
                } else {
                    // On timeout the dialog logic decides for itself whether anything needs
                    // showing.
                    showNotFoundDialog();
                }
            }
        });

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onLinked(SmartLinkedModule smartLinkedModule) {
        Log.d("SearchActivity", smartLinkedModule.toString());
    }

    /**
     * Each view's layout params are cast to LinearLayout.LayoutParams, so every view must sit
     * directly in a LinearLayout. The spacer height and bottom margin are in dp, and the weights
     * are proportions.
     */
    private void updateLayoutWeights(float progressLayoutWeight, int spaceViewHeight,
                                     float recyclerViewWeight, float stopLayoutWeight, int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressLayout.getLayoutParams();
        layoutParams.weight = progressLayoutWeight;
        progressLayout.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) mSpaceView.getLayoutParams();
        layoutParams.height = NetworkUtils.dpToPx(this, spaceViewHeight);
        mSpaceView.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.weight = recyclerViewWeight;
        mRecyclerView.setLayoutParams(layoutParams);


        layoutParams = (LinearLayout.LayoutParams) stopLayout.getLayoutParams();
        layoutParams.weight = stopLayoutWeight;
        stopLayout.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) descripeText.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, NetworkUtils.dpToPx(this, margin));
        descripeText.setLayoutParams(layoutParams);
    }

    private void showNotFoundDialog() {
        // The link-mode reset runs on every timeout, even when devices were already found and no
        // dialog is built.
        resetLinkModeIfNeeded();
        if (!deviceFound) {
            final MAlertDialog dialog = new MAlertDialog(this);
            final View view = LayoutInflater.from(this).inflate(R.layout.layout_search_not_found, null);
            dialog.setView(view);
            Button confirmBtn = (Button) dialog.getView().findViewById(R.id.confirmBtn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // In link mode 2 the confirm button goes to the config page; otherwise it goes
                    // to the common search guide for the current connectType.
                    if (linkMode == 2) {
                        openConfigPage();
                    } else {
                        ActivityNavigator.openSearchCommonGuide(SearchNewDeviceActivity.this, connectType);
                    }

                }
            });

            TextView linkText = (TextView) dialog.getView().findViewById(R.id.link);
            String prompt = getString(R.string.label_smartlink_config_link);
            SpannableString spannableString = new SpannableString(prompt);
            // The span covers the whole prompt so that all of it is underlined.
            spannableString.setSpan(new UnderlineSpan(), 0, prompt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkText.setText(spannableString);
            linkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHelpLink();
                }
            });

            TextView enterApModeText = (TextView) dialog.getView().findViewById(R.id.enterApMode);
            String enterApMode = getString(R.string.label_enter_ap_mode);
            SpannableString enterApModeSpannableString = new SpannableString(enterApMode);
            enterApModeSpannableString.setSpan(new UnderlineSpan(), 0, enterApMode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            enterApModeText.setText(enterApModeSpannableString);
            enterApModeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openConfigPage();
                }
            });
            // In link mode 2 the confirm button already leads to the config page, so this separate
            // entry is hidden.
            if (linkMode == 2) {
                enterApModeText.setVisibility(View.GONE);
            }
        }
    }

    public void onLinkModeReset() {

    }


    private void resetLinkModeIfNeeded() {
        // Only link mode 1 triggers the reset hook.
        if (linkMode == 1) {
            onLinkModeReset();
        }
    }

    private void openConfigPage() {
        // For example, connectType 3 opens the switch guide with 3 and linkMode. An unlisted value
        // such as 1 opens the socket guide with 1 and connectType in place of linkMode.
        if (connectType == 2) {
            ActivityNavigator.openModuleHelpGuide(this, 2, linkMode);
        } else if (connectType == 3) {
            ActivityNavigator.openSwitchHelpGuide(this, 3, linkMode);
        } else if (connectType == 4) {
            ActivityNavigator.openBulbHelpGuide(this, 4, linkMode);
        } else {
            ActivityNavigator.openSocketHelpGuide(this, 1, connectType);
        }

    }

    private void openHelpLink() {
        //打开一个指定的链接
        Uri uri = Uri.parse("");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Subscribe
    public void subscribeEvent(Device device) {
        adapter.setDevices(macList);
    }
}
