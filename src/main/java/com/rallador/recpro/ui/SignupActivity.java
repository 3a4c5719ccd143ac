/*
 * Sign-up screen that checks a user name, a password typed twice and an email, then sends them to
 * the register call of RecHttpApi and handles its JSON reply. onCreate binds the views, then
 * attaches validators and text watchers that set or clear each field's error state while the user
 * types. A click on the register button runs attemptSignup. It stops at the first failing check
 * with an alert, and otherwise hands the trimmed values to doRegister. The password field is
 * shared state: the password watcher writes it on each edit, and attemptSignup overwrites it again
 * from the view before use.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import validation.RegexValidator;

import com.rallador.rec.netlib.api.RecHttpApi;
import com.rallador.rec.netlib.util.HttpUtils;
import com.rallador.rec.sdk.widget.MAlertDialog;
import com.rallador.recpro.R;
import com.rallador.recpro.custom.MaterialEditText;
import com.rallador.recpro.entity.ResultCode;
import com.rallador.recpro.ui.widget.BaseGreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AccountPrefs;
import app.util.StringUtils;

public class SignupActivity extends BaseGreenActivity {

    @BindView(R.id.username)
    MaterialEditText editUserName;
    @BindView(R.id.password)
    MaterialEditText editPassword;
    @BindView(R.id.password2)
    MaterialEditText editPasswordAgain;
    @BindView(R.id.email)
    MaterialEditText editEmail;
    @BindView(R.id.register)
    Button btnSignUp;

    /**
     * Trimmed copies of the four inputs, written by attemptSignup just before validation; password
     * is also written by the password watcher on each edit.
     */
    private String username;
    private String password;
    private String passwordAgain;
    private String email;
    /**
     * Used after a successful reply to record the new user name.
     */
    private AccountPrefs accountPrefs;

    @Override
    public void initContent() {
        setContentView(R.layout.layout_signup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before setupValidators, which calls methods on the bound fields;
        // until the bind they are still null.
        ButterKnife.bind(this);
        accountPrefs = new AccountPrefs(this);
        setTitleText(R.string.label_signup);
        setupValidators();
    }

    /**
     * The binding routes only the register button here; other ids fall through to the empty
     * default.
     */
    @OnClick({R.id.register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                attemptSignup();
                break;
            default:
                break;
        }
    }

    private void setupValidators() {
        // Accepts 6 to 40 letters, digits or underscores; the watcher clears this field's error
        // only once its text has been emptied.
        editUserName.addValidator(new RegexValidator(getString(R.string.tip_invalid_username), "[0-9a-zA-Z_]{6,40}"));
        editUserName.addTextChangedListener(new ClearErrorWatcher(editUserName));
        // Password pattern: 6 to 12 ASCII letters or digits, with no symbols.
        editPassword.addValidator(new RegexValidator(getString(R.string.tip_invalid_password), "[0-9a-zA-Z]{6,12}"));
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //清除前一次的验证结果显示
                editPasswordAgain.clearError();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the shared password field equal to the latest trimmed password text after
                // each edit.
                password = editPassword.getText().toString().trim();
                // An emptied password clears its own error and right icon and skips the
                // confirmation check. The confirmation field keeps only the clear already done in
                // beforeTextChanged.
                if (StringUtils.isEmpty(password)) {
                    editPassword.setError(null);
                    editPassword.setIconRight(0);
                    return;
                }
                // Each non-empty edit attaches another RegexValidator to the confirmation field,
                // with the trimmed password text as its pattern.
                editPasswordAgain.addValidator(new RegexValidator(getString(R.string.tip_password_not_same), password == null ? "" : password));
                String passwordAgain = editPasswordAgain.getText().toString().trim();
                // The confirmation is compared live only once it has text. For example, password
                // "abc123" with confirmation "abc12" shows the mismatch error and the wrong icon.
                // A match leaves the field without an error, because beforeTextChanged already
                // cleared it.
                if (StringUtils.isEmpty(passwordAgain)) {
                    editPasswordAgain.setError(null);
                    editPasswordAgain.setIconRight(0);
                } else {
                    if (!passwordAgain.equals(password)) {
                        editPasswordAgain.setError(getString(R.string.tip_password_not_same));
                        editPasswordAgain.setIconRight(R.drawable.icon_wrong);
                    }
                }
            }
        });
        editPasswordAgain.addTextChangedListener(new ClearErrorWatcher(editPasswordAgain));
        // Email pattern: a local part of letters, digits and ._%+-, then an @, a domain of
        // letters, digits, dots or hyphens, and a final dot with a 2 to 4 letter ending.
        editEmail.addValidator(new RegexValidator(getString(R.string.tip_invalid_email), "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"));
        editEmail.addTextChangedListener(new ClearErrorWatcher(editEmail));
    }


    /**
     * Checks run in field order, and the first failure shows an alert with that field's message
     * and returns, so at most one alert appears per click. The empty check and the format check
     * for a field share one message. The format rules here come from StringUtils, not from the
     * field validators.
     */
    private void attemptSignup() {
        username = editUserName.getText().toString().trim();
        password = editPassword.getText().toString().trim();
        passwordAgain = editPasswordAgain.getText().toString().trim();
        email = editEmail.getText().toString().trim();

        if (StringUtils.isEmpty(username)) {
            showAlertDialogRes(R.string.tip_invalid_username, null);
            return;
        }
        if (!StringUtils.isValidUsername(username)) {
            showAlertDialogRes(R.string.tip_invalid_username, null);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showAlertDialogRes(R.string.tip_invalid_password, null);
            return;
        }
        if (!StringUtils.isValidPassword(password)) {
            showAlertDialogRes(R.string.tip_invalid_password, null);
            return;
        }
        // The confirmation must be non-empty and exactly equal to the trimmed password, case
        // included.
        if (StringUtils.isEmpty(passwordAgain) || !password.equals(passwordAgain)) {
            showAlertDialogRes(R.string.tip_password_not_same, null);
            return;
        }
        if (StringUtils.isEmpty(email)) {
            showAlertDialogRes(R.string.tip_invalid_email, null);
            return;
        }
        if (!StringUtils.isValidEmail(email)) {
            showAlertDialogRes(R.string.tip_invalid_email, null);
            return;
        }
        doRegister(username, password, email);
    }

    /**
     * username is final because the success callback reads it; the password and email parameters
     * hide the fields of the same names. The progress dialog shown here is dismissed in both
     * callbacks.
     */
    private void doRegister(final String username, String password, String email) {
        showProgressDialogRes(R.string.tip_signup_wait);
        RecHttpApi.getInstance().register(username, password, email, new HttpUtils.HttpCallback() {
            @Override
            public void onError(String message) {
                // Any request error is reported with the timeout message, whatever the text of
                // message.
                super.onError(message);
                dismissProgressDialog();
                showShortToastRes(R.string.tip_request_timeout);
            }


            @Override
            public void onSuccess(String response) {
                try {
                    dismissProgressDialog();
                    // The dialog is dismissed first, so a blank body or a parse error does not
                    // leave it showing; a blank body ends without any message.
                    if (StringUtils.isBlank(response)) return;
                    JSONObject json = new JSONObject(response);
                    // optBoolean yields false when "success" is missing or not a boolean, so such
                    // replies take the error branch.
                    boolean result = json.optBoolean("success");
                    if (result) {
                        accountPrefs.onSignupSuccess(username);
                        showSuccessDialog();
                    } else {
                        // optInt yields 0 when "code" is missing; ResultCode turns the code into
                        // the toast text.
                        int code = json.optInt("code");
                        showShortToast(ResultCode.getErrorMsg(SignupActivity.this, code));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The positive button closes the dialog and then finishes this activity, ending the sign-up
     * screen.
     */
    private void showSuccessDialog() {
        final MAlertDialog dialog = new MAlertDialog(this);
        dialog.setTitle(getString(R.string.tip_signup_success));
        dialog.setPositiveButton(getString(R.string.label_ok), com.rallador.rec.sdk.R.drawable.dialog_single_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Watcher shared by the user name, confirmation and email fields. It resets a field's error
     * text and right icon once its trimmed text is empty, and leaves that state alone otherwise.
     */
    class ClearErrorWatcher implements TextWatcher {

        private MaterialEditText editText;

        public ClearErrorWatcher(MaterialEditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString().trim();
            if (StringUtils.isEmpty(content)) {
                editText.setError(null);
                editText.setIconRight(0);
            }
        }
    }
}
