package com.brirato.wn.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * Builds and shows the delete confirmation dialog, with the selected count read at the moment it
 * runs.
 */
final class LargeFileCleanupActivity$ConfirmDeleteRunnable implements Runnable {
   LargeFileCleanupActivity$ConfirmDeleteRunnable(LargeFileCleanupActivity activity) {
      this.activity = activity;
   }

   final LargeFileCleanupActivity activity;

   @Override
   public final void run() {
      QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this.activity);
      // The count reflects the selection when the dialog opens, not when it is confirmed.
      builder.setMessage("确定删除这" + LargeFileCleanupActivity.getAdapter(this.activity).getSelectedItems().size() + "个文件吗？");
      builder.addAction("取消", LargeFileCleanupActivity$ConfirmDeleteRunnable$DismissClickListener.INSTANCE);
      LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener listener = new LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener(this);
      builder.addAction("确定", listener);
      builder.show();
   }
}
