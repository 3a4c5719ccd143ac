package app.listholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a SectionedListAdapter row, title or item.
 */
public class ListItemViewHolder extends RecyclerView.ViewHolder {

    public ListItemViewHolder(View itemView) {
        super(itemView);
    }
}
