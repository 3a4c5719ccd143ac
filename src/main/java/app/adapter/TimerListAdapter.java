/*
 * Drives a RecyclerView of timers. A tap opens a timer for editing, a long press enters edit mode,
 * the active switch flips bActivated and asks the fragment to send the timer at that position, and
 * the delete checkbox reports its row. Start and stop times are both shown as hour and minute,
 * with a placeholder for unset values, and the repeat mask is spelled out as weekday names.
 * updateData swaps both lists at once, setEditMode swaps the switch for the checkbox, and
 * getCheckedTimers and removeTimers handle the marked timers.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.tortevex.TorteVexFragment;
import app.util.BitUtils;
import app.util.TimeUtils;

import com.rallador.recpro.R;
import com.rallador.recpro.custom.SwitchView;
import com.rallador.recpro.entity.Timer;

import java.util.ArrayList;
import java.util.List;

/**
 * Timer list for a group. fragment must be a TorteVexFragment, because every click handler casts
 * it. checked runs parallel to timers: checked.get(i) marks timers.get(i) for deletion.
 */
public class TimerListAdapter extends RecyclerView.Adapter {

    private Fragment fragment;

    private List<Timer> timers;
    /**
     * The constructor replaces this default; the adapter only reads it.
     */
    private List<Boolean> checked = new ArrayList<>();
    /**
     * When true, rows show the delete checkbox instead of the active switch.
     */
    private boolean editMode = false;

    public TimerListAdapter(Fragment fragment, List<Timer> timers, List<Boolean> checked){
        this.fragment = fragment;
        this.timers = timers;
        this.checked = checked;
    }

    public void updateData(List<Timer> timers, List<Boolean> checked) {
        this.timers = timers;
        this.checked = checked;
        notifyDataSetChanged();
    }

    /**
     * Walks checked by index and takes the timer at the same index, so checked may not be longer
     * than timers. Gives null only when timers is null, and an empty list when nothing is marked.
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
        // Each entry removes the first equal element through List.remove(Object); entries not
        // present change nothing.
        for (Timer timer : (List<Timer>)list) {
            timers.remove(timer);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both yield zero rows.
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
        if (viewHolder instanceof TimerViewHolder) {
            final TimerViewHolder holder = (TimerViewHolder) viewHolder;
            if (position < timers.size()){
                final Timer timer = timers.get(position);
                // Clears any compound drawable that the layout or an earlier bind left on the
                // stop-time view.
                holder.stopTimeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TorteVexFragment)fragment).editTimer(timer);
                    }
                });
                holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((TorteVexFragment)fragment).enterEditMode();
                        return true;
                    }
                });
                holder.deleteCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                holder.activeSwitch.setVisibility(editMode ? View.GONE : View.VISIBLE);
                holder.activeSwitch.setOpened(timer.getbActivated() == 1);
                holder.activeSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (timer.getbActivated() == 1){
                            timer.setbActivated(0);
                        } else {
                            timer.setbActivated(1);
                        }
                        notifyDataSetChanged();
                        ((TorteVexFragment)fragment).sendTimer(position);
                    }
                });

                // Rows without a matching entry in checked keep whatever state the checkbox
                // already had.
                if (position < checked.size()){
                    holder.deleteCheckBox.setChecked(checked.get(position));
                }
                holder.deleteCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TorteVexFragment)fragment).onItemChecked((CheckBox) v, position);
                    }
                });

                // 0xff in either the hour or the minute shows "--:--" instead of a time; for
                // example, start hour 7 with minute 0xff gives "--:--".
                if (timer.getStartHour() != 0xff && timer.getStartMinute() != 0xff){
                    holder.timeText.setText(TimeUtils.formatHourMinute(timer.getStartHour(), timer.getStartMinute()));
                } else {
                    holder.timeText.setText("--:--");
                }

                // The stop time follows the same 0xff rule as the start time.
                if (timer.getStopHour() != 0xff && timer.getStopMinute() != 0xff){
                    holder.stopTimeText.setText(TimeUtils.formatHourMinute(timer.getStopHour(), timer.getStopMinute()));
                } else {
                    holder.stopTimeText.setText("--:--");
                }
                String repeatText = "";
                String[] daysOfWeek = fragment.getResources().getStringArray(R.array.day_of_week);
                // Days come from bits 0 to 6 of repeat via BitUtils.getBit. Bit 6 goes in front
                // and the rest follow in index order, joined by two spaces. Example: bits 1 and 6
                // set give day_of_week[6] and day_of_week[1] with four spaces between them.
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
        return new TimerViewHolder(view);
    }

    private class TimerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private CheckBox deleteCheckBox;
        private TextView repeatText;
        private SwitchView activeSwitch;

        private TextView timeText;
        private TextView stopTimeText;
        
        private TimerViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.rootLayout);
            deleteCheckBox = (CheckBox)itemView.findViewById(R.id.cb_delete);
            repeatText = (TextView)itemView.findViewById(R.id.tv_repeat);
            activeSwitch = (SwitchView)itemView.findViewById(R.id.btn_active);

            timeText = (TextView)itemView.findViewById(R.id.tv_time);
            stopTimeText = (TextView)itemView.findViewById(R.id.tv_stopTime);
        }
    }
}
