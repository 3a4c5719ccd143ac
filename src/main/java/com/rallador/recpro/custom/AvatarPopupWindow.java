package com.rallador.recpro.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallador.recpro.R;

/**
 * Bottom sheet with two choices (gallery tv_local, camera tv_takePic) and cancel. A tap on a
 * choice closes the sheet and hands the view to the listener; the texts can be replaced.
 */
public class AvatarPopupWindow extends BasePopup implements View.OnClickListener {

    private final View.OnClickListener listener;
    private final TextView firstItem;
    private final TextView secondItem;

    public AvatarPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity, R.layout.layout_window_choose_pic, ViewGroup.LayoutParams.MATCH_PARENT);
        this.listener = listener;
        firstItem = getContentView().findViewById(R.id.tv_local);
        secondItem = getContentView().findViewById(R.id.tv_takePic);
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setFirstItemText(int resId) {
        firstItem.setText(resId);
    }

    public void setSecondItemText(int resId) {
        secondItem.setText(resId);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() != R.id.tv_cancel && listener != null) {
            listener.onClick(v);
        }
    }
}
