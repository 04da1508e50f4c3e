/* Stand-in for the XXPermissions library: checks runtime permissions through the Android API and
   requests the missing ones through a headless fragment of the FragmentActivity. */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static boolean checkMode;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getActivity());
    }

    /** In check mode a request for a permission the manifest does not declare throws. */
    public static void setCheckMode(boolean mode) {
        checkMode = mode;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Answers at once when all are granted, otherwise once the user has answered the system dialog. */
    public void request(OnPermissionCallback callback) {
        if (checkMode) {
            checkManifest();
        }
        if (isGranted(context, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        // XXPermissions finds the Activity behind the context it was given, but this stub casts
        // directly, so any context that is not a FragmentActivity fails here with
        // ClassCastException.
        PermissionFragment.request((FragmentActivity) context, permissions.toArray(new String[0]), callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page in the system settings. */
    public static void startPermissionActivity(Context context, String... permissions) {
        // The listed permissions are ignored, so this stub always opens the app details page,
        // while XXPermissions opens a settings page that fits the given permissions where there is
        // one.
        Intent intent = settingsIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Fragment fragment, String... permissions) {
        fragment.startActivity(settingsIntent(fragment.requireContext()));
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    private void checkManifest() {
        String[] declared;
        try {
            declared = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        List<String> list = declared == null ? new ArrayList<String>() : Arrays.asList(declared);
        for (String permission : permissions) {
            if (!list.contains(permission)) {
                throw new IllegalArgumentException(permission + " is not declared in the manifest");
            }
        }
    }
}
