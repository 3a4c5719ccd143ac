package com.rallador.recpro.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import validation.RegexValidator;

/**
 * EditText that checks its text against a rule while the user types and shows the rule's message
 * as the error. Each field checks one rule: the confirm field re-adds its rule whenever the
 * password changes, so the last rule added is the one that counts.
 */
public class MaterialEditText extends EditText {

    private RegexValidator validator;

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is not flagged.
                if (validator != null && s.length() > 0 && !validator.isValid(s)) {
                    setError(validator.getErrorMessage());
                }
            }
        });
    }

    public void addValidator(RegexValidator validator) {
        this.validator = validator;
    }

    public void clearError() {
        setError(null);
    }

    /**
     * 0 removes the icon.
     */
    public void setIconRight(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
