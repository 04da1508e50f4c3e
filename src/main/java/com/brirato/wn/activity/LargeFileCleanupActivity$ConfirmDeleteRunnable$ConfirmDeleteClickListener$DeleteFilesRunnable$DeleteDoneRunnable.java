package com.brirato.wn.activity;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.brirato.wn.R;
import com.brirato.wn.ViewIds;

/**
 * Final UI step after deletion: hides loading, shows a success tip, and resets the select-all icon
 * to unchecked.
 */
final class LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable$DeleteDoneRunnable implements Runnable {
   LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable$DeleteDoneRunnable(LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable deleteFilesRunnable) {
      this.deleteFilesRunnable = deleteFilesRunnable;
   }

   final LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable deleteFilesRunnable;

   @Override
   public final void run() {
      LargeFileCleanupActivity.resetLoadingState(this.deleteFilesRunnable.listener.runnable.activity);
      LargeFileCleanupActivity.showTopBarTip(this.deleteFilesRunnable.listener.runnable.activity, (QMUITopBarLayout)this.deleteFilesRunnable.listener.runnable.activity.findCachedView(ViewIds.topbar), "删除成功~");
      ((QMUIAlphaTextView)this.deleteFilesRunnable.listener.runnable.activity.findCachedView(ViewIds.qtv_all_check)).setCompoundDrawables(null, LargeFileCleanupActivity.getScaledDrawable(this.deleteFilesRunnable.listener.runnable.activity, R.mipmap.ic_all_check_f), null, null);
      // Runs last so the empty view and button enabled state match the adapter after all posted
      // removals; a now-empty list disables select-all and delete.
      LargeFileCleanupActivity.refreshActionButtons(this.deleteFilesRunnable.listener.runnable.activity);
   }
}
