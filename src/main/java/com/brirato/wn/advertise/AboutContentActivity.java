/*
 * Shows one of five static pages picked by the integer model extra: privacy policy, user
 * agreement, about us with the app version, contact us, or a feedback form. start() puts that
 * extra in the intent. setupContent binds the views, loads the ad and two banners, then sets the
 * title and which panels show. On the feedback path, the text is checked, a loading dialog shows
 * and a delayed message is posted. FeedbackHandler then toasts and dismisses the dialog, and
 * onDestroy drops that message if the screen goes first.
 */
package com.brirato.wn.advertise;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirato.wn.R;
import com.brirato.wn.advertise.dialog.LoadingDialog;
import com.brirato.wn.base.BaseActivity;

import java.lang.ref.WeakReference;

public class AboutContentActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView contentText;
    private RelativeLayout versionInfoLayout;
    private TextView curVersionText;
    private EditText feedbackInput;
    private LoadingDialog loadingDialog;
    private LinearLayout feedbackLayout;
    private final FeedbackHandler feedbackHandler = new FeedbackHandler(this);


    /**
     * Needs an intent with extras, as start() supplies. Without the model key getInt gives 0,
     * which matches no case, so the title stays empty and the layout's default visibility is kept.
     */
    private int getModelFromIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        return extras.getInt("model");
    }

    /**
     * Returns an empty string if the package lookup fails; for a versionName of 1.2.0 it returns
     * 当前版本：v1.2.0.
     */
    private String getVersionText() {
        String versionText = "";
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionText = "当前版本：v" + pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionText;
    }

    public static void start(Context context, int model) {
        Intent intent = new Intent(context, AboutContentActivity.class);
        intent.putExtra("model", model);
        // The new-task flag lets callers start this screen from a non-activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutcontent;
    }

    @Override
    protected void initViews() {
        setupContent();
    }

    public void setupContent() {
        contentText = findViewById(R.id.contentTv);
        titleText = findViewById(R.id.center_title_tv);
        curVersionText = findViewById(R.id.cur_version_tv);
        versionInfoLayout = findViewById(R.id.version_info_layout);
        feedbackInput = findViewById(R.id.feed_back_content_tv);
        feedbackLayout = findViewById(R.id.feed_back_ll);

        findViewById(R.id.left_back_iv).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);

        // The ad manager is initialised with the application context before preloading, and the
        // same banner helper fills both the top and the bottom containers.
        AdManager.initialize(getApplicationContext());
        AdManager.preloadAd(this);

        FrameLayout adContainer = findViewById(R.id.bannerViewTop);
        BannerAdHelper.loadBanner(this, adContainer);
        FrameLayout btm = findViewById(R.id.bannerView);
        BannerAdHelper.loadBanner(this, btm);

        Resources res = getResources();

        String title = "";
        int model = getModelFromIntent();
        // Each case sets all three panels, so for models 1 to 5 nothing carries over from the
        // layout defaults.
        switch (model) {
            case 1:
                title = "隐私政策";
                contentText.setText(res.getString(R.string.policy_content));
                versionInfoLayout.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.GONE);
                break;
            case 2:
                title = "用户协议";
                contentText.setText(res.getString(R.string.user_pro));
                versionInfoLayout.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.GONE);
                break;
            case 3:
                title = "关于我们";
                contentText.setText(res.getString(R.string.about_us));
                versionInfoLayout.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.GONE);
                // Only model 3 fills in the version text.
                curVersionText.setText(getVersionText());
                break;
            case 4:
                title = "联系我们";
                contentText.setText(res.getString(R.string.contact_us));
                versionInfoLayout.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.GONE);
                break;
            case 5:
                title = "意见反馈";
                // Model 5 still loads the contact text but hides it, showing only the feedback
                // panel.
                contentText.setText(res.getString(R.string.contact_us));
                versionInfoLayout.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.VISIBLE);
                break;
        }
        titleText.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_iv :
                this.finish();
                break;
            case R.id.commit_btn :
                String feedbackText = feedbackInput.getText().toString();
                // TextUtils.isEmpty rejects only an empty string, so input of only spaces passes
                // and goes on to the loading dialog.
                if (TextUtils.isEmpty(feedbackText)) {
                    ToastHelper.showToast(this.getApplicationContext(), "意见反馈内容不能为空，请先输入您的意见与反馈！");
                    return;
                }
                // Kept in a field so FeedbackHandler can dismiss it later.
                loadingDialog = new LoadingDialog("正在提交");
                loadingDialog.show(getSupportFragmentManager(), "");
                // Nothing is actually sent. After 1.5 seconds a success toast shows and the screen
                // closes, unless the screen is destroyed first.
                feedbackHandler.sendEmptyMessageDelayed(0, 1500);
                break;
            default:
                break;

        }
    }
    /**
     * The weak reference covers only the toast context. As an inner class, the handler still holds
     * the activity itself until the message is handled or the activity is destroyed.
     */
    private class FeedbackHandler extends Handler {
        private WeakReference<AppCompatActivity> contextRef;
        public FeedbackHandler(AppCompatActivity context) {
            this.contextRef = new WeakReference<>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastHelper.showToast(this.contextRef.get(), "我们已收到您提交的反馈！");
            // dismissAllowingStateLoss avoids an exception if the activity's state was already
            // saved when the message arrives.
            loadingDialog.dismissAllowingStateLoss();
            AboutContentActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message, so the delayed toast and finish cannot run
        // on a destroyed screen.
        feedbackHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
