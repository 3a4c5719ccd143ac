/*
 * Runs a timed search for new devices: a 1.2-second timer advances a counter from 0 to 100 that
 * drives a circular progress bar. Meanwhile the saved Wi-Fi SSID and password are pushed out over
 * the air, and a bound communication service sends UDP find requests. The launch extra "type"
 * picks the push path: type 1 runs a background SmartLinkWorker task and calls NetLibApi
 * searchDevice on every tick; other types use the shared multicast linker in mix type 1 and then
 * mix type 2. Found MACs arrive through onSearchResult, are kept newest first in macList and shown
 * in the RecyclerView; macList, count and deviceFound are carried across recreation in the saved
 * state. When the counter reaches 100 with nothing found, a dialog leads to help screens chosen
 * from "flag" and "type".
 */
package com.rallador.recpro.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.rallador.recpro.api.NetLibApi;
import com.rallador.recpro.entity.Device;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.otto.Subscribe;

import app.adapter.DeviceSearchAdapter;
import app.store2.ActivityNavigator;
import app.util.AccountPrefs;
import app.util.DeviceConnector;
import app.util.NetworkUtils;
import app.util.StringUtils;

import smartconfig.SmartLinkHandle;
import smartconfig.SmartLinkWorker;

import event.BusProvider;

import codec.ByteEncoder;
import com.rallador.rec.netlib.util.NetUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import listener.DeviceEventHub;
import listener.SearchListener;

/**
 * Receives found-device results as a SearchListener and linker callbacks as an
 * OnSmartLinkListener; the linker's completion and timeout callbacks are left empty, so the
 * progress timer alone decides when a run ends.
 */
public class SearchDeviceActivity extends NoTitleBaseActivity implements SearchListener, OnSmartLinkListener {

    private static final String TAG = "SearchDeviceActivity";
    @BindView(R.id.findProgress)
    CircularProgressBar findProgress;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.progressText)
    TextView progressText;
    @BindView(R.id.descripeText)
    TextView descripeText;
    @BindView(R.id.spaceView)
    View mSpaceView;
    @BindView(R.id.stopLayout)
    LinearLayout stopLayout;
    @BindView(R.id.progressLayout)
    RelativeLayout progressLayout;
    @BindView(R.id.descripeExtra)
    TextView descripeExtra;
    @BindView(R.id.stopImage)
    ImageView stopImage;
    @BindView(R.id.stopBtn)
    Button stopBtn;
    /**
     * Created lazily in startProgressTimer and set back to null after cancel, so null means no
     * progress run is scheduled.
     */
    private Timer timer;
    protected CommunicationService communicationService;
    /**
     * Set to true by the first successful search result and never reset here; at tick 100 it
     * chooses between the finished view and the not-found dialog.
     */
    private boolean deviceFound = false;
    /**
     * Holds MAC strings, newest first and without repeats. onCreate replaces it with the saved
     * list when the activity is recreated.
     */
    private ArrayList macList = new ArrayList();
    /**
     * Number of timer ticks so far, shown directly as the percentage because maxCount is 100; 100
     * ticks at 1200 ms each give 120 s, the same as the linker timeout set in onCreate.
     */
    private int count = 0;
    private int maxCount = 100;
    /**
     * Tick at which the multicast linker moves from mix type 1 to mix type 2; 40 ticks × 1.2 s is
     * about 48 s into the run.
     */
    private int switchThreshold = 40;
    private DeviceSearchAdapter deviceAdapter;
    private AccountPrefs wifiProfile;
    private Context context;
    private DeviceConnector deviceConnector;
    /**
     * Read from the launch intent (default 1) and used only to choose which help or guide screen
     * to open after a failed search.
     */
    private int flag;
    /**
     * Read from the launch intent (default 0). 1 selects the SmartLinkWorker path plus NetLibApi
     * polling. 0 is the only value that switches mix type at tick 40. 2 hides the AP-mode link and
     * sends the dialog's confirm button through navigateByFlag.
     */
    private int type = 0;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Filled once in onCreate from the cached scan list; it stays null if the saved SSID is not in
     * that list, and the network receiver then never reconnects.
     */
    private ScanResult matchedScanResult;
    private MulticastSmartLinker smartLinker;
    private WifiManager wifiManager;
    private SmartLinkTask smartLinkTask;

    /**
     * The service reference is only set here, and bind/unbind use its null state to decide whether
     * a binding exists.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            communicationService = ((CommunicationService.LocalBinder) service).getService();
            // Find requests go out only after the binder has been received, so every successful
            // (re)connection sends a fresh batch.
            sendFindDeviceRequests();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unbinding first matters: it clears the stale reference, and bindCommunicationService
            // binds only while communicationService is null.
            unbindCommunicationService();
            bindCommunicationService();
        }
    };

    /**
     * Issues three find calls on the controller singleton with identical timing arguments: the
     * first two carry an empty auth-code array and the third a two-byte code.
     */
    private void sendFindDeviceRequests() {
        // 发送寻找新设备的请求
        UdpFindDeviceController.getInstance().startFindNewDeviceByAuthCode(
                (byte) 0x00,
                (byte) 0x00,
                new byte[]{},
                3000,
                3000,
                20
        );

        // 再次发送寻找设备请求
        UdpFindDeviceController.getInstance().startFindNewDeviceByAuthCode(
                (byte) 0x00,
                (byte) 0x00,
                new byte[]{},
                3000,
                3000,
                20
        );

        // 发送使用特定认证码的寻找设备请求
        UdpFindDeviceController.getInstance().startFindNewDeviceByAuthCode(
                (byte) 0x00,
                (byte) 0x00,
                new byte[]{ (byte) 0xAC, 0x51}, // AC 51
                3000,
                3000,
                20
        );
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onTimeOut() {

    }


    /**
     * 用于接收网络变化的广播接收器。
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Runs on every connectivity broadcast but acts only while a connection exists. If the
         * current SSID is not the saved one and a matching scan result was found, it reconnects
         * through deviceConnector with the password stored for that result's SSID.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 检查当前是否已连接网络
            if (NetworkUtils.isNetworkConnected(SearchDeviceActivity.this)) {
                dismissProgressDialog();
                String currentSSID = NetworkUtils.getCurrentSsid(SearchDeviceActivity.this);
                // 检查当前连接的网络是否为目标SSID
                if (!wifiProfile.getSsid().equals(currentSSID) && matchedScanResult != null) {
                    // 连接到目标网络
                    deviceConnector.connect(matchedScanResult, wifiProfile.getPassword(matchedScanResult.SSID));
                }
            }
        }
    }

    /**
     * 注册网络广播接收器。
     */
    private void registerNetworkReceiver() {
        // 创建IntentFilter，用于过滤网络连接变化的广播
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // 创建并注册广播接收器
        networkReceiver = new NetworkChangeReceiver();
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives for the
        // whole activity, not just while it is visible.
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 查找与wifiProfile中指定SSID匹配的WiFi扫描结果。
     */
    private void findMatchingScanResult() {
        // 获取扫描结果列表
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // Reads the system's cached results without starting a scan, so a network the device has
        // not scanned recently will not be found.
        if (scanResults != null && scanResults.size() > 0) {
            // 遍历扫描结果列表
            for (int i = 0; i < scanResults.size(); i++) {
                // 检查SSID是否匹配
                if (scanResults.get(i).SSID.equals(wifiProfile.getSsid())) {
                    // 找到匹配的扫描结果，保存并退出循环
                    matchedScanResult = scanResults.get(i);
                    // The first entry whose SSID matches wins; with no match the field keeps its
                    // earlier value.
                    return;
                }
            }
        }
    }

    /**
     * 显示设备未找到的对话框，并根据类型启动相应的操作。
     */
    private void showNotFoundDialog() {
        // For type 1 this cancels the worker task before the dialog appears, so provisioning stops
        // once the search is judged failed.
        stopSearchIfPending();

        // Once any device has been found, a later failure report or the final tick shows no dialog
        // at all.
        if (!deviceFound) {
            // 显示未找到设备的对话框
            MAlertDialog dialog = new MAlertDialog(this);
            dialog.setView(LayoutInflater.from(this).inflate(R.layout.layout_search_not_found, null));
            // The confirm button leads to the flag-based help screens for type 2 and to the common
            // guide, passing flag, for every other type.
            final Button btn = (Button)
                    dialog.getView().findViewById(R.id.confirmBtn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (type == 2) {
                        navigateByFlag();
                    } else {
                        ActivityNavigator.openSearchCommonGuide(SearchDeviceActivity.this, flag);
                    }
                }
            });
            // 设置链接文本
            TextView links = (TextView)
                    dialog.getView().findViewById(R.id.link);
            String content = getString(R.string.label_smartlink_config_link);
            SpannableString span = new SpannableString(content);
            // The underline spans the whole label, from index 0 to its length, so the text reads
            // as a link.
            span.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            links.setText(span);
            // Tapping the underlined text starts an ACTION_VIEW intent through openLinkPage.
            links.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLinkPage();
                }
            });

            // 设置进入AP模式的文本和点击事件
            TextView enterApMode = (TextView)
                    dialog.getView().findViewById(R.id.enterApMode);
            String content1 = getString(R.string.label_enter_ap_mode);
            SpannableString span1 = new SpannableString(content1);
            span1.setSpan(new UnderlineSpan(), 0, content1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            enterApMode.setText(span1);
            enterApMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 根据flag启动不同的活动
                    dialog.dismiss();
                    navigateByFlag();
                }
            });
            // For type 2 the AP-mode entry is hidden, because the confirm button already leads to
            // the same navigateByFlag path.
            if (type == 2) {
                enterApMode.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 启动进度定时器，用于更新设备搜索进度。
     */
    private void startProgressTimer() {
        // A timer left from an earlier call is reused rather than replaced.
        if (timer == null) {
            timer = new Timer();
        }

        // The first run has zero delay, so the first tick happens at once; after that one tick
        // every 1200 ms, about 120 s for the full 100 ticks.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick is moved to the UI thread because it changes views and count, which
                // onSearchResult and the dialog also use there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 在UI线程中更新搜索进度和状态
                        if (type == 1) {
                            // In type 1 every tick also asks NetLibApi to search, so discovery is
                            // polled about every 1.2 s alongside the worker task.
                            NetLibApi.getInstance().searchDevice(); // 执行设备搜索（如果类型为1）
                        }

                        // 更新搜索计数
                        count++;

                        // 判断搜索是否结束
                        if (count == maxCount) {
                            // Entered only on the tick where count becomes exactly 100; for
                            // example, a run restored at 99 gets there on its first tick.
                            findProgress.setProgress(100); // 设置进度条为100%
                            // A found device shows the done icon and swaps the stop image for the
                            // stop button; otherwise 100% stays shown under the not-found dialog.
                            if (deviceFound) {
                                // 如果设备已找到，显示完成状态
                                progressText.setText("");
                                findProgress.setBackgroundResource(R.drawable.icon_search_done);
                                stopImage.setVisibility(View.GONE);
                                stopBtn.setVisibility(View.VISIBLE);
                            } else {
                                // 如果设备未找到，显示100%进度并提示用户
                                progressText.setText(100 + "%");
                                showNotFoundDialog(); // 显示未找到设备的对话框
                            }
                        }

                        // 在搜索过程中的特定阈值进行操作
                        if (count < maxCount) {
                            // 在切换阈值时停止SmartLinker并启动新的
                            if (count == switchThreshold && type == 0) {
                                // 取消SmartLink任务（如果有）
                                stopSearchIfPending();

                                // 日志输出
                                Log.d(TAG, "v8 count:" + count);

                                // 检查并停止V3配网
                                if (smartLinker.getMixType() == 1) {
                                    // At tick 40 in type 0, only a running mix-type-1 session is
                                    // stopped; a session already in mix type 2 keeps running and
                                    // the start below is skipped because isSmartLinking is still
                                    // true.
                                    if (smartLinker.isSmartLinking()) {
                                        smartLinker.stop();
                                        Log.d(TAG, "v3 stop");
                                    }
                                }

                                // 启动新的SmartLinker配置
                                try {
                                    Log.d(TAG, "v8 start");
                                    // The new session reuses the saved SSID and its stored
                                    // password, now in mix type 2.
                                    if (!smartLinker.isSmartLinking()) {
                                        smartLinker.setMixType(2);
                                        smartLinker.start(getApplicationContext(),
                                                wifiProfile.getPassword(wifiProfile.getSsid()),
                                                wifiProfile.getSsid());
                                    }
                                } catch (Exception e) {
                                    // A failed start is only printed; the timer keeps ticking and
                                    // the run still ends at 100.
                                    e.printStackTrace();
                                }
                            }

                            // Because maxCount is 100, count serves both as the bar's progress
                            // value and as the percentage text; for example, tick 37 shows "37%".
                            findProgress.setProgress(count); // 更新进度条
                            progressText.setText(count + "%"); // 更新进度文本
                        } else {
                            // 在搜索完成后，停止定时器
                            if (timer != null) {
                                // Reached on the tick that makes count 100, right after the done
                                // or not-found handling above; it stops any linker session and
                                // cancels the timer, and setting timer to null lets onDestroy's
                                // stopProgressTimer skip it.
                                if (smartLinker != null && smartLinker.isSmartLinking() == true) {
                                    Log.d(TAG, "smart stop");
                                    smartLinker.stop();
                                }

                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });
            }
        }, 0, 1200); // 定时器每1.2秒执行一次
    }

    /**
     * 刷新设备搜索状态，并设置相关UI元素和逻辑。
     */
    private void refreshSearchState() {
        // 判断是否有已发现的设备列表，如果有则显示相关信息，否则显示默认布局
        if (null != macList && macList.size() > 0) {
            // Called once from initDeviceList during onCreate. It rebuilds the screen from
            // restored state; with saved MACs it uses the same compact preset and device count
            // text as onSearchResult.
            progressText.setTextSize(30); // 设置文本大小
            applyLayoutWeights(1f, 12, 3f, 1f, 40); // 应用布局权重

            // 显示已发现的设备数量
            descripeExtra.setVisibility(View.GONE);
            descripeText.setText(String.format(getString(R.string.tip_discovered), macList.size()));

            // Hands the (possibly restored) list to the adapter so already found devices show
            // again after recreation.
            deviceAdapter.setDevices(macList); // 更新适配器中的设备列表
        } else {
            progressText.setTextSize(40); // 设置文本大小
            applyLayoutWeights(2f, 40, 2f, 1f, 0); // 应用布局权重
        }

        // The timer starts only while ticks remain; a run restored at 100 starts no timer.
        if (maxCount - count > 0) {
            startProgressTimer(); // 启动进度计时器
        }

        // type为1时使用SmartLink任务
        if (type == 1) {
            // For type 1 a fresh worker task is started; the multicast linker below is not used.
            startSmartLinkTask(); // 启动SmartLink任务
        } else {
            // 根据计数切换不同的SmartLinker
            if (maxCount - count > 0) {
                // The mix type is picked from the current count. For example, a fresh run at 0
                // starts mix type 1, while a run restored at 55 goes straight to mix type 2.
                if (count <= switchThreshold) {
                    Log.d(TAG, "v3 count:" + count);
                    if (!smartLinker.isSmartLinking()) {
                        try {
                            Log.d(TAG, "v3 start");
                            smartLinker.setMixType(1);
                            // This inner check only logs the SSID before the start call.
                            if (!smartLinker.isSmartLinking()) {
                                Log.d(TAG, "ssid:" + wifiProfile.getSsid());
                            }
                            smartLinker.start(getApplicationContext(),
                                    wifiProfile.getPassword(wifiProfile.getSsid()),
                                    wifiProfile.getSsid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // Only a running mix-type-1 session is stopped; a running session of
                        // another mix type keeps going and no new start is made.
                        if (smartLinker.getMixType() == 1) {
                            if (smartLinker.isSmartLinking()) {
                                smartLinker.stop();
                                Log.d(TAG, "v3 stop");
                            }
                        }
                        Log.d(TAG, "v8 count:" + count);
                        if (!smartLinker.isSmartLinking()) {
                            Log.d(TAG, "v8 start");
                            smartLinker.setMixType(2);
                            smartLinker.start(getApplicationContext(),
                                    wifiProfile.getPassword(wifiProfile.getSsid()),
                                    wifiProfile.getSsid());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // 更新UI状态
        if (count < maxCount) {
            // Shows the current or restored percentage right away instead of waiting for the first
            // tick.
            findProgress.setProgress(count); // 更新进度条进度
            progressText.setText(count + "%"); // 更新进度文本
        }

        // A restored count of 100 gets the finished view directly, since no timer was started to
        // reach that branch.
        if (count == maxCount) {
            // 搜索已完成，更新UI以显示完成状态
            findProgress.setProgress(100);
            progressText.setText("");
            findProgress.setBackgroundResource(R.drawable.icon_search_done);
            stopImage.setVisibility(View.GONE);
            stopBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 启动SmartLink任务，尝试通过SmartLinker连接到设备。
     */
    private void startSmartLinkTask() {
        // Builds the five byte arrays that runSmartLink reads by position: SSID, BSSID, password,
        // option and method.
        byte[] ssid = null; // 保存WiFi的SSID
        byte[] bssid = null; // 保存WiFi的BSSID
        byte[] pssword = null; // 保存WiFi密码
        // String.valueOf(0) gives "0", so option holds one byte; runSmartLink parses it back to a
        // time of 0, not the -1 it uses for an empty option.
        byte[] option = String.valueOf(0).getBytes(); // 初始化操作为0
        // Method byte 0 makes runSmartLink call setOption(false); only 1 would enable it.
        byte[] smartlinkMethod = {0}; // 初始化SmartLink的方法

        // 扫描WiFi并获取扫描结果
        wifiManager.startScan();
        // startScan is asynchronous, so this reads the results cached so far rather than the
        // outcome of the scan just requested.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        ScanResult sr = null;
        if (scanResults != null && scanResults.size() > 0) {
            for (int i = 0; i < scanResults.size(); i++) {
                if (scanResults.get(i).SSID.equals(wifiProfile.getSsid())) {
                    sr = scanResults.get(i);
                    break;
                }
            }
        }

        // Without a scan entry for the saved SSID no task starts, but the progress timer still
        // runs to 100 and can end in the not-found dialog.
        if (sr == null) {
            // 未找到指定的SSID，直接返回
            return;
        }

        ssid = ByteEncoder.stringToBytes(sr.SSID);
        // The BSSID string is turned into a long and then into MAC bytes using NetUtil.
        bssid = NetUtil.longToMacAddressBytes(NetUtil.macAddressStringToLong(sr.BSSID));
        // The password is looked up by the saved SSID, not by the scanned entry's SSID.
        pssword = ByteEncoder.stringToBytes(wifiProfile.getPassword(wifiProfile.getSsid()));

        // 启动SmartLink任务
        if (smartLinkTask != null) {
            // Any earlier task is cancelled and its worker stopped before a new one starts.
            smartLinkTask.cancelTask(); // 取消之前的任务
        }
        smartLinkTask = new SmartLinkTask(SearchDeviceActivity.this);
        // The argument order must match the indices 0 to 4 that runSmartLink reads.
        smartLinkTask.execute(ssid, bssid, pssword, option, smartlinkMethod);
    }

    /**
     * 停止搜索（如果适用）。
     */
    private void stopSearchIfPending() {
        // 根据类型停止不同的搜索或连接任务
        if (type == 1) {
            // Only type 1 owns a worker task; for other types this does nothing, and the multicast
            // linker is stopped by the timer code.
            cancelSmartLinkTask();
        }
    }

    /**
     * 取消正在进行的SmartLink任务。
     */
    public void cancelSmartLinkTask() {
        // 取消SmartLink任务
        if (smartLinkTask != null) {
            smartLinkTask.cancelTask();
        }
    }

    /**
     * 处理SmartLink任务的静态内部类。
     */
    private static class SmartLinkTask extends AsyncTask<byte[], Void, List> {
        /**
         * Holds the activity only weakly, so a long-running worker does not keep a finished
         * activity in memory.
         */
        private WeakReference activityRef;
        private SmartLinkHandle handle;
        /**
         * Guards the building and configuring of handle; handle.start runs after the lock is
         * released.
         */
        private final Object lock = new Object();

        SmartLinkTask(SearchDeviceActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        protected void onPreExecute() {
            // 在任务开始之前执行的操作（这里为空）
        }

        /**
         * 取消SmartLink任务。
         */
        void cancelTask() {
            // cancel(true) interrupts the background thread and means onPostExecute is not called;
            // handle.stop also ends a worker that is blocked in start.
            cancel(true);
            if (handle != null) {
                handle.stop();
            }
        }

        /**
         * 运行SmartLink任务的具体逻辑（子线程）。
         *
         * @param params 传递给任务的参数数组。
         * @return SmartLink任务的结果。
         */
        @Override
        protected List doInBackground(byte[]... params) {
            return runSmartLink(params);
        }

        /**
         * 处理SmartLink任务的结果。
         *
         * @param smartLinkHandles SmartLink任务的结果。
         */
        @Override
        protected void onPostExecute(List smartLinkHandles) {
            // The result is passed to onSmartLinkResult, whose body is empty, so the list returned
            // by the worker is dropped.
            onSmartLinkResult(smartLinkHandles);
        }

        /**
         * 处理SmartLink任务的结果（主线程）。
         *
         * @param smartLinkHandles SmartLink任务的结果。
         */
        protected void onSmartLinkResult(List smartLinkHandles) {
        }

        /**
         * 运行SmartLink任务的具体逻辑（子线程）。
         *
         * @param params 传递给任务的参数数组。
         * @return SmartLink任务的结果。
         */
        protected List runSmartLink(byte[]... params) {
            // The activity is needed only for its application context when the worker is built.
            SearchDeviceActivity activity = (SearchDeviceActivity) activityRef.get();
            int time;

            synchronized (lock) {
                byte[] ssid = params[0];
                byte[] bssid = params[1];
                byte[] pssword = params[2];
                byte[] option = params[3];
                byte[] smartlinkMethod = params[4];
                // An empty option means -1 is passed to start; the "0" from startSmartLinkTask
                // parses to 0.
                if (option.length == 0) {
                    time = -1; // 如果未指定时间，则设置为-1
                } else {
                    time = Integer.parseInt(new String(option));
                }
                Context context = activity.getApplicationContext();

                handle = new SmartLinkWorker(ssid, bssid, pssword, context);
                // Only a method byte of 1 turns the option on.
                handle.setOption(smartlinkMethod[0] == 1); // 根据方法参数设置选项
            }

            // Blocks the background thread until the worker finishes or cancelTask stops it.
            return handle.start(time); // 开始SmartLink任务并返回结果
        }
    }

    /**
     * 注销网络广播接收器。
     */
    private void unregisterNetworkReceiver() {
        // 注销广播接收器
        if (networkReceiver != null) {
            // Unregisters the receiver created in registerNetworkReceiver; the field keeps its
            // reference afterwards.
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 应用布局权重的方法。
     *
     * @param progressLayoutWeight      进度条布局的权重。
     * @param spaceHeightDp             空白视图的高度（单位：dp）。
     * @param macListWeight             设备列表布局的权重。
     * @param stopLayoutWeight          停止/繁忙布局的权重。
     * @param descriptionBottomMarginDp 描述文本的下边距高度（单位：dp）。
     */
    private void applyLayoutWeights(float progressLayoutWeight, int spaceHeightDp, float macListWeight,
                                    float stopLayoutWeight, int descriptionBottomMarginDp) {
        // 调整进度条布局的权重
        LinearLayout.LayoutParams progressLayoutParams = (LinearLayout.LayoutParams) progressLayout.getLayoutParams();
        // There are two presets: (1, 12 dp, 3, 1, 40 dp) once devices are listed, giving the list
        // three times the weight of progress and stop, and (2, 40 dp, 2, 1, 0) while the list is
        // empty.
        progressLayoutParams.weight = progressLayoutWeight;
        progressLayout.setLayoutParams(progressLayoutParams);

        // 调整空白视图的高度
        ViewGroup.LayoutParams spaceParams = mSpaceView.getLayoutParams();
        LinearLayout.LayoutParams linearLayoutParams1 = (LinearLayout.LayoutParams) spaceParams;
        // Heights and margins come in dp and are converted to pixels for the current screen
        // through NetworkUtils.dpToPx.
        linearLayoutParams1.height = NetworkUtils.dpToPx(SearchDeviceActivity.this, spaceHeightDp);
        mSpaceView.setLayoutParams(spaceParams);

        // 调整设备列表布局的权重
        LinearLayout.LayoutParams macListLayoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        macListLayoutParams.weight = macListWeight;
        mRecyclerView.setLayoutParams(macListLayoutParams);

        // 调整停止/繁忙布局的权重
        LinearLayout.LayoutParams stopLayoutParams = (LinearLayout.LayoutParams) stopLayout.getLayoutParams();
        stopLayoutParams.weight = stopLayoutWeight;
        stopLayout.setLayoutParams(stopLayoutParams);

        // 调整描述文本的底部边距
        LinearLayout.LayoutParams descriptionLayoutParams = (LinearLayout.LayoutParams) descripeText.getLayoutParams();
        // Only the bottom margin is set; left, top and right become 0.
        descriptionLayoutParams.setMargins(0, 0, 0, NetworkUtils.dpToPx(SearchDeviceActivity.this, descriptionBottomMarginDp));
        descripeText.setLayoutParams(descriptionLayoutParams);
    }

    /**
     * 停止进度计时器的方法。
     * 在停止计时器之前，它还会停止正在进行的智能链接。
     */
    private void stopProgressTimer() {
        // 检查计时器是否存在，如果存在则停止计时器和智能链接
        if (timer != null) {
            // A running linker session is stopped together with the timer, so nothing keeps
            // broadcasting after teardown.
            if (smartLinker != null && smartLinker.isSmartLinking() == true) {
                Log.d(TAG, "smart stop");
                smartLinker.stop();
            }
            // 停止计时器
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Since onBackPressed does nothing, these two views are the only way out of the screen shown
     * here.
     */
    @OnClick({R.id.stopBtn, R.id.stopImage})
    public void onClick(View view) {
        // Both ids fall through to the same action: open the main screen and finish this one.
        switch (view.getId()) {
            case R.id.stopBtn: // 点击停止按钮时执行以下操作
            case R.id.stopImage: // 点击停止图片时执行以下操作
                // 返回主页
                ActivityNavigator.openMain(SearchDeviceActivity.this);
                // 结束当前Activity
                finish();
                break;
        }
    }

    /**
     * 绑定通信服务的方法。
     * 如果通信服务尚未绑定，则尝试绑定服务。
     */
    private void bindCommunicationService() {
        // 检查通信服务是否已经绑定，如果未绑定则绑定服务
        if (null == communicationService) {
            // 创建一个Intent并启动绑定服务
            boolean result = bindService(
                    new Intent(this, CommunicationService.class),
                    serviceConnection,
                    BIND_AUTO_CREATE
            );
            // 打印绑定结果
            Log.d(TAG, "bind result:" + result);
        }
    }

    /**
     * 解绑通信服务的方法。
     * 如果通信服务已绑定，则解绑服务。
     */
    protected final void unbindCommunicationService() {
        // 检查通信服务是否已经绑定，如果已绑定则解绑服务
        if (null != communicationService) {
            // 解绑通信服务
            unbindService(serviceConnection);
            // 将communicationService设置为null，表示通信服务未连接
            communicationService = null;
        }
    }

    /**
     * Order matters here: the linker and the service binding are set up before the layout, and the
     * views must be bound before initDeviceList calls refreshSearchState, which reads count, type
     * and the intent extras set just above it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The linker is a shared instance, so its 120000 ms timeout (100 ticks × 1200 ms) and this
        // activity as listener are set on that shared object.
        smartLinker = MulticastSmartLinker.getInstance();
        smartLinker.setTimeoutPeriod(120000);
        smartLinker.setOnSmartLinkListener(this);
        // The binding can complete at any time after this; its callback only sends UDP requests
        // and uses no views.
        bindCommunicationService();
        // 设置布局文件
        setContentView(R.layout.layout_search_device);

        // 绑定ButterKnife的view注入
        ButterKnife.bind(this);

        // 注册网络广播接收器
        registerNetworkReceiver();

        // 如果savedInstanceState不为空，从中获取数据
        if (null != savedInstanceState) {
            // The keys must match those written in onSaveInstanceState; for example, a rotation at
            // 37% comes back with count 37 and the same MAC list.
            macList = savedInstanceState.getStringArrayList("macListKey");
            count = savedInstanceState.getInt("count");
            deviceFound = savedInstanceState.getBoolean("isFindDevice");
        }

        // 初始化上下文
        context = this;

        // 加载用户配置信息
        wifiProfile = new AccountPrefs(this);

        // 初始化设备连接器
        deviceConnector = new DeviceConnector(this);

        // 读取传递给Activity的Intent额外数据
        readIntentExtras();

        // 获取WifiManager实例
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // 初始化设备列表视图
        initDeviceList();

        // 注册事件总线
        BusProvider.getInstance().register(this);

        // 查找匹配的WiFi网络
        findMatchingScanResult();
    }

    /**
     * Tears down, in turn, the receiver, the bus subscription, the worker task, the progress timer
     * and linker, and the service binding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销网络变化接收器
        unregisterNetworkReceiver();

        // 注销事件总线订阅
        BusProvider.getInstance().unregister(this);

        // 停止搜索（如果有）
        stopSearchIfPending();

        // 停止进度计时器
        stopProgressTimer();

        // Unbinds only if the service connected, since communicationService is null otherwise.
        unbindCommunicationService();

    }

    /**
     * Registration with DeviceEventHub is held only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // 注销监听器
        DeviceEventHub.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 注册监听器
        DeviceEventHub.getInstance().register(this);
    }

    /**
     * Saves the three values that onCreate restores, under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 将当前数据保存到outState中
        outState.putStringArrayList("macListKey", macList);
        outState.putInt("count", count);
        outState.putBoolean("isFindDevice", deviceFound);

        super.onSaveInstanceState(outState);
    }

    /**
     * 后退键事件处理
     */
    @Override
    public void onBackPressed() {
        // 不执行任何操作，以防止按下返回键时操作
    }

    /**
     * 初始化设备列表RecyclerView
     */
    private void initDeviceList() {
        // 使用LinearLayoutManager来设置RecyclerView的布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Devices are listed vertically, one per row.
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // 创建设备适配器并设置到RecyclerView中
        deviceAdapter = new DeviceSearchAdapter(this, macList);
        // The adapter is built with the current macList before refreshSearchState runs, so
        // restored entries appear at once.
        mRecyclerView.setAdapter(deviceAdapter);

        // 刷新搜索状态
        refreshSearchState();
    }

    // 设备Mac搜索回调
    @Override
    public void onSearchResult(final boolean failed, final String deviceMac) {
        // Moved to the UI thread because it changes views and macList, which the timer ticks also
        // use there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 搜索成功
                if (!failed) {
                    // A success report marks the run as found even when no MAC comes with it.
                    deviceFound = true;

                    progressText.setTextSize(30);
                    // Same compact preset as refreshSearchState uses when devices are listed.
                    applyLayoutWeights(1f, 12, 3f, 1f, 40);

                    // An empty MAC is not added, and a MAC already in the list is skipped, so the
                    // list never holds duplicates.
                    if (!StringUtils.isEmpty(deviceMac)) {
                        if (!macList.contains(deviceMac)) {
                            // New MACs go to the front: reports for A and then B give [B, A].
                            macList.add(0, deviceMac);
                        }
                    }
                    descripeExtra.setVisibility(View.GONE);
                    descripeText.setText(String.format(getString(R.string.tip_discovered), macList.size()));
                    deviceAdapter.setDevices(macList);
                } else {
                    // 显示未找到设备的通知
                    showNotFoundDialog();
                }
            }
        });
    }


    @Override
    public void onLinked(SmartLinkedModule module) {
        // Linked modules are only logged; the device list is fed by onSearchResult.
        Log.d("SearchActivity", module.toString());
    }

    /**
     * 打开链接页面。
     */
    private void openLinkPage() {
        // 创建一个Intent并设置URI为要打开的网页链接
        Uri uri = Uri.parse("");

        // 创建一个ACTION_VIEW Intent
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // 打开链接页面
        startActivity(intent);
    }

    /**
     * 读取来自Intent的额外数据。
     */
    private void readIntentExtras() {
        // 获取传递给该Activity的Intent对象
        Intent intent = this.getIntent();

        // 从Intent中读取额外数据
        flag = intent.getIntExtra("flag", 1);
        // Without the extra, type is 0, which selects the multicast linker path with its switch at
        // tick 40.
        type = intent.getIntExtra("type", 0);
    }

    /**
     * 根据flag启动相应的活动。
     */
    private void navigateByFlag() {
        // Flags 2, 3 and 4 open their own guides with the flag and type. Any other flag, including
        // the default 1, opens the socket guide, with flag passed where the others pass type.
        if (flag == 2) {
            ActivityNavigator.openModuleHelpGuide(SearchDeviceActivity.this, 2, type);
        } else if (flag == 3) {
            ActivityNavigator.openSwitchHelpGuide(SearchDeviceActivity.this, 3, type);
        } else if (flag == 4) {
            ActivityNavigator.openBulbHelpGuide(SearchDeviceActivity.this, 4, type);
        } else {
            ActivityNavigator.openSocketHelpGuide(this, 1, flag);
        }
    }


    /////////////////////////////////////**接收事件总线消息**///////////////////////////////
    @Subscribe
    public void subscribeEvent(Device event) {
        // 收到设备事件时刷新列表
        deviceAdapter.setDevices(macList);
    }

}
