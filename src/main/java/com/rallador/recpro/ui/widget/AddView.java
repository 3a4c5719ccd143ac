/*
 * Shadowed container whose inner addLinear row forwards clicks to a listener the caller supplies.
 * The child views are looked up after inflation, so setAddOnClickListener works only once
 * onFinishInflate has run.
 */
package com.rallador.recpro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallador.recpro.R;
import com.rallador.recpro.custom.ShadowLayout;

public class AddView extends ShadowLayout {

    private Context context;
    private LinearLayout addLinear;
    private TextView addLabel;

    public AddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addLinear = (LinearLayout) findViewById(R.id.addLinear);
        addLabel = (TextView) findViewById(R.id.addLabel);
    }

    /**
     * Wraps the caller's listener so a null one is allowed and just makes row clicks do nothing;
     * the wrapper hands on the clicked row as v.
     */
    public void setAddOnClickListener(final OnClickListener onClickListener) {
        addLinear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

}
