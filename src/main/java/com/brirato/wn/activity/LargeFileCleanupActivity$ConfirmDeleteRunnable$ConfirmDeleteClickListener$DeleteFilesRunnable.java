package com.brirato.wn.activity;

import com.brirato.wn.entity.LargeFileModel;
import com.brirato.wn.util.FileNameUtils;

/**
 * Deletes each selected file in the background and posts one item removal per file to the UI
 * thread, followed by a final completion step.
 */
final class LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable implements Runnable {
    LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable(LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener listener) {
        this.listener = listener;
    }

    final LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener listener;

    @Override
    public final void run() {
        for (LargeFileModel model : LargeFileCleanupActivity.getAdapter(this.listener.runnable.activity).getSelectedItems()) {
            FileNameUtils.deleteFile(model.getPath());
            // The removal is posted rather than done here because adapter changes must happen on
            // the UI thread.
            this.listener.runnable.activity.runOnUiThread(new LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable$RemoveModelRunnable(model, this));
        }

        // Clears the selection after the loop so the iteration above never sees the collection
        // change.
        LargeFileCleanupActivity.getAdapter(this.listener.runnable.activity).getSelectedItems().clear();
        this.listener.runnable.activity.runOnUiThread(new LargeFileCleanupActivity$ConfirmDeleteRunnable$ConfirmDeleteClickListener$DeleteFilesRunnable$DeleteDoneRunnable(this));
    }
}
