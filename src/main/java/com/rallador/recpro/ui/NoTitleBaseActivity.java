/*
 * Base activity that sets up a translucent status bar with a fullscreen layout and offers dialog
 * and toast helpers to its subclasses. Each instance registers with ActivityStack in onCreate and
 * leaves it in onDestroy. Every helper does nothing once the activity is finishing. Three boolean
 * flags keep an alert, a confirm or a cancelable progress dialog from opening twice, and each flag
 * is cleared only by that dialog's own buttons, its cancel or dismissProgressDialog. onResume and
 * onStop report the phone's sleep state to NetLibApi, guarded by the application's ready flag.
 */
package com.rallador.recpro.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.rec.sdk.widget.MProgressDialog;
import com.rallador.recpro.MApplication;
import com.rallador.recpro.R;
import com.rallador.recpro.api.NetLibApi;

import app.util.ActivityStack;
import app.util.StringUtils;
import app.util.StatusBarHelper;

/**
 * 界面的基类，主要管理自定义窗口
 */
public abstract class NoTitleBaseActivity extends AppCompatActivity {

    /**
     * Set by showCancelableProgressDialog and cleared on cancel or by dismissProgressDialog;
     * showProgressDialog neither checks nor sets it.
     */
    private boolean progressDialogShowing = false;
    /**
     * Stays true from showAlertDialog until that alert's OK button is clicked; any alerts
     * requested in between are dropped.
     */
    private boolean alertDialogShowing = false;

    private boolean confirmDialogShowing = false;
    private MProgressDialog progressDialog;
    private MAlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        ActivityStack.getInstance().addActivity(this);

        // 沉浸式状态
        setTranslucentStatus(true);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setTintEnabled(true);
        statusBarHelper.setTintResource(android.R.color.transparent);

        // From API 23 the layout extends under the status bar, and the light-status-bar flag asks
        // for dark status icons.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // dismissProgressDialog does nothing while the activity is finishing, which is the usual
        // state here, so the dialog is also dismissed directly below.
        dismissProgressDialog();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 关闭进度窗口
     */
    public void dismissProgressDialog() {
        // When finishing, the flag and the dialog are left as they are; onDestroy handles that
        // case.
        if (!isFinishing()) {
            progressDialogShowing = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 显示警告窗口
     */
    public void showAlertDialogRes(int messageRes, View.OnClickListener listener) {
        if (!isFinishing()) {
            showAlertDialog(getString(messageRes), listener);
        }
    }

    /**
     * 显示警告窗口
     */
    public void showAlertDialog(String message, final View.OnClickListener listener) {
        // A second call while the first alert is open is ignored, even when its message differs.
        if (!isFinishing() && !alertDialogShowing) {
            alertDialogShowing = true;
            // Kept in the field so that the OK handler can dismiss it; a new alert replaces it.
            alertDialog = new MAlertDialog(this);
            alertDialog.setTitle(message);
            alertDialog.setNegativeButton(getString(R.string.label_ok),
                    com.rallador.rec.sdk.R.drawable.dialog_single_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is cleared before the caller's listener runs, so that
                            // listener can open a new alert.
                            alertDialog.dismiss();
                            alertDialogShowing = false;
                            if (listener != null) {
                                listener.onClick(v);
                            }
                        }
                    });
        }
    }


    /**
     * 显示进度窗口
     */
    public void showProgressDialogRes(int wordingRes) {
        if (!isFinishing()) {
            showProgressDialog(getString(wordingRes));
        }
    }

    /**
     * 显示进度窗口
     */
    public void showCancelableProgressDialogRes(int wordingRes, final DialogInterface.OnCancelListener cancelListener) {
        if (!isFinishing()) {
            showCancelableProgressDialog(getString(wordingRes), cancelListener);
        }
    }

    /**
     * 显示进度窗口
     */
    public void showProgressDialog(final String message) {
        if (!isFinishing()) {
            // An earlier progress dialog is closed before the new one replaces it, so the field
            // refers to at most one dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new MProgressDialog(this);
            progressDialog.setMessage(message);
        }
    }

    /**
     * 显示进度窗口，可以取消窗口
     */
    public void showCancelableProgressDialog(final String message, final DialogInterface.OnCancelListener cancelListener) {
        // While a cancelable dialog is marked as showing, further calls are ignored until its
        // cancel or dismissProgressDialog clears the flag.
        if (!isFinishing() && !progressDialogShowing) {
            progressDialogShowing = true;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new MProgressDialog(this);
            progressDialog.setCancleListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // The flag is cleared before the caller's listener, which may be null, runs.
                    progressDialogShowing = false;
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                }
            });
            progressDialog.setMessage(message);
        }
    }


    /**
     * 显示确认对话框
     */
    public void showConfirmDialogRes(int contentRes, int okTextRes, int cancelTextRes,
                                   final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        if (!isFinishing()) {
            showConfirmDialog(getString(contentRes), getString(okTextRes), getString(cancelTextRes),
                    okListener, cancelListener);
        }
    }

    /**
     * 显示确认对话框，按钮默认“确认”和“取消”
     */
    public void showConfirmDialogDefault(int contentRes, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        if (!isFinishing()) {
            showConfirmDialog(getString(contentRes), getString(R.string.label_ok), getString(R.string.label_cancel),
                    okListener, cancelListener);
        }
    }

    /**
     * 显示确认对话框
     */
    public void showConfirmDialog(String content, String okText, String cancelText,
                                  final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        if (!isFinishing() && !confirmDialogShowing) {
            confirmDialogShowing = true;
            // Guarded by confirmDialogShowing, separate from alertDialogShowing; the confirm dialog
            // is held in its own local reference, not the alertDialog field.
            final MAlertDialog alertDialog = new MAlertDialog(this);
            alertDialog.setTitle(content);
            alertDialog.setPositiveButton(okText, com.rallador.rec.sdk.R.drawable.dialog_ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // Both buttons clear the flag before calling the caller's listener,
                            // and either listener may be null.
                            confirmDialogShowing = false;
                            if (okListener != null) {
                                okListener.onClick(v);
                            }
                        }
                    });

            alertDialog.setNegativeButton(cancelText, com.rallador.rec.sdk.R.drawable.dialog_cancle,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            confirmDialogShowing = false;
                            if (cancelListener != null) {
                                cancelListener.onClick(v);
                            }
                        }
                    });
        }

    }

    /**
     * 显示ShortToast
     */
    public void showShortToastRes(int messageId) {
        if (!isFinishing()) {
            showShortToast(getString(messageId));

        }
    }

    /**
     * 显示LongToast
     */
    public void showLongToast(String message) {
        if (!isFinishing()) {
            // A message that StringUtils.isEmpty reports as empty produces no toast.
            if (!StringUtils.isEmpty(message)) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 显示ShortToast
     */
    public void showShortToast(String message) {
        if (!isFinishing()) {
            if (!StringUtils.isEmpty(message)) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MApplication app = MApplication.getInstance();
        // The first activity to resume sets the ready flag and sends 0; activities resumed after
        // it skip the call until onStop resets the flag.
        if (!app.isReady()) {
            app.setReady(true);
            // 应用回到前台，取消手机休眠状态
            NetLibApi.getInstance().setPhoneSleep(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MApplication app = MApplication.getInstance();
        // Runs only when no activity of the app is in the foreground. It resets the flag so that
        // the next onResume sends 0 again, and sends 1 here.
        if (!app.isAppInForeground()) {
            app.setReady(false);
            NetLibApi.getInstance().setPhoneSleep(1);
        }
    }


    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent bit, and AND with its complement clears only that bit;
            // all other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
