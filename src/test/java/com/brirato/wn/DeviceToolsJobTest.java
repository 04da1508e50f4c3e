/*
 * Drives the device-tool screens under Robolectric: the tab page's level bars and info dialog, the
 * IP and phone lookups, the full-screen colour test and the traffic-rate readouts. Each test
 * starts two local HTTP servers and stores their addresses in system properties keyed by the
 * lookup host names. setUp also clears the static DialogUtils.loadingDialog, so every test begins
 * with no loading dialog. The lookup helper enters a value, presses the action button and then
 * pumps the main looper on real time until the loading dialog closes, so the assertions read the
 * finished screen.
 */
package com.brirato.wn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import com.brirato.wn.activity.MainActivity;
import com.brirato.wn.activity.TabActivity;
import com.brirato.wn.deviceinfomation.DeviceWaveProgress;
import com.brirato.wn.deviceinfomation.DialogUtils;
import com.brirato.wn.deviceinfomation.IpSiteActivity;
import com.brirato.wn.deviceinfomation.PhoneAttributionActivity;
import com.brirato.wn.deviceinfomation.ScreenActivity;
import com.brirato.wn.netspeed.SpeedTestActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.IpApiServer;
import standin.PhoneApiServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceToolsJobTest {
    /**
     * Both names serve only as system property keys here; setUp points each at a local server's
     * address and tearDown clears it, so no mapping outlives a test.
     */
    private static final String IP_HOST = "wn.api.host.apis.jxcxin.cn", PHONE_HOST = "wn.api.host.tenapi.cn";
    private HttpServer ipServer, phoneServer;

    @Before
    public void setUp() throws Exception {
        // loadingDialog is static and outlives each test; without this reset, the empty-input
        // tests' assertNull could see a dialog left by an earlier test, and lookup could wait on
        // it.
        DialogUtils.loadingDialog = null;
        // Each server is started with 0 as the port, and the port it actually bound is read back
        // from getAddress() below.
        ipServer = IpApiServer.start(0);
        phoneServer = PhoneApiServer.start(0);
        System.setProperty(IP_HOST, "127.0.0.1:" + ipServer.getAddress().getPort());
        System.setProperty(PHONE_HOST, "127.0.0.1:" + phoneServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // HttpServer.stop(0) closes each server without waiting for exchanges still in progress.
        ipServer.stop(0);
        phoneServer.stop(0);
        System.clearProperty(IP_HOST);
        System.clearProperty(PHONE_HOST);
    }

    /**
     * Reads the private float field value of the DeviceWaveProgress with the given id by
     * reflection, because the tests assert on that number; it throws if the view found is not a
     * DeviceWaveProgress.
     */
    private static float level(View view, int id) throws Exception {
        Field value = DeviceWaveProgress.class.getDeclaredField("value");
        value.setAccessible(true);
        return value.getFloat(view.findViewById(id));
    }

    /**
     * Collects the text of every TextView in the tree depth-first, parent before children, one
     * line each. Hidden views are included too, so callers check with contains rather than
     * equality.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /**
     * Opens a fresh instance of the given lookup screen, enters input and presses the action
     * button. With empty input no loading dialog appears and the wait ends at once. Otherwise it
     * returns when the dialog stops showing or after 10 s of wall time, without failing, so a
     * timeout surfaces in the caller's assertions.
     */
    private static <T extends Activity> T lookup(Class<T> type, String input) throws Exception {
        T activity = Robolectric.buildActivity(type).setup().get();
        ((TextView) activity.findViewById(R.id.textInputEditText)).setText(input);
        activity.findViewById(R.id.fab).performClick();
        long end = System.currentTimeMillis() + 10000;
        // The answer arrives on real time, so each pass runs whatever the main looper has queued
        // and then sleeps 20 ms before checking the dialog again.
        while (DialogUtils.loadingDialog != null && DialogUtils.loadingDialog.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * The qualifiers fix a 360x640 dp screen at mdpi, where one dp is one pixel, so the info
     * dialog is expected to report 360x640.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void deviceTabShowsLevelsAndDeviceInfoAndOpensTheTools() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A sticky battery broadcast with level 42, the value asserted below on
        // dianliang_progressbar.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        // The first line of the host's /proc/meminfo holds MemTotal in kB; stripping every
        // non-digit leaves that number alone, for example 16384000.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Available memory is set to a quarter of the total in bytes (kB × 1024 ÷ 4), so
        // neicun_progressbar is expected at 75, that is 100 minus the 25 percent still free.
        memory.availMem = Long.parseLong(memTotal) * 1024 / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 blocks with 40 free and 40 available leave 60 of 100 in use, hence the 60 expected
        // on kongjian_progressbar.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 40);

        // Builds the tab screen, then clicks the third child of the tab bar's second child to
        // bring up the page holding these tool views before the looper is idled.
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabView)).getChildAt(1)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = tab.findViewById(R.id.shebeixinxi).getRootView();
        assertEquals(75, level(root, R.id.neicun_progressbar), 0.01);
        assertEquals(42, level(root, R.id.dianliang_progressbar), 0.01);
        assertEquals(60, level(root, R.id.kongjian_progressbar), 0.01);

        // The click shows a dialog; ShadowDialog.getLatestDialog returns it, and its whole view
        // tree is flattened into text for the checks.
        tab.findViewById(R.id.shebeixinxi).performClick();
        String info = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(info, info.contains("设备信息") && info.contains("型号：" + Build.MODEL) && info.contains("品牌：" + Build.BRAND)
                && info.contains("Android版本：" + Build.VERSION.RELEASE) && info.contains("屏幕尺寸：360x640"));

        // ids and screens are parallel arrays, so the click on ids[i] must start screens[i].
        // getNextStartedActivity removes the intent it returns, so each check sees only the click
        // just made.
        int[] ids = {R.id.ipchaxun, R.id.guishudichaxun, R.id.pingmujiance};
        Class<?>[] screens = {IpSiteActivity.class, PhoneAttributionActivity.class, ScreenActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tab.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void ipLookupNeedsAnAddressAndShowsTheAnswer() throws Exception {
        // With empty input the layout shows an error and no loading dialog is created, so the
        // static field stays null from setUp.
        IpSiteActivity empty = lookup(IpSiteActivity.class, "");
        assertEquals("请输入IP地址", ((TextInputLayout) empty.findViewById(R.id.textInputLayout)).getError());
        assertNull(DialogUtils.loadingDialog);

        // Each row holds the input, the expected country code and the expected country name. The
        // card's text must contain the server's JSON with those two fields side by side.
        String[][] countries = {{"114.114.114.114", "CN", "China"}, {"8.8.8.8", "US", "United States"}};
        for (String[] country : countries) {
            IpSiteActivity ip = lookup(IpSiteActivity.class, country[0]);
            assertEquals(View.VISIBLE, ip.findViewById(R.id.card).getVisibility());
            String answer = ((TextView) ip.findViewById(R.id.textView)).getText().toString();
            assertTrue(answer, answer.contains("\"country_code\":\"" + country[1] + "\",\"country\":\"" + country[2] + "\""));
        }
    }

    @Test
    public void phoneLookupNeedsANumberShowsOneFieldALineAndCopies() throws Exception {
        PhoneAttributionActivity empty = lookup(PhoneAttributionActivity.class, "");
        assertEquals("请输入手机号", ((TextInputLayout) empty.findViewById(R.id.textInputLayout)).getError());
        assertNull(DialogUtils.loadingDialog);

        // The card shows one field per line, six lines in all, in exactly the order asserted.
        PhoneAttributionActivity phone = lookup(PhoneAttributionActivity.class, "13800138000");
        assertEquals(View.VISIBLE, phone.findViewById(R.id.card).getVisibility());
        String card = ((TextView) phone.findViewById(R.id.textView)).getText().toString();
        assertEquals("13800138000\n北京市\n1380013\nMOBILE\n中国移动\n+86 138 0013 8000", card);

        // Copy must put exactly the card text on the clipboard and show a confirmation text
        // somewhere in the window's view tree.
        phone.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) phone.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(card, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(texts(phone.getWindow().getDecorView()).contains("复制成功"));
    }

    @Test
    public void lookupWithNoServerClosesTheDialog() throws Exception {
        // Binding a ServerSocket to port 0 and then closing it yields a local port with nothing
        // listening, so both lookups fail to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(IP_HOST, "127.0.0.1:" + closed.getLocalPort());
        System.setProperty(PHONE_HOST, "127.0.0.1:" + closed.getLocalPort());
        for (Class<? extends Activity> type : new Class[]{IpSiteActivity.class, PhoneAttributionActivity.class}) {
            // Any non-empty input starts a request. After the connection fails, the dialog must be
            // closed while the screen stays open.
            Activity activity = lookup(type, "1");
            assertFalse(DialogUtils.loadingDialog.isShowing());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void screenTestIsFullScreenAndCyclesGreenBlueWhiteThenCloses() {
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        View layout = screen.findViewById(R.id.linear1);
        // Mask of the status-bar and navigation-bar types. An AND result of 0 means the window
        // asked for neither bar to be visible, that is, full screen.
        int bars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        assertEquals(0, screen.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);
        // Each click must switch the background to the next opaque ARGB colour, green, then blue,
        // then white, without closing the screen; the fourth click finishes it.
        for (int color : new int[]{0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF}) {
            layout.performClick();
            assertEquals(color, ((ColorDrawable) layout.getBackground()).getColor());
            assertFalse(screen.isFinishing());
        }
        layout.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void speedTabAndSpeedScreenShowTrafficGrowthPerSecond() {
        // Starting totals are set before either screen is built, so the first readings have a
        // baseline to measure growth from.
        int rx = 1_000_000, tx = 2_000;
        ShadowTrafficStats.setTotalRxBytes(rx);
        ShadowTrafficStats.setTotalTxBytes(tx);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.speed_test_icon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SpeedTestActivity.class.getName(), next.getComponent().getClassName());
        SpeedTestActivity screen = Robolectric.buildActivity(SpeedTestActivity.class, next).setup().get();
        for (int second = 1; second <= 2; second++) {
            // Received bytes grow by 2048 in the first second and by 4096 in the second, read as 2
            // and 4 KB/s at 1024 bytes a KB. Sent bytes grow by 512 each second, read as 512 B/s.
            // For example, rx goes 1,000,000 → 1,002,048 → 1,006,144.
            ShadowTrafficStats.setTotalRxBytes(rx += 2048 * second);
            ShadowTrafficStats.setTotalTxBytes(tx += 512);
            // Advances the main looper clock by one second and runs every task due in that time.
            // The tab and the speed screen must then both show the same rates.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Activity shown : new Activity[]{tab, screen}) {
                assertEquals(2 * second + " KB/s", ((TextView) shown.findViewById(R.id.tv_download)).getText().toString());
                assertEquals("512 B/s", ((TextView) shown.findViewById(R.id.tv_upload)).getText().toString());
            }
        }
    }
}
