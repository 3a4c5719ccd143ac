package com.rallador.rec.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.rallador.rec.sdk.R;

/**
 * Spinner with a message. Like MAlertDialog it shows itself when built, and it can't be cancelled
 * unless a cancel listener is set.
 */
public class MProgressDialog extends Dialog {

    private final TextView messageText;

    public MProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        messageText = findViewById(R.id.message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setCancleListener(DialogInterface.OnCancelListener listener) {
        setCancelable(true);
        setOnCancelListener(listener);
    }
}
