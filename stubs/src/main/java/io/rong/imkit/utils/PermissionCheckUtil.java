// Stand-in for the RongCloud IM SDK's io.rong.imkit.utils.PermissionCheckUtil (the SDK is not served
// by the registry): checks and asks for runtime permissions.
package io.rong.imkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionCheckUtil {
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Ignores permissions and grantResults and only shows a toast; the SDK names the denied
     * permissions in a dialog that leads to the app's settings.
     */
    public static void showRequestPermissionFailedAlter(Context context, String[] permissions, int[] grantResults) {
        if (context != null) {
            Toast.makeText(context, io.rong.imkit.R.string.rc_permission_grant_needed, Toast.LENGTH_SHORT).show();
        }
    }
}
