/*
 * Entry screen that forwards to WelcomeActivity once the privacy terms are accepted, and finishes
 * itself on every path.
 */
package com.brirato.wn.activity;

import com.brirato.wn.PrivacyDialog;
import com.brirato.wn.R;
import com.brirato.wn.advertise.WelcomeActivity;
import com.brirato.wn.base.BaseActivity;

import kotlin.Pair;

/**
 * 初始页，跳转到Welcome页
 */
public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        // When showIfNotAgreed returns true, the welcome screen opens here directly; otherwise
        // navigation is left to the listener, where agreeing forwards and refusing only closes
        // this screen.
        if (PrivacyDialog.showIfNotAgreed(this, new PrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, WelcomeActivity.class, new Pair[0]);
                finish();
            }

            @Override
            public void onRefuse() {
                finish();
            }
        })) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, WelcomeActivity.class, new Pair[0]);
            finish();
        }
    }
}
