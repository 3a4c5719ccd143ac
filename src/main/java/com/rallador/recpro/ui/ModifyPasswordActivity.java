/*
 * Changes the account password. Clicking confirm validates the three trimmed entries, compares the
 * old one with the stored password, checks that the new one and the repeat match, then sends the
 * change to the server. On success the new password is stored locally and the screen closes when
 * the user confirms the message. The checkbox switches all three fields between hidden and visible
 * text.
 */
package com.rallador.recpro.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.recpro.R;
import com.rallador.recpro.custom.MaterialEditText;
import com.rallador.recpro.entity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AccountPrefs;
import app.util.StringUtils;

/**
 * @description 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.editOldPassword)
    MaterialEditText editOldPassword;

    @BindView(R.id.editNewPassword)
    MaterialEditText editPassword;

    @BindView(R.id.editConfirmPassword)
    MaterialEditText editRePassword;
    @BindView(R.id.checkbox)
    CheckBox checkBox;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    private AccountPrefs userPrefs;

    /**
     * Supplies the layout for this screen; the bound fields come from it.
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.layout_change_password);
    }


    /**
     * Sets the title and the typefaces, and wires the show-password checkbox.
     */
    public void initViews() {
        setTitleRes(R.string.label_change_password);
        editOldPassword.setTypeface(Typeface.DEFAULT);
        editPassword.setTypeface(Typeface.DEFAULT);
        editRePassword.setTypeface(Typeface.DEFAULT);
        checkBox.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            editOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editRePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editRePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        editOldPassword.setTypeface(Typeface.DEFAULT);
        editPassword.setTypeface(Typeface.DEFAULT);
        editRePassword.setTypeface(Typeface.DEFAULT);

        Editable oldPass = editOldPassword.getText();
        Selection.setSelection(oldPass, oldPass.length());
        Editable newPass = editPassword.getText();
        Selection.setSelection(newPass, newPass.length());
        Editable confirmPass = editRePassword.getText();
        Selection.setSelection(confirmPass, confirmPass.length());
    }

    @OnClick(R.id.btn_confirm)
    public void onClick(View v) {
        // Only the confirm button is wired here; any other view id is ignored.
        switch (v.getId()) {
            case R.id.btn_confirm:
                validateAndSubmit();
                break;
        }
    }

    private void validateAndSubmit() {
        // All three entries are trimmed, so "abc123 " is checked and sent as "abc123".
        String currentPass = editOldPassword.getText().toString().trim();
        String newPass = editPassword.getText().toString().trim();
        String rePass = editRePassword.getText().toString().trim();

        // For each field in turn, an empty or invalid entry stops validation with the same
        // invalid-password message, so the first bad field wins.
        if (StringUtils.isEmpty(currentPass)) {
            showAlertDialogRes(R.string.tip_invalid_password, null);
            return;
        }
        if (!StringUtils.isValidPassword(currentPass)) {
            showAlertDialogRes(R.string.tip_invalid_password, null);
            return;
        }
        if (StringUtils.isEmpty(newPass)) {
            showAlertDialogRes(R.string.tip_invalid_password, null);
            return;
        }
        if (!StringUtils.isValidPassword(newPass)) {
            showAlertDialogRes(R.string.tip_invalid_password, null);
            return;
        }
        if (StringUtils.isEmpty(rePass)) {
            showAlertDialogRes(R.string.tip_invalid_password, null);
            return;
        }
        if (!StringUtils.isValidPassword(rePass)) {
            showAlertDialogRes(R.string.tip_invalid_password, null);
            return;
        }

        AccountPrefs prefs = new AccountPrefs(this);
        // The old password must equal the stored one before the request is sent; the match check
        // comes after this one.
        if (!currentPass.equals(prefs.getPassword())) {
            showAlertDialogRes(R.string.tip_password_wrong, null);
            return;
        }
        if (!newPass.equals(rePass)) {
            showAlertDialogRes(R.string.tip_password_not_same, null);
            return;
        }

        changePassword(currentPass, newPass);
    }

    /**
     * 修改密码
     */
    private void changePassword(final String currPass, final String newPass) {
        // Shows progress until either callback dismisses it: an error gives a timeout toast, and a
        // reply is parsed as JSON.
        showProgressDialogRes(R.string.label_request);
        RecHttpApi.getInstance().changePassword(currPass, newPass, new HttpUtils.HttpCallback() {
            @Override
            public void onError(String error) {
                super.onError(error);
                dismissProgressDialog();
                showShortToastRes(R.string.tip_request_timeout);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    dismissProgressDialog();
                    // An empty reply ends quietly once the progress dialog is gone.
                    if (StringUtils.isNullOrEmpty(response)) return;
                    JSONObject jsResult = new JSONObject(response);
                    boolean success = jsResult.optBoolean("success");
                    if (success) {
                        AccountPrefs prefs = new AccountPrefs(ModifyPasswordActivity.this);
                        // Reads the new password from the field again, trimmed as before, and
                        // stores it; finish runs only when the user taps the success dialog.
                        prefs.setPassword(editPassword.getText().toString().trim());
                        showAlertDialogRes(R.string.tip_change_password_success,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                    } else {
                        // A failed reply's "code" is turned into a message by ResultCode; a
                        // missing code gives 0.
                        int errCode = jsResult.optInt("code");
                        showShortToast(ResultCode.getErrorMsg(ModifyPasswordActivity.this, errCode));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    showShortToastRes(R.string.tip_request_timeout);
                }

            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        userPrefs = new AccountPrefs(this);
        initViews();
    }
}
