/*
 * Shows the installed version name and a privacy-policy link, and runs an in-app update. The check
 * button asks the server for the latest version and compares it with the installed one; if it is
 * newer, the user is asked to upgrade, storage permissions are requested, and DownloadApkService
 * is started. Progress comes back as DownloadProgressEvent posts on the shared EventBus and drives
 * a progress dialog. At 100 the dialog closes and the saved apk is opened with the system
 * installer. apkUrl and apkFileName are set by the version check, which must therefore finish
 * before the download and install steps read them.
 */
package com.rallador.recpro.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;
import com.rallador.recpro.service.DownloadApkService;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.store2.ActivityNavigator;
import app.util.StringUtils;

import event.EventBus;
import event.DownloadProgressEvent;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * ButterKnife.bind in onCreate fills these fields; they are null before that call.
     */
    @BindView(R.id.version)
    TextView versionText;
    @BindView(R.id.label_privacy_policy)
    TextView privacy;
    @BindView(R.id.btn_check_update)
    Button btnCheckUpdate;

    /**
     * Holds the version string from the last successful check, not a URL. A new check resets it to
     * null, and it is the extra handed to the download service.
     */
    private String apkUrl;
    /**
     * Name the apk is looked up by inside cacheDirPath, built from the same version string sent to
     * the service.
     */
    private String apkFileName;
    private String cacheDirPath;

    /**
     * Null whenever no download dialog exists; subscribeEvent relies on this to ignore progress
     * events that arrive without a showing dialog.
     */
    private MAlertDialog loadingDialog;

    private final int requestCode = 100;
    /**
     * Both entries must be granted before the download starts; onPermissionsGranted compares the
     * granted count with this array's length.
     */
    private String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Nulling the field after dismiss makes the next showLoadingDialog build a fresh dialog
     * starting at progress 0. A dialog that exists but is not showing is left as it is.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Hands the downloaded apk to the system installer.
     */
    private void onDownloadFinished() {
        // Must name the same directory and file the download was saved to, or the installer gets a
        // missing file.
        File apkFile = new File(cacheDirPath, apkFileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.rallador.recpro.provider", apkFile),
                    "application/vnd.android.package-archive");
            // Without this grant the installer app could not read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * True when the published version is above the installed one, compared number by number, so
     * "1.10.0" is above "1.9.2".
     */
    private boolean isNewerVersion(String latest, String current) {
        // Missing parts count as 0, so for "2.0" against "2.0.1" the third parts compare as 0 and
        // 1 and the result is false. An empty or non-numeric part, for example the "" that
        // optString gives for a missing key, makes parseInt throw NumberFormatException, which the
        // caller catches.
        String[] latestParts = latest.split("\\.");
        String[] currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
            int l = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;
            int c = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            if (l != c) {
                return l > c;
            }
        }
        // Equal versions, including "1.2" against "1.2.0", are not newer.
        return false;
    }

    private void showLoadingDialog() {
        // Nothing is shown once the activity is finishing, so no dialog window is attached to a
        // closing activity.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new MAlertDialog(this, true);
                // The user cannot dismiss it; only dismissLoadingDialog closes it.
                loadingDialog.setCancleable(false);
                loadingDialog.setTitle(R.string.app_loading);
                loadingDialog.setProgress(0);
            }
            loadingDialog.show();
        }
    }

    private void startDownloadService() {
        // The dialog must be showing before the service sends progress, because subscribeEvent
        // drops events while no dialog is showing.
        showLoadingDialog();
        Intent intent = new Intent(this, DownloadApkService.class);
        // The service reads the version from the "obj" extra.
        intent.putExtra("obj", apkUrl);
        startService(intent);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_about_us);
    }

    public void showAboutInfo() {
        setTitleRes(R.string.label_about_us);
        versionText.setText(MApplication.getInstance().getVersionName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 100 hands the saved apk straight to the installer.
        switch (requestCode) {
            case 100:
                onDownloadFinished();
                break;
        }
    }

    @OnClick(R.id.btn_check_update)
    public void onCheckUpdateClicked() {
        // Every path through the two callbacks dismisses this progress dialog before doing
        // anything else.
        showProgressDialogRes(R.string.app_check_update);
        // Cleared so that a failed or empty check leaves no version from an earlier check.
        apkUrl = null;
        RecHttpApi.getInstance().checkAppVersion("lumitek", new HttpUtils.HttpCallback() {
            @Override
            public void onError(String error) {
                super.onError(error);
                dismissProgressDialog();
                showShortToastRes(R.string.tip_request_timeout);
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                try {
                    // An empty response ends the check silently; the progress dialog is already
                    // gone and no toast is shown.
                    if (StringUtils.isEmptyResponse(data)) {
                        return;
                    }
                    String version = new JSONObject(data).optString("version");
                    if (!isNewerVersion(version, MApplication.getInstance().getVersionName())) {
                        showShortToastRes(R.string.app_version_no_new);
                        return;
                    }
                    // DownloadApkService fetches the apk of this version and saves it under this name.
                    apkUrl = version;
                    // The version fills the %s slot, so every version gets its own file name, and
                    // onDownloadFinished rebuilds the path from this name.
                    apkFileName = String.format("lumitek-%s.apk", apkUrl);
                    showConfirmDialogRes(R.string.app_version_found_new, R.string.app_version_upgrade_now,
                            R.string.app_version_next_time, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Granted (or already held) storage permissions start the download in
                                    // onPermissionsGranted.
                                    EasyPermissions.requestPermissions(AboutUsActivity.this,
                                            getString(R.string.tip_permission_file), requestCode, storagePermissions);
                                }
                            }, null);
                } catch (JSONException | NumberFormatException e) {
                    // Malformed JSON and non-numeric versions are only logged; the user gets no
                    // message.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate calls setContentLayout, so the layout exists before
        // ButterKnife.bind looks up views.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registration lasts until onDestroy, so progress events reach subscribeEvent even while
        // the activity is in the background.
        EventBus.getInstance().register(this);

        // onDownloadFinished builds the apk path from this directory.
        cacheDirPath = MApplication.getInstance().getApkDir().getAbsolutePath();

        showAboutInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Only when a permission is permanently denied does this dialog send the user to the
            // app's system settings.
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.tip_permission_file_title)
                    .setRationale(R.string.tip_permission_file)
                    .setPositiveButton(R.string.label_go_setting)
                    .setNegativeButton(R.string.label_cancel)
                    .build()
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // When only some permissions are granted, EasyPermissions passes just the granted ones
        // here, so a partial grant never starts the download.
        if (perms.size() == storagePermissions.length) {
            startDownloadService();
        }
    }

    @OnClick(R.id.label_privacy_policy)
    public void onPrivacyPolicyClicked() {
        ActivityNavigator.openPrivacyPolicy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Subscribe
    public void subscribeEvent(DownloadProgressEvent event) {
        // Events that arrive after the dialog was dismissed, or before it was shown, are ignored.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.setProgress(event.getProgress());
        // Only a progress of exactly 100 closes the dialog and starts the install.
        if (event.getProgress() == 100) {
            dismissLoadingDialog();
            onDownloadFinished();
        }
    }
}
