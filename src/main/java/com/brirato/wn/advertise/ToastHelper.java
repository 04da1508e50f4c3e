/*
 * Shows toasts centered on the screen. showToast and showFormattedToast use the short duration,
 * and showFormattedToast builds its text with String.format first, so a bad format string throws
 * before any toast appears.
 */
package com.brirato.wn.advertise;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
    public static void showToast(Context context, CharSequence text) {
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, CharSequence text,
                                             int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showFormattedToast(Context context, String formatString, Object... args) {
        showToastWithDuration(context, String.format(formatString, args), Toast.LENGTH_SHORT);
    }
}
