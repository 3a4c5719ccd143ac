package listener;

import android.view.View;

/**
 * Clicks on the rows of a SectionedListAdapter: a section's title row, or an item row given by
 * section and position in the section.
 */
public interface SectionClickListener {

    void onGroupClick(int section, int itemViewType, View view);

    void onChildClick(int section, int position, int itemViewType, View view);
}
