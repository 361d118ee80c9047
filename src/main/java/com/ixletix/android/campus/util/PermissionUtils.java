package com.ixletix.android.campus.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. The answer to a request arrives in the activity's
 * onRequestPermissionsResult with the given request code.
 */
public final class PermissionUtils {

    /**
     * Permissions that are always asked for together.
     */
    public enum PermissionGroup {
        STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        private final String[] mPermissions;

        PermissionGroup(String... permissions) {
            mPermissions = permissions;
        }
    }

    private PermissionUtils() {
    }

    /**
     * @return true when the permission is granted; otherwise it is requested and false is returned
     */
    public static boolean askIfNotGranted(Activity activity, String permission, int requestCode) {
        return askIfNotGranted(activity, new String[]{permission}, requestCode);
    }

    /**
     * @return true when every permission of the group is granted; otherwise the missing ones are
     * requested and false is returned
     */
    public static boolean askIfNotGranted(Activity activity, PermissionGroup group, int requestCode) {
        return askIfNotGranted(activity, group.mPermissions, requestCode);
    }

    private static boolean askIfNotGranted(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
