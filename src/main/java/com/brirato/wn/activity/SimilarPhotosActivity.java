/*
 * Shows groups of similar photos and lets the user delete selected ones. Once storage permission
 * (MANAGE_EXTERNAL_STORAGE) is granted, initOpenCv loads OpenCV, and the loader callback reads the
 * shared TransferState.similarStatus. At 0 it starts TransferState.findSimilarPhotos, and at 2 it
 * shows the groups already held in TransferState.similarPhotoGroups. A LoadSimilarPhotosEvent
 * delivered on the main thread also shows the groups. Deleting resets the status to 0 and
 * recreates the activity, so the scan runs again from the start.
 */
package com.brirato.wn.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.brirato.wn.R;
import com.brirato.wn.base.BaseActivity;
import com.brirato.wn.adapter.SimilarPhotoGroupAdapter;
import com.brirato.wn.entity.MediaModel;
import com.brirato.wn.entity.event.LoadSimilarPhotosEvent;
import com.brirato.wn.util.FileNameUtils;
import com.brirato.wn.util.MediaLoader;
import com.brirato.wn.transfer.TransferState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;

/**
 * 相似照片
 */
public final class SimilarPhotosActivity extends BaseActivity {

    /**
     * Starts empty and is filled from TransferState.similarPhotoGroups in showSimilarPhotos; it
     * reports selection changes so the delete button label can follow them.
     */
    private SimilarPhotoGroupAdapter adapter;
    private HashMap viewCache;

    /**
     * Used by both OpenCV paths: called directly with status 0 when the library is bundled, or by
     * the OpenCV manager after asynchronous loading.
     */
    private final BaseLoaderCallback openCvLoader = new BaseLoaderCallback(SimilarPhotosActivity.this) {
        @Override
        public void onManagerConnected(int status) {
            // 0：OpenCV加载成功
            if (status == 0) {
                System.out.println("OpenCV loaded successfully");
                // 0：尚未加载相似照片，2：相似照片已加载完成
                int loadStatus = TransferState.similarStatus;
                // Any status other than 0 or 2 falls through with no action.
                if (loadStatus == 0) {
                    try {
                        TransferState.findSimilarPhotos(SimilarPhotosActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed scan resets the status and clears any partial groups, so the
                        // next successful OpenCV connection starts a fresh scan instead of showing
                        // incomplete results.
                        TransferState.similarStatus = 0;
                        TransferState.similarPhotoGroups.clear();
                    }
                } else if (loadStatus == 2) {
                    System.out.println("loadSimilarPhotosStatus successfully");
                    showSimilarPhotos();
                }
            } else {
                // Non-zero statuses are left to BaseLoaderCallback's default handling.
                super.onManagerConnected(status);
            }
        }
    };

    private void initOpenCv() {
        // initDebug is true when OpenCV is packaged with the app, and then the callback runs
        // synchronously with status 0; otherwise loading goes to the OpenCV manager, which calls
        // the callback later.
        if (!OpenCVLoader.initDebug()) {
            System.out.println("Internal OpenCV library not found. Using OpenCV manger for initialization");
            OpenCVLoader.initAsync("3.0.0", this, openCvLoader);
        } else {
            System.out.println("OpenCV library found inside package. Using it!");
            openCvLoader.onManagerConnected(0);
        }
    }

    /**
     * The dialog can't be closed by back or by an outside touch, so the user must choose: cancel
     * closes this screen, while the other action opens the system permission page for storage
     * access.
     */
    private void showPermissionDialog() {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setMessage("未授予访问存储权限，无法访问本地照片！是否去授权？");
        builder.addAction("取消", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(final com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, final int index) {
                dialog.dismiss();
                finish();
            }
        });
        builder.addAction("去授权", new com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(final com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, final int index) {
                dialog.dismiss();
                com.hjq.permissions.XXPermissions.startPermissionActivity(SimilarPhotosActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            }
        });
        builder.show();
    }

    @Override
    protected void checkPermissionAndLoad() {
        super.checkPermissionAndLoad();
        if (com.hjq.permissions.XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            initOpenCv();
        } else {
            showPermissionDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_similar_photos;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) getView(R.id.top_bar)).setTitle("相似照片");
        ((QMUITopBarLayout) getView(R.id.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                SimilarPhotosActivity.this.finish();
            }
        });
        adapter = new SimilarPhotoGroupAdapter(new ArrayList<>());
        adapter.setGroupSelectListener(new SimilarPhotoGroupAdapter.GroupSelectListener() {
            @Override
            public final void onGroupSelectionChanged(final int selectedCount, final long selectedSize) {
                // For example, 3 selected photos give the label 删除3张 followed by their total size
                // formatted by FileNameUtils; with nothing selected the button goes back to 删除 and
                // is disabled.
                if (selectedCount > 0) {
                    ((QMUIAlphaTextView) getView(R.id.qtv_delete)).setText("删除" + selectedCount + "张(" + FileNameUtils.formatSize(selectedSize) + ")");
                    ((QMUIAlphaTextView) getView(R.id.qtv_delete)).setEnabled(true);
                } else {
                    ((QMUIAlphaTextView) getView(R.id.qtv_delete)).setText("删除");
                    ((QMUIAlphaTextView) getView(R.id.qtv_delete)).setEnabled(false);
                }
            }
        });
        ((RecyclerView) getView(R.id.recycler_similar_photos)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) getView(R.id.recycler_similar_photos)).setAdapter(adapter);
        ((QMUIAlphaTextView) getView(R.id.qtv_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                SimilarPhotosActivity.this.onDeleteClick();
            }
        });
        // Requests storage permission while the views are set up: a grant of all requested
        // permissions starts OpenCV loading, and a denial or a partial grant shows the permission
        // dialog.
        com.hjq.permissions.XXPermissions permissionHelper = com.hjq.permissions.XXPermissions.with(this);
        permissionHelper.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        permissionHelper.request(new com.hjq.permissions.OnPermissionCallback() {
            @Override
            public void onDenied(List<String> refusedPermissions, boolean neverAskAgain) {
                showPermissionDialog();
            }

            @Override
            public void onGranted(List<String> granted, boolean isAllGranted) {
                if (isAllGranted) initOpenCv();
                else showPermissionDialog();
            }
        });

        initAd();
        showBannerAd((FrameLayout) getView(R.id.ad_container));
    }

    /**
     * Hides the scanning panel, shows the result panel and binds the shared groups; the
     * empty-state text is visible only when the adapter has no items.
     */
    private void showSimilarPhotos() {
        ((LinearLayout) getView(R.id.ll_scan)).setVisibility(View.GONE);
        ((LinearLayout) getView(R.id.ll_similar_photos)).setVisibility(View.VISIBLE);
        adapter.setList(TransferState.similarPhotoGroups);
        ((TextView) getView(R.id.tv_empty)).setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 删除选中的照片，重新查找
     */
    private void onDeleteClick() {
        // Each selected file is deleted by path; similarStatus is reset to 0 before recreate, so
        // the new instance rescans instead of showing the old groups.
        for (MediaModel model : adapter.getSelectedItems()) {
            MediaLoader.deleteMedia(this, model.getPath());
        }
        TransferState.similarStatus = 0;
        recreate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doLoadSimilarPhotosEvent(LoadSimilarPhotosEvent event) {
        try {
            showSimilarPhotos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按id查找View并缓存
     */
    public View getView(int id) {
        // The cache belongs to this instance, so after recreate the new instance starts with a
        // null map and looks every view up again.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
