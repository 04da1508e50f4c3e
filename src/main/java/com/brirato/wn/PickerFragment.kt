/*
 * Lets the user pick local images or videos from a grid and hands the chosen items to the host
 * activity. The media type and title come from the fragment arguments built by newInstance, while
 * the maximum and minimum counts come from the host activity's intent. initViews builds the
 * adapter and requests storage access. Once access is granted, MediaLoader fills the adapter and
 * the empty view is shown or hidden to match. The adapter only exists after initViews runs, so the
 * loaders and submitSelection depend on initViews running first.
 */
package com.brirato.wn

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.brirato.wn.activity.MediaActivity
import com.brirato.wn.adapter.MediaPickerAdapter
import com.brirato.wn.entity.MediaModel
import com.brirato.wn.base.BaseFragment
import com.brirato.wn.util.MediaLoader
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PickerFragment: BaseFragment() {
    //选择的媒体类型
    private var mediaType = 1
    //媒体类型字符串
    private var mediaLabel = "图片"
    //最多选择多少个
    private var maxCount = 1
    //最少选择多少个
    private var minCount = 1
    //适配器
    private lateinit var adapter: MediaPickerAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_pick_picture
    }

    //初始化视图
    override fun initViews() {
        //设置标题栏
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .setTitle(arguments?.getString("title"))
        //设置返回按钮
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addLeftTextButton("返回", R.id.top_bar_left_text).setOnClickListener { activity?.finish() }
        //设置下一步按钮
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightTextButton("下一步", R.id.top_bar_right_text).setOnClickListener { submitSelection() }
        //获取媒体类型
        mediaType = arguments?.getInt("type", 1)!!
        //判断媒体类型字符串
        if (mediaType == 2) mediaLabel = "视频"
        //设置媒体字符串到标题栏
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .setTitle(mediaLabel)
        //获取对应参数
        maxCount = activity?.intent?.getIntExtra("max", maxCount)!!
        // Both counts use !!, so the fragment must be attached to an activity at this point. A
        // missing extra keeps the default of 1. The max value becomes the adapter's limit, while
        // min is only checked in submitSelection.
        minCount = activity?.intent?.getIntExtra("min", minCount)!!
        //初始化适配器
        adapter = MediaPickerAdapter(ArrayList(), maxCount)
        //初始化RecyclerView
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recycler_picker_media)
        // Shows four items in each row of the grid.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // The cast below assumes the default item animator, which is a SimpleItemAnimator. Turning
        // off change animations makes changed items redraw in place without a crossfade.
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        //获取权限
        val permissionHelper = XXPermissions.with(this)
        // Only the all-files access permission is requested here, while loadData and the settings
        // shortcut work with the read and write permissions.
        permissionHelper.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        permissionHelper.request(object : OnPermissionCallback {
            //授予权限失败
            override fun onDenied(
                permissions: MutableList<String>?,
                never: Boolean
            ) {
                showStorageRationale()
            }
            //授予权限后的回调函数
            override fun onGranted(
                permissions: MutableList<String>?,
                all: Boolean
            ) {
                // A partial grant is treated like a denial, so the rationale is shown instead of
                // loading.
                if (all) {
                    // Type 1 loads images and any other value loads videos.
                    if (mediaType == 1)
                        loadImages()
                    else
                        loadVideos()
                } else showStorageRationale()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {
        super.loadData()
        //判断是否获取了权限
        if (!XXPermissions.isGranted(
                context, "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"))
            // If either permission is missing, the loading view never appears and nothing is
            // loaded here. Loading then happens only through the grant callback set up in
            // initViews.
            return
        //有权限
        requireView().findViewById<QMUIEmptyView>(ViewIds.emptyView)
            .show(true, "正在加载...", null, null, null)
        if (mediaType == 1)
            loadImages()
        else
            loadVideos()
    }

    //获取视频
    private fun loadVideos() {
        MediaLoader.loadVideos(context as Activity, object: MediaLoader.OnMediaLoadListener {
            override fun onLoaded(items: ArrayList<MediaModel>) {
                // The loaded list replaces the adapter's items before the empty view is updated,
                // so updateEmptyView sees the new count.
                adapter.setList(items)
                updateEmptyView()
            }
        })
    }

    //获取图片
    private fun loadImages() {
        MediaLoader.loadImages(context as Activity, object: MediaLoader.OnMediaLoadListener {
            override fun onLoaded(items: ArrayList<MediaModel>) {
                adapter.setList(items)
                updateEmptyView()
            }
        })
    }

    //更新内容显示
    private fun updateEmptyView() {
        val emptyView = requireView()
            .findViewById<QMUIEmptyView>(ViewIds.emptyView)
        // An empty result keeps the view visible with no spinner and a text such as "暂无视频" when
        // picking videos.
        if (adapter.itemCount > 0)
            emptyView.hide()
        else
            emptyView.show(false, "暂无${mediaLabel}", null, null, null)
    }

    private fun submitSelection() {
        // An empty selection is reported before the minimum check. Because of this, a minCount of
        // 0 or 1 never produces the minimum message.
        if (adapter.selectedMedia.isEmpty()) {
            showErrorTip(
                requireView()
                    .findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "请选择$mediaLabel"
            )
            return
        }
        if (adapter.selectedMedia.size < minCount) {
            // For example, with minCount 3 and two images selected, the tip reads "最少3张图片". Videos
            // use the counter 个 instead.
            val unit = if (mediaType == 1) "张" else "个"
            showErrorTip(
                requireView()
                    .findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "最少$minCount$unit$mediaLabel"
            )
            return
        }
        // If the host is not a MediaActivity, nothing happens after the checks pass.
        if (activity is MediaActivity)
            (activity as MediaActivity)
                .onMediaPicked(mediaType, adapter.selectedMedia)
    }

    //未授权时显示提示和去授权按钮
    private fun showStorageRationale() {
        requireView()
            .findViewById<QMUIEmptyView>(ViewIds.emptyView)
            .show(
                false,
                "未授予访问存储权限，无法访问本地${mediaLabel}！",
                "",
                "去授权",
                {
                    // The button opens the system permission settings for the read and write
                    // storage permissions.
                    XXPermissions.startPermissionActivity(
                        this,
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                    )
                }
            )
    }


    companion object {
        //创建一个实例
        fun newInstance(
            title: String?,
            type: Int
        ): PickerFragment {
            // Only the title and type are stored in the arguments. The count limits must be set on
            // the host activity's intent.
            val fragment = PickerFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
