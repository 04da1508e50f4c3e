package com.brirato.wn.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.brirato.wn.PrivacyDialog;
import com.brirato.wn.R;
import com.brirato.wn.advertise.AdManager;
import com.brirato.wn.advertise.BannerAdHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * 界面基类：加载布局、设置状态栏、初始化视图；每次回到前台时重新检查权限；提供加载框、提示和广告方法。
 * 声明了 @Subscribe 方法的界面在创建时注册 EventBus，销毁时注销。
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Both refer to this activity and are set in onCreate; they are null before that.
     */
    protected Activity activity;
    protected Context context;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        // The layout must be set before the status bar setup and before initViews looks up its
        // views.
        setContentView(getLayoutId());
        initStatusBar();
        // EventBus throws when registering a class that has no @Subscribe methods, hence the
        // check.
        if (hasSubscribers()) {
            EventBus.getDefault().register(this);
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPermissionAndLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent() in refreshScreen returns the new one, not the
        // one that created the screen.
        setIntent(intent);
        refreshScreen();
    }

    @Override
    protected void onDestroy() {
        // Only unregistered if registered, since registration depended on hasSubscribers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Routed through handleBack so that a screen overrides one method for back handling.
        handleBack();
    }

    /**
     * Runs on every resume, so a permission granted meanwhile (for example in the settings page)
     * is picked up: screens check it here and load when it is held.
     */
    protected void checkPermissionAndLoad() {
    }

    /**
     * Runs when the screen is brought back by a new intent.
     */
    protected void refreshScreen() {
    }

    /**
     * Asks the user to confirm deleting the selected items.
     */
    protected void confirmDeletion() {
    }

    protected void handleBack() {
        finish();
    }

    /**
     * True draws the content under a transparent status bar; false keeps the bar coloured above it.
     */
    protected boolean isFullscreen() {
        return true;
    }

    /**
     * True gives a light status bar, that is dark icons and text on it.
     */
    protected boolean useLightStatusBar() {
        return true;
    }

    protected void initStatusBar() {
        ImmersionBar bar = ImmersionBar.with(this).statusBarDarkFont(useLightStatusBar());
        if (isFullscreen()) {
            bar.transparentStatusBar();
        } else {
            // fitsSystemWindows keeps the content below the bar, which then shows the app bar
            // colour.
            bar.fitsSystemWindows(true).statusBarColor(R.color.appbarColor);
        }
        bar.init();
    }

    /**
     * Pads the view by the system bars, for views drawn under them.
     */
    protected void applyWindowInsets(View view) {
        view.setFitsSystemWindows(true);
        // Insets are dispatched once, so a view that is made to fit afterwards has to ask for them
        // again.
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Hides the soft keyboard before an action opens another screen.
     */
    protected void onBeforeAction() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Called by a screen when its views are set up; its ads are prepared then.
     */
    protected void onInitFinished() {
        initAd();
    }

    /**
     * Shows the agreement dialog once per run until the user has agreed; refusing closes the screen.
     */
    protected void showFirstLaunchDialog() {
        // setupDone takes the returned value, and becomes true once the user agrees in the dialog.
        SetupFlags.setupDone = PrivacyDialog.showIfNotAgreed(this, new PrivacyDialog.PrivacyListener() {
            @Override
            public void onAgree() {
                SetupFlags.setupDone = true;
            }

            @Override
            public void onRefuse() {
                // Refusing closes only this screen.
                finish();
            }
        });
    }

    protected void initAd() {
        AdManager.initialize(getApplicationContext());
        AdManager.preloadAd(this);
    }

    protected void showBannerAd(FrameLayout container) {
        BannerAdHelper.loadBanner(this, container);
    }

    public void showLoading(String message) {
        // Any earlier loading dialog is dismissed first, so at most one is shown per screen.
        hideLoading();
        loadingDialog = createLoading(this, message);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showErrorTip(View view, String tip) {
        showTipDialog(this, view, QMUITipDialog.Builder.ICON_TYPE_FAIL, tip);
    }

    public void showSuccessTip(View view, String tip) {
        showTipDialog(this, view, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, tip);
    }

    static QMUITipDialog createLoading(Context context, String message) {
        QMUITipDialog dialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create(false);
        dialog.show();
        return dialog;
    }

    /**
     * The tip closes itself after 1.5 s; view only carries the delayed close.
     */
    static void showTipDialog(Context context, View view, int iconType, String tip) {
        QMUITipDialog dialog = new QMUITipDialog.Builder(context).setIconType(iconType).setTipWord(tip).create();
        dialog.show();
        view.postDelayed(dialog::dismiss, 1500);
    }

    private boolean hasSubscribers() {
        // getDeclaredMethods lists only the concrete class's own methods. A @Subscribe method
        // inherited from a parent class is not found.
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
