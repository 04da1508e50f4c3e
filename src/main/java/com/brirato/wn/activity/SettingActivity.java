/*
 * Builds a settings screen with a back button and a four-row menu list, where each row pairs an
 * icon resource with the title at the same index of the setting_titles array. A tap on a row opens
 * another screen chosen by the row's position. Views are fetched through getView, which memoizes
 * findViewById results per id in a lazily created map.
 */
package com.brirato.wn.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.brirato.wn.R;
import com.brirato.wn.adapter.MineMenuAdapter;
import com.brirato.wn.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置页：关于我们、意见反馈、隐私政策、用户协议
 */
public final class SettingActivity extends BaseActivity {
    /**
     * Created on first use in getView; maps a view id to the View found for it for the lifetime of
     * this activity instance.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_net_setting;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) getView(R.id.top_bar)).setTitle("我的");
        ((QMUITopBarLayout) getView(R.id.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                SettingActivity.this.finish();
            }
        });
        // The order of these four icons fixes the row positions handled in the click switch below,
        // and it must match the order of the setting_titles array.
        ArrayList<Integer> recyclerList = new ArrayList();
        recyclerList.add(R.mipmap.icon_set_about_us);
        recyclerList.add(R.mipmap.icon_set_feedback);
        recyclerList.add(R.mipmap.icon_set_privacy_policy);
        recyclerList.add(R.mipmap.icon_set_user_agreement);
        com.chad.library.adapter.base.BaseQuickAdapter<Integer, BaseViewHolder> adapter = new MineMenuAdapter(recyclerList, getResources().getStringArray(R.array.setting_titles));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(final com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, final View view, final int position) {
                // Positions 0 and 1 start activities with no extras (an empty Pair array); 2 and 3
                // both open PrivacyActivity and differ only in the second argument, 0 or 1; any
                // other position does nothing.
                switch (position) {
                    case 0: {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(SettingActivity.this, AboutUsActivity.class, new kotlin.Pair[0]);
                        return;
                    }
                    case 1: {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(SettingActivity.this, FeedbackActivity.class, new kotlin.Pair[0]);
                        return;
                    }
                    case 2: {
                        PrivacyActivity.launch(SettingActivity.this.activity, 0);
                        return;
                    }
                    case 3: {
                        PrivacyActivity.launch(SettingActivity.this.activity, 1);
                        return;
                    }
                    default: {}
                }
            }
        });
        RecyclerView mineRecycler = (RecyclerView) this.getView(R.id.recycler_mine);
        mineRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        mineRecycler.setAdapter(adapter);
    }

    /**
     * 按id查找View并缓存
     */
    public View getView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A null result from findViewById is stored too, but a stored null reads back as null, so
        // a missing id is searched again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
