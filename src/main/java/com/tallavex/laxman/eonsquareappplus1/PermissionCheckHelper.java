/*
 * Static overloads, one per accepted activity type, that return the activity's own
 * checkSelfPermission result for a permission, either PackageManager.PERMISSION_GRANTED or
 * PERMISSION_DENIED; that method exists from API 23, the only level where LoginPageFragment calls
 * it.
 */
package com.tallavex.laxman.eonsquareappplus1;

import androidx.fragment.app.FragmentActivity;

import com.tallavex.laxman.eonsquareappplus1.location.LocationMappingActivity;

public final class PermissionCheckHelper {
    public static  int checkSelfPermission(FragmentActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static  int checkSelfPermission(LoginActivityTabs activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static  int checkSelfPermission(UserDetailsActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static  int checkSelfPermission(LocationMappingActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }
}
