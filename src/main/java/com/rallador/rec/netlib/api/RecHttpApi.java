/*
 * Builds form-parameter requests for a cloud account and device service and hands them to
 * HttpUtils, with each endpoint URL formed from HTTP_DOMAIN plus a fixed path. A successful login
 * stores the plain username and password in instance fields. Most later calls read those fields
 * back and send the username and the encodeMD5 of the password alongside the fixed ACCESS_KEY, so
 * login must succeed on the same instance first. login, changePassword and deleteDevice wrap the
 * caller's callback: when the JSON reply has a true success field, they also push a command
 * through NetworkLibApi, then forward the raw reply. getWIFIDeviceList wraps its callback to
 * filter the reply instead, and the file methods check the local disk before transferring
 * anything.
 */
package com.rallador.rec.netlib.api;

import android.util.Log;

import com.rallador.rec.netlib.param.CmdDeleteDeviceParameter;
import com.rallador.rec.netlib.param.CmdSetUseramePasswordParameter;
import com.rallador.rec.netlib.result.CmdCommonSendResult;
import com.rallador.rec.netlib.util.CommonUtils;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.rec.netlib.util.ParseUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is asynchronous through HttpUtils callbacks and returns nothing. The only state
 * shared between calls is the session pair of username and password.
 */
public final class RecHttpApi {
    private static final String TAG = "RecHttpApi";
    private static RecHttpApi instance = null;

    /**
     * Read once, when the class is initialised, from the system property recpro.http.base. Setting
     * that property after this class has loaded does not change the base used by any method here.
     */
    private static String HTTP_DOMAIN = System.getProperty("recpro.http.base", "https://api.example");
    private final String LOCATION_KEY = "YOUR_LOCATION_KEY";
    private final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    /**
     * Sent only by login, as the appType parameter.
     */
    private final int APP_TYPE = 1;

    /**
     * Null until login succeeds, and only login and changePassword assign them. Every
     * session-based request reads these fields, so calling one before a successful login sends a
     * null username and hashes a null password.
     */
    private String currentUsername;
    private String currentPassword;

    private HttpUtils httpUtils;

    /**
     * Creates the instance on first use and returns that same object on every later call, so code
     * that logs in through getInstance() shares its session with every other getInstance() caller.
     */
    public static RecHttpApi getInstance() {
        if (instance == null)
            instance = new RecHttpApi();
        return instance;
    }

    /**
     * The constructor is public, so a separately constructed instance gets its own HttpUtils and
     * its own empty session fields; a login made through the shared instance does not carry over
     * to it.
     */
    public RecHttpApi() {
        httpUtils = new HttpUtils();
    }

    /**
     * For example, appName "rec" fetches HTTP_DOMAIN + "/files/rec-version.json" with no
     * parameters and no credentials.
     */
    public void checkAppVersion(String appName, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/files/" + appName + "-version.json";
        httpUtils.get(url, null, callback);
    }

    /**
     * Sends the password already hashed. It does not set the session fields, so a new account
     * still needs login before any session-based call.
     */
    public void register(String username, String password, String email, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/account/signup";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", username);
        parameterMap.put("password", CommonUtils.encodeMD5(password));
        parameterMap.put("email", email);
        httpUtils.post(url, parameterMap, callback);
    }

    /**
     * Replaces the caller's callback with a wrapper so the session can be recorded and pushed to
     * the device layer before the caller sees the reply.
     */
    public void login(String username, String password, String country, String appVersion, String appName, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/account/login";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", username);
        parameterMap.put("password", CommonUtils.encodeMD5(password));
        parameterMap.put("appType", APP_TYPE);
        parameterMap.put("appName", appName);
        parameterMap.put("appVersion", appVersion);
        parameterMap.put("country", country);
        parameterMap.put("token", "");
        httpUtils.post(url, parameterMap, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Empty replies skip all parsing and go straight to the caller.
                    if (!CommonUtils.isEmptyJson(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optBoolean("success")) {
                            // The plain password is kept, not its hash, because each later request
                            // and the device command below apply encodeMD5 themselves.
                            currentUsername = username;
                            currentPassword = password;
                            CmdSetUseramePasswordParameter cmdSetUseramePasswordParameter = new CmdSetUseramePasswordParameter();
                            cmdSetUseramePasswordParameter.setApiID(38);
                            cmdSetUseramePasswordParameter.setApiDescription("setUserNamePassword");
                            cmdSetUseramePasswordParameter.setUserName(currentUsername);
                            cmdSetUseramePasswordParameter.setPassword(CommonUtils.encodeMD5(currentPassword));
                            // The command result is only logged. Its failure does not change what
                            // the caller's callback receives.
                            CmdCommonSendResult cmdCommonSendResult = NetworkLibApi.getInstance().cmdSetUsernamePassword(cmdSetUseramePasswordParameter);
                            if (cmdCommonSendResult.isResult())
                                Log.w(TAG, "setUserNamePassword send Success");
                            else
                                Log.w(TAG, "setUserNamePassword send Failed:" + cmdCommonSendResult.getException());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on every successful HTTP reply, including ones whose success field is
                // false or unparsable, so callers must check success in the body themselves.
                callback.onSuccess(response);
            }

            @Override
            public void onError(String errorResponse) {
                callback.onError(errorResponse);
            }
        });
    }

    /**
     * Registers a push registration ID for the logged-in user, using the session credentials.
     */
    public void uploadResId(String registrationId, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/account/push/registration";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("registrationId", registrationId);
        httpUtils.post(url, parameterMap, callback);
    }

    public void getLatest24HoursEnergy(String macAddress, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/device/watt";
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // The offset is in milliseconds, so we divide by 3600000 to get hours
        int offsetInHours = tz.getOffset((new Date()).getTime()) / 3600000;

        // Positive and zero values need the explicit "+", giving "GMT+5" or "GMT+0". Negative
        // values already carry their sign when concatenated, giving "GMT-3".
        String timeZone = "GMT" + ((offsetInHours >= 0) ? "+" + offsetInHours : offsetInHours);

        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("macAddress", macAddress);
        parameterMap.put("timeZone", timeZone);
        // Sent as a GET, so HttpUtils receives the parameter map rather than a form body.
        httpUtils.get(url, parameterMap, callback);
    }

    public void getLatest30DaysEnergy(String macAddress, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/device/energy/day";
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // The offset is in milliseconds, so we divide by 3600000 to get hours
        int offsetInHours = tz.getOffset((new Date()).getTime()) / 3600000;

        String timeZone = "GMT" + ((offsetInHours >= 0) ? "+" + offsetInHours : offsetInHours);

        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("macAddress", macAddress);
        parameterMap.put("timeZone", timeZone);
        // The day count is fixed here; callers cannot choose another range through this method.
        parameterMap.put("days", 30);
        httpUtils.get(url, parameterMap, callback);
    }

    /**
     * Unlike the hourly and daily queries, this request sends neither a timeZone nor a range
     * count, only credentials and the MAC address.
     */
    public void getLatestOneYearEnergy(String macAddress, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/device/energy/month";
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // The offset is in milliseconds, so we divide by 3600000 to get hours
        int offsetInHours = tz.getOffset((new Date()).getTime()) / 3600000;

        // Computed but not sent for this request
        String timeZone = "GMT" + ((offsetInHours >= 0) ? "+" + offsetInHours : offsetInHours);

        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("macAddress", macAddress);
        httpUtils.get(url, parameterMap, callback);
    }

    /**
     * Needs no login and sends no password, only the access key and the given username.
     */
    public void forgetPassword(String username, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/account/password/forget";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", username);
        httpUtils.post(url, parameterMap, callback);
    }

    public void resetPassword(String macAddress, String username, String newPassword, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/account/password/reset";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", username);
        // Normalises a non-empty MAC by removing colons and upper-casing, e.g. "aa:bb:cc:dd:ee:ff"
        // becomes "AABBCCDDEEFF". An empty value is passed through unchanged.
        parameterMap.put("macAddress", CommonUtils.isEmpty(macAddress) ? macAddress : macAddress.replaceAll(":", "").toUpperCase());
        parameterMap.put("newPassword", CommonUtils.encodeMD5(newPassword));
        httpUtils.post(url, parameterMap, callback);
    }

    /**
     * The username comes from the session, but the old password is taken from the argument, so the
     * caller supplies it rather than this class checking it against the stored one.
     */
    public void changePassword(String oldPassword, final String newPassword, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/account/password/change";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("old_password", CommonUtils.encodeMD5(oldPassword));
        parameterMap.put("new_password", CommonUtils.encodeMD5(newPassword));
        // Same wrapping pattern as login: the session update and device push happen before the
        // caller's callback, which is still called on every successful HTTP reply.
        httpUtils.post(url, parameterMap, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!CommonUtils.isEmptyJson(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optBoolean("success")) {
                            // Updated only after the server confirms, so a failed change leaves
                            // the previous password in use for later requests.
                            currentPassword = newPassword;
                            CmdSetUseramePasswordParameter cmdSetUseramePasswordParameter = new CmdSetUseramePasswordParameter();
                            cmdSetUseramePasswordParameter.setApiID(38);
                            cmdSetUseramePasswordParameter.setApiDescription("setUserNamePassword");
                            cmdSetUseramePasswordParameter.setUserName(currentUsername);
                            // The device layer receives the new password hashed, matching what
                            // login sends after sign-in.
                            cmdSetUseramePasswordParameter.setPassword(CommonUtils.encodeMD5(currentPassword));
                            CmdCommonSendResult cmdCommonSendResult = NetworkLibApi.getInstance().cmdSetUsernamePassword(cmdSetUseramePasswordParameter);
                            if (cmdCommonSendResult.isResult())
                                Log.w(TAG, "setUserNamePassword send Success");
                            else
                                Log.w(TAG, "setUserNamePassword send Failed:" + cmdCommonSendResult.getException());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(response);
            }

            @Override
            public void onError(String errorResponse) {
                callback.onError(errorResponse);
            }
        });
    }

    /**
     * Uses the credentials passed in, not the session fields, and leaves the session fields
     * unchanged whatever the outcome.
     */
    public void deleteUserInfo(String username, String password, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/account/deleteUserInfo";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", username);
        parameterMap.put("password", CommonUtils.encodeMD5(password));
        httpUtils.post(url, parameterMap, callback);
    }

    /**
     * Session-authenticated POST. It returns the reply unmodified, unlike the Wi-Fi list below.
     */
    public void getNoGroupDeviceList(HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/nogroup/device/list";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        httpUtils.post(url, parameterMap, callback);
    }

    public void getWIFIDeviceList(HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/device/wifi/list";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        // Sent as a GET, and wrapped so that confirmed replies are filtered before reaching the
        // caller.
        httpUtils.get(url, parameterMap, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!CommonUtils.isEmptyJson(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optBoolean("success")) {
                            // Filtering is applied only when the reply parses and success is true.
                            // Every other path hands the caller the raw reply.
                            String filterResponse = ParseUtil.filterWIFIDevices(response);
                            callback.onSuccess(filterResponse);
                        } else {
                            callback.onSuccess(response);
                        }
                    } else {
                        callback.onSuccess(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure still delivers the unfiltered reply as a success, so the
                    // caller is always answered through onSuccess for any HTTP-level success.
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(String errorResponse) {
                callback.onError(errorResponse);
            }
        });
    }

    /**
     * Sends the full device record in one request, so every field must be supplied even when only
     * one changes.
     */
    public void editDevice(String macAddress, String deviceType, int childType, String companyCode, String authCode, double longitude, double latitude, String globalName, String deviceName, String deviceName2, String imageName, String imageName2, int orderNumber, long lastOperation, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/device/wifi/edit";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("macAddress", macAddress);
        parameterMap.put("companyCode", companyCode);
        parameterMap.put("authCode", authCode);
        // longitude, latitude and lastOperation are placed as numbers, while childType and
        // orderNumber below are converted to strings first.
        parameterMap.put("longtitude", longitude);
        parameterMap.put("latitude", latitude);
        parameterMap.put("deviceType", deviceType);
        parameterMap.put("type", String.valueOf(childType));
        // Optional names and images are sent as empty strings instead of being left out or sent as
        // null.
        parameterMap.put("globalName", CommonUtils.isEmpty(globalName) ? "" : globalName);
        parameterMap.put("deviceName", CommonUtils.isEmpty(deviceName) ? "" : deviceName);
        parameterMap.put("deviceName2", CommonUtils.isEmpty(deviceName2) ? "" : deviceName2);
        parameterMap.put("imageName", CommonUtils.isEmpty(imageName) ? "" : imageName);
        parameterMap.put("imageName2", CommonUtils.isEmpty(imageName2) ? "" : imageName2);
        parameterMap.put("orderNumber", String.valueOf(orderNumber));
        parameterMap.put("lastOperation", lastOperation);
        httpUtils.post(url, parameterMap, callback);
    }

    /**
     * Uploads a file from dir under the given name, with the session credentials attached as
     * parameters.
     */
    public void uploadImage(String imageName, String dir, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/device/image/upload";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("imageName", imageName);
        // When the name is empty or the file does not exist, the method returns without any
        // request, and the callback is never invoked.
        if (CommonUtils.isEmpty(imageName)) return;
        File file = new File(dir, imageName);
        if (!file.exists()) return;
        httpUtils.uploadImage(url, parameterMap, imageName, file, callback);
    }

    /**
     * Downloads only when no usable local copy exists, so a cached image is never refreshed by
     * this method.
     */
    public void downloadImage(String imageName, String dir, HttpUtils.HttpCallback callback) {
        File file = new File(dir, imageName);
        // A zero-length file is removed first, so an earlier empty download is retried rather than
        // treated as cached.
        if (file.exists() && file.length() == 0) {
            file.delete();
        }
        // When a non-empty file is already present, nothing is requested and the callback is not
        // called. Callers must check the file themselves.
        if (!file.exists())
            httpUtils.downLoadImage(HTTP_DOMAIN + "/UploadedFile/" + imageName, file, callback);
    }

    /**
     * pin and lastOperation are sent as longs; the image is sent under the key groupImage.
     */
    public void updateGroupInfo(String groupId, String groupName, String groupImage, long pin, long lastOperation, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/group/update/info";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("groupId", groupId);
        parameterMap.put("groupName", groupName);
        parameterMap.put("pin", pin);
        parameterMap.put("groupImage", groupImage);
        parameterMap.put("lastOperation", lastOperation);
        httpUtils.post(url, parameterMap, callback);
    }

    /**
     * devices is passed through as one preformatted string; this method does not build or check
     * its contents.
     */
    public void updateGroupDevices(String groupId, String devices, long lastOperation, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/group/device/connection";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("groupId", groupId);
        parameterMap.put("devices", devices);
        parameterMap.put("lastOperation", lastOperation);
        httpUtils.post(url, parameterMap, callback);
    }

    public void getGroupList(int groupType, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/group/list";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        // groupType is converted to a string, as it is in addGroup.
        parameterMap.put("groupType", String.valueOf(groupType));
        httpUtils.post(url, parameterMap, callback);
    }

    public void getGroupDeviceList(String groupId, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/group/device/list";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("groupId", groupId);
        httpUtils.post(url, parameterMap, callback);
    }

    /**
     * The group image is sent under the key imageName here, while updateGroupInfo sends it as
     * groupImage.
     */
    public void addGroup(String groupName, String groupImage, String devices, int groupType, long pin, long lastOperation, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/group/add";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("groupName", groupName);
        parameterMap.put("imageName", groupImage);
        parameterMap.put("pin", pin);
        parameterMap.put("devices", devices);
        parameterMap.put("groupType", String.valueOf(groupType));
        parameterMap.put("lastOperation", lastOperation);
        httpUtils.post(url, parameterMap, callback);
    }

    public void deleteGroup(String groupId, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/group/delete";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("groupId", groupId);
        httpUtils.post(url, parameterMap, callback);
    }

    /**
     * Creates a timer entry, or updates one when update is true, for the given group.
     */
    public void addTorteVex(int num, int activated, int repeat, int startHour, int startMin, int endHour, int endMin, String groupId, boolean update, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/group/update/timer";
        // Pack both flag parts into one value
        int flag = (activated << 7) | repeat;
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("groupId", groupId);
        // num is sent only when update is false, so an update request carries no num.
        if (!update) parameterMap.put("num", String.valueOf(num));
        parameterMap.put("flag", String.valueOf(flag));
        parameterMap.put("startHour", String.valueOf(startHour));
        parameterMap.put("startMin", String.valueOf(startMin));
        parameterMap.put("endHour", String.valueOf(endHour));
        parameterMap.put("endMin", String.valueOf(endMin));
        httpUtils.post(url, parameterMap, callback);
    }

    /**
     * num and groupId together select the timer entry to remove.
     */
    public void deleteTorteVex(int num, String groupId, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/group/delete/timer";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("num", String.valueOf(num));
        parameterMap.put("groupId", groupId);
        httpUtils.post(url, parameterMap, callback);
    }

    public void getTorteVexList(String groupId, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/group/list/timer";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("groupId", groupId);
        httpUtils.post(url, parameterMap, callback);
    }

    /**
     * The wrapper mirrors the server-side delete to the device layer once the server reports
     * success.
     */
    public void deleteDevice(String macAddress, long lastOperation, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/device/wifi/delete";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("macAddress", macAddress);
        parameterMap.put("lastOperation", lastOperation);
        httpUtils.post(url, parameterMap, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (!CommonUtils.isEmptyJson(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optBoolean("success")) {
                            // The device command carries the MAC address exactly as the caller
                            // passed it, without the normalising that resetPassword applies.
                            CmdDeleteDeviceParameter cmdDeleteDeviceParameter = new CmdDeleteDeviceParameter();
                            cmdDeleteDeviceParameter.setApiID(37);
                            cmdDeleteDeviceParameter.setApiDescription("deleteDevice");
                            cmdDeleteDeviceParameter.setMacAddr(macAddress);
                            CmdCommonSendResult cmdCommonSendResult = NetworkLibApi.getInstance().cmdDeleteDevice(cmdDeleteDeviceParameter);
                            if (cmdCommonSendResult.isResult())
                                Log.w(TAG, "deleteDevice send Success");
                            else
                                Log.w(TAG, "deleteDevice send Failed:" + cmdCommonSendResult.getException());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Forwarded on every successful HTTP reply, whether or not the device command was
                // sent or succeeded.
                callback.onSuccess(response);
            }

            @Override
            public void onError(String errorResponse) {
                callback.onError(errorResponse);
            }
        });
    }

    public void addFeedback(String content, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/feedback/add";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("content", content);
        httpUtils.post(url, parameterMap, callback);
    }

    /**
     * The only feedback call sent as a GET; adding and deleting use POST.
     */
    public void getFeedback(HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/feedback/list";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        httpUtils.get(url, parameterMap, callback);
    }

    /**
     * id selects the feedback entry and is sent as the caller's string.
     */
    public void deleteFeedback(String id, HttpUtils.HttpCallback callback) {
        String url = HTTP_DOMAIN + "/api/feedback/delete";
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("accessKey", ACCESS_KEY);
        parameterMap.put("username", currentUsername);
        parameterMap.put("password", CommonUtils.encodeMD5(currentPassword));
        parameterMap.put("id", id);
        httpUtils.post(url, parameterMap, callback);
    }

    public void downloadAppFile(String appName, String version, String fileName, String dir, HttpUtils.DownLoadFileCallback callback) {
        // For example, appName "rec" and version "2.1" give HTTP_DOMAIN + "/files/rec-2.1.apk".
        String url = HTTP_DOMAIN + "/files/" + appName + "-" + version + ".apk";
        File baseDir = new File(dir);
        // Missing directories are created so the target file below can be written.
        if (!baseDir.exists())
            baseDir.mkdirs();
        if (CommonUtils.isEmpty(fileName))
            fileName = CommonUtils.getFilename(url);
        File file = new File(dir + "/" + fileName);
        // Any existing file of that name is removed first, so the download never appends to or
        // mixes with an older copy.
        if (file.exists())
            file.delete();
        httpUtils.downloadFile(url, file, callback);
    }
}
