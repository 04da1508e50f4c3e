package com.brirato.wn.activity;

import com.brirato.wn.entity.LargeFileModel;

/**
 * Removes one deleted file's row from the adapter on the UI thread. Posted runnables run in order,
 * so every removal finishes before DeleteDoneRunnable refreshes the buttons.
 */
final class LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable$RemoveModelRunnable implements Runnable {
    LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable$RemoveModelRunnable(LargeFileModel model, LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable deleteFilesRunnable) {
        this.model = model;
        this.deleteFilesRunnable = deleteFilesRunnable;
    }

    final LargeFileModel model;
    final LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable deleteFilesRunnable;

    @Override
    public final void run() {
        LargeFileCleanupActivity.getAdapter(this.deleteFilesRunnable.listener.runnable.activity).remove(this.model);
    }
}
