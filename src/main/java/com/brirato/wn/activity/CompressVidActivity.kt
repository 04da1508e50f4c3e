/*
 * Lets the user preview a list of videos passed in the intent, choose pixel and bitrate
 * percentages, and then compress every video into a new mp4 with FFmpeg, one after another.
 * Preview uses a VideoView whose position ProgressHandler copies into a seek bar every 50 ms while
 * playback runs. Pressing save asks for storage permissions, locks the sliders and starts the
 * video at compressIndex. Each CompressTask reports back through onSuccess or onCompressError,
 * which mark the item in the adapter, advance compressIndex and start the next video until every
 * video has a result. The compressing flag is set at start and cleared by the result dialog, and
 * while it is set, back navigation asks for confirmation.
 */
package com.brirato.wn.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.brirato.wn.App
import com.brirato.wn.R
import com.brirato.wn.ViewIds
import com.brirato.wn.adapter.MediaCompressAdapter
import com.brirato.wn.base.BaseActivity
import com.brirato.wn.entity.MediaModel
import com.brirato.wn.entity.RxFFmpegMediaInfo
import com.brirato.wn.utils.CompressTask
import com.brirato.wn.util.FileNameUtils
import com.brirato.wn.util.MediaLoader
import com.brirato.wn.util.PermissionUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke

/**
 * Acts as the listener for the CompressTask objects it creates, so progress and results call back
 * into this activity.
 */
class CompressVidActivity : BaseActivity(), CompressTask.CompressListener {

    //当前播放视频是否拖动了进度条
    private var seeking = false
    //是否正在压缩视频
    private var compressing = false
    //当前正在压缩的视频在媒体列表中的索引
    private var compressIndex = 0
    //当前正在执行的压缩任务
    private var compressTask: CompressTask? = null
    //要压缩的视频列表
    private lateinit var videos: ArrayList<MediaModel>

    /**
     * Counts of finished videos. The run ends and the result dialog appears only when their sum
     * reaches videos.size.
     */
    private var successCount = 0
    private var failCount = 0
    //视频压缩比例
    private var pixelScale = 0.5f
    //视频码率比例
    private var qualityScale = 0.5f
    /**
     * Holds one progress value per list item: 100 is passed on success, -100 on failure and
     * positive percentages in between.
     */
    private lateinit var adapter: MediaCompressAdapter

    /**
     * Bound to the main looper, so handleMessage can touch views directly.
     */
    private val progressHandler = ProgressHandler()

    /**
     * Runs a self-rescheduling tick: each message updates the seek bar and posts progressRunnable,
     * which sends the next message.
     */
    private inner class ProgressHandler : Handler(Looper.getMainLooper()) {

        // Sends message 0 again when the delay expires, which keeps the loop going.
        private val progressRunnable: Runnable = Runnable {
            sendProgressTick()
        }

        fun sendProgressTick() {
            this.sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            // Once playback has stopped, whether paused or finished, the loop ends and the play
            // icon is restored. Only the play button starts it again.
            if (findViewById<VideoView>(ViewIds.VIDEO_VIEW).isPlaying) {
                // Skips the update while the user drags, so the thumb is not pulled out from under
                // the finger.
                if (!seeking) {
                    findViewById<SeekBar>(ViewIds.VIDEO_SEEK_BAR).progress =
                            findViewById<VideoView>(ViewIds.VIDEO_VIEW).currentPosition
                }
                // A 50 ms delay gives about 20 seek bar updates per second.
                postDelayed(progressRunnable, 50)
            } else {
                findViewById<QMUIAlphaImageButton>(ViewIds.PLAY_BUTTON).setImageResource(R.mipmap.ic_video_play)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_compress_vid
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.TOP_BAR).setTitle("视频压缩")
        findViewById<QMUITopBarLayout>(ViewIds.TOP_BAR).addLeftBackImageButton().setOnClickListener {
            handleBack()
        }

        // A missing or empty "VIDS" list closes the screen. The return is needed because
        // everything below reads videos.
        val list = intent.getParcelableArrayListExtra<MediaModel>("VIDS")
        if (list == null || list.isEmpty()) {
            Toast.makeText(this, "视频错误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        videos = list
        adapter = MediaCompressAdapter(videos)
        //点击列表项切换预览视频
        adapter.setOnItemClickListener { _, _, position ->
            loadVideo(position)
        }
        findViewById<RecyclerView>(ViewIds.RECYCLER_COMPRESS_VID).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.RECYCLER_COMPRESS_VID).adapter = adapter
        (findViewById<RecyclerView>(ViewIds.RECYCLER_COMPRESS_VID).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Listeners are bound before loadVideo(0), so resetting the seek bar there already updates
        // the start time label.
        bindListeners()
        loadVideo(0)

        initAd()
        showBannerAd(findViewById<FrameLayout>(ViewIds.AD_CONTAINER))
    }

    @SuppressLint("SetTextI18n")
    private fun bindListeners() {
        // On completion the preview rewinds to the same 100 ms offset that loadVideo and onResume
        // use.
        findViewById<VideoView>(ViewIds.VIDEO_VIEW).setOnCompletionListener {
            findViewById<QMUIAlphaImageButton>(ViewIds.PLAY_BUTTON).setImageResource(R.mipmap.ic_video_play)
            findViewById<VideoView>(ViewIds.VIDEO_VIEW).seekTo(100)
            findViewById<SeekBar>(ViewIds.VIDEO_SEEK_BAR).progress = 0
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.PLAY_BUTTON).setOnClickListener {
            if (findViewById<VideoView>(ViewIds.VIDEO_VIEW).isPlaying) {
                findViewById<VideoView>(ViewIds.VIDEO_VIEW).pause()
                findViewById<QMUIAlphaImageButton>(ViewIds.PLAY_BUTTON).setImageResource(R.mipmap.ic_video_play)
            } else {
                findViewById<VideoView>(ViewIds.VIDEO_VIEW).start()
                findViewById<QMUIAlphaImageButton>(ViewIds.PLAY_BUTTON).setImageResource(R.mipmap.ic_video_pause)
                // Restarts the tick loop, which ended when playback stopped.
                progressHandler.sendProgressTick()
            }
        }
        findViewById<SeekBar>(ViewIds.VIDEO_SEEK_BAR).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Also fires for programmatic changes, so the label follows updates from
                // ProgressHandler and onPause.
                findViewById<TextView>(ViewIds.TV_VIDEO_TIME_START).text = MediaLoader.formatTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                // The video seeks only when the drag ends, not on every intermediate value.
                findViewById<VideoView>(ViewIds.VIDEO_VIEW).seekTo(findViewById<SeekBar>(ViewIds.VIDEO_SEEK_BAR).progress)
            }
        })

        findViewById<SeekBar>(ViewIds.PIXEL_SEEK_BAR).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The 10 offset keeps the scale above zero: progress 0 gives 10% (0.1), progress
                // 40 gives 50% (0.5).
                val percent = progress + 10
                pixelScale = percent / 100f
                findViewById<TextView>(ViewIds.TV_PIXEL).text = "${percent}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        findViewById<SeekBar>(ViewIds.QUALITY_SEEK_BAR).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Same mapping as the pixel slider, applied to the bitrate factor.
                val percent = progress + 10
                qualityScale = percent / 100f
                findViewById<TextView>(ViewIds.TV_QUALITY).text = "${percent}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        findViewById<QMUIAlphaImageButton>(ViewIds.SAVE_BUTTON).setOnClickListener {
            PermissionUtils.requestPermissions(
                    this,
                    object : PermissionUtils.PermissionCallback {
                        override fun onGranted() {
                            // Locks both sliders so every video in the run uses the scales read at
                            // each compressVideo call.
                            findViewById<SeekBar>(ViewIds.PIXEL_SEEK_BAR).isEnabled = false
                            findViewById<SeekBar>(ViewIds.PIXEL_SEEK_BAR).alpha = 0.5f
                            findViewById<SeekBar>(ViewIds.QUALITY_SEEK_BAR).isEnabled = false
                            findViewById<SeekBar>(ViewIds.QUALITY_SEEK_BAR).alpha = 0.5f
                            findViewById<QMUIAlphaImageButton>(ViewIds.SAVE_BUTTON).isEnabled = false

                            Toast.makeText(this@CompressVidActivity, "开始压缩", Toast.LENGTH_SHORT).show()
                            compressing = true
                            // compressIndex is still 0 here, so the run starts with the first
                            // video. The save button stays disabled afterwards.
                            val path = videos[compressIndex].path
                            compressVideo(path)
                        }
                    },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadVideo(index: Int) {
        if (findViewById<VideoView>(ViewIds.VIDEO_VIEW).isPlaying) {
            findViewById<VideoView>(ViewIds.VIDEO_VIEW).pause()
        }
        // index is the list position from the adapter click, or 0 on first load.
        val model = videos[index]
        findViewById<VideoView>(ViewIds.VIDEO_VIEW).setVideoPath(model.path)
        findViewById<VideoView>(ViewIds.VIDEO_VIEW).seekTo(100)
        findViewById<SeekBar>(ViewIds.VIDEO_SEEK_BAR).progress = 0
        // The seek bar range is durationV, compared against VideoView positions, which are in
        // milliseconds.
        findViewById<SeekBar>(ViewIds.VIDEO_SEEK_BAR).max = model.durationV.toInt()
        findViewById<TextView>(ViewIds.TV_VIDEO_TIME_END).text = model.duration
        findViewById<TextView>(ViewIds.TV_COMPRESS_VID_INFO).text = "${model.width}x${model.height}  ${model.size}"
    }

    override fun onPause() {
        if (findViewById<VideoView>(ViewIds.VIDEO_VIEW).isPlaying) {
            // Saves the position into the seek bar so onResume can seek back to it.
            findViewById<SeekBar>(ViewIds.VIDEO_SEEK_BAR).progress = findViewById<VideoView>(ViewIds.VIDEO_VIEW).currentPosition
            findViewById<VideoView>(ViewIds.VIDEO_VIEW).pause()
            findViewById<QMUIAlphaImageButton>(ViewIds.PLAY_BUTTON).setImageResource(R.mipmap.ic_video_play)
        }
        super.onPause()
    }

    override fun onResume() {
        // A progress of 0 means no position was saved, so the preview offset is used instead.
        if (findViewById<SeekBar>(ViewIds.VIDEO_SEEK_BAR).progress == 0) {
            findViewById<VideoView>(ViewIds.VIDEO_VIEW).seekTo(100)
        } else {
            findViewById<VideoView>(ViewIds.VIDEO_VIEW).seekTo(findViewById<SeekBar>(ViewIds.VIDEO_SEEK_BAR).progress)
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Stops the running task, if any, including after the user confirms leaving mid-run.
        compressTask?.dispose()
        super.onDestroy()
    }

    //压缩过程中退出前先确认
    override fun handleBack() {
        // Asks before leaving only while a run is active. Otherwise the base handling applies.
        if (compressing) {
            QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("正在压缩视频，确定要退出吗？")
                    .addAction("取消", CancelDismissCallback)
                    .addAction("确定", object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog, index: Int) {
                            dialog.dismiss()
                            // Finishing leads to onDestroy, which disposes the current task.
                            finish()
                        }
                    })
                    .show()
        } else {
            super.handleBack()
        }
    }

    /**
     * Used by the result dialog's only button.
     */
    private object DismissCallback : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    /**
     * "取消" only closes the dialog and leaves compression running.
     */
    private object CancelDismissCallback : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    private fun compressVideo(path: String) {
        // Reads the source's bitRate, which sets the target bitrate below.
        val info = RxFFmpegMediaInfo(path)
        info.print()
        val newPath = App.getContext().getMoviesPath() + "/" + FileNameUtils.generateFileName() + ".mp4"
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(path)
        commandList.append("-vf")
        // Each side is scaled and rounded down to an even number: at 0.5, 1920x1080 gives
        // trunc(480)*2=960 by trunc(270)*2=540, and a side of 1918 at 0.35 gives
        // trunc(335.65)*2=670.
        commandList.append("scale=trunc(iw*$pixelScale/2)*2:trunc(ih*$pixelScale/2)*2")
        commandList.append("-b:v")
        // The target is the source bitRate times qualityScale, e.g. 2000 * 0.5 gives 1000.0.
        commandList.append("${info.bitRate * qualityScale} k")
        commandList.append(newPath)
        try {
            // The listener and output path are set before subscribe, and the task is kept so
            // onDestroy can dispose it.
            val task = CompressTask(this)
            task.setListener(this)
            task.setOutputPath(newPath)
            compressTask = task
            RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build()).subscribe(task)
        } catch (e: Exception) {
            e.printStackTrace()
            // A synchronous failure takes the same path as a reported one, so the chain moves on
            // to the next video.
            onCompressError(e.message, newPath)
        }
    }

    override fun onSuccess(path: String?) {
        // Passes the new file to MediaLoader.scanFile before marking the item done.
        MediaLoader.scanFile(this, path)
        adapter.updateProgress(compressIndex, 100)
        successCount++
        if (successCount + failCount == videos.size) {
            showResultDialog()
        } else {
            // Advances to the next video. The bound check keeps the index inside the list.
            compressIndex += 1
            if (compressIndex < videos.size) {
                val path = videos[compressIndex].path
                compressVideo(path)
            }
        }
    }

    override fun onCompressError(error: String?, path: String?) {
        // Removes the output file of the failed attempt.
        MediaLoader.deleteMedia(this, path)
        // -100 marks the item as failed.
        adapter.updateProgress(compressIndex, -100)
        failCount++
        if (successCount + failCount == videos.size) {
            showResultDialog()
        } else {
            // Failures advance the chain just as successes do, so one bad video does not stop the
            // rest.
            compressIndex += 1
            if (compressIndex < videos.size) {
                val path = videos[compressIndex].path
                compressVideo(path)
            }
        }
    }

    override fun onCompressProgress(progress: Int) {
        super.onCompressProgress(progress)
        // Only positive values reach the adapter, so zero or negative reports leave the item
        // unchanged.
        if (progress > 0) {
            adapter.updateProgress(compressIndex, progress)
        }
    }

    private fun showResultDialog() {
        // Clearing the flag stops the exit confirmation. The dialog cannot be cancelled, so the
        // user must press its button.
        compressing = false
        QMUIDialog.MessageDialogBuilder(this)
                .setMessage("压缩结束，${successCount}个压缩成功，${failCount}压缩失败!")
                .addAction("确定", DismissCallback)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show()
    }
}
