package event;

/**
 * Select-all box of a detail screen while the count down page is shown.
 */
public class CheckBoxEvent {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
