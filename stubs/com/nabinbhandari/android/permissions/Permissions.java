// Stand-in for com.nabinbhandari.android:permissions, which is not served: it checks the
// permissions that the app holds and asks the user nothing.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public final class Permissions {

    /** Options of the rationale and settings dialogs; this stand-in shows none. */
    public static class Options {
    }

    private Permissions() {
    }

    /** Calls onGranted when every permission is granted, else onDenied with the denied ones. */
    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }
}
