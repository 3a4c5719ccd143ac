/*
 * Shadowed bar with a selection checkbox and a delete label, each forwarding clicks to a listener
 * the caller supplies. Views are found in onFinishInflate, so the setters must be called after
 * inflation; passing null turns the matching clicks into no-ops.
 */
package com.rallador.recpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallador.recpro.R;
import com.rallador.recpro.custom.ShadowLayout;

public class DeleteView extends ShadowLayout {

    private Context context;

    private CheckBox checkBox;
    private TextView deleteText;
    public DeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }


    public DeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (CheckBox)this.findViewById(R.id.mCheckBox);
        deleteText = (TextView) findViewById(R.id.delete);
    }

    /**
     * The checkbox itself is passed on as v, so the caller can read its checked state after the
     * toggle.
     */
    public void setCheckBoxOnclickListener( final OnClickListener onClickListener) {
        checkBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Same null-tolerant forwarding, for the delete label.
     */
    public void setDeleteOnClickListener(final OnClickListener onClickListener) {
        deleteText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

}
