/*
 * Splash screen that waits for the ad SDK to finish initialising and then shows a splash ad; if
 * initialising never succeeds, it opens TabActivity instead. onCreate records privacy agreement,
 * loads the ad config and schedules the first 0x100 check three seconds later. onDestroy clears
 * pending messages and releases the ad helpers.
 */
package com.brirato.wn.advertise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.brirato.wn.App;
import com.brirato.wn.R;
import com.brirato.wn.activity.TabActivity;

public class WelcomeActivity extends AppCompatActivity {
    private FrameLayout splashContainer;
    private int countdownSeconds = 3;
    @SuppressLint("HandlerLeak")
    public Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0x100) {
                if (TTAdSdk.isInitSuccess()) {
                    splashHandler.removeCallbacksAndMessages(null);
                    SplashAdManager.loadSplashAd(WelcomeActivity.this, splashContainer);
                } else {
                    // Retries with shrinking delays. onCreate waits 3 s and drops the countdown
                    // from 3 to 2. A failed check then re-inits and waits 2 s, the next waits 1 s,
                    // and the check after that, with the countdown at 0, opens TabActivity, about
                    // 6 s in all.
                    if(countdownSeconds > 0) {
                        AdSdkInitializer.init(getApplicationContext());
                        splashHandler.sendEmptyMessageDelayed(0x100, countdownSeconds * 1000);
                        countdownSeconds--;
                    } else {
                        splashHandler.removeCallbacksAndMessages(null);
                        startActivity(new Intent(getApplicationContext(), TabActivity.class));
                        finish();
                    }
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        splashContainer = findViewById(R.id.splash_container);
        SpHelper.putBoolean("privacy_policy_agree", true);
        ((App)getApplication()).loadAdConfig();
        if(countdownSeconds > 0) {
            splashHandler.sendEmptyMessageDelayed(0x100, 3000);
            countdownSeconds--;
        }

    }

    @Override
    protected void onDestroy() {
        splashHandler.removeCallbacksAndMessages(null);
        AdCleaner.clear();
        AdStatsHelper.flush();
        AdLoader.cancel();
        BannerAdHelper.destroy();
        super.onDestroy();
    }
}
