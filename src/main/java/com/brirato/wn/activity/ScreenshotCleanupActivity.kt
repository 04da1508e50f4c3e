/*
 * Lists screenshot images from two screenshot folders in a four-column grid, lets the user select
 * them, and deletes the selected files after a confirmation dialog. initViews builds the adapter
 * and its selection listener, which keeps the select-all icon and the delete label in step with
 * the selection, then asks for all-files storage access; once that is granted, loadScreenshots
 * fills the adapter and updateDeleteButtons sets the buttons and the empty view. A delete click
 * posts DeleteConfirmTask, whose confirm action starts DeleteFilesTask on a worker thread. That
 * task deletes each file and hands the list removals and the final reset back to the UI thread.
 * The adapter field and its selectedItems are the state shared along this chain.
 */
package com.brirato.wn.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.brirato.wn.App
import com.brirato.wn.R
import com.brirato.wn.ViewIds
import com.brirato.wn.adapter.ScreenshotAdapter
import com.brirato.wn.advertise.AdManager
import com.brirato.wn.base.BaseActivity
import com.brirato.wn.entity.MediaModel
import com.brirato.wn.util.FileNameUtils
import com.brirato.wn.util.MediaLoader
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class ScreenshotCleanupActivity : BaseActivity() {

    /**
     * Created in initViews; any method that reaches it before then, such as loadScreenshots,
     * throws because the property is lateinit.
     */
    private lateinit var adapter: ScreenshotAdapter

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("手机截图")
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // Starts empty and is filled only by loadScreenshots.
        adapter = ScreenshotAdapter(ArrayList())
        // Receives the select-all state, the selected count and the total byte size; for example,
        // count 3 gives a label with 3 and the formatted size and enables delete, while count 0
        // restores the plain label and disables it.
        adapter.setSelectListener { selected, count, size ->
            findViewById<QMUIAlphaTextView>(ViewIds.qtv_all_check).isSelected = selected
            // setCompoundDrawables draws with the drawable's own bounds, which is why
            // loadCheckIcon sets them.
            findViewById<QMUIAlphaTextView>(ViewIds.qtv_all_check).setCompoundDrawables(
                null, if (findViewById<QMUIAlphaTextView>(ViewIds.qtv_all_check).isSelected) loadCheckIcon(R.mipmap.ic_all_check_t)
                else loadCheckIcon(R.mipmap.ic_all_check_f), null, null
            )
            if (count > 0) {
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_delete).text = "删除" + count + "张(" + FileNameUtils.formatSize(size) + ")"
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_delete).isEnabled = true
            } else {
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_delete).text = "删除"
                findViewById<QMUIAlphaTextView>(ViewIds.qtv_delete).isEnabled = false
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_screenshot).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ViewIds.recycler_screenshot).adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recycler_screenshot).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // A denial and a partial grant both end in the permission empty view; only a full grant
        // loads images.
        val helper = XXPermissions.with(this)
        helper.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        helper.request(object : OnPermissionCallback {
            override fun onDenied(permissions: MutableList<String>, neverAskAgain: Boolean) {
                showPermissionEmpty()
            }

            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (allGranted) loadScreenshots() else showPermissionEmpty()
            }

        })
        onInitFinished()
    }

    /**
     * Sizes the icon to its minimum width and height so setCompoundDrawables has nonzero bounds; a
     * null drawable is returned unchanged.
     */
    private fun loadCheckIcon(@DrawableRes resId: Int): Drawable? {
        val icon = ContextCompat.getDrawable(this, resId)
        icon?.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
        return icon
    }

    override fun getLayoutId(): Int = R.layout.activity_screenshot_cleanup

    /**
     * Loads only when all-files access is already held; otherwise the current view stays as it is.
     */
    override fun checkPermissionAndLoad() {
        super.checkPermissionAndLoad()
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            loadScreenshots()
        }
    }

    /**
     * 读取截图
     */
    private fun loadScreenshots() {
        // Shared by both nested callbacks, so folder 1 items come first and folder 2 items are
        // appended; with 5 and 2 found, the adapter gets 7. The adapter is set only after the
        // second load returns.
        val models = ArrayList<MediaModel>()
        MediaLoader.loadMedia(this,
            App.getContext().getScreenshotPath(1), true,
            object : MediaLoader.OnMediaLoadListener {
                override fun onLoaded(list: ArrayList<MediaModel>) {
                    models.addAll(list)
                    MediaLoader.loadMedia(this@ScreenshotCleanupActivity,
                        App.getContext().getScreenshotPath(2), true,
                        object : MediaLoader.OnMediaLoadListener {
                            override fun onLoaded(list: ArrayList<MediaModel>) {
                                models.addAll(list)
                                adapter.setList(models)
                                updateDeleteButtons()
                            }
                        })
                }
            })
    }

    /**
     * The empty view's button sends the user to grant the permission instead of loading anything.
     */
    private fun showPermissionEmpty() {
        findViewById<QMUIEmptyView>(ViewIds.empty_view).show(false,
            "未授予访问存储权限，无法访问本地存储！", "", "去授权", object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Opens the request or settings flow for the same permission that
                    // checkPermissionAndLoad checks.
                    XXPermissions.startPermissionActivity(this@ScreenshotCleanupActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                }
            })
    }

    /**
     * With items, the empty view hides and both buttons are enabled, even with nothing selected,
     * since onBtnClick checks the selection; with 0 items, the empty message shows, both buttons
     * are disabled and the delete label resets.
     */
    private fun updateDeleteButtons() {
        val enable: Boolean
        if (0 < adapter.itemCount) {
            enable = true
            findViewById<QMUIEmptyView>(ViewIds.empty_view).hide()
            findViewById<QMUIAlphaTextView>(ViewIds.qtv_all_check).isEnabled = true
        } else {
            enable = false
            findViewById<QMUIEmptyView>(ViewIds.empty_view).show(false, "暂无手机截图", null, null, null)
            findViewById<QMUIAlphaTextView>(ViewIds.qtv_all_check).isEnabled = false
            findViewById<QMUIAlphaTextView>(ViewIds.qtv_delete).text = "删除"
        }
        findViewById<QMUIAlphaTextView>(ViewIds.qtv_delete).isEnabled = enable
    }

    /**
     * 删除确认弹窗
     */
    override fun confirmDeletion() {
        // Posting to the top bar runs the dialog on the UI thread after the current message
        // finishes.
        findViewById<QMUITopBarLayout>(ViewIds.topbar).post(DeleteConfirmTask(this))
    }

    /**
     * 按钮点击
     */
    fun onBtnClick(v: View) {
        // Compared by identity with the views found by id, so only those two buttons react.
        if (v === findViewById<QMUIAlphaTextView>(ViewIds.qtv_all_check)) {
            findViewById<QMUIAlphaTextView>(ViewIds.qtv_all_check).isSelected =
                !findViewById<QMUIAlphaTextView>(ViewIds.qtv_all_check).isSelected
            // The toggled state is pushed to the adapter, which selects or clears every item.
            adapter.selectAll(findViewById<QMUIAlphaTextView>(ViewIds.qtv_all_check).isSelected)
        } else if (v === findViewById<QMUIAlphaTextView>(ViewIds.qtv_delete)) {
            // Deletion needs at least one selected item; otherwise only an error tip appears.
            if (!adapter.selectedItems.isEmpty()) {
                onResume()
                confirmDeletion()
            } else {
                showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topbar), "未选择图片！")
            }
        }
    }

    /**
     * On each resume, 0..8 runs nine ad preloads, then an ad is shown and both banner containers
     * are filled; onBtnClick also calls this before confirming.
     */
    override fun onResume() {
        super.onResume()
        for (i in 0..8) {
            AdManager.preloadAd(applicationContext)
        }
        AdManager.showAd(this)
        showBannerAd(findViewById<FrameLayout>(ViewIds.ad_container))
        showBannerAd(findViewById<FrameLayout>(ViewIds.ad_container_second))
    }

    /**
     * show Delete Confirm Dialog
     */
    private class DeleteConfirmTask(val activity: ScreenshotCleanupActivity) : Runnable {

        /**
         * Builds a two-action dialog: cancel only dismisses it, and confirm passes this task on so
         * the later steps can reach the activity.
         */
        override fun run() {
            val builder = QMUIDialog.MessageDialogBuilder(activity)
            builder.setMessage("确定删除吗？")
            builder.addAction("取消", CancelDialogListener)
            builder.addAction("确定", ConfirmDeleteListener(this))
            builder.show()
        }

        /**
         * Stateless, so one shared object serves every dialog.
         */
        object CancelDialogListener : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
            }
        }

        /**
         * 删除回调
         */
        class ConfirmDeleteListener(val task: DeleteConfirmTask) :
            QMUIDialogAction.ActionListener {

            /**
             * The dialog closes and the loading indicator shows before the worker thread starts;
             * DeleteDoneUiTask hides the indicator again.
             */
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                task.activity.showLoading("正在删除...")
                // File deletion runs off the UI thread; the activity is reached through listener,
                // then task, then activity.
                Thread(DeleteFilesTask(this)).start()
            }
        }

        /**
         * 删除文件
         */
        class DeleteFilesTask(val listener: ConfirmDeleteListener) : Runnable {

            /**
             * Runs on a plain worker thread. Each item is deleted from storage first, and only
             * then removed from the adapter on the UI thread. The selectedItems list is read here
             * but changed on the UI thread, so it must not be altered while this loop runs.
             */
            override fun run() {
                // Each selected item's file is deleted by its path before its list removal is
                // queued.
                for (media in listener.task.activity.adapter.selectedItems) {
                    MediaLoader.deleteMedia(listener.task.activity, media.path)
                    listener.task.activity.runOnUiThread(DeleteItemUiTask(media, this))
                }
                // The done task is posted after all the per-item removals, so it runs after them
                // on the UI thread, where it clears the selection.
                listener.task.activity.runOnUiThread(DeleteDoneUiTask(this))
            }

            /**
             * 从列表删除文件
             */
            class DeleteItemUiTask(val model: MediaModel, val task: DeleteFilesTask) : Runnable {

                override fun run() {
                    // Removes by model, so the position is looked up when this runs rather than
                    // when it was queued.
                    task.listener.task.activity.adapter.remove(model)
                }
            }

            /**
             * 删除完成回调
             */
            class DeleteDoneUiTask(val task: DeleteFilesTask) : Runnable {

                override fun run() {
                    // Ends the loading state started in ConfirmDeleteListener.
                    task.listener.task.activity.hideLoading()
                    task.listener.task.activity.showSuccessTip(
                        task.listener.task.activity.findViewById<QMUITopBarLayout>(ViewIds.topbar),
                        "删除成功~"
                    )
                    // Cleared through the adapter, so its size total and the delete label reset.
                    task.listener.task.activity.adapter.selectAll(false)
                    // Resets the select-all icon to unchecked, as an emptied list reports itself
                    // as all selected.
                    task.listener.task.activity.findViewById<QMUIAlphaTextView>(ViewIds.qtv_all_check).setCompoundDrawables(
                        null, task.listener.task.activity.loadCheckIcon(R.mipmap.ic_all_check_f), null, null)
                    // Rechecks the shortened list; if it is now empty, the empty view shows and
                    // both buttons are disabled.
                    task.listener.task.activity.updateDeleteButtons()
                }
            }
        }
    }
}
