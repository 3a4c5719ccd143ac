/*
 * Lists the timers of one device in a RecyclerView, showing start and stop times, ON/OFF state
 * labels for timers with the sun flag set, repeat days and an active switch, or a delete checkbox
 * in select mode. Selection is kept in a checked list of Booleans that is parallel to the timers
 * list by index. updateData replaces both lists together to keep them aligned. Row clicks, long
 * clicks, switch toggles and checkbox clicks are passed to the AlarmListFragment host, which opens
 * the editor, saves, enters edit mode or updates its select-all state.
 */
package app.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.AlarmListFragment;
import app.util.BitUtils;
import app.util.TimeUtils;
import com.rallador.recpro.R;
import com.rallador.recpro.custom.SwitchView;
import com.rallador.recpro.entity.Device;
import com.rallador.recpro.entity.Timer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimerListAdapter2 extends RecyclerView.Adapter {
    private List timers;
    private Device device;
    private AlarmListFragment host;
    private boolean selectMode = false;
    /**
     * The empty initial list is replaced by the constructor argument; entries are Booleans whose
     * index matches the timer at the same index.
     */
    private List checked = new ArrayList<>();

    public TimerListAdapter2(Device device, List timers, AlarmListFragment host,List checked) {
        this.device = device;
        this.timers = timers;
        this.host = host;
        this.checked = checked;
    }

    public void updateData(List alarms, List checked) {
        this.timers = alarms;
        this.checked = checked;
        notifyDataSetChanged();
    }

    /**
     * Walks the checked list and collects the timer at each true index, so the checked list must
     * not be longer than the timers list. Returns null when there are no timers.
     */
    public ArrayList getCheckedTimers() {
        if (timers == null)
            return null;
        ArrayList checkedTimers = new ArrayList();
        for (int i = 0; i < checked.size(); i++) {
            if ((boolean) checked.get(i)) {
                checkedTimers.add((Timer) timers.get(i));
            }
        }
        return checkedTimers;
    }

    @Override public int getItemCount() {
        if (timers != null && timers.size() > 0)
            return timers.size();
        return 0;
    }

    /**
     * Uses the position as the ID, so an item's ID changes when items before it are removed.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimerViewHolder) {
            TimerViewHolder h = (TimerViewHolder) holder;
            if (position >= timers.size())
                return;
            final Timer timer = (Timer) timers.get(position);
            // The icon uses INVISIBLE rather than GONE, so its space stays reserved and the row
            // layout does not shift between sun and non-sun timers.
            if (timer.getSunFlag() == 1) {
                h.getSunIcon().setVisibility(View.VISIBLE);
                h.getTimeStateText().setVisibility(View.VISIBLE);
                h.getStopTimeStateText().setVisibility(View.VISIBLE);
            } else {
                h.getSunIcon().setVisibility(View.INVISIBLE);
                h.getTimeStateText().setVisibility(View.GONE);
                h.getStopTimeStateText().setVisibility(View.GONE);
            }
            h.getStopTimeText().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The editor is opened on every click; in select mode the click also toggles the
            // checkbox, copies the result to the device and to the checked entry at this position,
            // then refreshes the host's select-all state.
            h.getRootLayout().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    host.openTimerEditor(timer);
                    if (selectMode) {
                        h.getDeleteCheckBox().setChecked(!h.getDeleteCheckBox().isChecked());
                        device.setCheckBoxChecked(h.getDeleteCheckBox().isChecked());
                        if (position < checked.size())
                            checked.set(position, h.getDeleteCheckBox().isChecked());
                        host.updateSelectAllState();
                    }
                }
            });
            // A long click always asks the host to enter edit mode and, in select mode, toggles
            // the checkbox and the device flag as a plain click does.
            h.getRootLayout().setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    host.enterEditMode();
                    if (selectMode) {
                        h.getDeleteCheckBox().setChecked(!h.getDeleteCheckBox().isChecked());
                        device.setCheckBoxChecked(h.getDeleteCheckBox().isChecked());
                        host.updateSelectAllState();
                    }
                    return true;
                }
            });
            h.getDeleteCheckBox().setVisibility(selectMode ? View.VISIBLE : View.GONE);
            h.getActiveSwitch().setVisibility(selectMode ? View.GONE : View.VISIBLE);
            h.getActiveSwitch().setOpened(timer.getbActivated() == 1);
            // Flips the activated flag: 1 becomes 0, and any other value becomes 1. All rows are
            // rebound before the timer is saved through the host.
            h.getActiveSwitch().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int activated = timer.getbActivated();
                    if (activated == 1) {
                        timer.setbActivated(0);
                    } else {
                        timer.setbActivated(1);
                    }
                    notifyDataSetChanged();
                    host.saveTimer(timer);

                }
            });
            if (position < checked.size())
                h.getDeleteCheckBox().setChecked((boolean) checked.get(position));
            h.getDeleteCheckBox().setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Passes the position captured at bind time, which is correct only until the
                    // rows are rebound.
                    host.onItemChecked((CheckBox) v, position);
                }
            });
            boolean isD5Device = "D5".equals(device.getDeviceType());
            // State labels are cleared first, because recycled rows may still show text from an
            // earlier timer and not every path below sets them again.
            h.getTimeStateText().setText("");
            h.getStopTimeStateText().setText("");
            // A 255 in either the hour or the minute field shows "--:--". In this branch the state
            // labels stay empty.
            if (isD5Device && device.getReverseDirection() == 1) {
                // reversed devices show the start time in the stop field and vice versa
                if (timer.getStartHour() == 255 || timer.getStartMinute() == 255) {
                    h.getStopTimeText().setText("--:--");
                } else {
                    h.getStopTimeText().setText(TimeUtils.formatHourMinute(timer.getStartHour(), timer.getStartMinute()));
                }
                if (timer.getStopHour() == 255 || timer.getStopMinute() == 255) {
                    h.getTimeText().setText("--:--");
                } else {
                    h.getTimeText().setText(TimeUtils.formatHourMinute(timer.getStopHour(), timer.getStopMinute()));
                }
            } else {
                String on = host.getString(R.string.label_ON);
                String off = host.getString(R.string.label_OFF);
                String startTimeState = "";
                String stopTimeState = "";
                if (timer.getStartHour() == 255 || timer.getStartMinute() == 255) {
                    h.getTimeText().setText("--:--");
                } else {
                    // An ON/OFF label is added only for sun-flag timers, based on the start switch
                    // being 1; otherwise the label is set to an empty string.
                    if (timer.getSunFlag() == 1) {
                        startTimeState = timer.getStartSwitch() == 1 ? on : off;
                    }
                    h.getTimeText().setText(TimeUtils.formatHourMinute(timer.getStartHour(), timer.getStartMinute()));
                    h.getTimeStateText().setText(startTimeState);
                }
                if (timer.getStopHour() == 255 || timer.getStopMinute() == 255) {
                    h.getStopTimeText().setText("--:--");
                } else {
                    if (timer.getSunFlag() == 1) {
                        stopTimeState = timer.getStopSwitch() == 1 ? on : off;
                    }
                    h.getStopTimeText().setText(TimeUtils.formatHourMinute(timer.getStopHour(), timer.getStopMinute()));
                    h.getStopTimeStateText().setText(stopTimeState);
                }
            }
            Resources resources = host.getResources();
            // Builds the repeat value that means "all seven days" using the same conversion as
            // stored timers, so it can be compared with getRepeat directly.
            boolean[] everyday = new boolean[7];
            java.util.Arrays.fill(everyday, true);
            byte weekFlag = TimeUtils.weekBitsToByte(everyday);

            String repeat = "";
            if (timer.getRepeat() == weekFlag) {
                repeat = host.getString(R.string.label_everyday);
            } else {
                String[] WEEK_DAY = resources.getStringArray(R.array.day_of_week);
                // Each set bit from 0 to 5 appends its day name after two spaces, and bit 6 is put
                // in front instead. For example, bits 0, 2 and 6 give WEEK_DAY[6] followed by four
                // spaces, then WEEK_DAY[0], two spaces and WEEK_DAY[2]. Without bit 6 the text
                // starts with two spaces.
                for (int index = 0; index < 7; index++) {
                    if (BitUtils.getBit((byte) timer.getRepeat(), index)) {
                        if (index == 6) {
                            repeat = WEEK_DAY[index] + "  " + repeat;
                        } else {
                            repeat += "  " + WEEK_DAY[index];
                        }
                    }
                }
            }
            h.getRepeatText().setText(repeat);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_alarm_list_item_bulb, parent, false);
        return new TimerViewHolder(view);
    }

    /**
     * Caches the views of one timer row, looked up once from the inflated layout by their IDs.
     */
    private class TimerViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private CheckBox deleteCheckBox;
        private SwitchView activeSwitch;
        private TextView timeText;
        private TextView stopTimeText;
        private TextView repeatText;
        private ImageView sunIcon;
        private TextView timeStateText;
        private TextView stopTimeStateText;

        private TimerViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            deleteCheckBox = itemView.findViewById(R.id.cb_delete);
            sunIcon = itemView.findViewById(R.id.sunIcon);
            repeatText = itemView.findViewById(R.id.tv_repeat);
            activeSwitch = itemView.findViewById(R.id.btn_active);
            timeText = itemView.findViewById(R.id.tv_time);
            stopTimeText = itemView.findViewById(R.id.tv_stopTime);
            timeStateText = itemView.findViewById(R.id.tv_time_state);
            stopTimeStateText = itemView.findViewById(R.id.tv_stopTime_state);
        }

        public CheckBox getDeleteCheckBox() {
            return deleteCheckBox;
        }

        public TextView getRepeatText() {
            return repeatText;
        }

        public TextView getTimeText() {
            return timeText;
        }

        public RelativeLayout getRootLayout() {
            return rootLayout;
        }

        public SwitchView getActiveSwitch() {
            return activeSwitch;
        }

        public ImageView getSunIcon() {
            return sunIcon;
        }

        public TextView getTimeStateText() {
            return timeStateText;
        }

        public TextView getStopTimeText() {
            return stopTimeText;
        }

        public TextView getStopTimeStateText() {
            return stopTimeStateText;
        }
    }

    public List getTimers() {
        return timers;
    }

    /**
     * Removes each given timer by equality, one match per element, then rebinds all rows; the
     * checked list is left as it is.
     */
    public void removeTimers(List timers) {
        if (timers == null)
            return;
        Iterator iterator = timers.iterator();
        Timer timer;
        while (iterator.hasNext()) {
            timer = (Timer) iterator.next();
            this.timers.remove(timer);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Rebinding switches every row between the delete checkbox and the active switch.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }
}
