package com.rallador.recpro.custom;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.rallador.recpro.R;
import com.rallador.recpro.entity.Timer;

/**
 * Base of the router screen's setting sheets: a layout with tv_cancel and btn_confirm. OK hands the
 * choice on through onConfirm, and both close the sheet.
 */
abstract class BottomPopup extends BasePopup implements View.OnClickListener {

    BottomPopup(Activity activity, int layout) {
        super(activity, layout, ViewGroup.LayoutParams.MATCH_PARENT);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this);
        getContentView().findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    abstract void onConfirm();

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_confirm) {
            onConfirm();
        }
    }

    /**
     * The sheets hand on an edited copy, so the screen's timer stays as it was if the change is
     * declined.
     */
    static Timer copy(Timer timer) {
        Parcel parcel = Parcel.obtain();
        timer.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Timer copy = Timer.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
