/*
 * Signs a user in, either from credentials typed into the form or, at startup, from saved ones,
 * then syncs the account's device list before opening the main screen. Both paths meet in
 * loginWithCredentials. Its success callback calls fetchWifiDeviceList, which merges the server
 * list into the local DeviceDao store, reports the devices through sendAddDevices and ends in
 * navigateAfterLogin, which finishes the activity. Intent extras read in onCreate decide whether
 * auto-login runs and which device the main screen opens on. The loginCancelled and
 * autoLoginInProgress flags are shared between the user-facing methods and the asynchronous
 * request callbacks.
 */
package com.rallador.recpro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.netlib.api.NetworkLibApi;
import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.param.CmdAddDevicesChild;
import com.rallador.rec.netlib.param.CmdAddDevicesParameter;
import com.rallador.rec.netlib.result.CmdCommonSendResult;
import com.rallador.rec.netlib.util.CommonUtils;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.ResultCode;
import com.rallador.recpro.service.DeviceSynchService;
import com.rallador.recpro.ui.widget.GoodbyeDialog;

import app.store.DeviceDao;
import app.util.AccountPrefs;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.store2.ActivityNavigator;
import app.store2.DeviceManager;

import push.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends NoTitleBaseActivity {
    @BindView(R.id.username) EditText editUserName;
    @BindView(R.id.password) EditText editPassword;
    @BindView(R.id.login) Button btnLogin;
    @BindView(R.id.autoLogin) CheckBox autoLogin;
    @BindView(R.id.forgetPassword) TextView tvForgetPassword;
    @BindView(R.id.register) TextView btnSignUp;
    @BindView(R.id.show_password) CheckBox showPassword;

    /**
     * Created in onCreate, before any login request can start, and used from the request
     * callbacks.
     */
    private DeviceDao deviceDao;
    /**
     * Set when the user cancels the progress dialog. It is checked only in the device-list success
     * callback, so a cancel stops the sync and navigation but not the handling of the login
     * response.
     */
    private boolean loginCancelled = false;
    private AccountPrefs accountPrefs;
    /**
     * Time of the last back press that showed the exit hint. Starting at zero means the first
     * press always shows the hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Device MAC and index taken from the launching intent. They are used only when an auto-login
     * finishes, to open the main screen on that device.
     */
    private String targetMac;
    private int targetIndex;
    /**
     * True when launched with the logout extra. It blocks auto-login in onCreate and the upload
     * service start after login.
     */
    private boolean logoutRequested = false;
    /**
     * Tells a saved-credentials login from a manual one. attemptLogin clears it, so a manual login
     * always opens the plain main screen.
     */
    private boolean autoLoginInProgress = false;

    /**
     * Builds one CmdAddDevicesChild for each entry in the response's list array that has a valid
     * MAC, skipping type D3, and sends them all in a single AddDevices command. A JSON error keeps
     * the children parsed so far, and the command is still sent, possibly with an empty list. The
     * IP comes from the stored device when there is one, so this call has to come after
     * fetchWifiDeviceList has stored the devices.
     */
    private void sendAddDevices(String jsonData){
        List<CmdAddDevicesChild> list = new ArrayList<>();
        try {
            if(!CommonUtils.isEmptyJson(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONArray array = jsonObject.optJSONArray("list");
                if(array != null){
                    for(int i=0;i<array.length();i++){
                        JSONObject obj = array.getJSONObject(i);
                        if(CommonUtils.isValidMac(obj.optString("macAddress"))){
                            String deviceType = obj.optString("deviceType");
                            if("D3".equals(deviceType)){
                                continue;
                            }
                            CmdAddDevicesChild child = new CmdAddDevicesChild();
                            child.setMacAddr(obj.optString("macAddress"));
                            child.setCompanyCode(obj.optString("companyCode"));
                            child.setDeviceType(deviceType);
                            child.setAuthCode(obj.optString("authCode"));
                            child.setChildType(obj.optInt("type"));
                            Device device = deviceDao.getDevice(child.getMacAddr());
                            if(device != null){
                                child.setIp(NetworkUtils.normalizeIp(device.getIp()));
                            }
                            list.add(child);
                        }
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        CmdAddDevicesParameter parameter = new CmdAddDevicesParameter();
        parameter.setApiID(36);
        parameter.setApiDescription("AddDevices");
        parameter.setList(list);
        // The result is only logged; a failed send does not stop the login flow.
        CmdCommonSendResult sendResult = NetworkLibApi.getInstance().cmdAddDevices(parameter);
        if(sendResult.isResult()){
            Log.w("LoginActivity", "AddDevices send Success");
        }else{
            Log.w("LoginActivity", "AddDevices send Failed:"+sendResult.getException());
        }
    }
    
    /**
     * Logs in with the saved user name and password only when both are non-empty and the
     * auto-login box is checked. Otherwise it shows GoodbyeDialog instead.
     */
    private void tryAutoLogin() {
        String savedUser = accountPrefs.getUserName();
        String savedPass = accountPrefs.getPassword();
        if (!StringUtils.isEmpty(savedUser) && !StringUtils.isEmpty(savedPass)
                && autoLogin.isChecked()) {
            autoLoginInProgress = true;
            loginWithCredentials(savedUser, savedPass);
        } else {
            new GoodbyeDialog(this).show();
        }
    }
    
    /**
     * Shows a cancelable progress dialog and sends the login request; the callbacks run after this
     * method returns. A success response leads on to fetchWifiDeviceList. A failure code is turned
     * into a message through ResultCode, and a request error shows a timeout toast.
     */
    private void loginWithCredentials(String username, String password) {
        // Reset so that a cancel from an earlier attempt does not block this one.
        loginCancelled = false;
        showCancelableProgressDialog(getString(R.string.tip_login_wait), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loginCancelled = true;
            }
        });
        // The device locale's country code and the app version are sent along with the
        // credentials.
        String localeCountry = getResources().getConfiguration().locale.getCountry();
        String versionName = MApplication.getInstance().getVersionName();
        RecHttpApi.getInstance().login(username, password,
                localeCountry, versionName, "lumitek", new HttpUtils.HttpCallback() {
            @Override
            public void onError(String e) {
                super.onError(e);
                dismissProgressDialog();
                showShortToastRes(R.string.tip_request_timeout);
            }

            @Override
            public void onSuccess(String data) {
                Log.d("LoginData", "login response received");
                try {
                    // The dialog is dismissed before the device-list request, so that request runs
                    // with no progress dialog on screen.
                    dismissProgressDialog();
                    // An empty response does nothing here: no toast and no further request.
                    if(!StringUtils.isEmptyResponse(data)) {
                        JSONObject obj = new JSONObject(data);
                        // The uuid is saved and bound for push whenever it is present, even when
                        // success is false.
                        String uuid = obj.optString("uuid");
                        if(!TextUtils.isEmpty(uuid)){
                            accountPrefs.setUuid(uuid);
                            PushManager.getInstance().bindUser(uuid,!accountPrefs.isLoginRequired());
                        }
                        Log.d("LoginData", "uuid received:"+!TextUtils.isEmpty(uuid));
                        if(obj.optBoolean("success")){
                            fetchWifiDeviceList();
                        }else{
                            int code = obj.optInt("code");
                            showShortToast(ResultCode.getErrorMsg(LoginActivity.this,code));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToastRes(R.string.tip_request_timeout);
                }

            }
        });
    }

    /**
     * Missing extras default to false, null and 0, so a plain launch leaves targetMac null and
     * allows auto-login.
     */
    private void readIntentExtras() {
        logoutRequested = getIntent().getBooleanExtra("logout", false);
        targetMac = getIntent().getStringExtra("mac");
        targetIndex = getIntent().getIntExtra("index", 0);
    }

    /**
     * Switches the password field between visible and hidden input types, then puts the cursor at
     * the end of the text. It also shows a first-login hint when no user name has been saved.
     */
    private void setupPasswordToggle() {
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT|
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
                Editable content = editPassword.getText();
                Selection.setSelection(content, content.length());
            }
        });

        if (StringUtils.isEmpty(accountPrefs.getUserName())) {
            showShortToast(getString(R.string.tip_first_login));
        }
    }
    
    /**
     * Checks the form in order: user name present, user name a phone number or email, password
     * present, password valid. It stops at the first failure with an alert. Both fields are
     * trimmed, so input of only spaces counts as empty. The credentials and the auto-login choice
     * are saved before the request, so they stay saved even if the login then fails.
     */
    private void attemptLogin() {
        autoLoginInProgress = false;
        String username = editUserName.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            showAlertDialog(getString(R.string.tip_invalid_username), null);
            return;
        }
        if(!StringUtils.isValidPhone(username)&& !StringUtils.isValidEmail(username)){
            showAlertDialog(getString(R.string.tip_invalid_username), null);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showAlertDialog(getString(R.string.tip_invalid_password), null);
            return;
        }
        if(!StringUtils.isValidPassword(password)){
            showAlertDialog(getString(R.string.tip_invalid_password), null);
            return;
        }
        AccountPrefs accountPrefs=new AccountPrefs(this);
        accountPrefs.setUserName(username);
        accountPrefs.setPassword(password);
        accountPrefs.setAutoLogin(autoLogin.isChecked());
        loginWithCredentials(username, password);
    }
    
    /**
     * Requests the account's device list and merges it into the local store. Each returned device
     * is added if unknown or updated if stored, then passed to markSynced. All of this runs
     * between markAllForUpdate and the two clean-up calls, so the merge must stay between them.
     */
    private void fetchWifiDeviceList() {
        RecHttpApi.getInstance().getWIFIDeviceList(new HttpUtils.HttpCallback() {
            @Override
            public void onError(String e) {
                super.onError(e);
                dismissProgressDialog();
                showShortToastRes(R.string.tip_request_timeout);
            }

            @Override
            public void onSuccess(String data) {
                // A cancelled login stops here and leaves the activity open; the cancel has
                // already closed the progress dialog.
                if(loginCancelled){
                    return;
                }
                try {
                    if(!StringUtils.isEmptyResponse(data)) {
                        JSONObject obj = new JSONObject(data);
                        if(obj.optBoolean("success")){
                            deviceDao.markAllForUpdate();
                            // Device.fromJson parses the same response text again. If it returns
                            // null or an empty list, no device is stored, but the report, the
                            // clean-up and the navigation still run.
                            List<Device> deviceList =Device.fromJson(data);
                            if(deviceList!=null&&deviceList.size()>0){
                                List<String> macAddressList=new ArrayList<>();
                                for(Device device:deviceList){
                                    if(device!=null){
                                        Device storedDevice=deviceDao.getDevice(device.getMacAddr());
                                        if(storedDevice==null)
                                            deviceDao.addDevice(device,false);
                                        else {
                                            // The stored IP is copied onto the server record
                                            // before the update, so the update keeps the local IP.
                                            device.setIp(storedDevice.getIp());
                                            deviceDao.updateDevice(device);
                                        }
                                        deviceDao.markSynced(device);
                                    }
                                }
                            }
                            //登录成功立即发送数据
                            sendAddDevices(data);
                            deviceDao.deleteUnsyncedDevices();
                            deviceDao.purgeDeleted();
                            navigateAfterLogin();
                        }else{
                            int code = obj.optInt("code");
                            showShortToast(ResultCode.getErrorMsg(LoginActivity.this,code));
                        }
                    }else{
                        showShortToastRes(R.string.tip_request_timeout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToastRes(R.string.tip_request_timeout);
                }
            }
        });
    }
    
    /**
     * Reloads the device manager and starts the upload service unless this launch came from a
     * logout. The main screen opens on targetMac and targetIndex only for an auto-login that has a
     * target MAC. finish() takes the login screen off the back stack.
     */
    private void navigateAfterLogin() {
        DeviceManager.getInstance().reloadDevices();
        if(!logoutRequested){
            startUploadService();
        }
        dismissProgressDialog();
        if(autoLoginInProgress && !StringUtils.isEmpty(targetMac)){
            ActivityNavigator.openMainForDevice(this, targetMac, targetIndex);
        }else {
            ActivityNavigator.openMain(this);
        }
        finish();
    }

    /**
     * Starts DeviceSynchService explicitly by class; the action string is set on the intent as
     * well.
     */
    private void startUploadService() {
        Intent i = new Intent();
        i.setClass(LoginActivity.this, DeviceSynchService.class);
        i.setAction("com.rallador.rec.service.UploadService");
        startService(i);
    }

    /**
     * The autoLogin case saves the checkbox state at once, so the choice is kept even if no login
     * follows.
     */
    @OnClick({R.id.login, R.id.register, R.id.forgetPassword, R.id.autoLogin})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                attemptLogin();
                break;
            case R.id.register:
                ActivityNavigator.openSignup(this);
                break;
            case R.id.forgetPassword:
                ActivityNavigator.openForgetPassword(this);
                break;
            case R.id.autoLogin:
                accountPrefs.setAutoLogin(autoLogin.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        ButterKnife.bind(this);
        deviceDao = new DeviceDao();
        accountPrefs = new AccountPrefs(this);

        readIntentExtras();
        setupPasswordToggle();

        // Auto-login is tried only when the saved preference is on and the activity was not opened
        // for logout.
        if (!logoutRequested && accountPrefs.isAutoLogin()) {
            tryAutoLogin();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean exitNow = System.currentTimeMillis() - lastBackPressTime > 2000;
            if (exitNow) {
                showShortToastRes(R.string.tip_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                MApplication.getInstance().shutdown();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        editUserName.setText(accountPrefs.getUserName());
        autoLogin.setChecked(accountPrefs.isAutoLogin());
        if (accountPrefs.isAutoLogin()) {
            editPassword.setTypeface(Typeface.DEFAULT);
            editPassword.setText(accountPrefs.getPassword());
        }
    }
}
