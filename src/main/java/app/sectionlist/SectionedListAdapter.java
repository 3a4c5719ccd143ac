/*
 * Flattens a list of Section objects into RecyclerView positions, where each section takes one
 * title row followed by its items. locate maps a flat position to a section and a row within it,
 * and both the view type and the binding come from that. Subclasses supply the views, the holders
 * and the binding. The click listener is set again on every bind, so recycled rows never keep a
 * stale one.
 */
package app.sectionlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listholder.ListItemViewHolder;
import listener.SectionClickListener;
import section.Section;

/**
 * Shows a list of Sections as one flat list: each section's title row, then its item rows.
 * Subclasses create and bind the two kinds of rows. Title clicks always reach the click listener;
 * item clicks only when the list is selectable.
 */
public abstract class SectionedListAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private List sections;
    private SectionClickListener listener;

    public SectionedListAdapter(Context context, List sections) {
        this.context = context;
        this.sections = sections;
    }

    public abstract boolean isSelectable();

    public abstract View createItemView(ViewGroup parent);

    public abstract View createTitleView(ViewGroup parent);

    public abstract void bindItemView(ListItemViewHolder holder, int section, int positionInSection, int positionInList, Object item);

    public abstract void bindTitleView(ListItemViewHolder holder, int section, int positionInSection, Object item);

    public abstract ListItemViewHolder createViewHolder(Context context, View root, int viewType);

    public void setSections(List sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    public void setItemClickListener(SectionClickListener listener) {
        this.listener = listener;
    }

    /**
     * {section, row in section}; the row is -1 for the title.
     */
    private int[] locate(int position) {
        // With sections of 2 and 3 items the rows per section are 3 and 4. Position 4 passes
        // section 0, leaving 1, which gives {1, 0}; position 3 gives {1, -1}, the second title.
        for (int s = 0; s < sections.size(); s++) {
            int rows = ((Section) sections.get(s)).getItemCount() + 1;
            if (position < rows) {
                return new int[]{s, position - 1};
            }
            position -= rows;
        }
        // A position at or past getItemCount ends up here.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        // Each section counts one title row plus its items, matching how locate walks the
        // sections.
        int count = 0;
        for (Object section : sections) {
            count += ((Section) section).getItemCount() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = viewType == TYPE_TITLE ? createTitleView(parent) : createItemView(parent);
        return createViewHolder(context, root, viewType);
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, int position) {
        int[] at = locate(position);
        final int section = at[0];
        final int row = at[1];
        Section s = (Section) sections.get(section);
        if (row < 0) {
            // A title is always bound with position 0 in its section.
            bindTitleView(holder, section, 0, s.getTitle());
        } else {
            bindItemView(holder, section, row, position, s.getItem(row));
        }
        // With no listener, or on an item row of an unselectable list, the click listener is set
        // to null; this also clears one a recycled view may still hold.
        holder.itemView.setOnClickListener(listener == null || (row >= 0 && !isSelectable()) ? null
                : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (row < 0) {
                    listener.onGroupClick(section, TYPE_TITLE, v);
                } else {
                    listener.onChildClick(section, row, TYPE_ITEM, v);
                }
            }
        });
    }
}
