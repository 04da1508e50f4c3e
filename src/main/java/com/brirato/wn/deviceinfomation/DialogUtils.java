/*
 * Static helpers for the device info screens. They provide a message dialog with one confirm
 * button, a text summary of the device, and a loading tip stored in the public loadingDialog
 * field.
 */
package com.brirato.wn.deviceinfomation;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Dialogs of the device info screens. Only one loading dialog is kept; the caller dismisses it.
 */
public class DialogUtils {

    /**
     * Set by showLoading and read by callers when they dismiss it.
     */
    public static QMUITipDialog loadingDialog;

    public static void showMessageDialog(Activity activity, String title, String message) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .addAction("确定", (dialog, index) -> dialog.dismiss())
                .show();
    }

    /**
     * Model, brand, Android version and screen resolution, one per line.
     */
    public static String getDeviceInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including areas taken by system bars, so the
        // reported size is the full physical resolution.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return "型号：" + Build.MODEL
                + "\n品牌：" + Build.BRAND
                + "\nAndroid版本：" + Build.VERSION.RELEASE
                + "\n屏幕尺寸：" + metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static void showLoading(Activity activity) {
        loadingDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        loadingDialog.show();
    }
}
