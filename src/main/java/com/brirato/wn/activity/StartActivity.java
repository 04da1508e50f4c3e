package com.brirato.wn.activity;

import com.brirato.wn.PrivacyDialog;
import com.brirato.wn.R;
import com.brirato.wn.advertise.WelcomeActivity;
import com.brirato.wn.base.BaseActivity;

import h.i_2;

/**
 * 初始页，跳转到Welcome页
 */
public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        if (PrivacyDialog.showIfNotAgreed(this, new PrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                org.jetbrains.anko.c.a.c(StartActivity.this, WelcomeActivity.class, new i_2[0]);
                finish();
            }

            @Override
            public void onRefuse() {
                finish();
            }
        })) {
            org.jetbrains.anko.c.a.c(this, WelcomeActivity.class, new i_2[0]);
            finish();
        }
    }
}
