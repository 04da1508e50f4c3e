package com.brirato.wn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.brirato.wn.activity.MainActivity;
import com.brirato.wn.activity.MediaActivity;
import com.brirato.wn.activity.PickerContactsActivity;
import com.brirato.wn.activity.ScanActivity;
import com.brirato.wn.activity.TabActivity;
import com.brirato.wn.activity.TransmissionActivity;
import com.brirato.wn.activity.WaitingConnectionActivity;
import com.brirato.wn.entity.MediaModel;
import com.brirato.wn.entity.event.SendFileEvent;
import com.brirato.wn.transfer.TransferState;
import com.king.zxing.DefaultCameraScan;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {

    /** Contacts and media rows for the two providers the app reads; inserts land here too. */
    public static class Rows extends ContentProvider {
        static final List<ContentValues> all = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : all) {
                if (!uri.toString().equals(row.get("uri"))) continue;
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
                cursor.addRow(values);
            }
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("uri", uri.toString());
            synchronized (all) { all.add(row); return ContentUris.withAppendedId(uri, all.size()); }
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private App app;
    private final CountDownLatch release = new CountDownLatch(1);
    private volatile boolean sendEnded;

    @Before
    public void reset() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        TransferState.isReceiving = false;
        TransferState.serverSocket = null;
        TransferState.transferStatus = 0;
        TransferState.log.setLength(0);
        TransferState.selectedMedia.clear();
        TransferState.transmissionStatuses.clear();
        TransferState.remoteHost = null;
        Rows.all.clear();
        Robolectric.setupContentProvider(Rows.class, "media");
        Robolectric.setupContentProvider(Rows.class, "com.android.contacts");
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    }

    /** Makes the receive loop's next accept end its thread, and frees the port. */
    @After
    public void stopReceiver() throws Exception {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        release.countDown();
        shadowOf(Looper.getMainLooper()).idle();
        ServerSocket open = TransferState.serverSocket;
        if (open == null) return;
        CountDownLatch stopped = new CountDownLatch(1);
        TransferState.serverSocket = new ServerSocket() {
            @Override public Socket accept() { stopped.countDown(); throw new ThreadDeath(); }
        };
        open.close();
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        TransferState.serverSocket = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the sender at its last event, so the rows can be read before the list is emptied. */
    @Subscribe(priority = -1)
    public void onSendEnd(SendFileEvent e) throws InterruptedException {
        if (e.getIndex() >= 0) return;
        sendEnded = true;
        release.await(10, TimeUnit.SECONDS);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(done.getAsBoolean());
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static String dialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private TabActivity home() throws InterruptedException {
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabView)).getChildAt(1)).getChildAt(1).performClick();
        await(() -> tab.findViewById(R.id.jieshouwenjian) != null);
        return tab;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Bitmap qr(String text) {
        return com.king.zxing.r.a.b(text, 300, Color.BLACK);
    }

    /** Hands the frames to the scan screen opened for a result and returns its result to the opener. */
    private static void scan(Activity opener, Bitmap... frames) throws Exception {
        Intent open = shadowOf(opener).getNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, open).setup().get();
        Field scanner = ScanActivity.class.getDeclaredField("scanner");
        scanner.setAccessible(true);
        for (Bitmap frame : frames) ((DefaultCameraScan) scanner.get(scan)).scanFrame(frame);
        assertTrue(scan.isFinishing());
        shadowOf(opener).receiveResult(open, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    private WaitingConnectionActivity receiver(TabActivity tab) throws InterruptedException {
        tab.findViewById(R.id.jieshouwenjian).performClick();
        WaitingConnectionActivity waiting = next(tab, WaitingConnectionActivity.class);
        await(() -> TransferState.serverSocket != null);
        return waiting;
    }

    private static Bitmap shownQr(WaitingConnectionActivity waiting) {
        return ((BitmapDrawable) ((ImageView) waiting.findViewById(R.id.iv_waiting_connection_qr)).getDrawable()).getBitmap();
    }

    private void media(String... names) {
        for (String name : names) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, new File(app.getCacheDir(), name).getPath());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            row.put(MediaStore.MediaColumns.SIZE, new File(app.getCacheDir(), name).length());
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    private void contacts() {
        String[][] people = {{"张三", "138 0000 0000"}, {"张三", "13900000000"}, {"李四", "13700000000"}};
        for (String[] person : people) {
            ContentValues row = new ContentValues();
            row.put(Phone.DISPLAY_NAME, person[0]);
            row.put(Phone.NUMBER, person[1]);
            row.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            app.getContentResolver().insert(Phone.CONTENT_URI, row);
        }
    }

    private static String pageTexts(MediaActivity media, Class<?> page) {
        for (Fragment f : media.getSupportFragmentManager().getFragments()) if (page.isInstance(f) && f.getView() != null) return texts(f.getView());
        return "";
    }

    private static View pageView(MediaActivity media, Class<?> page, int id) {
        for (Fragment f : media.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) return f.getView().findViewById(id);
        return null;
    }

    @Test
    public void filesGoFromTheSendScreensToTheReceiveScreen() throws Exception {
        EventBus.getDefault().register(this);
        TabActivity tab = home();
        WaitingConnectionActivity waiting = receiver(tab);
        byte[] a = new byte[3000];
        a[2999] = 7;
        Files.write(new File(app.getCacheDir(), "a.jpg").toPath(), a);
        Files.write(new File(app.getCacheDir(), "b.jpg").toPath(), new byte[]{1, 2, 3});
        media("a.jpg", "gone.jpg", "b.jpg");

        tab.findViewById(R.id.dianjifasong).performClick();
        Intent pick = shadowOf(tab).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), pick.getComponent().getClassName());
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, pick.putExtra("max", 3).putExtra("min", 2)).setup().get();
        RecyclerView list = media.findViewById(R.id.recycler_picker_media);
        await(() -> list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) list.getChildAt(i).performClick();
        pageView(media, PickerFragment.class, R.id.top_bar_right_text).performClick();
        scan(media, shownQr(waiting));
        assertEquals("127.0.0.1", TransferState.remoteHost);

        TransmissionActivity sending = next(media, TransmissionActivity.class);
        await(() -> sendEnded);
        RecyclerView rows = sending.findViewById(R.id.rv_transmission);
        await(() -> rows.getChildCount() == 3);
        assertEquals("|2.93 KB|传输完成|2.93 KB||0 B|传输失败|0 B||3 B|传输完成|3 B|", texts(rows));
        assertTrue(dialog().contains("发送完成~"));
        release.countDown();
        await(() -> TransferState.transferStatus == 2);
        String log = texts(waiting.findViewById(R.id.tv_waiting_connection));
        assertTrue(log.matches("(?s).*接收：a.jpg.*接收成功：a.jpg.*接收：b.jpg.*接收成功：b.jpg.*接收完成~\\|"));
        assertFalse(log.contains("gone"));
        File got = new File(app.getDownloadPath(), "a.jpg");
        assertTrue(Arrays.equals(a, Files.readAllBytes(got.toPath())));
        assertEquals(3, new File(app.getDownloadPath(), "b.jpg").length());
    }

    @Test
    public void contactsGoFromTheSendScreenIntoTheReceiversContacts() throws Exception {
        contacts();
        TabActivity tab = home();
        WaitingConnectionActivity waiting = receiver(tab);
        tab.findViewById(R.id.dianjifasong).performClick();
        MediaActivity media = next(tab, MediaActivity.class);
        ((TabLayout) media.findViewById(R.id.tab_media)).getTabAt(2).select();
        await(() -> pageTexts(media, ContactsFragment.class).contains("13900000000") && pageTexts(media, ContactsFragment.class).contains("13700000000"));
        String page = pageTexts(media, ContactsFragment.class);
        assertTrue(page.contains("张三||13800000000|||13900000000|") && page.contains("李四||13700000000|"));
        assertEquals(page.indexOf("张三"), page.lastIndexOf("张三"));
        pageView(media, ContactsFragment.class, R.id.top_bar_right_text).performClick();
        scan(media, shownQr(waiting));
        await(() -> TransferState.transferStatus == 2);
        assertTrue(dialog().contains("发送完成~"));
        String log = texts(waiting.findViewById(R.id.tv_waiting_connection));
        assertTrue(log.contains("正在存储联系人：张三") && log.contains("正在存储联系人：李四") && log.endsWith("接收完成~|"));
        Map<Object, String> names = new HashMap<>();
        Map<String, List<Object>> stored = new TreeMap<>();
        for (ContentValues row : Rows.all) if (StructuredName.CONTENT_ITEM_TYPE.equals(row.get(Data.MIMETYPE))) names.put(row.get(Data.RAW_CONTACT_ID), row.getAsString(StructuredName.GIVEN_NAME));
        for (ContentValues row : Rows.all) if (row.containsKey(Data.RAW_CONTACT_ID) && Phone.CONTENT_ITEM_TYPE.equals(row.get(Data.MIMETYPE)))
            stored.computeIfAbsent(names.get(row.get(Data.RAW_CONTACT_ID)), k -> new ArrayList<>()).add(row.get(Phone.NUMBER));
        assertEquals("{张三=[13800000000, 13900000000], 李四=[13700000000]}", stored.toString());
    }

    @Test
    public void pickerContactsNeedASelectionAndSayWhenNobodyListens() throws Exception {
        contacts();
        PickerContactsActivity picker = Robolectric.buildActivity(PickerContactsActivity.class).setup().get();
        View list = picker.findViewById(R.id.group_list_view);
        await(() -> texts(list).contains("13900000000") && texts(list).contains("13700000000"));
        for (String number : new String[]{"13800000000", "13900000000", "13700000000"}) find(list, number).performClick();
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("请选择联系人！", ShadowToast.getTextOfLatestToast());
        find(list, "13700000000").performClick();
        picker.findViewById(R.id.top_bar_right_text).performClick();
        scan(picker, qr("127.0.0.1"));
        await(() -> dialog().contains("发送失败！请检查两台设备是否在同一网络下！"));
    }

    @Test
    public void pickerAndScannerRules() throws Exception {
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) Files.write(new File(app.getCacheDir(), name).toPath(), new byte[]{1});
        media("a.jpg", "b.jpg", "c.jpg");
        Intent intent = new Intent(app, MediaActivity.class).putExtra("max", 2).putExtra("min", 2);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        RecyclerView list = media.findViewById(R.id.recycler_picker_media);
        await(() -> list.getChildCount() == 3);
        View next = pageView(media, PickerFragment.class, R.id.top_bar_right_text);
        next.performClick();
        assertTrue(dialog().contains("请选择图片"));
        list.getChildAt(0).performClick();
        next.performClick();
        assertTrue(dialog().contains("最少2张图片"));
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        assertTrue(dialog().contains("最多2张图片！"));
        next.performClick();
        Intent open = shadowOf(media).peekNextStartedActivityForResult().intent;
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, open).setup().get();
        Field scanner = ScanActivity.class.getDeclaredField("scanner");
        scanner.setAccessible(true);
        ((DefaultCameraScan) scanner.get(scan)).scanFrame(qr("192.168.1"));
        assertEquals("未识别的设备！", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void receivingWithoutStorageAccessAsksToGrantIt() throws Exception {
        shadowOf(app).denyPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        WaitingConnectionActivity waiting = Robolectric.buildActivity(WaitingConnectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog().contains("未授予存储权限"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去授权").performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(waiting).getNextStartedActivity().getAction());
        assertFalse(TransferState.isReceiving);
    }

    @Test
    public void sendAndReceiveWaitForEachOther() throws Exception {
        TabActivity tab = home();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TransferState.selectedMedia.add(new MediaModel());
        TransferState.remoteHost = "127.0.0.1";
        tab.findViewById(R.id.jieshouwenjian).performClick();
        assertEquals("正在发送中，请稍后...", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.receive_button).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(tab).getNextStartedActivity());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        TransferState.selectedMedia.clear();
        TransferState.transferStatus = 1;
        tab.findViewById(R.id.dianjifasong).performClick();
        assertEquals("正在接收中，请稍后...", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.send_button).performClick();
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(tab).getNextStartedActivity());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
