/*
 * Sets the activity's annotated view fields from the inflated layout and wires both stop controls
 * to its onClick, then clears everything on unbind. Each required lookup fails with the quoted
 * description if the id is missing or the view has the wrong type. The two clickable views are
 * kept so unbind can detach their listeners.
 */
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchNewDeviceActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, which also marks the binding as released.
     */
    private SearchNewDeviceActivity target;

    /**
     * Held only so unbind can remove the click listener from this view.
     */
    private View viewStopImage;
    private View viewStopBtn;

    @UiThread
    public SearchNewDeviceActivity_ViewBinding(SearchNewDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", RelativeLayout.class);
        target.stopLayout = Utils.findRequiredViewAsType(source, R.id.stopLayout, "field 'stopLayout'", LinearLayout.class);
        target.findProgress = Utils.findRequiredViewAsType(source, R.id.findProgress, "field 'findProgress'", CircularProgressBar.class);
        target.mSpaceView = Utils.findRequiredView(source, R.id.spaceView, "field 'mSpaceView'");
        target.progressText = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressText'", TextView.class);
        // The view is fetched untyped first because it needs both the typed field and a listener
        // attached.
        view = Utils.findRequiredView(source, R.id.stopImage, "field 'stopImage' and method 'onClick'");
        target.stopImage = Utils.castView(view, R.id.stopImage, "field 'stopImage'", ImageView.class);
        viewStopImage = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding them to
        // the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.stopBtn, "field 'stopBtn' and method 'onClick'");
        target.stopBtn = Utils.castView(view, R.id.stopBtn, "field 'stopBtn'", Button.class);
        viewStopBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.descripeText = Utils.findRequiredViewAsType(source, R.id.descripeText, "field 'descripeText'", TextView.class);
        target.descripeExtra = Utils.findRequiredViewAsType(source, R.id.descripeExtra, "field 'descripeExtra'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchNewDeviceActivity target = this.target;
        // unbind may run once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.stopLayout = null;
        target.findProgress = null;
        target.mSpaceView = null;
        target.progressText = null;
        target.stopImage = null;
        target.stopBtn = null;
        target.mRecyclerView = null;
        target.descripeText = null;
        target.descripeExtra = null;

        // Detaching the listeners drops the anonymous classes' hold on the activity through
        // target.
        viewStopImage.setOnClickListener(null);
        viewStopImage = null;
        viewStopBtn.setOnClickListener(null);
        viewStopBtn = null;
    }
}
