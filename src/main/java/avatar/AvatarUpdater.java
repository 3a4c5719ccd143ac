package avatar;

import android.app.Activity;
import android.net.Uri;

import app.util.BitmapLoader;

/**
 * Keeps the picture a new avatar or device image is being made from, set just before the crop
 * screen opens: a photo just taken or a picture picked from the gallery.
 */
public class AvatarUpdater {
    private static AvatarUpdater instance;

    private String sourcePath;

    private AvatarUpdater() {
    }

    public static synchronized AvatarUpdater getInstance() {
        if (instance == null) {
            instance = new AvatarUpdater();
        }
        return instance;
    }

    public void onPhotoCaptured(Activity activity, Uri uri) {
        sourcePath = BitmapLoader.getFilePath(activity, uri);
    }

    public void setAvatarFromUri(Activity activity, Uri uri) {
        onPhotoCaptured(activity, uri);
    }

    public void onImagePicked(Activity activity, String path) {
        sourcePath = path;
    }

    public void setAvatarFromPath(Activity activity, String path) {
        onImagePicked(activity, path);
    }
}
