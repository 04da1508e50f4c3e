/*
 * Lets the user pick local images or videos from a four-column grid and returns the chosen items
 * to the caller. A caller uses launch or launchWithMax, which put type, min and max into the
 * intent and register a result callback. The started activity reads those extras in initViews,
 * builds the adapter with the maximum and requests storage management permission, then loads
 * images or videos through MediaLoader once it is granted. Each loader callback fills the adapter
 * and refreshes the empty view. The top bar's next button checks the selection against the minimum
 * and returns it under the "pickerMedia" key, which MediaResultCallback unpacks for the caller's
 * MediaCallback.
 */
package com.brirato.wn.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.brirato.wn.R
import com.brirato.wn.ViewIds
import com.brirato.wn.adapter.MediaPickerAdapter
import com.brirato.wn.base.BaseActivity
import com.brirato.wn.entity.MediaModel
import com.brirato.wn.util.MediaLoader
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

/**
 * 选择本地媒体资源（图片、视频）
 */
class PickerMediaActivity : BaseActivity() {

    /**
     * 1 means images and 2 means videos; initViews overwrites this default with the "type" extra
     * before any loading starts.
     */
    private var mediaType = 1 // 1：图片；2：视频
    /**
     * Used in the title, the empty-state text and the error tips; initViews changes it only when
     * the type is 2.
     */
    private var mediaLabel = "图片"

    /**
     * Passed to the MediaPickerAdapter constructor in initViews; the activity itself never
     * compares the selection against it.
     */
    private var maxCount = 1 // 最大数量
    /**
     * Only confirmSelection checks it: with min 3 and two images selected, it shows "最少3张图片" and
     * returns nothing.
     */
    private var minCount = 1 // 最小数量（含）

    /**
     * Built in initViews, so loading and updateEmptyView must not run before initViews.
     */
    private lateinit var adapter: MediaPickerAdapter

    /**
     * Receives the returned list, which MediaResultCallback only passes on when it is non-empty.
     */
    interface MediaCallback {
        fun onMediaSelected(medias: ArrayList<MediaModel>)
    }

    companion object Launcher {
        /**
         * 启动该活动
         */
        fun launch(
            activity: ComponentActivity?,
            type: Int, min: Int, max: Int,
            callback: MediaCallback?
        ) {
            // A null activity means no launcher is registered and nothing starts.
            if (activity == null) {
                return
            }
            val intent = Intent(activity, PickerMediaActivity::class.java).apply {
                putExtra("type", type) // 类型
                putExtra("max", max) // 最大数量
                putExtra("min", min) // 最小数量
            }

            // Registered without a lifecycle, so it may be called from a click handler after the
            // activity has started; the fixed key makes each call replace the last.
            val activityResultLauncher = activity.activityResultRegistry.register(
                "pickerMedia", ActivityResultContracts.StartActivityForResult(),
                MediaResultCallback(callback)
            )
            activityResultLauncher.launch(intent)
        }

        /**
         * 启动该活动，设定最大可选择(min=1)
         */
        fun launchWithMax(
            activity: ComponentActivity?,
            type: Int, max: Int,
            callback: MediaCallback?
        ) {
            // Fixes the minimum at 1, so only the maximum varies.
            launch(activity, type, 1, max, callback)
        }

        /**
         * 活动执行结果回调
         */
        private class MediaResultCallback(private val callback: MediaCallback?) : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                val resultIntent = result.data
                // A back press or the top bar's back button finishes the activity without
                // setResult, so the result is not OK and the callback is skipped.
                if (result.resultCode != Activity.RESULT_OK || resultIntent == null) {
                    return
                }
                val medias =
                    resultIntent.getParcelableArrayListExtra<MediaModel>("pickerMedia")
                // A missing or empty list is dropped as well, so callers never receive an empty
                // selection.
                if (medias.isNullOrEmpty()) {
                    return
                }
                callback?.onMediaSelected(medias)
            }
        }
    }

    /**
     * 更新空状态视图
     */
    private fun updateEmptyView() {
        // A load that returns no items falls through and shows the "暂无..." message instead.
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
            return
        }

        // The first false shows the message without a loading spinner, replacing the spinner set
        // in checkPermissionAndLoad.
        findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
            false,
            "暂无$mediaLabel",
            null,
            null,
            null
        )
    }

    /**
     * 加载图片
     */
    private fun loadImages() {
        MediaLoader.loadImages(this) { medias ->
            adapter.setList(medias)
            updateEmptyView()
        }
    }

    /**
     * 加载视频
     */
    private fun loadVideos() {
        MediaLoader.loadVideos(this) { medias ->
            adapter.setList(medias)
            updateEmptyView()
        }
    }

    /**
     * 确认选择
     */
    private fun confirmSelection() {
        // This check runs before the minimum check, so an empty selection gets the "请选择..." tip
        // rather than the count message.
        if(adapter.getSelectedMedia().isEmpty()) {
            showErrorTip(
                findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "请选择$mediaLabel"
            )
            return
        }
        if (adapter.getSelectedMedia().size < minCount) {
            // Measure word for the tip: 张 for images, 个 for videos.
            val suffix = if (mediaType == 1) "张" else "个"
            showErrorTip(
                findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "最少$minCount$suffix$mediaLabel"
            )
            return
        }
        // The extra key must match the one MediaResultCallback reads; setResult is called before
        // finish so the result reaches the caller.
        Intent().apply {
            putExtra("pickerMedia", adapter.getSelectedMedia())
            setResult(RESULT_OK, this)
        }.also {
            finish()
        }
    }

    /**
     * 显示授予存储卡权限提示
     */
    private fun showStoragePermissionPrompt() {
        // The button opens the system permission settings through XXPermissions; the screen stays
        // on this prompt until media is loaded again.
        findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
            false,
            "未授予访问存储权限，无法访问本地$mediaLabel！",
            "",
            "去授权",
            View.OnClickListener {
                // 点击授权
                XXPermissions.startPermissionActivity(
                    this,
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
            }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightTextButton("下一步", R.id.top_bar_right_text)
            .setOnClickListener {
                confirmSelection()
            }
        // The type is read before setTitle so that the title uses the correct label.
        mediaType = intent.getIntExtra("type", mediaType)
        if (mediaType == 2) {
            mediaLabel = "视频"
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle(mediaLabel)
        maxCount = intent.getIntExtra("max", maxCount)
        minCount = intent.getIntExtra("min", minCount)

        // The adapter starts empty and is filled later by the MediaLoader callbacks.
        adapter = MediaPickerAdapter(arrayListOf(), maxCount)
        findViewById<RecyclerView>(ViewIds.recycler_picker_media).apply {
            // Four items per row.
            layoutManager = GridLayoutManager(this@PickerMediaActivity, 4)
            adapter = this@PickerMediaActivity.adapter
            // 禁用变更动画
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        initStatusBar()

        applyWindowInsets(findViewById<FrameLayout>(ViewIds.firstFrame))

        applyWindowInsets(findViewById<FrameLayout>(ViewIds.secondFrame))

        // 申请存储管理权限
        val permissionRequest = XXPermissions.with(this)
        // Only onGranted with allGrant true starts loading; a partial or denied grant shows the
        // permission prompt.
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        permissionRequest.request(object : OnPermissionCallback {
            override fun onDenied(permissions: List<String>, doNotAgain: Boolean) {
                // 拒绝读写权限
                showStoragePermissionPrompt()
            }

            override fun onGranted(permissions: List<String>, allGrant: Boolean) {
                // 请求结果回调
                if (allGrant) {
                    if (mediaType == 1) {
                        loadImages()
                    } else {
                        loadVideos()
                    }
                    return
                }
                // 拒绝读写权限
                showStoragePermissionPrompt()
            }
        })
    }

    /**
     * Loads only when read and write storage are both granted, showing a loading spinner first;
     * otherwise the current view is left unchanged.
     */
    override fun checkPermissionAndLoad() {
        super.checkPermissionAndLoad()

        // 检查读写权限
        if (XXPermissions.isGranted(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        ) {

            // 正在加载动画
            findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
                true,
                "正在加载...",
                null,
                null,
                null
            )

            // 加载媒体资源
            if (mediaType == 1) {
                loadImages()
            } else {
                loadVideos()
            }
        }
    }
}
