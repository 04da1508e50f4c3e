/*
 * Shows the about screen: a titled top bar with a back button, two banner ads and a fixed version
 * label. Views are looked up through getCachedView, which keeps findViewById results in a lazily
 * created map keyed by id.
 */
package com.brirato.wn.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.brirato.wn.R;
import com.brirato.wn.ViewIds;
import com.brirato.wn.advertise.BannerAdHelper;
import com.brirato.wn.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initViews() {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("关于我们");
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AboutUsActivity.this.onBackPressed();
            }
        });
        BannerAdHelper.loadBanner(this, (FrameLayout) this.getCachedView(ViewIds.bannerView));
        BannerAdHelper.loadBanner(this, (FrameLayout) this.getCachedView(ViewIds.bannerView2));
        TextView versionView = (TextView) this.getCachedView(ViewIds.tvAppVersion);
        // Throws a NullPointerException naming tv_app_version if the layout has no such view,
        // instead of failing later on setText.
        Intrinsics.checkNotNullExpressionValue(versionView, "tv_app_version");
        versionView.setText("V1.1");
    }

    /**
     * Creates the map on first use, then returns the cached view for the id; a null lookup result
     * is stored but still treated as missing, so findViewById is retried on the next call.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        android.view.View view = (android.view.View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
}
