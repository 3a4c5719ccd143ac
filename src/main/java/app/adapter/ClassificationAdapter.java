/*
 * Supplies the fixed list of device categories for the category search screen and turns a tap on a
 * row into a selection callback. The constructor builds four Classification entries with types 1
 * to 4 and localized names. onBindViewHolder picks a left icon from each entry's type, adds an
 * arrow on the right and routes clicks back to the hosting activity. The list is not changed after
 * construction.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.recpro.R;
import com.rallador.recpro.entity.Classification;
import com.rallador.recpro.ui.SearchClassificationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分类列表适配器
 */
public class ClassificationAdapter extends RecyclerView.Adapter {


    /**
     * Raw list holding Classification objects. It is filled once in the constructor and read by
     * position during binding.
     */
    private List items = new ArrayList<>();
    /**
     * Used for string lookups and for the click callback. It must be a
     * SearchClassificationActivity, or the cast on click fails with ClassCastException.
     */
    private Context context;

    public ClassificationAdapter(Context context) {
        this.context = context;

        //初始化设备类型
        Classification classification = new Classification();
        // Entries are added in type order, so list position p holds type p + 1. A row's icon
        // depends on this type, not on its position.
        classification.setType(1);
        classification.setName(context.getString(R.string.label_default_socket_name));
        items.add(classification);

        classification = new Classification();
        classification.setType(2);
        classification.setName(context.getString(R.string.label_default_moudle_name));
        items.add(classification);

        classification = new Classification();
        classification.setType(3);
        classification.setName(context.getString(R.string.label_default_america_socket_name));
        items.add(classification);

        classification = new Classification();
        classification.setType(4);
        classification.setName(context.getString(R.string.label_default_bulb_name));
        items.add(classification);
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }

        return 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClassificationViewHolder) {
            ClassificationViewHolder h = (ClassificationViewHolder) holder;
            final Classification classification = (Classification) items.get(position);
            if (classification != null) {

                // The icon is chosen by type, so type 3 gets icon_group_america_switch on the left
                // and the shared arrow on the right. The 0 arguments leave the top and bottom
                // drawables empty.
                if (classification.getType() == 1){
                    h.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_socket,0,R.drawable.icon_arrow,0);
                }else if (classification.getType() == 2){
                    h.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_module,0,R.drawable.icon_arrow,0);
                }else if (classification.getType() == 3){
                    h.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_america_switch,0,R.drawable.icon_arrow,0);
                }else if (classification.getType() == 4){
                    h.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_bulb,0,R.drawable.icon_arrow,0);
                }else if (classification.getType() == 5){
                    h.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_spot_light,0,R.drawable.icon_arrow,0);
                }
                h.nameText.setText(classification.getName());
                // The listener captures this row's Classification, so rebinding a recycled view
                // replaces it with the new row's item.
                h.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SearchClassificationActivity)context).onClassificationSelected(classification);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so RecyclerView can attach it itself while
        // the parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_listitem, parent, false);
        return new ClassificationViewHolder(view);
    }

    /**
     * Caches the row's container, which takes the click, and its label, which shows both the name
     * and the compound icons.
     */
    private class ClassificationViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView nameText;

        private ClassificationViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.deviceType);
            itemLayout = itemView.findViewById(R.id.deviceTypeItem);
        }
    }

}
