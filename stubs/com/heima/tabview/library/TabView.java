/* Stand-in for the tab-view library's TabView: a fragment area over a row of tabs; the selected
   tab's fragment is shown and the others hidden. */
package com.heima.tabview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class TabView extends LinearLayout {
    private final FrameLayout container;
    private final LinearLayout tabBar;
    private final List<TabViewChild> tabs = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int defaultPosition;
    private OnTabChildClickListener listener;

    /** Told when the user clicks a tab. */
    public interface OnTabChildClickListener {
        void onTabChildClick(int position, ImageView imageView, TextView textView);
    }

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabBar = new LinearLayout(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabViewDefaultPosition(int position) {
        defaultPosition = position;
    }

    public void setOnTabChildClickListener(OnTabChildClickListener listener) {
        this.listener = listener;
    }

    /** Builds one tab item per entry and shows the default tab's fragment. */
    public void setTabViewChild(List<TabViewChild> tabs, FragmentManager fragmentManager) {
        this.tabs.clear();
        this.tabs.addAll(tabs);
        this.fragmentManager = fragmentManager;
        tabBar.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            final ImageView icon = new ImageView(getContext());
            final TextView label = new TextView(getContext());
            label.setText(tabs.get(i).text);
            item.addView(icon);
            item.addView(label);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listener != null) {
                        listener.onTabChildClick(position, icon, label);
                    }
                }
            });
            tabBar.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(defaultPosition);
    }

    private void select(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            TabViewChild tab = tabs.get(i);
            LinearLayout item = (LinearLayout) tabBar.getChildAt(i);
            ((ImageView) item.getChildAt(0)).setImageResource(i == position ? tab.selectedIcon : tab.unselectedIcon);
            if (i == position) {
                if (tab.fragment.isAdded()) {
                    transaction.show(tab.fragment);
                } else {
                    transaction.add(container.getId(), tab.fragment);
                }
            } else if (tab.fragment.isAdded()) {
                transaction.hide(tab.fragment);
            }
        }
        transaction.commitNow();
    }
}
