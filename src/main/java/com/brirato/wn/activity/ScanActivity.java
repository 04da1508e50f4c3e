/*
 * Scans QR codes with the camera and hands the text back to the calling screen when it is an IPv4
 * address. initViews requests the camera permission; a grant starts the scanner, and a denial
 * shows a dialog that either closes the screen or opens permission settings.
 * checkPermissionAndLoad checks the permission again and takes the same two paths. A matching scan
 * sets RESULT_OK with the text in the ipAddress extra and finishes; any other text only shows a
 * toast and the screen stays open.
 */
package com.brirato.wn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.camera.view.PreviewView;

import com.google.zxing.Result;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.brirato.wn.R;
import com.brirato.wn.ViewIds;
import com.brirato.wn.base.BaseActivity;

import java.util.HashMap;
import java.util.List;

import kotlin.text.Regex;

public final class ScanActivity extends BaseActivity  {
   /**
    * The scanner made by the latest startScanning call.
    */
   private CameraScan scanner;
   private HashMap viewCache;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_scan;
   }

   @Override
   protected void initViews() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            ScanActivity.this.finish();
         }
      });
      XXPermissions permissionHelper = XXPermissions.with(this);
      permissionHelper.permission(new String[]{"android.permission.CAMERA"});
      permissionHelper.request(new OnPermissionCallback() {
         @Override
         public void onGranted(List<String> permissions, boolean all) {
            ScanActivity.this.startScanning();
         }

         @Override
         public void onDenied(List<String> permissions, boolean never) {
            OnPermissionCallback.super.onDenied(permissions, never);
            ScanActivity.this.showCameraPermissionDialog();
         }
      });
   }

   @Override
   protected boolean useLightStatusBar() {
      return false;
   }

   @Override
   protected void checkPermissionAndLoad() {
      // Whenever this runs without the camera permission, the dialog is shown again, so a refused
      // permission keeps bringing it back.
      super.checkPermissionAndLoad();
      if (XXPermissions.isGranted(this, new String[]{"android.permission.CAMERA"})) {
         this.startScanning();
      } else {
         this.showCameraPermissionDialog();
      }

   }

   private final void startScanning() {
      // A new scanner is made on every call, so reaching this from both the grant callback and
      // checkPermissionAndLoad creates two.
      this.scanner = new DefaultCameraScan(this, (PreviewView)this.findCachedView(ViewIds.previewView));
      CameraScan cameraScan = this.scanner;
      if (cameraScan != null) {
         cameraScan.setOnScanResultCallback(new CameraScan.OnScanResultCallback() {
            @Override
            public boolean onScanResultCallback(Result rawResult) {
               // Only the decoded text is passed on.
               handleScanResult(rawResult.getText());
               // Returns true for every result, so the scanner's own handling (OK without the
               // address, then finish) never replaces the result set above.
               return true;
            }
         });
      }

      if (cameraScan != null) {
         // The result callback is attached before the camera starts, so the first decoded frame
         // already reaches handleScanResult.
         cameraScan.startCamera();
      }

   }

   /**
    * Neither back nor an outside tap closes it: 取消 finishes with no result set, so the caller's
    * RESULT_OK check fails and nothing is sent; 去授权 opens the system settings for the camera
    * permission.
    */
   private final void showCameraPermissionDialog() {
      QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
      builder.setMessage("未授予相机权限，无法进行扫描！");
      builder.addAction("取消", new QMUIDialogAction.ActionListener() {
         @Override
         public final void onClick(QMUIDialog dialog, int which) {
            dialog.dismiss();
            ScanActivity.this.finish();
         }
      });
      builder.addAction("去授权", new QMUIDialogAction.ActionListener() {
         @Override
         public final void onClick(QMUIDialog dialog, int which) {
            dialog.dismiss();
            XXPermissions.startPermissionActivity(ScanActivity.this.activity, "android.permission.CAMERA");
         }
      });
      builder.setCancelable(false);
      builder.setCanceledOnTouchOutside(false);
      builder.show();
   }

   private final void handleScanResult(String result) {
      String message = "result=" + result;
      // Logs the raw text to standard output before any check.
      System.out.println(message);
      // 二维码内容应为另一台设备的 IPv4 地址
      Regex ipRegex = new Regex("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)");
      if (ipRegex.matches(result)) {
         Intent intent = new Intent();
         intent.putExtra("ipAddress", result);
         // The result is set before finish so it reaches the launcher registered in
         // PickerContactsActivity.
         this.setResult(RESULT_OK, intent);
         this.finish();
      } else {
         Toast.makeText(this, "未识别的设备！", Toast.LENGTH_SHORT).show();
      }

   }

   // 按 id 缓存已查找过的视图
   public View findCachedView(int viewId) {
      // Cache map made lazily; a null lookup is stored but searched again next time.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }
}
