package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks runtime permissions against the context given at construction.
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
    }

    /**
     * Accepts a list of permission
     *
     * @param permissions of type String[]
     * @return Boolean true if any one permission is denied
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission. An empty argument list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts a single permission
     *
     * @param permission of type String
     * @return Boolean true if permission is denied
     */
    private boolean lacksPermission(String permission) {
        // Only PERMISSION_DENIED counts as lacking; the check returns either granted or denied.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
