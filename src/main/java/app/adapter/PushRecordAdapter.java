/*
 * Shows push records as list rows with a message and the push time split into a date line and a
 * time line. getCount, getItem and getView read the records list held by the adapter, and
 * setRecords swaps that list and asks the list to redraw. getView reuses rows through a
 * RecordViewHolder kept in the view tag and passes each record to bindRecord. bindRecord turns the
 * record's command code into a string resource.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.TimeUtils;

import com.rallador.recpro.R;
import com.rallador.recpro.entity.PushRecord;

import java.util.List;

/**
 * 推送记录的Adapter
 */
public class PushRecordAdapter extends BaseAdapter {

    private Context context;
    private List<PushRecord> records;

    public PushRecordAdapter(Context context, List<PushRecord> records){
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        if (records != null && records.size() > 0) return records.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; otherwise List.get, which throws for positions outside the list.
        if (records != null) return records.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so IDs follow the row order and not the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushRecord record = records.get(position);
        RecordViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_push_record_list_item, null);
            holder = new RecordViewHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.hourText = (TextView) convertView.findViewById(R.id.time_hour);
            holder.yearText = (TextView) convertView.findViewById(R.id.time_year);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        bindRecord(holder, record, position);
        return convertView;
    }

    private void bindRecord(RecordViewHolder holder, PushRecord record, int position) {
        // getPushTime is multiplied by 1000 to reach milliseconds, and the long literal keeps the
        // product in long arithmetic. The first ten characters of the formatted text go to
        // yearText and everything from index 11 on goes to hourText. The format must therefore put
        // the date in characters 0 to 9, a separator at 10 and the time after it; a string shorter
        // than 11 characters makes substring throw.
        String time = TimeUtils.formatDateTime(record.getPushTime() * 1000L);
        holder.hourText.setText(time.substring(11, time.length()));
        holder.yearText.setText(time.substring(0, 10));
        // Stays empty for any command outside 0 to 15, so such a record shows a blank message.
        String content = "";
        switch (record.getCmd()){
            case 0:
                content = context.getResources().getString(R.string.tip_push_timer_open);
                break;
            case 1:
                content = context.getResources().getString(R.string.tip_push_timer_close);
                break;
            case 2:
                content = context.getResources().getString(R.string.tip_push_countdown_open);
                break;
            case 3:
                content = context.getResources().getString(R.string.tip_push_countdown_close);
                break;
            case 4:
                content = context.getResources().getString(R.string.tip_push_anti_theft_open);
                break;
            case 5:
                content = context.getResources().getString(R.string.tip_push_anti_theft_close);
                break;
            case 6:
                content = context.getResources().getString(R.string.tip_push_device_open);
                break;
            case 7:
                content = context.getResources().getString(R.string.tip_push_device_close);
                break;
            case 8:
                content = context.getResources().getString(R.string.tip_push_device_online);
                break;
            case 9:
                content = context.getResources().getString(R.string.tip_push_device_offline);
                break;
            case 10:
                content = context.getResources().getString(R.string.tip_push_firmware_update_success);
                break;
            case 11:
                content = context.getResources().getString(R.string.tip_push_firmware_update_failed);
                break;
            case 12:
                content = context.getResources().getString(R.string.tip_push_pir_light_sensor_trigger);
                break;
            case 13:
                content = context.getResources().getString(R.string.tip_push_pir_light_dusk_trigger);
                break;
            case 14:
                content = context.getResources().getString(R.string.tip_push_router_restart);
                break;
            case 15:
                content = context.getResources().getString(R.string.tip_push_router_restart_success);
                break;
        }
        holder.contentText.setText(content);
    }

    private class RecordViewHolder {
        TextView contentText;
        TextView hourText;
        TextView yearText;
    }

    /**
     * Replaces the list reference and notifies, so the list re-reads getCount and rebinds its
     * visible rows.
     */
    public void setRecords(List<PushRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }
}
