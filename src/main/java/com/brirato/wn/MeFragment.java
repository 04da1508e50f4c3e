/*
 * Me tab: a settings-style list whose rows share one click handler. That handler first shows an
 * ad, then shares the app, opens the store page, the feedback, privacy, agreement or about pages,
 * starts the screenshot or large-file cleanup screens, or clears the app caches. Cache clearing
 * shows a loading dialog and, after three seconds, empties the internal and external cache folders
 * on a Timer thread. It then posts a toast and the dialog dismissal to the UI thread, with
 * cleanRunning recording whether that finish is still due. Creating the view also shows an ad and
 * loads three banners.
 */
package com.brirato.wn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirato.wn.activity.LargeFileCleanupActivity;
import com.brirato.wn.activity.PrivacyActivity;
import com.brirato.wn.activity.ScreenshotCleanupActivity;
import com.brirato.wn.advertise.AboutContentActivity;
import com.brirato.wn.advertise.AdManager;
import com.brirato.wn.advertise.BannerAdHelper;
import com.brirato.wn.advertise.ToastHelper;
import com.brirato.wn.advertise.dialog.LoadingDialog;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private LoadingDialog clearCacheDialog;

    private void openAppStore() {
        try {
            Uri mUri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
        } catch (Exception e) {
            ToastHelper.showToast(getContext(), "您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }

    //分享app
    private void shareApp() {
        // Plain-text share of the share_text string, offered through a system chooser titled with
        // friend_share.
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("text/plain");
        mIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(mIntent, getString(R.string.friend_share)));
    }
    @Override
    public void onClick(View v) {
        // Only the two cleanup-screen cases set this.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.share_app://分享
                // Each row first calls onHiddenChanged(false), which preloads and shows an ad,
                // before doing its own action.
                onHiddenChanged(false);
                shareApp();
                break;
            case R.id.feed_back://意见反馈
                onHiddenChanged(false);
                AboutContentActivity.start(getContext(), 5);
                break;
            case R.id.goto_score:
                // 跳转应用商城评分
                onHiddenChanged(false);
                openAppStore();
                break;
            case R.id.privacy:
                onHiddenChanged(false);
                // The privacy row and the user agreement row open the same activity, passing 0 and
                // 1 respectively.
                PrivacyActivity.launch(getContext(), 0);
                break;
            case R.id.user_protocal:
                onHiddenChanged(false);
                PrivacyActivity.launch(getContext(), 1);
                break;
            case R.id.about_us:
                onHiddenChanged(false);
                AboutContentActivity.start(getContext(), 4);
                break;
            case R.id.clear_shot:
                onHiddenChanged(false);
                intent=new Intent(getContext(), ScreenshotCleanupActivity.class);
                startActivity(intent);
                break;
            case R.id.clear_large_file:
                onHiddenChanged(false);
                intent=new Intent(getContext(), LargeFileCleanupActivity.class);
                startActivity(intent);
                break;
            case R.id.clear_cache:
                // cleanRunning guards the cache deletion, the completion toast and dismiss, so a
                // run that finds it already cleared does nothing.
                cleanRunning = true;
                // getExternalCacheDir can return null when shared storage is unavailable, and
                // deleteContents then skips that entry.
                final File[] cacheDirs = {getContext().getCacheDir(), getContext().getExternalCacheDir()};
                clearCacheDialog = new LoadingDialog("正在清除...");
                clearCacheDialog.show(getActivity().getSupportFragmentManager(), "");
                // Fires first after 3 seconds and then every 3 seconds, but the first run cancels
                // the timer, so its thread ends and nothing is posted again.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling first means this body runs once, even though the timer was
                        // given a 3000 ms period.
                        timer.cancel();
                        // The cache folders are emptied here, on the Timer's background thread.
                        if (cleanRunning) for (File dir : cacheDirs) deleteContents(dir);
                        // Showing a toast and dismissing the dialog must happen on the main
                        // thread, so they are handed over through OkGo's HttpUtils.runOnUiThread.
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cleanRunning) {
                                    cleanRunning = false;
                                    ToastHelper.showToast(getContext(), "缓存清理完成！");
                                    clearCacheDialog.dismiss();
                                }
                            }
                        });
                    }
                }, 3000, 3000);
                break;
            default:
                break;
        }
    }

    /**
     * Deletes everything inside dir, sub-folders included; dir itself stays.
     */
    private static void deleteContents(File dir) {
        // A plain file gives null from listFiles, which ends the recursion. Children are removed
        // before their folder, so the folder is already empty when its own delete is tried. For
        // example, with cache/a/b.txt, b.txt is deleted and then a. Failed deletes are ignored.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    /**
     * Starts true and is set true again on each clear_cache click; only the UI-thread finish step
     * sets it false.
     */
    private boolean cleanRunning = true;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_me, null);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 显示状态时才显示广告
        if (!hidden && getActivity() != null) {
            // 预加载5次广告
            for (int i = 0; i < 5; i++)
                AdManager.preloadAd(getActivity());
            // 显示广告
            AdManager.showAd(getActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every row goes to onClick, which switches on the view id.
        view.findViewById(R.id.share_app).setOnClickListener(this);
        view.findViewById(R.id.feed_back).setOnClickListener(this);
        view.findViewById(R.id.goto_score).setOnClickListener(this);
        view.findViewById(R.id.privacy).setOnClickListener(this);
        view.findViewById(R.id.user_protocal).setOnClickListener(this);
        view.findViewById(R.id.about_us).setOnClickListener(this);
        view.findViewById(R.id.clear_shot).setOnClickListener(this);
        view.findViewById(R.id.clear_large_file).setOnClickListener(this);
        view.findViewById(R.id.clear_cache).setOnClickListener(this);
        // An ad is also shown as soon as the view is created, in addition to the one shown when
        // the tab becomes visible.
        AdManager.preloadAd(getActivity());
        AdManager.showAd(getActivity());

        // Each of the three banner containers in the layout gets its own banner.
        BannerAdHelper.loadBanner(getActivity(), (FrameLayout) view.findViewById(R.id.bannerView17));
        BannerAdHelper.loadBanner(getActivity(), (FrameLayout) view.findViewById(R.id.bannerView18));
        BannerAdHelper.loadBanner(getActivity(), (FrameLayout) view.findViewById(R.id.bannerView19));
    }
}
