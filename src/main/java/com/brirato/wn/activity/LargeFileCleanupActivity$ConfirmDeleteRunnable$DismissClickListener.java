package com.brirato.wn.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/**
 * Stateless cancel action shared through a single instance; it only closes the dialog.
 */
final class LargeFileCleanupActivity$ConfirmDeleteRunnable$DismissClickListener implements QMUIDialogAction.ActionListener {
   public static final LargeFileCleanupActivity$ConfirmDeleteRunnable$DismissClickListener INSTANCE = new LargeFileCleanupActivity$ConfirmDeleteRunnable$DismissClickListener();

   @Override
   public final void onClick(QMUIDialog dialog, int index) {
      dialog.dismiss();
   }
}
