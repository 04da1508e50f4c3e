package com.brirato.wn.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/**
 * Confirm action: closes the dialog, shows a loading message, and deletes the selected files off
 * the UI thread.
 */
final class LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener implements QMUIDialogAction.ActionListener {
   LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener(LargeFileCleanupActivity$ConfirmDeleteRunnable runnable) {
      this.runnable = runnable;
   }

   final LargeFileCleanupActivity$ConfirmDeleteRunnable runnable;

   @Override
   public final void onClick(QMUIDialog dialog, int index) {
      dialog.dismiss();
      // Loading stays up until DeleteDoneRunnable hides it on the UI thread.
      LargeFileCleanupActivity.showLoadingMessage(this.runnable.activity, "正在删除...");
      (new Thread(new LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable(this))).start();
   }
}
