/*
 * Fills the main menu list from a String array, with one text row per entry and a left icon chosen
 * by position. getView inflates a row once and keeps its TextView in a MenuItemHolder stored as
 * the view's tag. It reuses that holder when the list hands back a recycled view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallador.recpro.R;

/**
 * 主菜单的Adapter
 */
public class MainMenuAdapter extends ArrayAdapter {

    private Context context;

    public MainMenuAdapter(Context context, int resource, String[] menu) {
        super(context, resource, menu);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_main_menu_item, null);
            holder = new MenuItemHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_menu_item);
            convertView.setTag(holder);
        } else {
            holder = (MenuItemHolder)convertView.getTag();
        }
        // Only positions 0 to 3 get an icon here, so the icon order must match the order of the
        // menu array passed in.
        switch (position){
            case 0:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_account, 0, 0, 0);
                break;
            case 1:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_feedback, 0, 0, 0);
                break;
            case 2:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_about, 0, 0, 0);
                break;
            case 3:
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_help, 0, 0, 0);
                break;
        }
        // getItem returns the menu string at this position, typed as Object, hence the cast.
        holder.titleView.setText((CharSequence) getItem(position));
        return convertView;
    }

    private class MenuItemHolder {
        TextView titleView;
    }
}
