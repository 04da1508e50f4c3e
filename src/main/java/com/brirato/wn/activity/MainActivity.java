/*
 * Runs the home screen: it routes taps on the send, receive and two cleanup entries through one
 * shared dispatcher, hosts a side drawer menu, and loads banners on each resume. Each of those
 * four tap listeners stores the tapped view in clickedView and then calls onSendReceiveClicked,
 * which compares it against views fetched through findCachedView to pick a destination.
 * refreshScreen reruns the same dispatch with whatever view was stored last. Send and receive
 * choices depend on shared TransferState: the selected media collection, the remote host string
 * and the transfer status.
 */
package com.brirato.wn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brirato.wn.R;
import com.brirato.wn.ViewIds;
import com.brirato.wn.adapter.MineMenuAdapter;
import com.brirato.wn.advertise.AdManager;
import com.brirato.wn.advertise.BannerAdHelper;
import com.brirato.wn.advertise.ToastHelper;
import com.brirato.wn.base.BaseActivity;
import com.brirato.wn.base.SetupFlags;
import com.brirato.wn.transfer.TransferState;
import com.brirato.wn.netspeed.SpeedTestActivity;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class MainActivity
        extends BaseActivity {

    /**
     * Wall-clock milliseconds of the last back press that showed the exit prompt; it starts at 0,
     * so the first press is always treated as the first of a pair.
     */
    private long lastBackPressTime;

    /**
     * Last view whose tap reached the dispatcher; it stays set after dispatch, so refreshScreen
     * replays that same choice.
     */
    private View clickedView;

    /**
     * Opens this app's own details page through a market: URI built from the package name; when no
     * installed app can handle it, startActivity throws and the catch shows a toast instead of
     * crashing.
     */
    private void openAppMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // NEW_TASK lets the market screen start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5Android\u5e94\u7528\u5e02\u573a", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on clickedView by comparing it with the cached send, receive, large-file cleanup
     * and screenshot cleanup views, in that order; a view matching none of the four does nothing.
     */
    private void onSendReceiveClicked() {
        super.onBeforeAction();
        View view = this.clickedView;
        if (Intrinsics.areEqual(view, findCachedView(ViewIds.sendButton))) {
            AdManager.initialize(getApplicationContext());
            AdManager.preloadAd(this);
            Collection<?> files = TransferState.selectedMedia;
            // Set to 1 when there are no selected items, a null collection counting as none, and 0
            // otherwise.
            int isEmpty;
            if (files != null && !files.isEmpty()) {
                isEmpty = 0;
            } else {
                isEmpty = 1;
            }
            // Send opens the media picker when there are no pending items or no connected peer;
            // with both present it goes straight to the transmission screen.
            if (isEmpty != 0 || TransferState.remoteHost == null || TransferState.remoteHost.length() == 0) {
                // A transferStatus of 1 (receiving) blocks opening the picker and shows a wait toast
                // instead of starting a send.
                if (TransferState.transferStatus != 1) {
                    AnkoInternals.internalStartActivity(this, MediaActivity.class, new Pair[0]);
                    return;
                } else {
                    Toast.makeText(this.activity, "\u6b63\u5728\u63a5\u6536\u4e2d\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached only with items selected and a non-empty remote host, for example two files
            // chosen while a peer is connected.
            AnkoInternals.internalStartActivity(this, TransmissionActivity.class, new Pair[0]);
        } else if (!Intrinsics.areEqual(view, findCachedView(ViewIds.receiveButton))) {
            // Neither send nor receive was tapped, so only the two cleanup texts lead anywhere
            // from here.
            if (Intrinsics.areEqual(view, findCachedView(ViewIds.largeFileCleanupText))) {
                AnkoInternals.internalStartActivity(this, LargeFileCleanupActivity.class, new Pair[0]);
            } else if (Intrinsics.areEqual(view, findCachedView(ViewIds.screenshotCleanupText))) {
                AnkoInternals.internalStartActivity(this, ScreenshotCleanupActivity.class, new Pair[0]);
            }
        } else {
            AdManager.initialize(getApplicationContext());
            AdManager.preloadAd(this);
            Collection<?> files = TransferState.selectedMedia;
            int isEmpty;
            if (files != null && !files.isEmpty()) {
                isEmpty = 0;
            } else {
                isEmpty = 1;
            }
            // Receive is the inverse of send: with pending items and a connected peer it only
            // toasts that sending is in progress, otherwise it opens the waiting-for-connection
            // screen.
            if (isEmpty != 0 || TransferState.remoteHost == null || TransferState.remoteHost.length() == 0) {
                AnkoInternals.internalStartActivity(this, WaitingConnectionActivity.class, new Pair[0]);
                return;
            } else {
                Toast.makeText(this.activity, "\u6b63\u5728\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    private void setupDrawerMenu() {
        // The feedback icon is added twice, at positions 3 and 4, so the icon list holds five
        // entries paired by position with the mine_titles string array and the click mapping.
        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(Integer.valueOf(R.mipmap.icon_set_privacy_policy));
        icons.add(Integer.valueOf(R.mipmap.icon_set_user_agreement));
        icons.add(Integer.valueOf(R.mipmap.icon_set_about_us));
        Integer feedbackIcon = Integer.valueOf(R.mipmap.icon_set_feedback);
        icons.add(feedbackIcon);
        icons.add(feedbackIcon);
        // Icons and titles reach the adapter as separate lists; keeping their order equal to the
        // click positions below is what ties a row's icon, title and action together.
        MineMenuAdapter menuAdapter = new MineMenuAdapter(icons, getResources().getStringArray(R.array.mine_titles));
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Click positions 0 and 1 open PrivacyActivity with a matching mode argument, 2 is
                // about-us, 3 is feedback and 4 is the app market, in the order of the icons above.
                if (position == 0) {
                    PrivacyActivity.launch(MainActivity.this.activity, 0);
                } else if (position == 1) {
                    PrivacyActivity.launch(MainActivity.this.activity, 1);
                } else if (position == 2) {
                    AnkoInternals.internalStartActivity(MainActivity.this, AboutUsActivity.class, new Pair[0]);
                } else if (position == 3) {
                    AnkoInternals.internalStartActivity(MainActivity.this, FeedbackActivity.class, new Pair[0]);
                } else if (position == 4) {
                    MainActivity.this.openAppMarket();
                }
            }
        });
        // The menu list is laid out vertically inside the drawer.
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.drawerRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(menuAdapter);
    }

    @SuppressLint("WrongConstant")
    private void setupClickListeners() {
        ((ImageView) findCachedView(ViewIds.drawerToggleIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // initViews locks the drawer closed, so this toggle is the way it opens; an
                // explicit openDrawer call still works under that lock.
                AdManager.initialize(MainActivity.this.getApplicationContext());
                AdManager.preloadAd(MainActivity.this);
                // Toggle the start drawer
                if (!((DrawerLayout) MainActivity.this.findCachedView(ViewIds.drawerLayout)).isDrawerOpen(GravityCompat.START)) {
                    ((DrawerLayout) MainActivity.this.findCachedView(ViewIds.drawerLayout)).openDrawer(GravityCompat.START, true);
                } else {
                    ((DrawerLayout) MainActivity.this.findCachedView(ViewIds.drawerLayout)).closeDrawer(GravityCompat.START);
                }
            }
        });
        ((RelativeLayout) findCachedView(ViewIds.receiveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AdManager.initialize(MainActivity.this.getApplicationContext());
                AdManager.preloadAd(MainActivity.this);
                // The field must be set before the dispatch call, because onSendReceiveClicked
                // reads it instead of taking a parameter.
                MainActivity.this.clickedView = view;
                MainActivity.this.onSendReceiveClicked();
            }
        });
        ((RelativeLayout) findCachedView(ViewIds.sendButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AdManager.initialize(MainActivity.this.getApplicationContext());
                AdManager.preloadAd(MainActivity.this);
                MainActivity.this.clickedView = view;
                MainActivity.this.onSendReceiveClicked();
            }
        });
        ((TextView) findCachedView(ViewIds.largeFileCleanupText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The cleanup entries skip the ad calls made for send and receive and go straight
                // to the dispatcher.
                MainActivity.this.clickedView = view;
                MainActivity.this.onSendReceiveClicked();
            }
        });
        ((TextView) findCachedView(ViewIds.screenshotCleanupText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity.this.clickedView = view;
                MainActivity.this.onSendReceiveClicked();
            }
        });
        ((ImageView) findCachedView(ViewIds.speedTestIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int i = 0;
                while (i <= 8) {
                    AdManager.initialize(MainActivity.this.getApplicationContext());
                    i++;
                }
                AdManager.preloadAd(MainActivity.this);
                // The speed test screen opens directly and does not pass through the dispatcher.
                AnkoInternals.internalStartActivity(MainActivity.this, SpeedTestActivity.class, new Pair[0]);
            }
        });
    }

    /**
     * Shows the inherited first-launch dialog only while SetupFlags.setupDone is false.
     */
    private void checkFirstLaunch() {
        if (!SetupFlags.setupDone) {
            showFirstLaunchDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // A fade animation replaces the default transition into this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The first-launch check runs before any listener is attached or the drawer menu is built.
        checkFirstLaunch();
        setupClickListeners();
        // After the menu is filled, the drawer is locked closed so swipes cannot open it; only the
        // toggle icon's explicit openDrawer does.
        setupDrawerMenu();
        ((DrawerLayout) findCachedView(ViewIds.drawerLayout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }

    @Override
    protected void refreshScreen() {
        super.refreshScreen();
        // Replays the last dispatch: if send was the last tap and items and a peer are now
        // present, this opens the transmission screen; a null clickedView matches none of the
        // views.
        onSendReceiveClicked();
    }

    /**
     * Maps a view id to the view found for it; the map is created on the first lookup.
     */
    private HashMap viewCache;

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        // A stored null reads the same as no entry, so an id with no view is looked up again on
        // every call.
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }

    // Back key must be pressed twice within two seconds to exit
    @Override
    @SuppressLint("WrongConstant")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; every other key, such as volume, goes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time t shows the prompt and records t; a second press at t+1500
            // is within 2000 ms and exits, while one at t+2500 shows the prompt again and records
            // the new time.
            if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
                this.lastBackPressTime = System.currentTimeMillis();
                ToastHelper.showToast(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa\u7a0b\u5e8f");
            } else {
                finish();
                // killProcess ends the whole process right after finish, not just this activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Returning true marks the back key as handled, so the default back handling never
            // runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both banner slots are reloaded on every resume, including on return from any screen
        // opened here.
        BannerAdHelper.loadBanner(this, (FrameLayout) findCachedView(ViewIds.adContainer));
        BannerAdHelper.loadBanner(this, (FrameLayout) findCachedView(ViewIds.extraAdContainer));
    }
}
