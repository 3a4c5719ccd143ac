/*
 * Wires GroupSettingActivity's annotated view fields to views found by id under a source view. It
 * also routes clicks on the group name row to onGroupNameClicked. unbind clears the fields and the
 * listener again.
 */
package com.rallador.recpro.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.rallador.recpro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupSettingActivity_ViewBinding implements Unbinder
{
    private GroupSettingActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view it was set on.
     */
    private View groupNameLayoutView;

    @UiThread
    public GroupSettingActivity_ViewBinding(GroupSettingActivity target, View source)
    {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has a different type;
        // the quoted string names the field in that error.
        target.swipeRefreshLayout = (SwipeRefreshLayout) Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_recycler_view, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerview = (RecyclerView) Utils.findRequiredViewAsType(source, R.id.recycler_view_recycler_view, "field 'mRecyclerview'", RecyclerView.class);
        target.groupName = (TextView) Utils.findRequiredViewAsType(source, R.id.groupName, "field 'groupName'", TextView.class);
        target.rlCanvers = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.rl_canvers, "field 'rlCanvers'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.groupNameLayout, "field 'groupNameLayout' and method 'onGroupNameClicked'");
        target.groupNameLayout = (RelativeLayout) Utils.castView(view, R.id.groupNameLayout, "field 'groupNameLayout'", RelativeLayout.class);
        this.groupNameLayoutView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so one tap
        // cannot open two name dialogs.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onGroupNameClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        GroupSettingActivity target = this.target;
        // target is nulled before the fields are cleared, so a second unbind call returns here
        // instead of touching the views again.
        if (target == null)
        {
            return;
        }
        this.target = null;
        target.swipeRefreshLayout = null;
        target.mRecyclerview = null;
        target.groupName = null;
        target.rlCanvers = null;
        target.groupNameLayout = null;

        this.groupNameLayoutView.setOnClickListener(null);
        this.groupNameLayoutView = null;
    }
}
