package permission;

import android.app.Activity;
import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * EasyPermissions under the call forms the screens use. The result comes back through the
 * activity's onRequestPermissionsResult, which hands it to EasyPermissions.
 */
public class PermissionHelper {

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    /**
     * Asks for perms, first showing the rationale with the two button labels when the user has
     * already refused once.
     */
    public static void requestPermissions(Activity activity, String rationale, int positiveButton,
                                          int negativeButton, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(activity, requestCode, perms)
                .setRationale(rationale)
                .setPositiveButtonText(positiveButton)
                .setNegativeButtonText(negativeButton)
                .build());
    }
}
