/*
 * Lists reverse-switch timers in a RecyclerView for ReverseSwitchTimerActivity, which receives
 * every user action. A tap edits a timer, a long press enters edit mode, a switch tap flips the
 * timer and saves it, and a checkbox tap reports its row. timers and checked are parallel lists,
 * with checked.get(i) marking timers.get(i), and the constructor or updateData replaces both.
 * setEditMode swaps the active switch for the delete checkbox on every row, getCheckedTimers
 * collects the marked timers, and removeTimers drops timers from the list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BitUtils;
import app.util.TimeUtils;

import com.rallador.recpro.R;
import com.rallador.recpro.custom.SwitchView;
import com.rallador.recpro.entity.Timer;
import com.rallador.recpro.ui.ReverseSwitchTimerActivity;

import java.util.ArrayList;
import java.util.List;

public class ReverseTimerListAdapter extends RecyclerView.Adapter {

    private ReverseSwitchTimerActivity activity;

    private List<Timer> timers;
    /**
     * Overwritten by the constructor, so the empty list serves only as a default; the adapter
     * reads it and never writes to it.
     */
    private List<Boolean> checked = new ArrayList<>();
    /**
     * When true, every row shows its delete checkbox instead of the active switch.
     */
    private boolean editMode = false;

    public ReverseTimerListAdapter(List<Timer> timers, ReverseSwitchTimerActivity activity, List<Boolean> checked){
        this.timers = timers;
        this.activity = activity;
        this.checked = checked;
    }

    public void updateData(List<Timer> timers, List<Boolean> checked) {
        this.timers = timers;
        this.checked = checked;
        notifyDataSetChanged();
    }

    /**
     * Walks checked by index and takes the timer at the same index, so checked must be no longer
     * than timers. Returns null only when timers is null, and an empty list when nothing is
     * marked.
     */
    public ArrayList getCheckedTimers() {
        if (timers == null) return null;
        ArrayList<Timer> checkedTimers = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i)){
                checkedTimers.add(this.timers.get(i));
            }
        }
        return checkedTimers;
    }

    public List getTimers(){
        return timers;
    }

    public void removeTimers(List list) {
        if (list == null) return;
        // List.remove(Object) removes the first element equal to each given timer; timers not in
        // the list change nothing.
        for (Timer timer : (List<Timer>)list) {
            timers.remove(timer);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (timers != null && timers.size() > 0) {
            return timers.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ReverseTimerViewHolder) {
            final ReverseTimerViewHolder holder = (ReverseTimerViewHolder) viewHolder;
            // Guards against binding a position past the end of timers.
            if (position < timers.size()){
                final Timer timer = timers.get(position);
                holder.dividerText.setVisibility(View.GONE);
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.editTimer(timer);
                    }
                });
                holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        activity.enterEditMode();
                        return true;
                    }
                });
                holder.deleteCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                holder.activeSwitch.setVisibility(editMode ? View.GONE : View.VISIBLE);
                holder.activeSwitch.setOpened(timer.getbActivated() == 1);
                holder.activeSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips 1 to 0 and turns any other value into 1; the adapter redraws
                        // first, then hands the changed timer to the activity to save.
                        if (timer.getbActivated() == 1){
                            timer.setbActivated(0);
                        } else {
                            timer.setbActivated(1);
                        }
                        notifyDataSetChanged();
                        activity.saveTimer(timer);
                    }
                });

                // The checkbox state is set only when checked has an entry for this row.
                if (position < checked.size()){
                    holder.deleteCheckBox.setChecked(checked.get(position));
                }
                holder.deleteCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the clicked checkbox and the position captured at bind time; the
                        // adapter itself leaves checked unchanged.
                        activity.onItemChecked((CheckBox) v, position);
                    }
                });

                holder.timeText.setText(TimeUtils.formatHourMinute(timer.getStartHour(), timer.getStartMinute()));
                String stopText = "";
                // stopHour picks the direction and stopMinute the duration in seconds, each
                // appended with a leading space; other values add nothing. Example: stopHour 2
                // with stopMinute 120 gives " Down 2min", and stopHour 1 with stopMinute 45 gives
                // " Up".
                switch (timer.getStopHour()){
                    case 1:
                        stopText += " Up";
                        break;
                    case 2:
                        stopText += " Down";
                        break;
                }
                switch (timer.getStopMinute()){
                    case 30:
                        stopText += " 30s";
                        break;
                    case 60:
                        stopText += " 1min";
                        break;
                    case 120:
                        stopText += " 2min";
                        break;
                    case 180:
                        stopText += " 3min";
                        break;
                    case 240:
                        stopText += " 4min";
                        break;
                }
                holder.stopTimeText.setText(stopText);
                String repeatText = "";
                String[] daysOfWeek = activity.getResources().getStringArray(R.array.day_of_week);
                // Bits 0 to 6 of repeat, as read by BitUtils.getBit, select entries of the
                // day_of_week array. Bit 6 goes in front and the others are appended in index
                // order with two spaces before each. Example: bits 0 and 2 alone give two spaces,
                // day_of_week[0], two spaces, day_of_week[2].
                for (int index = 0; index < 7; index++){
                    if (BitUtils.getBit((byte)timer.getRepeat(), index)){
                        if (index == 6){
                            repeatText = daysOfWeek[index] + "  " + repeatText;
                        } else {
                            repeatText = repeatText + "  " + daysOfWeek[index];
                        }
                    }
                }
                holder.repeatText.setText(repeatText);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_alarm_list_item, parent, false);
        return new ReverseTimerViewHolder(view);
    }

    private class ReverseTimerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private CheckBox deleteCheckBox;
        private TextView repeatText;
        private SwitchView activeSwitch;

        private TextView timeText;
        private TextView stopTimeText;
        private TextView dividerText;

        private ReverseTimerViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.rootLayout);
            deleteCheckBox = (CheckBox)itemView.findViewById(R.id.cb_delete);
            repeatText = (TextView)itemView.findViewById(R.id.tv_repeat);
            activeSwitch = (SwitchView)itemView.findViewById(R.id.btn_active);

            timeText = (TextView)itemView.findViewById(R.id.tv_time);
            stopTimeText = (TextView)itemView.findViewById(R.id.tv_stopTime);
            dividerText = (TextView)itemView.findViewById(R.id.tv_diver);
        }
    }
}
