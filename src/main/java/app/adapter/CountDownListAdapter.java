/*
 * Shows a device's countdown timers as rows with their stop time and the switch state they will
 * apply, and supports a multi-select edit mode. Selection state lives in a parallel list of
 * Booleans, checked, indexed like countDowns; both lists come from the caller and are replaced
 * together through updateData. Clicks are forwarded to the CountDownFragment, which handles
 * entering edit mode and keeps the select-all control in step. The adapter toggles checkboxes and
 * writes the new state into checked and onto the Device.
 */
package app.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.CountDownFragment;
import app.util.TimeUtils;
import com.rallador.recpro.R;
import com.rallador.recpro.entity.CountDown;
import com.rallador.recpro.entity.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时器列表适配器
 */
public class CountDownListAdapter extends RecyclerView.Adapter {

    private CountDownFragment fragment;
    /**
     * Timers in display order. The constructor or updateData replaces this list, so the
     * initializer only matters until then.
     */
    private List countDowns = new ArrayList<>();
    /**
     * Booleans paired by index with countDowns, where true at i marks the timer at i as selected.
     * It may be shorter than countDowns, and binding tolerates that.
     */
    private List checked;
    /**
     * When true, row checkboxes are shown and row clicks toggle selection.
     */
    private boolean editMode = false;
    /**
     * The device the timers belong to. Its type and reverse-direction flag decide how each timer's
     * state is labelled.
     */
    private Device device;

    public CountDownListAdapter(Device device, List countDowns, CountDownFragment fragment, List checked) {
        this.device = device;
        this.countDowns = countDowns;
        this.fragment = fragment;
        this.checked = checked;
    }

    /**
     * Swaps both lists at once so their indices stay paired, then redraws every row.
     */
    public void updateData(List countDowns, List checked) {
        this.countDowns = countDowns;
        this.checked = checked;
        notifyDataSetChanged();
    }

    public List getCountDowns() {
        return countDowns;
    }

    @Override
    public int getItemCount() {
        if (countDowns != null && countDowns.size() > 0) {
            return countDowns.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are removed.
        return position;
    }

    /**
     * Collects the timers whose flag in checked is true, walking checked by index. checked must
     * not be longer than countDowns, or get throws IndexOutOfBoundsException. Returns null only
     * when countDowns is null; with nothing selected the list is empty.
     */
    public ArrayList getCheckedCountDowns() {
        if (countDowns == null) {
            return null;
        }
        ArrayList temp = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            if ((boolean) checked.get(i)) {
                temp.add(countDowns.get(i));
            }
        }

        return temp;
    }

    /**
     * 在定时器列表中移除选中的定时器
     */
    public void removeCountDowns(List checkedCountDowns) {
        // A null argument is ignored. Each element removes the first equal timer, and elements not
        // present are skipped.
        if (checkedCountDowns == null) {
            return;
        }
        CountDown cd;
        for (Object obj : checkedCountDowns) {
            cd = (CountDown) obj;
            countDowns.remove(cd);
        }

        notifyDataSetChanged();
    }

    /**
     * Redraws all rows so each checkbox's visibility follows the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CountDownViewHolder) {
            CountDownViewHolder h = (CountDownViewHolder) holder;

            // Positions beyond the current list leave the row as it was.
            if (position < countDowns.size()) {

                final CountDown cd = (CountDown) countDowns.get(position);

                h.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

                // Rows with no entry in checked keep whatever checkbox state the recycled view
                // already had.
                if (position < checked.size()) {
                    h.checkBox.setChecked((boolean) checked.get(position));
                }


                // position is captured at bind time, so the fragment receives the index this row
                // had when it was last bound.
                h.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.onCheckBoxClicked((CheckBox) v, position);
                    }
                });


                String time = "";
                // The stop time is split into hours and minutes, each padded to two digits. For
                // example, t = {7, 5} gives "07:05" and t = {12, 30} gives "12:30".
                long[] t = TimeUtils.splitHoursMinutes(cd.getStopTime());
                String hours = t[0] >= 10 ? t[0]+"":"0"+t[0];
                String mins = t[1] >= 10 ? t[1]+"":"0"+t[1];
                time = hours+":"+mins;//显示关闭时间
                h.countText.setText(time);

                Resources res = fragment.getActivity().getResources();
                String stat = "";
                // For D5 devices, openState 1 reads as open and 2 as closed, and the two are
                // swapped when reverseDirection is 1; any other value leaves the label empty.
                // Other devices show ON only for 255 and OFF for every other value.
                if ("D5".equals(device.getDeviceType())) {
                    if (device.getReverseDirection() == 1) {
                        if (cd.getOpenState() == 1){
                            stat = "["+res.getString(R.string.label_reverse_switch_close)+"]";
                        }else if (cd.getOpenState() == 2){
                            stat = "["+res.getString(R.string.label_reverse_switch_open)+"]";
                        }

                    } else {
                        if (cd.getOpenState() == 1){
                            stat = "["+res.getString(R.string.label_reverse_switch_open)+"]";
                        }else if (cd.getOpenState() == 2){
                            stat = "["+res.getString(R.string.label_reverse_switch_close)+"]";
                        }
                    }

                } else {
                    if (cd.getOpenState() == 255) {
                        stat = "[" + res.getString(R.string.label_ON) + "]";
                    } else {
                        stat = "[" + res.getString(R.string.label_OFF) + "]";
                    }
                }

                h.powerText.setText(stat);


                h.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment is told of the click in either mode. Only in edit mode does
                        // the click also flip the selection.
                        fragment.onCountDownClicked(cd);

                        if(editMode) {
                            h.checkBox.setChecked(!h.checkBox.isChecked());
                            // The new box state is stored on device and in the checked list.
                            device.setCheckBoxChecked(h.checkBox.isChecked());
                            // The guard skips the checked list for rows it does not cover, while
                            // the checkbox and device are still updated.
                            if (position < checked.size())
                                checked.set(position, h.checkBox.isChecked());
                            fragment.updateSelectAllState();
                        }
                    }
                });
                // A long press asks the fragment to enter edit mode. If editMode is true at that
                // point, it flips this row's checkbox and records the result on the device.
                // Returning true consumes the event, so no normal click follows.
                h.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        fragment.enterEditMode();
                        if(editMode) {
                            h.checkBox.setChecked(!h.checkBox.isChecked());
                            device.setCheckBoxChecked(h.checkBox.isChecked());
                            fragment.updateSelectAllState();
                        }
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every timer row uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_count_down_list_item_bulb, parent, false);
        return new CountDownViewHolder(view);
    }

    /**
     * Holds the row root, which takes clicks and long clicks, plus the delete checkbox, the
     * stop-time text and the state text.
     */
    private class CountDownViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private CheckBox checkBox;
        private TextView countText;
        private TextView powerText;

        private CountDownViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            checkBox = itemView.findViewById(R.id.cb_delete);
            countText = itemView.findViewById(R.id.tv_count_down);
            powerText = itemView.findViewById(R.id.tv_power);
        }
    }
}
