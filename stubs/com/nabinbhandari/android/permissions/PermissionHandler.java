// Stand-in for com.nabinbhandari.android:permissions, which is not served: it checks the
// permissions that the app holds and asks the user nothing.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    /** @param deniedPermissions the permissions that are not granted */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
