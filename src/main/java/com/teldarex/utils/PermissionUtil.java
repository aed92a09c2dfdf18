/*
 * Lists the runtime permissions that are not granted. It either asks a Context directly or reads
 * the arrays delivered with a permission-request result, and both keep the input order.
 */
package com.teldarex.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> filterDeniedPermissions(Context context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int selfPermission = context.checkSelfPermission(permission);
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    public static List<String> filterDeniedPermissionsByResult(String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();

        // Walks grantResults and indexes permissions in parallel, so both arrays must match in
        // order. Empty arrays give an empty list.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions;
    }
}
