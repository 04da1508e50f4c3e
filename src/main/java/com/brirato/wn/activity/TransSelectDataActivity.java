/*
 * Shows the data-selection screen with a back button, a title and a banner ad in ad_container. The
 * action button gets the shared no-op listener, so taps on it have no effect. Views come from a
 * per-instance cache that maps each id to the View found by findViewById.
 */
package com.brirato.wn.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.brirato.wn.R;
import com.brirato.wn.base.BaseActivity;

import java.util.HashMap;

/**
 * 传输_选择数据
 */
public final class TransSelectDataActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans_select_data;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) getView(R.id.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                TransSelectDataActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) getView(R.id.top_bar)).setTitle("选择数据");

        initAd();
        showBannerAd((FrameLayout) getView(R.id.ad_container));
        getView(R.id._action_button).setOnClickListener(DoNothingClickListener.INSTANCE);
    }

    /**
     * 按id查找View并缓存
     */
    public View getView(int id) {
        // Created on first use, so the cache lives only as long as this activity instance.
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
