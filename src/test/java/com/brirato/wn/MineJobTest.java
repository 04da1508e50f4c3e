package com.brirato.wn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirato.wn.activity.PrivacyActivity;
import com.brirato.wn.activity.TabActivity;
import com.brirato.wn.advertise.AboutContentActivity;
import com.brirato.wn.advertise.AdCache;
import com.brirato.wn.advertise.dialog.LoadingDialog;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MineJobTest.ScriptLog.class)
public class MineJobTest {

    /** Keeps every script the page is asked to run (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent next(FragmentActivity a, Class<?> type) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean loadingShown(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof LoadingDialog && ((DialogFragment) f).getDialog().isShowing()) return true;
        return false;
    }

    @Before
    public void setUp() {
        ScriptLog.scripts.clear();
        // the banner slots go through the ad stand-in, which answers "no ad"
        AdCache.getInstance(App.getContext()).put("adConfig", Collections.singletonMap("bannerEnabled", true));
    }

    @After
    public void tearDown() {
        AdCache.getInstance(App.getContext()).put("adConfig", null);
    }

    @Test
    public void mineTabOpensEachPageAndClearsTheCacheOnce() throws Exception {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ViewGroup bar = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabView)).getChildAt(1);
        bar.getChildAt(3).performClick();
        idle(100);
        assertEquals(3, ShadowLog.getLogsForTag("TTAdManagerHolder").stream().filter(l -> l.msg.startsWith("banner: 20001")).count());
        for (int id : new int[]{R.id.bannerView17, R.id.bannerView18, R.id.bannerView19})
            assertEquals(0, ((ViewGroup) tab.findViewById(id)).getChildCount());

        tab.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(tab.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        tab.findViewById(R.id.feed_back).performClick();
        assertEquals(5, next(tab, AboutContentActivity.class).getIntExtra("model", 0));
        tab.findViewById(R.id.about_us).performClick();
        assertEquals(4, next(tab, AboutContentActivity.class).getIntExtra("model", 0));
        tab.findViewById(R.id.privacy).performClick();
        assertEquals(0, next(tab, PrivacyActivity.class).getIntExtra("type", -1));
        tab.findViewById(R.id.user_protocal).performClick();
        assertEquals(1, next(tab, PrivacyActivity.class).getIntExtra("type", -1));

        // no market app: the view intent does not resolve
        shadowOf(tab.getApplication()).checkActivities(true);
        tab.findViewById(R.id.goto_score).performClick();
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        tab.findViewById(R.id.clear_cache).performClick();
        idle(0);
        assertTrue(loadingShown(tab));
        for (int i = 0; i < 2; i++) {
            Thread.sleep(3100);
            idle(0);
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("缓存清理完成！", ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShown(tab));
    }

    @Test
    public void privacyPagesLoadTheirAssetThenFillTheNames() {
        String[][] pages = {{"0", "隐私政策", "privacy_policy"}, {"1", "用户协议", "user_agreement"}};
        for (String[] page : pages) {
            ScriptLog.scripts.clear();
            Intent intent = new Intent(App.getContext(), PrivacyActivity.class).putExtra("type", Integer.parseInt(page[0]));
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            assertEquals(page[1], ((QMUITopBarLayout) privacy.findViewById(R.id.top_bar)).getTopBar().getTitle().toString());
            WebView web = privacy.findViewById(R.id.web_view);
            assertTrue(web.getSettings().getJavaScriptEnabled());
            assertEquals("file:///android_asset/" + page[2] + ".html", shadowOf(web).getLastLoadedUrl());
            assertTrue(ScriptLog.scripts.isEmpty());
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals(List.of("setCompany('示例科技有限公司')", "textModify('互传助手')",
                    "setQQ('contact@support.example')"), ScriptLog.scripts);
        }
    }

    private static AboutContentActivity about(int model) {
        Intent intent = new Intent(App.getContext(), AboutContentActivity.class).putExtra("model", model);
        return Robolectric.buildActivity(AboutContentActivity.class, intent).setup().get();
    }

    @Test
    public void aboutContentShowsEachModelAndTakesFeedback() {
        String[] titles = {"隐私政策", "用户协议", "关于我们", "联系我们"};
        int[] texts = {R.string.policy_content, R.string.user_pro, R.string.about_us, R.string.contact_us};
        for (int model = 1; model <= 4; model++) {
            AboutContentActivity a = about(model);
            assertEquals(titles[model - 1], ((TextView) a.findViewById(R.id.center_title_tv)).getText().toString());
            TextView content = a.findViewById(R.id.contentTv);
            assertEquals(a.getString(texts[model - 1]), content.getText().toString());
            assertEquals(View.VISIBLE, content.getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.feed_back_ll).getVisibility());
            assertEquals(model >= 3 ? View.VISIBLE : View.GONE, a.findViewById(R.id.version_info_layout).getVisibility());
        }
        assertEquals("当前版本：v1.1", ((TextView) about(3).findViewById(R.id.cur_version_tv)).getText().toString());

        AboutContentActivity feedback = about(5);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.center_title_tv)).getText().toString());
        assertEquals(View.GONE, feedback.findViewById(R.id.contentTv).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feed_back_ll).getVisibility());
        feedback.findViewById(R.id.commit_btn).performClick();
        assertEquals("意见反馈内容不能为空，请先输入您的意见与反馈！", ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShown(feedback));
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feed_back_content_tv)).setText("好用");
        feedback.findViewById(R.id.commit_btn).performClick();
        idle(0);
        assertTrue(loadingShown(feedback));
        idle(1500);
        assertEquals("我们已收到您提交的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
