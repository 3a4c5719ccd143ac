package section;

import java.util.List;

/**
 * One block of a sectioned list: a title row followed by its items (hidden when not expanded).
 */
public class Section {

    private final String title;
    private final List items;
    private final boolean expanded;

    public Section(String title, List items, boolean expanded) {
        this.title = title;
        this.items = items;
        this.expanded = expanded;
    }

    public String getTitle() {
        return title;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Rows shown below the title.
     */
    public int getItemCount() {
        return expanded && items != null ? items.size() : 0;
    }
}
