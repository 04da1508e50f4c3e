package com.brirato.wn.util;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 申请权限，全部授予后回调
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Calls back only when every permission is granted. A permission denied for good can then only
     * be granted in the settings page, which is opened.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant calls nothing; the callback runs only once every permission is
                // granted.
                if (all) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // Only a permanent denial opens the settings page; an ordinary denial ends with no
                // callback.
                if (never) {
                    XXPermissions.startPermissionActivity(activity, denied.toArray(new String[0]));
                }
            }
        });
    }
}
