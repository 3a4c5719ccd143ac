package event;

/**
 * Edit mode of the group detail screen and its timer page: type 0 leaves it, other types enter it.
 */
public class GroupEditEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
