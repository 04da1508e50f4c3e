package com.brirato.wn.advertise;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The version and package name the config request is keyed by.
 */
public class AppInfo {

    /**
     * Returns the version name, or an empty string when the package cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // versionName is null when the manifest declares none, so the result can still be
            // null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
