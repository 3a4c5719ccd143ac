package event;

import android.graphics.Bitmap;

/**
 * Posted by CropImageActivity with the cropped picture; MainActivity shows it as the head icon for flag 2.
 */
public class AvatarChangedEvent {
    private int flag;
    private Bitmap bitmap;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
