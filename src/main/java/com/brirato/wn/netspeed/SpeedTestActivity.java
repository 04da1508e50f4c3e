/*
 * Screen hosting a NetSpeedFragment under a top bar titled for a speed test, whose back button
 * finishes the activity.
 */
package com.brirato.wn.netspeed;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.brirato.wn.R;
import com.brirato.wn.base.BaseActivity;

/**
 * Shows NetSpeedFragment on its own screen.
 */
public final class SpeedTestActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speed_test;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("网速测试");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // replace puts the fragment into the fl_speed_test container, swapping out any fragment
        // already there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_speed_test, new NetSpeedFragment())
                .commit();
    }
}
