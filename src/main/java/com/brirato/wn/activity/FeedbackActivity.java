/*
 * Shows a feedback screen with a titled top bar, a back button that finishes it, and two banner
 * ads that load after AdManager.initialize runs for this activity. Tapping the submit view only
 * shows a thank-you toast and finishes, and the shown handler reads no input.
 */
package com.brirato.wn.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.brirato.wn.R;
import com.brirato.wn.ViewIds;
import com.brirato.wn.advertise.AdManager;
import com.brirato.wn.advertise.BannerAdHelper;
import com.brirato.wn.base.BaseActivity;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("意见与反馈");
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        // Runs before both loadBanner calls, which look up their containers with findViewById
        // directly rather than through the view cache.
        AdManager.initialize(this);
        BannerAdHelper.loadBanner(this, (FrameLayout) this.findViewById(R.id.bannerView5));
        BannerAdHelper.loadBanner(this, (FrameLayout) this.findViewById(R.id.bannerView6));
        ((TextView) this.getCachedView(ViewIds.submitView)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Same lazy id-to-view cache as the other activities: the map is created on the first call,
     * and a null lookup is stored but retried the next time.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        android.view.View view = (android.view.View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
