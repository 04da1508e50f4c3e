/*
 * Walks the Mine tab, the main screen with its drawer, and the settings, about, feedback, privacy
 * and data-selection pages. For each click it checks which screen starts, which toast appears and
 * what the page displays. setUp resets static TransferState and SetupFlags values, clears
 * killed-process records and turns banners on in the shared AdCache, and tearDown removes that
 * config again. ScriptLog, installed for every test through @Config, records each script a WebView
 * evaluates, so the privacy test can check all of them in order. Timed work is driven with idle(),
 * which advances the paused main looper; the cache clean-up is the exception, because its timer
 * needs real sleeps.
 */
package com.brirato.wn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.wn.activity.*;
import com.brirato.wn.advertise.AboutContentActivity;
import com.brirato.wn.advertise.AdCache;
import com.brirato.wn.advertise.dialog.LoadingDialog;
import com.brirato.wn.base.SetupFlags;
import com.brirato.wn.entity.MediaModel;
import com.brirato.wn.netspeed.SpeedTestActivity;
import com.brirato.wn.transfer.TransferState;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.*;

/** The Mine tab, MainActivity, the settings and content pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MineJobTest.ScriptLog.class)
public class MineJobTest {

    /** Keeps every script a page runs (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static and shared by every WebView, so setUp and each privacy page clear it before use.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is recorded first and then passed on, so the shadow's own handling is
            // unchanged.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void setUp() {
        ScriptLog.scripts.clear();
        SetupFlags.setupDone = true;
        // TransferState fields are static, and the main-screen test sets them to change how send
        // and receive respond; clearing them here keeps that state from reaching the next test.
        TransferState.selectedMedia.clear();
        TransferState.remoteHost = null;
        TransferState.transferStatus = 0;
        // Lets wasKilled in the double-back check see only a kill made during this test.
        ShadowProcess.clearKilledProcesses();
        // banners on: the slots go through the ad stand-in, which answers "no ad"
        AdCache.getInstance(App.getContext()).put("adConfig", Collections.singletonMap("bannerEnabled", true));
    }

    @After
    public void tearDown() {
        // AdCache is a shared instance, so the banner config set in setUp is removed here for
        // later tests.
        AdCache.getInstance(App.getContext()).put("adConfig", null);
    }

    /**
     * Advances the main looper clock by ms and runs each task due by then; idle(0) runs only what
     * is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks, runs due tasks, then takes the next started intent, which removes it from the queue,
     * and checks its target class; the intent is returned for extra checks. If nothing started,
     * the intent is null and the getComponent call fails.
     */
    private static Intent opened(Activity a, View clicked, Class<?> type) {
        clicked.performClick();
        idle(0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Resets recorded toasts first, so the text compared is the one this click shows, and checks
     * that the click started no activity.
     */
    private static void toasts(Activity a, View clicked, String text) {
        ShadowToast.reset();
        clicked.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String title(Activity a) {
        return ((QMUITopBarLayout) a.findViewById(R.id.top_bar)).getTopBar().getTitle().toString();
    }

    /**
     * True when a LoadingDialog fragment is attached and its dialog is showing.
     */
    private static boolean loading(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof LoadingDialog && ((LoadingDialog) f).getDialog().isShowing()) return true;
        return false;
    }

    /** The drawer slides on draw frames, which Robolectric does not draw: run them. */
    private static void frames(DrawerLayout drawer) {
        // 30 steps of 20 ms give 600 ms of looper time, each step followed by computeScroll to
        // move the drawer one step further.
        for (int i = 0; i < 30; i++) {
            idle(20);
            drawer.computeScroll();
        }
    }

    @Test
    public void mineTabOpensEachPageAndClearsTheCacheOnce() throws Exception {
        // Builds the tab screen; the fourth child of the tab bar's second child opens the Mine
        // page, and idle(100) lets the queued work, including the banner requests, run.
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabView)).getChildAt(1)).getChildAt(3).performClick();
        idle(100);
        // three banner slots asked the stand-in, which had no ad
        assertEquals(3, ShadowLog.getLogsForTag("TTAdManagerHolder").stream().filter(l -> l.msg.startsWith("banner: 20001")).count());

        // Share goes through a chooser that wraps a plain intent whose EXTRA_TEXT is the
        // share_text resource.
        tab.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(tab.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        // feed_back and about_us open AboutContentActivity with models 5 and 4; privacy and
        // user_protocal open PrivacyActivity with types 0 and 1.
        assertEquals(5, opened(tab, tab.findViewById(R.id.feed_back), AboutContentActivity.class).getIntExtra("model", 0));
        assertEquals(4, opened(tab, tab.findViewById(R.id.about_us), AboutContentActivity.class).getIntExtra("model", 0));
        assertEquals(0, opened(tab, tab.findViewById(R.id.privacy), PrivacyActivity.class).getIntExtra("type", -1));
        assertEquals(1, opened(tab, tab.findViewById(R.id.user_protocal), PrivacyActivity.class).getIntExtra("type", -1));
        // no market app: the view intent does not resolve
        shadowOf(tab.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the rating entry must answer with a toast and start nothing.
        toasts(tab, tab.findViewById(R.id.goto_score), "您的手机没有安装Android应用市场");

        // One file sits at the top of the internal cache and one in a subfolder of the external
        // cache, to check that nested folders are removed too.
        File[] cached = {new File(tab.getCacheDir(), "a.tmp"), new File(tab.getExternalCacheDir(), "sub/b.tmp")};
        for (File file : cached) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        ShadowToast.reset();
        // Snapshot of live threads, so a timer thread started by the clean-up can be told apart
        // from threads that already existed.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tab.findViewById(R.id.clear_cache).performClick();
        idle(0);
        assertTrue(loading(tab));
        // Two rounds of a 3.1 s real sleep, each followed by a looper run, give the timer 6.2 s in
        // all; by then exactly one completion toast must have appeared.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(3100); // the timer runs on real time
            idle(0);
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("缓存清理完成！", ShadowToast.getTextOfLatestToast());
        assertFalse(loading(tab));
        // The files and the subfolder must be deleted while both cache folders themselves remain.
        assertFalse(cached[0].exists() || cached[1].getParentFile().exists());
        assertTrue(tab.getCacheDir().isDirectory() && tab.getExternalCacheDir().isDirectory());
        // the timer's thread has ended
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
    }

    @Test
    public void privacyPagesLoadTheirAssetThenFillTheNames() {
        // For each type, the expected title and the name of the asset page.
        String[][] pages = {{"隐私政策", "privacy_policy"}, {"用户协议", "user_agreement"}};
        for (int type = 0; type < 2; type++) {
            ScriptLog.scripts.clear();
            Intent intent = new Intent(App.getContext(), PrivacyActivity.class).putExtra("type", type);
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            assertEquals(pages[type][0], title(privacy));
            WebView web = privacy.findViewById(R.id.web_view);
            assertTrue(web.getSettings().getJavaScriptEnabled());
            // The page is loaded from assets with JavaScript enabled, and no script is evaluated
            // before the page finishes.
            assertEquals("file:///android_asset/" + pages[type][1] + ".html", shadowOf(web).getLastLoadedUrl());
            assertTrue(ScriptLog.scripts.isEmpty());
            // Calling the client's onPageFinished directly must evaluate exactly these three
            // scripts, in this order.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals(List.of("setCompany('示例科技有限公司')", "textModify('互传助手')",
                    "setQQ('contact@support.example')"), ScriptLog.scripts);
        }
    }

    /**
     * Opens AboutContentActivity for one model number: 1 to 4 show a text page, and 5 shows the
     * feedback form.
     */
    private static AboutContentActivity about(int model) {
        Intent intent = new Intent(App.getContext(), AboutContentActivity.class).putExtra("model", model);
        return Robolectric.buildActivity(AboutContentActivity.class, intent).setup().get();
    }

    @Test
    public void aboutContentShowsEachModelAndTakesFeedback() {
        String[] titles = {"隐私政策", "用户协议", "关于我们", "联系我们"};
        int[] texts = {R.string.policy_content, R.string.user_pro, R.string.about_us, R.string.contact_us};
        // Models 1 to 4 map by index model - 1 to a title and to the string resource used for the
        // body.
        for (int model = 1; model <= 4; model++) {
            AboutContentActivity a = about(model);
            assertEquals(titles[model - 1], text(a, R.id.center_title_tv));
            assertEquals(a.getString(texts[model - 1]), text(a, R.id.contentTv));
        }
        // Only model 3 is checked for the version line.
        assertEquals("当前版本：v1.1", text(about(3), R.id.cur_version_tv));

        AboutContentActivity feedback = about(5);
        assertEquals("意见反馈", text(feedback, R.id.center_title_tv));
        assertEquals(View.GONE, feedback.findViewById(R.id.contentTv).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feed_back_ll).getVisibility());
        // Empty content is refused with a toast, and neither loading nor finishing follows.
        toasts(feedback, feedback.findViewById(R.id.commit_btn), "意见反馈内容不能为空，请先输入您的意见与反馈！");
        assertFalse(loading(feedback) || feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feed_back_content_tv)).setText("好用");
        // With content entered, the loading dialog shows at once; after 1500 ms of looper time the
        // expected toast appears and the page finishes.
        feedback.findViewById(R.id.commit_btn).performClick();
        idle(0);
        assertTrue(loading(feedback));
        idle(1500);
        assertEquals("我们已收到您提交的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackSentToTheBackgroundFinishesLeftDoesNothingMore() {
        Intent intent = new Intent(App.getContext(), AboutContentActivity.class).putExtra("model", 5);
        // Runs twice: with leave 0 the page is only stopped before the delay ends, and with leave
        // 1 it is also destroyed. A stopped page must still finish and show one toast; a destroyed
        // one must do neither.
        for (int leave = 0; leave < 2; leave++) {
            ActivityController<AboutContentActivity> controller = Robolectric.buildActivity(AboutContentActivity.class, intent).setup();
            ((EditText) controller.get().findViewById(R.id.feed_back_content_tv)).setText("好用");
            controller.get().findViewById(R.id.commit_btn).performClick();
            idle(0);
            // Reset after the click, so only a toast from the delayed completion is counted.
            ShadowToast.reset();
            controller.pause().stop();
            if (leave == 1) controller.destroy();
            idle(1500);
            assertEquals(leave == 0, controller.get().isFinishing());
            assertEquals(1 - leave, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void feedbackLoadingDialogComesBackWithItsMessageAfterRecreation() {
        Intent intent = new Intent(App.getContext(), AboutContentActivity.class).putExtra("model", 5);
        ActivityController<AboutContentActivity> controller = Robolectric.buildActivity(AboutContentActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(R.id.feed_back_content_tv)).setText("好用");
        controller.get().findViewById(R.id.commit_btn).performClick();
        idle(0);
        // Recreation replaces the activity while the submission is pending; the restored
        // LoadingDialog must show again with its original message.
        controller.recreate();
        idle(0);
        assertTrue(loading(controller.get()));
        // Takes the LoadingDialog to be the fragment at index 0.
        LoadingDialog dialog = (LoadingDialog) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("正在提交", ((TextView) dialog.getDialog().findViewById(R.id.msgtext)).getText().toString());
    }

    @Test
    public void mainScreenDrawerMenuButtonsAndBackTwice() {
        Intent start = new Intent(App.getContext(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View toggle = main.findViewById(R.id.drawer_toggle_icon);
        // Each toggle click starts the drawer sliding, and frames() runs the slide to its end
        // before the state is checked.
        toggle.performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        toggle.performClick();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        RecyclerView menu = main.findViewById(R.id.drawer_recycler);
        String[] rows = main.getResources().getStringArray(R.array.mine_titles);
        // The first five drawer rows must show the first five mine_titles entries; rows 0 to 3
        // open the pages checked below.
        for (int i = 0; i < 5; i++) assertEquals(rows[i], ((TextView) menu.getChildAt(i)).getText().toString());
        assertEquals(0, opened(main, menu.getChildAt(0), PrivacyActivity.class).getIntExtra("type", -1));
        assertEquals(1, opened(main, menu.getChildAt(1), PrivacyActivity.class).getIntExtra("type", -1));
        opened(main, menu.getChildAt(2), AboutUsActivity.class);
        opened(main, menu.getChildAt(3), FeedbackActivity.class);
        shadowOf(main.getApplication()).checkActivities(true);
        // Row 4 tries to open the market and, with nothing to resolve it, shows a toast instead.
        toasts(main, menu.getChildAt(4), "您的手机没有安装Android应用市场");

        View send = main.findViewById(R.id.send_button);
        View receive = main.findViewById(R.id.receive_button);
        opened(main, send, MediaActivity.class);
        // returning to the screen does not reopen the last one; a new intent re-runs the last click
        controller.pause().stop().restart().start().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
        controller.newIntent(start);
        assertEquals(MediaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        opened(main, receive, WaitingConnectionActivity.class);
        opened(main, main.findViewById(R.id.large_file_cleanup_text), LargeFileCleanupActivity.class);
        opened(main, main.findViewById(R.id.screenshot_cleanup_text), ScreenshotCleanupActivity.class);
        opened(main, main.findViewById(R.id.speed_test_icon), SpeedTestActivity.class);

        // With transferStatus 1 alone, send is refused with a toast. With a selected item and a
        // remote host added, send opens TransmissionActivity while receive is refused.
        TransferState.transferStatus = 1;
        toasts(main, send, "正在接收中，请稍后...");
        TransferState.selectedMedia.add(new MediaModel());
        TransferState.remoteHost = "192.168.1.2";
        opened(main, send, TransmissionActivity.class);
        toasts(main, receive, "正在发送中，请稍后...");

        // Keys other than back are not consumed.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first back only shows a toast. A second back finishes the screen and kills the app's
        // own process, which ShadowProcess records.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void settingsAboutFeedbackAndSelectDataPages() {
        // The settings menu opens about, feedback and the two privacy pages, types 0 and 1, in row
        // order.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("我的", title(setting));
        RecyclerView menu = setting.findViewById(R.id.recycler_mine);
        assertEquals("关于我们", ((TextView) menu.getChildAt(0)).getText().toString());
        opened(setting, menu.getChildAt(0), AboutUsActivity.class);
        opened(setting, menu.getChildAt(1), FeedbackActivity.class);
        assertEquals(0, opened(setting, menu.getChildAt(2), PrivacyActivity.class).getIntExtra("type", -1));
        assertEquals(1, opened(setting, menu.getChildAt(3), PrivacyActivity.class).getIntExtra("type", -1));

        // The about page shows its version as V1.1, while AboutContentActivity shows v1.1.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", title(about));
        assertEquals("V1.1", text(about, R.id.tv_app_version));

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("意见与反馈", title(feedback));
        // Submitting needs no input; it shows a toast and closes the page.
        feedback.findViewById(R.id.submit_view).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        TransSelectDataActivity select = Robolectric.buildActivity(TransSelectDataActivity.class).setup().get();
        assertEquals("选择数据", title(select));
        // The action button on the data-selection page must start nothing and leave the page open.
        select.findViewById(R.id._action_button).performClick();
        assertNull(shadowOf(select).getNextStartedActivity());
        assertFalse(select.isFinishing());
    }
}
