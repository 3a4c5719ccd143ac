/*
 * Sends a forgotten-password request for a username and reports the outcome. The second button
 * opens the reset-by-MAC screen instead. A name must be non-empty and pass at least one of the two
 * validators before the request goes out. A progress dialog is shown before the call and dismissed
 * in both the success and the error callback. A success response shows a dialog whose button
 * closes this screen. A failure code from the response is turned into a message by ResultCode.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

import app.store2.ActivityNavigator;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.username)
    EditText edit_username;
    @BindView(R.id.forget)
    Button btn_confirm;
    @BindView(R.id.mac)
    Button tv_password_mac;

    /**
     * Empty and invalid names show the same alert. A name is accepted if it passes either the
     * username check or the account-name check.
     */
    private void validateAndSubmit() {
        String name = edit_username.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showAlertDialogRes(R.string.tip_invalid_username, null);
            return;
        }
        if (StringUtils.isValidUsername(name)||StringUtils.isValidAccountName(name)) {
            sendForgetPasswordRequest(name);
        } else {
            showAlertDialogRes(R.string.tip_invalid_username, null);
        }

    }


    private void sendForgetPasswordRequest(String userName) {
        // Dismissed at the start of onSuccess and in onError, so every reply path closes it.
        showProgressDialogRes(R.string.label_request);
        RecHttpApi.getInstance().forgetPassword(userName, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(final String data) {
                try {
                    dismissProgressDialog();
                    // A blank response only closes the dialog and shows nothing else.
                    if (!StringUtils.isBlank(data)) {
                        JSONObject jo = new JSONObject(data);
                        if (jo.optBoolean("success")) {
                            showAlertDialogRes(R.string.tip_forget_password_success, new View.OnClickListener() {

                                @Override
                                public void onClick(final View view) {
                                    finish();
                                }
                            });
                        } else {
                            // optInt gives 0 when "code" is absent.
                            int code = jo.optInt("code");
                            showShortToast(ResultCode.getErrorMsg(ForgetPasswordActivity.this, code));
                        }

                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed as JSON is reported with the same timeout
                    // message as a network error.
                    e.printStackTrace();
                    showShortToastRes(R.string.tip_request_timeout);
                }
            }

            @Override
            public void onError(final String error) {
                super.onError(error);
                dismissProgressDialog();
                showShortToastRes(R.string.tip_request_timeout);
            }
        });
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_forget_password);
    }


    /**
     * Both buttons reach here through the click listeners set by the view binding.
     */
    @OnClick({R.id.forget, R.id.mac})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget:
                validateAndSubmit();
                break;
            case R.id.mac:
                ActivityNavigator.openResetPasswordByMac(this);
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleRes(R.string.label_forget_password);
        setBarBackground(R.color.color_green);
        setTitleTextColor(R.color.color_white);
        setNavigationIconRes(R.drawable.icon_back_white);

    }

}
