/*
 * Shows the groups with their name, member count and an on/off pair, and supports a multi-select
 * edit mode. Each Group carries its own checkbox state, so selection survives scrolling and
 * rebinding, and getCheckedGroups reads it back from the groups. Taps, long presses and power
 * presses are forwarded to GroupListFragment, which opens details, enters edit mode, keeps the
 * select-all control in step and sends group commands. The groups list comes from the caller and
 * is edited in place by updateGroup and removeGroups.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.recpro.GroupListFragment;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表适配器
 */
public class GroupListAdapter extends RecyclerView.Adapter {

    private GroupListFragment fragment;
    /**
     * Group objects in display order. A null list shows no rows.
     */
    private List groups;
    /**
     * When true, checkboxes show, power buttons hide and row taps toggle selection.
     */
    private boolean editMode;

    private int[] levelValues = new int[]{91, 123, 147, 154, 156, 165, 174, 176, 182, 179,
            184, 179, 187, 198, 189, 213, 227, 236, 262, 278};
    private int[] brightnessLevels = new int[]{0,5, 10, 15, 20, 25, 30 ,35 ,40 ,45, 50, 55, 60, 65, 70, 75, 80, 85, 90, 95};
    private int[] colorTemperatures = new int[]{2700,3091, 3205, 3343, 3488, 3635, 3791 ,3956 ,4123,
            4296, 4466, 4641, 4813, 4991, 5120, 5390, 5584, 5802, 6018, 6282, 6500};


    public GroupListAdapter(GroupListFragment fragment, List groups) {
        this.fragment = fragment;
        this.groups = groups;
    }

    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public List getGroups() {
        return groups;
    }


    /**
     * Returns null when there are no groups at all, but an empty list when groups exist and none
     * is checked, so callers must handle both results.
     */
    public List getCheckedGroups() {
        List temp = new ArrayList();
        List allGroups = getGroups();
        if (allGroups == null || allGroups.isEmpty()) {
            return null;
        }

        Group g;
        for (Object obj : allGroups) {
            g = (Group) obj;
            if (g.isCheckBoxChecked()) {
                temp.add(g);
            }
        }

        return temp;
    }

    @Override
    public int getItemCount() {
        if (groups != null && groups.size() > 0) {
            return groups.size();
        }
        return 0;
    }


    //更新群组
    public void updateGroup(Group group) {
        // Finds the row by equals, and nothing changes if no group in the list equals the
        // argument. For example, a match at index 2 is replaced and only row 2 is redrawn.
        int idx = -1;
        if (groups.contains(group)) {
            idx = groups.indexOf(group);
        }
        if (idx != -1) {
            groups.set(idx, group);
            notifyItemChanged(idx);
        }
    }

    public void removeGroups(List groupsToDelete) {
        if (groupsToDelete != null && !groupsToDelete.isEmpty()) {
            for (Object obj : groupsToDelete) {
                // Each element removes the first equal group, and groups not in the list are
                // ignored.
                groups.remove((Group) obj);
            }
        }
    }


    /**
     * Redraws every row so checkboxes, power buttons and tap behaviour follow the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            final GroupViewHolder h = (GroupViewHolder) holder;
            final Group group = (Group) groups.get(position);

            if (group != null) {

                // for when listview is scrolled and this view is reused
                h.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                // Clears any checked-change listener before setChecked, so restoring a recycled
                // row's state cannot fire a handler meant for another group.
                h.checkBox.setOnCheckedChangeListener(null);
                h.checkBox.setChecked(group.isCheckBoxChecked());
                // A click fires after the box has toggled, so isChecked already holds the new
                // value that is stored on the group.
                h.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        group.setCheckBoxChecked(cb.isChecked());
                        fragment.updateSelectAllState();
                    }
                });

                // Click listeners are removed while the radio state is restored and are attached
                // again further down with this group captured.
                h.powerOffButton.setOnClickListener(null);
                h.powerOnButton.setOnClickListener(null);
                if (group.isOpenState()) {
                    h.powerOnButton.setChecked(true);
                } else {
                    h.powerOffButton.setChecked(true);
                }
                h.groupNameText.setText(group.getGroupName());

                // The count text picks a string by size. Sizes 0 and 1 use fixed messages, and
                // larger counts pass the number in, so a size of 3 fills the many-device string
                // with 3.
                int size = group.getSubDevices().size();
                if (size == 0) {
                    h.groupCountText.setText(fragment.getResources().getString(R.string.tip_group_no_device));
                } else if (size == 1) {
                    h.groupCountText.setText(fragment.getResources().getString(R.string.tip_group_one_device));
                } else {
                    h.groupCountText.setText(fragment.getResources().getString(R.string.tip_group_many_device, size));
                }

                // INVISIBLE rather than GONE keeps the buttons' space, so the row layout does not
                // shift when edit mode toggles.
                if (editMode) {
                    h.powerOnButton.setVisibility(View.INVISIBLE);
                    h.powerOffButton.setVisibility(View.INVISIBLE);
                } else {
                    h.powerOnButton.setVisibility(View.VISIBLE);
                    h.powerOffButton.setVisibility(View.VISIBLE);
                }

                h.groupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment is told of every tap. The selection flips only in edit
                        // mode.
                        fragment.openGroupDetail(group);

                        if (editMode) {
                            h.checkBox.setChecked(!h.checkBox.isChecked());
                            group.setCheckBoxChecked(h.checkBox.isChecked());
                            fragment.updateSelectAllState();
                        }
                    }
                });
                h.groupLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press asks the fragment to enter edit mode, then toggles this row
                        // if edit mode is on. Returning true stops a normal click from following.
                        fragment.enterEditMode();

                        if (editMode) {
                            h.checkBox.setChecked(!h.checkBox.isChecked());
                            group.setCheckBoxChecked(h.checkBox.isChecked());
                            fragment.updateSelectAllState();
                        }
                        return true;
                    }
                });
                h.powerOnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The power value passed is 255 for on and 0 for off.
                        fragment.controlGroup(group, 255);
                    }
                });
                h.powerOffButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.controlGroup(group, 0);
                    }
                });

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout is used for all rows, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_group_list_item, parent, false);
        return new GroupViewHolder(view);
    }

    /**
     * Caches the row container, the selection checkbox, the name and count labels, and the on/off
     * radio buttons.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout groupLayout;

        private CheckBox checkBox;
        private TextView groupNameText;
        private TextView groupCountText;
        private RadioButton powerOnButton;
        private RadioButton powerOffButton;

        private GroupViewHolder(View itemView) {
            super(itemView);
            groupLayout = itemView.findViewById(R.id.groupLayout);
            groupNameText = itemView.findViewById(R.id.mGroupName);
            groupCountText = itemView.findViewById(R.id.mGroupCount);
            powerOnButton = itemView.findViewById(R.id.mPowerOn);
            powerOffButton = itemView.findViewById(R.id.mPowerOff);
            checkBox = itemView.findViewById(R.id.mCheckBox);
        }
    }
}
