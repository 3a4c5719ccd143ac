package com.rallador.recpro.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.rallador.recpro.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import binding.ViewClickListener;
import binding.ViewFinder;

public class SearchNewDeviceActivity_ViewBinding implements Unbinder {
    private SearchNewDeviceActivity target;

    private View viewStopImage;
    private View viewStopBtn;

    @UiThread
    public SearchNewDeviceActivity_ViewBinding(SearchNewDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.progressLayout = ViewFinder.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", RelativeLayout.class);
        target.stopLayout = ViewFinder.findRequiredViewAsType(source, R.id.stopLayout, "field 'stopLayout'", LinearLayout.class);
        target.findProgress = ViewFinder.findRequiredViewAsType(source, R.id.findProgress, "field 'findProgress'", CircularProgressBar.class);
        target.mSpaceView = ViewFinder.findRequiredView(source, R.id.spaceView, "field 'mSpaceView'");
        target.progressText = ViewFinder.findRequiredViewAsType(source, R.id.progress, "field 'progressText'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.stopImage, "field 'stopImage' and method 'onClick'");
        target.stopImage = ViewFinder.castView(view, R.id.stopImage, "field 'stopImage'", ImageView.class);
        viewStopImage = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.stopBtn, "field 'stopBtn' and method 'onClick'");
        target.stopBtn = ViewFinder.castView(view, R.id.stopBtn, "field 'stopBtn'", Button.class);
        viewStopBtn = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.descripeText = ViewFinder.findRequiredViewAsType(source, R.id.descripeText, "field 'descripeText'", TextView.class);
        target.descripeExtra = ViewFinder.findRequiredViewAsType(source, R.id.descripeExtra, "field 'descripeExtra'", TextView.class);
    }
}
