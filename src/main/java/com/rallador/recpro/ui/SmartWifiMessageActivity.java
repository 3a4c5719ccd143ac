/*
 * Screen for handing the phone's current WiFi network to a device being added. It shows the
 * connected SSID and fills in a password saved for that SSID when "remember" is on. It then checks
 * what the user typed and opens the next setup screen. The SSID and password are refreshed on
 * create, on each connectivity broadcast and on each ConnectEvent from the EventBus; the last two
 * refresh only while WiFi is connected. launchFlag and connectType come from the starting intent
 * and are passed on to ActivityNavigator, and location updates are copied to DeviceManager while
 * the screen is alive.
 */
package com.rallador.recpro.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.recpro.R;
import com.squareup.otto.Subscribe;

import app.store2.ActivityNavigator;
import app.store2.DeviceManager;
import app.util.AccountPrefs;
import util.LocationTracker;
import app.util.NetworkUtils;
import app.util.StringUtils;

import event.ConnectEvent;
import event.EventBus;

/**
 * @description 智能配网界面
 */
public class SmartWifiMessageActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, LocationTracker.LocationListener {

    @BindView(R.id.btn_smartlink_search)
    Button btnSmartLinkSearch;
    @BindView(R.id.btn_esptouch_search)
    Button btnEspTouchSearch;
    @BindView(R.id.label_wifi)
    TextView textSSID;
    @BindView(R.id.edit_password)
    EditText editPassword;

    @BindView(R.id.show_password)
    CheckBox showPassword;
    @BindView(R.id.remember_password)
    CheckBox rememberPassword;
    @BindView(R.id.btn_choose_wifi)
    Button btnChooseWifi;//选择wifi

    /**
     * From the "flag" extra, default 1, passed unchanged to the next screen.
     */
    private int launchFlag;
    /**
     * From the "type" extra, default 0. The value 2 opens the AP guide and any other value opens
     * the device search; the ESP-touch button sets it to 1.
     */
    private int connectType;
    private WifiStateReceiver wifiReceiver;
    /**
     * AccountPrefs keeps the remember flag, the last SSID and one password per SSID.
     */
    private AccountPrefs credentialStore;
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};


    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_search_smart_set_wifi);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        credentialStore = new AccountPrefs(this);
        // Extras are read before setupViews and the first refresh; the receiver and EventBus
        // registrations follow, so later refreshes find the views already bound.
        readIntentExtras();
        setupViews();
        refreshSsidAndPassword();
        registerWifiReceiver();
        //注册EventBus
        EventBus.getInstance().register(this);
        //获取位置服务
        LocationTracker.getInstance().start();
        // Removed again in onDestroy; updates arrive in onLocationChanged.
        LocationTracker.getInstance().addListener(this);
    }


    @Override
    protected void onDestroy() {
        // Undoes the receiver, EventBus and location listener registrations made in onCreate, so
        // none of them keeps calling into this destroyed activity.
        super.onDestroy();
        unregisterWifiReceiver();
        EventBus.getInstance().unregister(this);
        LocationTracker.getInstance().removeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the two values are replaced; the SSID and password on screen are not refreshed
        // here.
        launchFlag = intent.getIntExtra("flag", 1);
        connectType = intent.getIntExtra("type", 0);
    }


    private void readIntentExtras() {
        launchFlag = getIntent().getIntExtra("flag", 1);
        connectType = getIntent().getIntExtra("type", 0);
    }

    private void setupViews() {
        setTitleRes(R.string.label_add_device);
        // The ESP-touch button is hidden, so the visible path is the smart-link button with the
        // connectType from the intent.
        btnEspTouchSearch.setVisibility(View.GONE);
        showPassword.setOnCheckedChangeListener(this);
        // Starts with the password masked, matching an unchecked show-password box.
        editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        rememberPassword.setChecked(credentialStore.isRemember());
    }

    /**
     * The length limits, 32 for the SSID and 62 for the password, are checked first, whatever the
     * connection state. With WiFi connected, the password must be present and at least 8
     * characters long before the SSID and password are saved and the next screen opens. For
     * example, "abc1234" (7 characters) gets the tip_ap_ssid_error alert, while "abcd1234" passes.
     * Without WiFi only a toast is shown.
     */
    public void startConnect() {
        // The SSID is read from the label, so when no name was read, the text "<unKnown>" is what
        // gets checked and saved.
        String SSID = textSSID.getText().toString().trim();
        final String KEY = editPassword.getText().toString().trim();
        if (!StringUtils.isEmpty(SSID) && SSID.length() > 32) {//判断路由名称
            showAlertDialog(getString(R.string.tip_ap_ssid_invalid), null);
            return;
        } else if (!StringUtils.isEmpty(KEY) && KEY.length() > 62) {//判断路由密码
            showAlertDialog(getString(R.string.tip_ap_password_invalid), null);
            return;
        }
        if (NetworkUtils.isWifiConnected(this)) {
            if (StringUtils.isEmpty(KEY)) {
                showAlertDialogRes(R.string.tip_input_password, null);
                return;
            }
            if (editPassword.getText().toString().trim().length() < 8) {
                showAlertDialogRes(R.string.tip_ap_ssid_error, null);
                return;
            }
            // The password is stored under the SSID whether or not remember is checked; the flag
            // only decides whether refreshSsidAndPassword fills it back in.
            credentialStore.saveSsid(SSID);
            credentialStore.savePassword(SSID, KEY);
            if (connectType == 2) {
                ActivityNavigator.openApGuide(this, launchFlag);
            } else {
                ActivityNavigator.openSearchDevice(this, launchFlag, connectType);
            }
        } else {
            showShortToastRes(R.string.tip_enable_network);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // VISIBLE_PASSWORD shows the characters, and the other type masks them.
        if (isChecked) {
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        Editable editable = editPassword.getText();
        // Changing the input type can move the caret, so it is put back after the last character.
        Selection.setSelection(editable, editable.length());
    }

    @OnClick({R.id.btn_esptouch_search, R.id.btn_smartlink_search, R.id.remember_password, R.id.btn_choose_wifi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_esptouch_search:
                // The value 1 stays after this click, so later smart-link clicks reuse it until
                // onNewIntent reads new extras.
                connectType = 1;
                startConnect();
                break;
            case R.id.btn_smartlink_search:
                startConnect();
                break;
            case R.id.remember_password:
                // Read after the click has toggled the box, so the stored flag matches what is now
                // shown.
                credentialStore.setRemember(rememberPassword.isChecked());
                break;
            case R.id.btn_choose_wifi:
                // Opens the system WiFi settings; a network change made there reaches this screen
                // through the connectivity receiver.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
        }
    }


    /**
     * The label is refreshed first, and its text then serves as the key for the saved password.
     * The password box is filled only when a stored password exists and remember is on; otherwise
     * it is emptied. Either way the caret is moved to the end.
     */
    private void refreshSsidAndPassword() {
        refreshSsidLabel();
        String ssid = textSSID.getText().toString().trim();
        if (!StringUtils.isEmpty(ssid)) {
            String password = credentialStore.getPassword(ssid);
            if (!StringUtils.isEmpty(password) && credentialStore.isRemember()) {
                editPassword.setText(password);
            } else {
                editPassword.setText("");
            }
            Editable editable = editPassword.getText();
            Selection.setSelection(editable, editable.length());
        }
    }

    private void refreshSsidLabel() {
        if (NetworkUtils.isWifiConnected(this)) {
            String ssid = NetworkUtils.getSsid(this);
            if (!StringUtils.isEmpty(ssid)) {
                textSSID.setText(ssid);
            } else {
                textSSID.setText("<unKnown>");
            }
        } else {
            textSSID.setText("<unKnown>");
        }
    }

    private void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiReceiver = new WifiStateReceiver();
        registerReceiver(wifiReceiver, intentFilter);
    }

    private void unregisterWifiReceiver() {
        // Skips unregistering when registerWifiReceiver never ran.
        if (wifiReceiver != null)
            unregisterReceiver(wifiReceiver);
    }

    /**
     * Reacts to every connectivity change but refreshes only while WiFi is connected, so losing
     * WiFi leaves the last SSID and password on screen.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isWifiConnected(SmartWifiMessageActivity.this)) {
                refreshSsidAndPassword();
            }
        }
    }

    @Override
    public void onWifiInfoChanged(String wifiSsid, String wifiBssid, String wifiPassword) {

    }

    @Subscribe
    public void subscribeEvent(final ConnectEvent event) {
        // Like the connectivity receiver: the SSID and password are refreshed only while WiFi is
        // connected.
        if (NetworkUtils.isWifiConnected(this)) {
            refreshSsidAndPassword();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Copied into the DeviceManager singleton on each update; this screen reads neither value
        // back.
        DeviceManager.getInstance().setLatitude(location.getLatitude());
        DeviceManager.getInstance().setLongitude(location.getLongitude());
    }
}
