/*
 * Runs the transfer screens end to end inside one process. A receive screen listens on the
 * loopback address, the send screens pick pictures or contacts, and the QR bitmap the receive
 * screen shows is fed to the scanner, which connects the two. The tests then check the rows, logs,
 * files and dialogs on both sides. Shared state lives in static fields imported from
 * TransferState; reset clears it before each test and stopReceiver shuts the receive loop after.
 * An in-memory content provider serves both the media and contacts authorities. The background
 * loops run on other threads, so await polls while advancing the main looper.
 */
package com.brirato.wn;

import static com.brirato.wn.transfer.TransferState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.wn.activity.*;
import com.brirato.wn.entity.MediaModel;
import com.brirato.wn.entity.event.SendFileEvent;
import com.google.android.material.tabs.TabLayout;
import com.king.zxing.DefaultCameraScan;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {

    /** The media and contacts providers: rows put in come back from queries of the same address. */
    public static class Rows extends ContentProvider {
        /**
         * Shared by both registered authorities and written from background threads, hence the
         * synchronized list; each row also keeps its insert address under "uri", which query
         * matches on.
         */
        static final List<ContentValues> all = Collections.synchronizedList(new ArrayList<>());

        @Override public boolean onCreate() { return true; }
        /**
         * Returns every stored row whose address equals the query's exactly, with only the
         * requested columns in order; a column a row lacks comes out as null, and selection,
         * arguments and sort order are ignored, so rows keep insertion order.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : all) if (uri.toString().equals(row.get("uri"))) {
                MatrixCursor.RowBuilder values = cursor.newRow();
                for (String column : columns) values.add(row.get(column));
            }
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("uri", uri.toString());
            all.add(row);
            // The id is the list size after the add, counted across all addresses: the fifth row
            // inserted anywhere gets id 5.
            return ContentUris.withAppendedId(uri, all.size());
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private App app;
    /**
     * Opened by the pictures test or by stopReceiver; until then onSendEnd keeps the sender
     * waiting on its last event.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void reset() throws Exception {
        // The TransferState fields are static and outlive each test, so every one used here is put
        // back before the next test.
        app = (App) RuntimeEnvironment.getApplication();
        isReceiving = false;
        serverSocket = null;
        transferStatus = 0;
        log.setLength(0);
        selectedMedia.clear();
        remoteHost = null;
        Rows.all.clear();
        // Both authorities map to Rows, whose list was just cleared, so media and contact queries
        // see only rows this test inserts.
        Robolectric.setupContentProvider(Rows.class, "media");
        Robolectric.setupContentProvider(Rows.class, "com.android.contacts");
        // Storage, camera and contacts are granted up front; the storage test revokes one of them.
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    }

    /** Ends the receive loop (its next accept throws past its catch) and frees the port. */
    @After
    public void stopReceiver() throws Exception {
        EventBus.getDefault().unregister(this);
        // Opening the latch first lets a sender still parked in onSendEnd finish before the socket
        // is torn down.
        release.countDown();
        ServerSocket open = serverSocket;
        if (open != null) {
            CountDownLatch stopped = new CountDownLatch(1);
            // The replacement must be in place before the real socket closes: the loop's blocked
            // accept then fails, and its next round reads this object from the shared field.
            serverSocket = new ServerSocket() {
                @Override public Socket accept() { stopped.countDown(); throw new ThreadDeath(); }
            };
            open.close();
            // The loop must reach the replacement within five seconds; the field is then cleared
            // so the next test's await sees null until a new socket opens.
            assertTrue(stopped.await(5, TimeUnit.SECONDS));
            serverSocket = null;
        }
        isReceiving = false;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the sender at its last event, so the rows are read before the list is emptied. */
    @Subscribe(priority = -1)
    public void onSendEnd(SendFileEvent e) throws InterruptedException {
        // Priority -1 runs this after subscribers with the default priority; only a negative index
        // waits, for at most ten seconds.
        if (e.getIndex() < 0) release.await(10, TimeUnit.SECONDS);
    }

    /**
     * At most 1000 rounds, each advancing the main looper 50 ms of virtual time and sleeping 10 ms
     * so background threads progress, about ten seconds of real time; the final idle and assertion
     * fail the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first over the tree, each TextView's text followed by '|', so TextViews "a", "" and
     * "b" give "a||b|"; a view that is neither gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        String all = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }

    /** The clickable view that shows the text. */
    private static View find(View view, String text) {
        // A matching TextView yields itself or its nearest ancestor with a click listener; the
        // search is depth-first and stops at the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            return view;
        }
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) found = find(((ViewGroup) view).getChildAt(i), text);
        return found;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Each call consumes one recorded intent, so two calls for the same start fail.
     */
    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The new activity is built from the started intent, so extras added to it carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    private static View page(MediaActivity media, Class<?> type) {
        for (Fragment f : media.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    /** Hands the frame to the scan screen the opener started; a result goes back to the opener. */
    private static ScanActivity scan(Activity opener, Bitmap frame) throws Exception {
        // The scan screen is the one the opener started for a result, built from that same intent.
        Intent open = shadowOf(opener).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, open).setup().get();
        // The private field "scanner" is read by reflection and handed the bitmap as if it were a
        // camera frame.
        Field scanner = ScanActivity.class.getDeclaredField("scanner");
        scanner.setAccessible(true);
        ((DefaultCameraScan) scanner.get(scan)).scanFrame(frame);
        // Robolectric does not route results back on its own, so a finished scan screen's code and
        // intent are delivered to the opener here; a scan screen that stays open delivers nothing.
        if (scan.isFinishing()) shadowOf(opener).receiveResult(open, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        return scan;
    }

    private TabActivity home() throws InterruptedException {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabView)).getChildAt(1)).getChildAt(1).performClick();
        await(() -> tab.findViewById(R.id.jieshouwenjian) != null);
        return tab;
    }

    /** The receive screen, opened from the home tab, once its loop listens. */
    private static WaitingConnectionActivity receiver(TabActivity tab) throws InterruptedException {
        tab.findViewById(R.id.jieshouwenjian).performClick();
        WaitingConnectionActivity waiting = next(tab, WaitingConnectionActivity.class);
        // A non-null serverSocket is the sign that the receive loop has opened its socket.
        await(() -> serverSocket != null);
        return waiting;
    }

    private static Bitmap shownQr(Activity waiting) {
        // The bitmap shown on the receive screen is fed to the scanner, so the sender connects to
        // whatever address that QR carries.
        return ((BitmapDrawable) ((ImageView) waiting.findViewById(R.id.iv_waiting_connection_qr)).getDrawable()).getBitmap();
    }

    private void insert(Uri uri, String... pairs) {
        ContentValues row = new ContentValues();
        // The pairs alternate column and value, so their count must be even.
        for (int i = 0; i < pairs.length; i += 2) row.put(pairs[i], pairs[i + 1]);
        app.getContentResolver().insert(uri, row);
    }

    /**
     * File i.jpg gets sizes[i] bytes from Random(i), and a media row records its path, name and
     * size; a size of 0 writes no file but still adds the row, so pictures(3000, 0, 3) lists
     * 0.jpg, 1.jpg and 2.jpg with only 0.jpg and 2.jpg on disk.
     */
    private void pictures(int... sizes) throws Exception {
        for (int i = 0; i < sizes.length; i++) {
            File file = new File(app.getCacheDir(), i + ".jpg");
            byte[] data = new byte[sizes[i]];
            new Random(i).nextBytes(data);
            if (sizes[i] > 0) Files.write(file.toPath(), data);
            insert(Images.Media.EXTERNAL_CONTENT_URI, MediaColumns.DATA, file.getPath(), MediaColumns.DISPLAY_NAME, file.getName(), MediaColumns.SIZE, "" + sizes[i]);
        }
    }

    private void contacts() {
        // Name and number pairs: 张三 twice with different numbers, one written with spaces, 王五 with
        // no number, and 李四 once; the assertions expect 张三 merged into one entry with the spaced
        // number shown compactly, and 王五 absent.
        String[] rows = {"张三", "138 0000 0000", "张三", "13900000000", "王五", null, "李四", "13700000000"};
        for (int i = 0; i < rows.length; i += 2) insert(Phone.CONTENT_URI, Phone.DISPLAY_NAME, rows[i], Phone.NUMBER, rows[i + 1], Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
    }

    @Test
    public void filesGoFromTheSendScreensToTheReceiveScreen() throws Exception {
        // Only this test registers, so only here does onSendEnd hold the sender until release
        // opens below.
        EventBus.getDefault().register(this);
        TabActivity tab = home();
        WaitingConnectionActivity waiting = receiver(tab);
        // After the receiver starts, exactly one thread whose stack mentions ConnectionPollTask
        // may exist.
        assertEquals(1, Thread.getAllStackTraces().values().stream().filter(t -> Arrays.toString(t).contains("ConnectionPollTask")).count());
        pictures(3000, 0, 3);
        tab.findViewById(R.id.dianjifasong).performClick();
        // The limits are added to the started intent before building, so three picks satisfy both
        // max 3 and min 2.
        Intent pick = started(tab, MediaActivity.class).putExtra("max", 3).putExtra("min", 2);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, pick).setup().get();
        RecyclerView list = media.findViewById(R.id.recycler_picker_media);
        await(() -> list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) list.getChildAt(i).performClick();
        page(media, PickerFragment.class).findViewById(R.id.top_bar_right_text).performClick();
        scan(media, shownQr(waiting));

        TransmissionActivity sending = next(media, TransmissionActivity.class);
        RecyclerView rows = sending.findViewById(R.id.rv_transmission);
        // 3000 bytes show as 2.93 KB (3000 / 1024 ≈ 2.93) and complete; the row with no file
        // (1.jpg) shows 0 B and fails; 3 bytes show 3 B and complete.
        await(() -> ShadowDialog.getLatestDialog() != null && texts(rows).equals("|2.93 KB|传输完成|2.93 KB||0 B|传输失败|0 B||3 B|传输完成|3 B|"));
        assertTrue(texts(dialog()).contains("发送完成~"));
        // Releasing the sender lets the send run to its end; the test then waits for
        // transferStatus to reach 2.
        release.countDown();
        await(() -> transferStatus == 2);
        String log = texts(waiting.findViewById(R.id.tv_waiting_connection));
        // (?s) lets .* span lines, so the receive log must show the receive and success lines for
        // 0.jpg, then the same for 2.jpg, then the closing line, in that order.
        assertTrue(log, log.matches("(?s)\\[.*接收：0.jpg\n.*接收成功：0.jpg\n.*接收：2.jpg\n.*接收成功：2.jpg\n.*接收完成~\\|"));
        for (String name : new String[]{"0.jpg", "2.jpg"})
            assertTrue(Arrays.equals(Files.readAllBytes(new File(app.getCacheDir(), name).toPath()), Files.readAllBytes(new File(app.getDownloadPath(), name).toPath())));
        assertFalse(new File(app.getDownloadPath(), "1.jpg").exists());
    }

    @Test
    public void contactsGoFromTheSendScreenIntoTheReceiversContacts() throws Exception {
        contacts();
        TabActivity tab = home();
        WaitingConnectionActivity waiting = receiver(tab);
        tab.findViewById(R.id.dianjifasong).performClick();
        MediaActivity media = next(tab, MediaActivity.class);
        ((TabLayout) media.findViewById(R.id.tab_media)).getTabAt(2).select();
        await(() -> {
            String t = texts(page(media, ContactsFragment.class));
            return t.contains("李四||13700000000|") && t.contains("张三||13800000000|||13900000000|");
        });
        String shown = texts(page(media, ContactsFragment.class));
        // Equal first and last positions mean 张三 is listed only once.
        assertEquals(shown, shown.indexOf("张三"), shown.lastIndexOf("张三"));
        page(media, ContactsFragment.class).findViewById(R.id.top_bar_right_text).performClick();
        scan(media, shownQr(waiting));
        await(() -> transferStatus == 2);
        assertTrue(texts(dialog()).contains("发送完成~"));
        String log = texts(waiting.findViewById(R.id.tv_waiting_connection));
        assertTrue(log, log.contains("正在存储联系人：张三") && log.contains("正在存储联系人：李四") && log.endsWith("接收完成~|"));
        String stored = "";
        // Only rows carrying a raw contact id were written by the receiver; each adds its id and
        // its number or given name.
        for (ContentValues row : Rows.all) if (row.containsKey(Data.RAW_CONTACT_ID))
            stored += row.get(Data.RAW_CONTACT_ID) + "=" + row.get(row.containsKey(Phone.NUMBER) ? Phone.NUMBER : StructuredName.GIVEN_NAME) + " ";
        // The four phone rows from contacts() take ids 1 to 4, so 李四's contact gets 5 and its two
        // data rows take 6 and 7, leaving 8 for 张三, whose name and both numbers share it.
        assertEquals("5=李四 5=13700000000 8=张三 8=13800000000 8=13900000000 ", stored);
    }

    @Test
    public void pickerContactsNeedASelectionAndSayWhenNobodyListens() throws Exception {
        contacts();
        // The controller is kept so the screen can be paused and resumed.
        ActivityController<PickerContactsActivity> screen = Robolectric.buildActivity(PickerContactsActivity.class).setup();
        PickerContactsActivity picker = screen.get();
        ViewGroup list = picker.findViewById(R.id.group_list_view);
        String shown = "李四||13700000000||张三||13800000000|||13900000000||";
        await(() -> texts(list).equals(shown));
        View first = list.getChildAt(0);
        screen.pause().resume();
        // After pause and resume, the list must be rebuilt with a new first row yet show the same
        // text, so reloading adds no duplicate entries.
        await(() -> list.getChildAt(0) != first && texts(list).equals(shown));
        // The toast asserted next shows these three clicks leave no contact chosen; the single
        // extra click on 13700000000 then makes a selection that lets the scan start.
        for (String number : new String[]{"13800000000", "13900000000", "13700000000"}) find(list, number).performClick();
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("请选择联系人！", ShadowToast.getTextOfLatestToast());
        find(list, "13700000000").performClick();
        picker.findViewById(R.id.top_bar_right_text).performClick();
        scan(picker, com.king.zxing.util.CodeUtils.createQRCode("127.0.0.1", 300, 0xff000000));
        await(() -> texts(dialog()).contains("发送失败！请检查两台设备是否在同一网络下！"));
    }

    @Test
    public void backingOutOfTheScanLeavesNothingSending() throws Exception {
        remoteHost = "127.0.0.1"; // as a contacts send leaves it
        pictures(1);
        TabActivity tab = home();
        tab.findViewById(R.id.dianjifasong).performClick();
        MediaActivity media = next(tab, MediaActivity.class);
        RecyclerView list = media.findViewById(R.id.recycler_picker_media);
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        page(media, PickerFragment.class).findViewById(R.id.top_bar_right_text).performClick();
        // The scan is cancelled rather than completed; the receive button must still open the
        // receive screen, so the cancelled send left nothing marked as sending.
        shadowOf(media).receiveResult(shadowOf(media).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        tab.findViewById(R.id.jieshouwenjian).performClick();
        started(tab, WaitingConnectionActivity.class);
    }

    @Test
    public void theReceiveScreenKeepsOneConnectivityReceiverAndDropsItWhenClosed() throws Exception {
        ActivityController<WaitingConnectionActivity> screen = Robolectric.buildActivity(WaitingConnectionActivity.class).setup();
        await(() -> serverSocket != null);
        // An extra pause and resume before destroy must still leave no connectivity-change
        // receiver registered.
        screen.pause().resume().pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction("android.net.conn.CONNECTIVITY_CHANGE")));
    }

    @Test
    public void pickerAndScannerRules() throws Exception {
        pictures(1, 1, 1, 1);
        // Four one-byte pictures against max 3 and min 2 cover nothing picked, too few and too
        // many.
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, new Intent().putExtra("max", 3).putExtra("min", 2)).setup().get();
        RecyclerView list = media.findViewById(R.id.recycler_picker_media);
        await(() -> list.getChildCount() == 4);
        View next = page(media, PickerFragment.class).findViewById(R.id.top_bar_right_text);
        next.performClick();
        assertTrue(texts(dialog()).contains("请选择图片"));
        list.getChildAt(0).performClick();
        next.performClick();
        assertTrue(texts(dialog()).contains("最少2张图片"));
        // Three more clicks would make four picks; the fourth is refused with the limit dialog, so
        // three stay picked and next proceeds.
        for (int i = 1; i < 4; i++) list.getChildAt(i).performClick();
        assertTrue(texts(dialog()).contains("最多3张图片！"));
        next.performClick();
        // "192.168.1" is not an address the scanner accepts, so it must toast and stay open, and
        // scan() delivers no result.
        ScanActivity scan = scan(media, com.king.zxing.util.CodeUtils.createQRCode("192.168.1", 300, 0xff000000));
        assertEquals("未识别的设备！", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void receivingWithoutStorageAccessAsksToGrantIt() throws Exception {
        // With storage denied, the receive screen must ask for the permission, send the user to
        // the app's details settings and never start receiving.
        shadowOf(app).denyPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        WaitingConnectionActivity waiting = Robolectric.buildActivity(WaitingConnectionActivity.class).setup().get();
        assertTrue(texts(dialog()).contains("未授予存储权限"));
        find(dialog(), "去授权").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(waiting).getNextStartedActivity().getAction());
        assertFalse(isReceiving);
    }

    @Test
    public void sendAndReceiveWaitForEachOther() throws Exception {
        TabActivity tab = home();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first two buttons meet one selected item and a remote host; before the last two, the
        // selection is emptied and transferStatus set to 1.
        selectedMedia.add(new MediaModel());
        remoteHost = "127.0.0.1";
        View[] buttons = {tab.findViewById(R.id.jieshouwenjian), main.findViewById(R.id.receive_button),
                tab.findViewById(R.id.dianjifasong), main.findViewById(R.id.send_button)};
        for (int i = 0; i < 4; i++) {
            if (i == 2) {
                selectedMedia.clear();
                transferStatus = 1;
            }
            buttons[i].performClick();
            // Each button must refuse with a toast: the first pair with one text, the second pair
            // with the other.
            assertEquals(i < 2 ? "正在发送中，请稍后..." : "正在接收中，请稍后...", ShadowToast.getTextOfLatestToast());
        }
        // Refused buttons must start no screen on either host activity.
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
