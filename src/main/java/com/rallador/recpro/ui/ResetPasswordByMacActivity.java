/*
 * Collects a user name, a device MAC and a new password, checks them locally, and sends a
 * password-reset request through RecHttpApi. Control runs from the confirm button's onClick into
 * validateAndSubmit. That method shows an alert for the first failed check, or else calls
 * requestPasswordReset. The request shows a progress dialog that the callback dismisses on every
 * reply. A success reply offers a way back to login, and a failure reply is turned into a message
 * through ResultCode. The user-name link simply closes this screen.
 */
package com.rallador.recpro.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import app.store2.ActivityNavigator;
import app.util.StringUtils;

public class ResetPasswordByMacActivity extends BaseActivity {

    @BindView(R.id.et_username)
    EditText editUserName;
    @BindView(R.id.et_mac)
    EditText editMac;
    @BindView(R.id.et_password)
    EditText editPassword;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_by_username)
    TextView tvByUserName;

    /**
     * A network error and an unparsable body both show the request-timeout toast. A blank body
     * dismisses the dialog and shows nothing else.
     */
    private void requestPasswordReset(String deviceMac, String userName, String newPassword) {
        this.showProgressDialogRes(R.string.label_request);
        RecHttpApi.getInstance().resetPassword(deviceMac, userName, newPassword, new HttpUtils.HttpCallback() {
            @Override
            public void onError(String error) {
                super.onError(error);
                ResetPasswordByMacActivity.this.dismissProgressDialog();
                ResetPasswordByMacActivity.this.showShortToastRes(R.string.tip_request_timeout);
            }

            @Override
            public void onSuccess(String s) {
                try {
                    ResetPasswordByMacActivity.this.dismissProgressDialog();
                    if (!StringUtils.isBlank(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        // A missing "success" key reads as false, so the reply falls to the error
                        // branch. There a missing "code" reads as 0 before ResultCode maps it to
                        // text.
                        if (jsonObject.optBoolean("success")) {
                            ResetPasswordByMacActivity.this.showAlertDialogRes(R.string.tip_change_password_success, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Login opens only when the user taps the alert's button, not
                                    // as soon as the reply arrives.
                                    ActivityNavigator.openLogin(ResetPasswordByMacActivity.this);
                                }
                            });
                        } else {
                            int errorCode = jsonObject.optInt("code");
                            ResetPasswordByMacActivity.this.showShortToast(ResultCode.getErrorMsg(ResetPasswordByMacActivity.this, errorCode));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ResetPasswordByMacActivity.this.showShortToastRes(R.string.tip_request_timeout);
                }

            }
        });
    }

    public void initToolbar() {
        this.setTitleRes(R.string.label_forget_password);
        this.editPassword.setTypeface(Typeface.DEFAULT);
        this.setBarBackground(R.color.color_green);
        this.setNavigationIconRes(R.drawable.icon_back_white);
        this.setTitleTextColor(R.color.color_white);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: user name, then MAC, then
     * password. The user sees one alert at a time. Inputs are trimmed first, so surrounding spaces
     * never count toward lengths or formats.
     */
    private void validateAndSubmit() {
        String userName = this.editUserName.getText().toString().trim();
        String deviceMac = this.editMac.getText().toString().trim();
        String newPassword = this.editPassword.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            this.showAlertDialogRes(R.string.tip_input_username, null);
        } else if (!StringUtils.isPhoneNumber(userName) && !StringUtils.isEmail(userName)) {
            this.showAlertDialogRes(R.string.tip_invalid_username, null);
        } else if (StringUtils.isEmpty(deviceMac)) {
            this.showAlertDialogRes(R.string.tip_input_mac_address, null);
        } else if (deviceMac.length() == 12 || deviceMac.length() == 17) {
            if (StringUtils.isEmpty(newPassword)) {
                this.showAlertDialogRes(R.string.tip_input_new_password, null);
            } else if (!StringUtils.isValidPassword(newPassword)) {
                this.showAlertDialogRes(R.string.tip_invalid_password, null);
            } else {
                this.requestPasswordReset(deviceMac, userName, newPassword);
            }
        } else {
            this.showAlertDialogRes(R.string.tip_invalid_mac, null);
        }
    }

    @Override
    public void setContentLayout() {
        this.setContentView(R.layout.layout_change_password_by_mac);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initToolbar, because initToolbar uses editPassword, which is
        // null until bound.
        ButterKnife.bind(this);
        this.initToolbar();
    }

    @OnClick({R.id.btn_confirm, R.id.tv_by_username})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_confirm:
                this.validateAndSubmit();
                return;
            case R.id.tv_by_username:
                // Finishing removes this screen, so the user returns to the one below it in the
                // back stack.
                finish();
                return;
        }
    }
}
