/*
 * Lists the large files found under external storage and lets the user select and delete them.
 * Once all-files access is granted, a background thread walks the storage tree into a shared list
 * under that list's lock. A copy is then handed to the adapter on the UI thread, and the item
 * count drives the empty view and the action controls. Deletion runs through a confirm dialog and
 * then a worker thread. The worker removes each selected file and posts one adapter removal per
 * file, and a final UI step clears the loading state. Views are fetched through an id-keyed cache,
 * and static forwarders give the anonymous and nested classes an explicit path to private members.
 */
package com.brirato.wn.activity;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.brirato.wn.R;
import com.brirato.wn.ViewIds;
import com.brirato.wn.adapter.LargeFileAdapter;
import com.brirato.wn.advertise.AdManager;
import com.brirato.wn.base.BaseActivity;
import com.brirato.wn.entity.LargeFileModel;
import com.brirato.wn.util.FileNameUtils;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class LargeFileCleanupActivity extends BaseActivity {
    /**
     * Filled by the background scan thread and copied to the adapter on the UI thread once the
     * scan ends; each scan clears it first.
     */
    private final ArrayList<LargeFileModel> largeFiles = new ArrayList<>();
    /**
     * Assigned in initViews before the permission request is made, so scans started from that
     * request's callback find it set.
     */
    private LargeFileAdapter adapter;

    /**
     * Maps each view id to its view for findCachedView. It is created on the first lookup, and
     * every shown caller reaches it on the UI thread.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_large_file_cleanup;
    }

    /**
     * Wires the back button, attaches an initially empty adapter to the list, then asks for
     * all-files access. A grant starts the scan, while a refusal or an incomplete grant shows the
     * permission hint in the empty view.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("大文件清理");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LargeFileCleanupActivity.this.finish();
            }
        });
        LargeFileAdapter largeFileAdapter = new LargeFileAdapter(new ArrayList<>());
        // Mirrors the selection flag the adapter reports onto the select-all control, so the
        // control's state and icon follow selection changes made through the adapter.
        largeFileAdapter.setSelectListener(new LargeFileAdapter.LargeFileSelectListener() {
            @Override
            public final void onSelectionChanged(boolean isSelected) {
                QMUIAlphaTextView allCheckView = (QMUIAlphaTextView) LargeFileCleanupActivity.this.findCachedView(ViewIds.qtv_all_check);
                allCheckView.setSelected(isSelected);
                if (allCheckView.isSelected()) {
                    allCheckView.setCompoundDrawables(null, getScaledDrawable(LargeFileCleanupActivity.this, R.mipmap.ic_all_check_t), null, null);
                } else {
                    allCheckView.setCompoundDrawables(null, getScaledDrawable(LargeFileCleanupActivity.this, R.mipmap.ic_all_check_f), null, null);
                }

            }
        });
        this.adapter = largeFileAdapter;
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.recycler_large_file);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only the all-files-access permission is requested. The same string is checked in
        // checkPermissionAndLoad and opened by the hint's button.
        XXPermissions permissionHelper = XXPermissions.with(this);
        permissionHelper.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
        permissionHelper.request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissionList, boolean isNeverAsk) {
                onStoragePermissionDenied(LargeFileCleanupActivity.this);
            }

            @Override
            public void onGranted(List<String> permissionList, boolean isAllGranted) {
                // When isAllGranted is false, some requested permission was still refused, and
                // that case is handled exactly like a denial.
                if (isAllGranted) {
                    onStoragePermissionGranted(LargeFileCleanupActivity.this);
                } else {
                    onStoragePermissionDenied(LargeFileCleanupActivity.this);
                }

            }
        });


        this.onInitFinished();
    }

    @Override
    protected void checkPermissionAndLoad() {
        super.checkPermissionAndLoad();
        // Scans only when access is already held. Without it, nothing is loaded here, and the
        // outcome of the request in initViews decides what shows.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            this.scanLargeFiles();
        }

    }

    /**
     * Clears the list and walks external storage on a new thread, one walk at a time (the scan
     * from the grant and the one from onResume overlap), then publishes a copy of the result and
     * refreshes the buttons on the UI thread.
     */
    private void scanLargeFiles() {
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                File rootFile = Environment.getExternalStorageDirectory();
                final ArrayList<LargeFileModel> found;
                // The copy is taken inside the lock, so the adapter never holds the live list that
                // a later scan will clear and refill.
                synchronized (largeFiles) {
                    largeFiles.clear();
                    scanDirectory(LargeFileCleanupActivity.this, rootFile);
                    found = new ArrayList<>(largeFiles);
                }
                // The adapter and the views may only be changed on the UI thread, so the snapshot
                // is handed over there.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        adapter.setList(found);
                        updateActionButtons();
                    }
                });
            }
        })).start();
    }

    /**
     * The item count decides both branches. With 0 items the placeholder shows and select-all and
     * delete are disabled; with 1 or more the placeholder hides and both are enabled.
     */
    private void updateActionButtons() {
        QMUIAlphaTextView allCheckView;
        boolean enabled;
        if (this.adapter.getItemCount() > 0) {
            ((QMUIEmptyView) this.findCachedView(ViewIds.empty_view)).hide();
            allCheckView = (QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_all_check);
            enabled = true;
        } else {
            ((QMUIEmptyView) this.findCachedView(ViewIds.empty_view)).show(false, "暂无可清理的大文件", null, null, null);
            allCheckView = (QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_all_check);
            enabled = false;
        }
        allCheckView.setEnabled(enabled);

        QMUIAlphaImageButton deleteButton = (QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_delete);
        deleteButton.setEnabled(enabled);
    }

    @Override
    protected void confirmDeletion() {
        // Posting to the top bar defers the dialog to the UI thread's queue, so it runs after the
        // current click handling returns.
        this.findCachedView(ViewIds.topbar).post(new ConfirmDeleteRunnable(this));
    }

    /**
     * The hint's button opens the system settings page for all-files access. No scan starts here,
     * so filling the list after granting relies on checkPermissionAndLoad finding the permission
     * held.
     */
    private void showStoragePermissionHint() {
        ((QMUIEmptyView) this.findCachedView(ViewIds.empty_view)).show(false, "未授予访问存储权限，无法访问本地存储！", "", "去授权", new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                XXPermissions.startPermissionActivity(LargeFileCleanupActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        });
    }

    /**
     * Depth-first walk that appends to largeFiles and is meant to run while the scan holds the
     * list's lock. list() returns null for a path it cannot read, and such directories, like empty
     * ones, add nothing. Hidden or dot-prefixed entries are skipped together with their whole
     * subtree.
     */
    private void collectLargeFiles(File directory) {
        String[] fileNames = directory.list();
        if (fileNames != null && fileNames.length != 0) {
            for (String fileName : fileNames) {
                File subFile = new File(directory.getAbsolutePath(), fileName);
                if (!subFile.isHidden()) {
                    if (!fileName.startsWith(".")) {
                        if (subFile.isDirectory()) {
                            this.collectLargeFiles(subFile);
                        } else {
                            long length = subFile.length();
                            // files of 20 MB or more count as large
                            if (length >= 20971520) {
                                LargeFileModel model = new LargeFileModel();
                                model.setName(fileName);
                                model.setPath(subFile.getAbsolutePath());
                                // The size is stored already formatted for display. The absolute
                                // path is what the delete worker later passes to deleteFile.
                                model.setSize(FileNameUtils.formatSize(length));
                                this.largeFiles.add(model);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Handles taps on the select-all and delete controls by comparing the tapped view with the
     * cached instances.
     */
    public final void onBtnClick(View v) {
        if (v.equals(this.findCachedView(ViewIds.qtv_all_check))) {
            QMUIAlphaTextView allCheckView = (QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_all_check);
            // The new state selects or clears every adapter row to match, and the icon is swapped
            // to the checked or unchecked image.
            allCheckView.setSelected(!allCheckView.isSelected());
            if (allCheckView.isSelected()) {
                this.adapter.selectAll(true);
                allCheckView.setCompoundDrawables(null, this.loadScaledDrawable(R.mipmap.ic_all_check_t), null, null);
            } else {
                this.adapter.selectAll(false);
                allCheckView.setCompoundDrawables(null, this.loadScaledDrawable(R.mipmap.ic_all_check_f), null, null);
            }
        } else if (v.equals(this.findCachedView(ViewIds.qib_delete))) {
            Collection checkModels = this.adapter.getSelectedItems();
            // The confirm dialog only opens when at least one row is selected. Otherwise an error
            // tip is shown under the top bar.
            if (!checkModels.isEmpty()) {
                this.onResume();
                this.confirmDeletion();
            } else {
                this.showErrorTip(this.findCachedView(ViewIds.topbar), "未选择文件！");
            }
        }

    }


    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size here; with empty bounds the icon would not appear. A missing resource yields null,
     * which is returned unchanged.
     */
    private Drawable loadScaledDrawable(int resId) {
        Drawable d = ContextCompat.getDrawable(this, resId);
        if (d != null) {
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        }

        return d;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The bound is inclusive, so preloadAd runs nine times, for positions 0 through 8.
        for (int position = 0; position <= 8; ++position) {
            AdManager.preloadAd(this.getApplicationContext());
        }

        AdManager.showAd(this);
        showBannerAd((FrameLayout) this.findCachedView(ViewIds.fl_ad_first));
        showBannerAd((FrameLayout) this.findCachedView(ViewIds.fl_ad_second));
    }

    // Looks views up by id once and caches the result.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null lookup result is stored but reads back as null, so an id with no view is searched
        // for again on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Forwarders like this one let anonymous and nested classes reach private members through an
     * explicit activity reference.
     */
    public static final Drawable getScaledDrawable(LargeFileCleanupActivity activity, int resId) {
        return activity.loadScaledDrawable(resId);
    }

    public static final LargeFileAdapter getAdapter(LargeFileCleanupActivity activity) {
        return activity.adapter;
    }

    public static final ArrayList getLargeFiles(LargeFileCleanupActivity activity) {
        return activity.largeFiles;
    }

    public static final void resetLoadingState(LargeFileCleanupActivity activity) {
        activity.hideLoading();
    }

    public static final void refreshActionButtons(LargeFileCleanupActivity activity) {
        activity.updateActionButtons();
    }

    public static final void onStoragePermissionGranted(LargeFileCleanupActivity activity) {
        activity.scanLargeFiles();
    }

    public static final void onStoragePermissionDenied(LargeFileCleanupActivity activity) {
        activity.showStoragePermissionHint();
    }

    public static final void scanDirectory(LargeFileCleanupActivity activity, File directory) {
        activity.collectLargeFiles(directory);
    }

    public static final void showLoadingMessage(LargeFileCleanupActivity activity, String message) {
        activity.showLoading(message);
    }

    public static final void showTopBarTip(LargeFileCleanupActivity activity, View topbar, String tip) {
        activity.showSuccessTip(topbar, tip);
    }

    /**
     * Builds and shows the confirm dialog. It runs on the UI thread because confirmDeletion posts
     * it to the top bar.
     */
    static final class ConfirmDeleteRunnable implements Runnable {
        ConfirmDeleteRunnable(LargeFileCleanupActivity activity) {
            this.activity = activity;
        }

        final LargeFileCleanupActivity activity;

        @Override
        public final void run() {
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this.activity);
            // The count is read when the dialog is built, so three selected rows produce a message
            // naming 3 files.
            builder.setMessage("确定删除这" + LargeFileCleanupActivity.getAdapter(this.activity).getSelectedItems().size() + "个文件吗？");
            builder.addAction("取消", DismissClickListener.INSTANCE);
            builder.addAction("确定", new ConfirmDeleteClickListener(this));
            builder.show();
        }

        /**
         * Holds no state, so one shared instance serves as the cancel action for every dialog.
         */
        static final class DismissClickListener implements QMUIDialogAction.ActionListener {
            public static final DismissClickListener INSTANCE = new DismissClickListener();

            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }

        static final class ConfirmDeleteClickListener implements QMUIDialogAction.ActionListener {
            ConfirmDeleteClickListener(ConfirmDeleteRunnable runnable) {
                this.runnable = runnable;
            }

            final ConfirmDeleteRunnable runnable;

            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                // The dialog is dismissed and the loading indicator shown before the worker
                // starts, so the indicator covers the whole deletion.
                dialog.dismiss();
                LargeFileCleanupActivity.showLoadingMessage(this.runnable.activity, "正在删除...");
                (new Thread(new DeleteFilesRunnable(this))).start();
            }

            static final class DeleteFilesRunnable implements Runnable {
                DeleteFilesRunnable(ConfirmDeleteClickListener listener) {
                    this.listener = listener;
                }

                final ConfirmDeleteClickListener listener;

                @Override
                public final void run() {
                    // Runs off the UI thread. Each selected file is deleted from disk, and its row
                    // removal is posted to the UI thread because the adapter must be changed
                    // there.
                    for (LargeFileModel model : LargeFileCleanupActivity.getAdapter(this.listener.runnable.activity).getSelectedItems()) {
                        FileNameUtils.deleteFile(model.getPath());
                        this.listener.runnable.activity.runOnUiThread(new RemoveModelRunnable(model, this));
                    }

                    // Each posted removal carries its own model reference, so none of them depends
                    // on the selection cleared here.
                    LargeFileCleanupActivity.getAdapter(this.listener.runnable.activity).getSelectedItems().clear();
                    // runOnUiThread from a worker thread queues runnables in order. This final
                    // step therefore runs after every row removal posted above and sees the
                    // reduced item count.
                    this.listener.runnable.activity.runOnUiThread(new DeleteDoneRunnable(this));
                }

                static final class RemoveModelRunnable implements Runnable {
                    RemoveModelRunnable(LargeFileModel model, DeleteFilesRunnable deleteFilesRunnable) {
                        this.model = model;
                        this.deleteFilesRunnable = deleteFilesRunnable;
                    }

                    final LargeFileModel model;
                    final DeleteFilesRunnable deleteFilesRunnable;

                    @Override
                    public final void run() {
                        // Drops the row for one deleted file from the adapter, on the UI thread.
                        LargeFileCleanupActivity.getAdapter(this.deleteFilesRunnable.listener.runnable.activity).remove(this.model);
                    }
                }

                static final class DeleteDoneRunnable implements Runnable {
                    DeleteDoneRunnable(DeleteFilesRunnable deleteFilesRunnable) {
                        this.deleteFilesRunnable = deleteFilesRunnable;
                    }

                    final DeleteFilesRunnable deleteFilesRunnable;

                    @Override
                    public final void run() {
                        // Clears the loading indicator and shows the success tip. It then resets
                        // the select-all icon to unchecked and recomputes the empty view and
                        // buttons from the rows that remain.
                        LargeFileCleanupActivity.resetLoadingState(this.deleteFilesRunnable.listener.runnable.activity);
                        LargeFileCleanupActivity.showTopBarTip(this.deleteFilesRunnable.listener.runnable.activity, this.deleteFilesRunnable.listener.runnable.activity.findCachedView(ViewIds.topbar), "删除成功~");
                        ((QMUIAlphaTextView)this.deleteFilesRunnable.listener.runnable.activity.findCachedView(ViewIds.qtv_all_check)).setCompoundDrawables(null, LargeFileCleanupActivity.getScaledDrawable(this.deleteFilesRunnable.listener.runnable.activity, R.mipmap.ic_all_check_f), null, null);
                        LargeFileCleanupActivity.refreshActionButtons(this.deleteFilesRunnable.listener.runnable.activity);
                    }
                }
            }
        }
    }
}
