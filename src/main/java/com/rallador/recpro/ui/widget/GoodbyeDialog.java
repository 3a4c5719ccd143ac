/*
 * Shows a dialog built from the dialog_goodbye layout and a string resource. Every substring of
 * that text shaped like word/word/four digits is colored green. The back key and taps outside the
 * dialog are disabled, so the close button is the only way to dismiss it.
 */
package com.rallador.recpro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.rallador.recpro.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodbyeDialog extends Dialog {
    private TextView contentText,closeButton;


    public GoodbyeDialog(Context context) {
        super(context, R.style.MyDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goodbye);
        // With cancelable off the back key does not dismiss the dialog, and the next line does the
        // same for outside taps, so onCloseClicked is the only exit.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.contentText = findViewById(R.id.tv_content_2);
        this.closeButton = findViewById(R.id.tv_close);

        closeButton.setOnClickListener(v -> onCloseClicked(v));

        // Create a SpannableStringBuilder from the resource string
        SpannableStringBuilder ssb = new SpannableStringBuilder(getContext().getText(R.string.label_goodbye_2));

        // Pattern matching dates written as word/word/four digits
        Pattern pattern = Pattern.compile("(\\w+)/(\\w+)/\\d{4}");
        // The matcher reads the builder directly, which is safe here because setSpan adds styling
        // without changing the characters, so later match offsets stay valid.
        Matcher matcher = pattern.matcher(ssb);

        // Loop through all matches and apply the ForegroundColorSpan
        while (matcher.find()) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored. For "ends
            // 01/02/2025." the span covers characters 5 to 15, with the end index exclusive.
            ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_green)),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Set the modified SpannableStringBuilder to the TextView
        contentText.setText(ssb);
    }



    private void onCloseClicked(View v){
        this.dismiss();
    }
}
