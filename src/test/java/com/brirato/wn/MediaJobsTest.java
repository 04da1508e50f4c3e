/*
 * Exercises the media picker and the picture and video compression screens against a fake media
 * store. The nested Store provider is registered under the media authority and answers every query
 * from static rows, which picture() fills as it writes real image files into the external cache
 * directory. setUp clears those rows and TransferState.selectedMedia, both static, forgets earlier
 * dialogs and grants storage permissions, so each test starts from the same state. Background work
 * is awaited by pumping the main looper on real time. The video test runs the ffmpeg and ffprobe
 * executables, which must be on the PATH.
 */
package com.brirato.wn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brirato.wn.activity.CompressPicActivity;
import com.brirato.wn.activity.CompressVidActivity;
import com.brirato.wn.activity.MediaActivity;
import com.brirato.wn.activity.PickerMediaActivity;
import com.brirato.wn.activity.ScanActivity;
import com.brirato.wn.entity.MediaModel;
import com.brirato.wn.transfer.TransferState;
import com.brirato.wn.util.FileNameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /** The device's media store: answers every query with the rows the test put in. */
    public static class Store extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test share the same rows.
         * picture() adds each row as path, name, byte length, width, height.
         */
        static final List<Object[]> rows = new ArrayList<>();

        public boolean onCreate() { return true; }

        /**
         * Selection, arguments and sort order are ignored. Rows are matched by position: value i
         * fills requested column i whatever that column's name, and Arrays.copyOf drops extra
         * values and pads missing ones with null. A query for two columns therefore gets path and
         * name.
         */
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) cursor.addRow(Arrays.copyOf(row, columns.length));
            return cursor;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Granted in setUp so the picker can read the store; one test denies them again.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE};
    private File dir;

    @Before
    public void setUp() {
        // The directory where picture() and the video test write their source files.
        dir = app().getExternalCacheDir();
        Store.rows.clear();
        TransferState.selectedMedia.clear();
        // "media" is the authority MediaStore uses, so media-store queries made through the
        // content resolver reach Store.
        Robolectric.setupContentProvider(Store.class, "media");
        // Forgets dialogs from earlier tests, so getLatestDialog, and with it dialog(), sees only
        // this test's dialogs.
        ShadowDialog.reset();
        shadowOf(app()).grantPermissions(STORAGE);
    }

    /**
     * Builds the model the screens receive: sizeV holds the raw byte length, size holds the
     * FileNameUtils text shown next to the dimensions, and flag is 0 for the pictures here and 2
     * for the videos.
     */
    private static MediaModel model(File file, int w, int h, int flag) {
        MediaModel model = new MediaModel();
        model.setPath(file.getPath());
        model.setWidth(w);
        model.setHeight(h);
        model.setSizeV(file.length());
        model.setSize(FileNameUtils.formatSize(file.length()));
        model.setFlag(flag);
        return model;
    }

    /**
     * Writes a blank w×h bitmap to the cache directory, as PNG when the name ends in .png and as
     * JPEG at quality 95 otherwise. It adds the file's row to the store in call order and returns
     * a model with flag 0.
     */
    private MediaModel picture(String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        Store.rows.add(new Object[]{file.getPath(), name, file.length(), w, h});
        return model(file, w, h, 0);
    }

    /**
     * Polls up to 600 rounds of 50 ms, about 30 s, running the main looper each round so results
     * posted from worker threads are handled. A final idle and assertTrue turn a timeout into a
     * test failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first text of visible TextViews, each followed by '|'. A hidden view contributes
     * nothing, even from children that are themselves visible.
     */
    private static String text(View view) {
        StringBuilder b = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(text(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }

    /**
     * Clicks the first view whose shown text contains the given text, ignoring case, as
     * findViewsWithText matches. get(0) throws when nothing matches.
     */
    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Returns an empty string when no dialog has been shown since setUp's reset.
     */
    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : text(d.getWindow().getDecorView());
    }

    private static void dialogSays(String words) {
        assertTrue(dialog(), dialog().contains(words));
    }

    @Test
    public void pickPicturesWithinMinAndMaxHandsThemToTheCallback() throws Exception {
        picture("a.jpg", 40, 30);
        picture("b.png", 20, 20);
        picture("c.jpg", 30, 40);
        ActivityController<ComponentActivity> host = Robolectric.buildActivity(ComponentActivity.class).create();
        List<MediaModel> got = new ArrayList<>();
        host.start().resume();
        // Starts the picker through its Launcher with the arguments shown; got::addAll is the
        // callback that should receive the chosen models once the result comes back.
        PickerMediaActivity.Launcher.launch(host.get(), 1, 2, 2, got::addAll); // as from a click
        // The intent recorded for the start-for-result call. The picker is built from it, and
        // receiveResult below hands the picker's result back to the host under the same intent.
        Intent intent = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        // Items load in the background; the wait ends once all three store rows are bound in the
        // grid, in store order a, b, c.
        await(() -> grid.getChildCount() == 3);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View next = picker.findViewById(R.id.top_bar_right_text);

        // Next with nothing chosen, then with one item, shows the two refusals. Choosing the third
        // item and then the second would push the count past two, which is refused, so a and c
        // stay chosen.
        next.performClick();
        dialogSays("请选择图片");
        grid.getChildAt(0).performClick();
        next.performClick();
        dialogSays("最少2张图片");
        grid.getChildAt(2).performClick();
        grid.getChildAt(1).performClick();
        dialogSays("最多2张图片！");
        next.performClick();

        // With two items chosen, next closes the picker, and the callback receives the two models
        // in the order a then c.
        assertTrue(picker.isFinishing());
        shadowOf(host.get()).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, got.size());
        assertTrue(got.get(0).getPath().endsWith("a.jpg") && got.get(1).getPath().endsWith("c.jpg"));
    }

    @Test
    public void withoutStorageAccessTheEmptyViewOffersTheSettings() {
        // Denying after setUp's grant leaves the picker without storage access when it starts.
        shadowOf(app()).denyPermissions(STORAGE);
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, new Intent().putExtra("type", 2)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // The request the picker made on start is answered as denied. The empty view must then
        // show its message and a button that opens this app's details settings.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        View empty = picker.findViewById(R.id.empty_view);
        assertTrue(text(empty), text(empty).contains("未授予访问存储权限，无法访问本地视频！"));
        click(empty, "去授权");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(picker).getNextStartedActivity().getAction());
    }

    @Test
    public void pickerFragmentHandsThePickToMediaActivity() throws Exception {
        picture("a.jpg", 40, 30);
        picture("b.jpg", 30, 40);
        // MediaActivity hosts a PickerFragment among its fragments; the loop keeps the first one
        // it finds.
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PickerFragment page = null;
        for (Fragment f : media.getSupportFragmentManager().getFragments()) if (page == null && f instanceof PickerFragment) page = (PickerFragment) f;
        View root = page.requireView();
        RecyclerView grid = root.findViewById(R.id.recycler_picker_media);
        await(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        // The second pick exceeds the limit of one and is refused, so only a.jpg is handed over.
        grid.getChildAt(1).performClick();
        dialogSays("最多1张图片！");
        // Confirming stores the pick in the static TransferState.selectedMedia and starts
        // ScanActivity.
        root.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals(1, TransferState.selectedMedia.size());
        assertTrue(TransferState.selectedMedia.get(0).getPath().endsWith("a.jpg"));
        assertEquals(ScanActivity.class.getName(), shadowOf(media).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void compressPicturesWritesSmallerFilesInTheChosenFormat() throws Exception {
        // A 40x30 JPEG and a 20x20 PNG, passed to the screen as the PICS list.
        ArrayList<MediaModel> pics = new ArrayList<>(Arrays.asList(picture("a.jpg", 40, 30), picture("b.png", 20, 20)));
        CompressPicActivity activity = Robolectric.buildActivity(CompressPicActivity.class,
                new Intent().putParcelableArrayListExtra("PICS", pics)).setup().get();
        // The index reads position/total, and the info line reads width x height, two spaces, then
        // the formatted size.
        assertEquals("1/2", shown(activity, R.id.tv_compress_pic_index));
        assertEquals("40x30  " + pics.get(0).getSize(), shown(activity, R.id.tv_compress_pic_info));
        ((ViewPager2) activity.findViewById(R.id.vp2_compress_pic)).setCurrentItem(1, false);
        assertEquals("2/2", shown(activity, R.id.tv_compress_pic_index));
        ((SeekBar) activity.findViewById(R.id.sb_quality)).setProgress(20);
        // With the quality bar set to 20, the label is expected to read 30%.
        assertEquals("30%", shown(activity, R.id.tv_quality));
        // rb_format2 selects the format whose output files end in .webp.
        activity.findViewById(R.id.rb_format2).performClick();
        activity.findViewById(R.id.qib_save).performClick();
        // Saving runs off the main thread and ends by finishing the screen, so the wait watches
        // isFinishing.
        await(activity::isFinishing);
        assertEquals("压缩完成~", ShadowToast.getTextOfLatestToast());

        // There must be exactly one output per input in the app's pictures path, each a .webp
        // smaller than the 40x30 source and each handed to the media scanner.
        File[] out = new File(app().getPicturesPath()).listFiles();
        assertEquals(2, out.length);
        List<String> sizes = new ArrayList<>();
        for (File file : out) {
            assertTrue(file.getName().endsWith(".webp") && file.length() < pics.get(0).getSizeV());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
            Bitmap b = BitmapFactory.decodeFile(file.getPath());
            sizes.add(b.getWidth() + "x" + b.getHeight());
        }
        // Each output is half its source on both sides: 40x30 becomes 20x15 and 20x20 becomes
        // 10x10. listFiles returns files in no set order, so the sizes are compared as a set.
        assertTrue(sizes.toString(), sizes.containsAll(Arrays.asList("20x15", "10x10")));
    }

    @Test
    public void noPicturesOrVideosSayErrorAndClose() {
        // A missing PICS extra and an empty list must both close the screen at once with the same
        // toast; an empty VIDS list must do the same for the video screen.
        for (Intent intent : Arrays.asList(new Intent(), new Intent().putParcelableArrayListExtra("PICS", new ArrayList<MediaModel>()))) {
            assertTrue(Robolectric.buildActivity(CompressPicActivity.class, intent).setup().get().isFinishing());
            assertEquals("图片错误！", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(Robolectric.buildActivity(CompressVidActivity.class, new Intent().putParcelableArrayListExtra("VIDS", new ArrayList<MediaModel>())).setup().get().isFinishing());
        assertEquals("视频错误！", ShadowToast.getTextOfLatestToast());
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs an external command with stderr merged into stdout and returns the trimmed output. All
     * output is read before waitFor, so a full pipe cannot stall the process. A non-zero exit
     * fails the test, with the output as the message.
     */
    private static String ffmpeg(String... args) throws Exception {
        Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void compressVideosOneByOneCountsSuccessAndFailure() throws Exception {
        File good = new File(dir, "good.mp4");
        File bad = new File(dir, "bad.mp4");
        // A one-second 64x64 clip at 10 frames per second from ffmpeg's lavfi test source, plus a
        // file of plain text named as a video, so that one compression succeeds and one fails.
        ffmpeg("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=10", good.getPath());
        Files.write(bad.toPath(), "not a video".getBytes());
        ArrayList<MediaModel> vids = new ArrayList<>(Arrays.asList(model(good, 64, 64, 2), model(bad, 64, 64, 2)));
        // Only the good clip gets a duration, 1000 ms.
        vids.get(0).setDurationV(1000);
        CompressVidActivity activity = Robolectric.buildActivity(CompressVidActivity.class,
                new Intent().putParcelableArrayListExtra("VIDS", vids)).setup().get();
        VideoView video = activity.findViewById(R.id.video_view);
        // The first video is loaded into the player, and its info line shows 64x64 followed by its
        // formatted size.
        assertEquals(good.getPath(), shadowOf(video).getVideoPath());
        assertEquals("64x64  " + vids.get(0).getSize(), shown(activity, R.id.tv_compress_vid_info));
        // Play toggles: the first press starts playback and the second pauses it.
        activity.findViewById(R.id.qib_play).performClick();
        assertTrue(video.isPlaying());
        activity.findViewById(R.id.qib_play).performClick();
        assertTrue(!video.isPlaying());
        SeekBar bar = activity.findViewById(R.id.sb_video);
        // A press and release at the bar's midpoint seeks the video; the progress must then be
        // above 0 and equal to the player's position.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        assertTrue(bar.getProgress() > 0 && bar.getProgress() == video.getCurrentPosition());

        ((SeekBar) activity.findViewById(R.id.sb_pixel)).setProgress(15);
        // Saving starts compressing both videos. Back while the work runs asks for confirmation,
        // and cancel keeps the screen open.
        activity.findViewById(R.id.qib_save).performClick();
        activity.onBackPressed();
        dialogSays("正在压缩视频，确定要退出吗？");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertTrue(!activity.isFinishing());
        // Waits for the end dialog, which must report one success and one failure; each row's
        // status in list order must match.
        await(() -> dialog().contains("压缩结束"));
        dialogSays("1个压缩成功，1压缩失败!");
        RecyclerView rows = activity.findViewById(R.id.recycler_compress_vid);
        assertTrue(text(rows.getChildAt(0)).contains("压缩完成~") && text(rows.getChildAt(1)).contains("压缩失败！"));

        // Only the good clip produces a file in the movies path. With the pixel bar at 15, ffprobe
        // must read that file's width as 16, down from 64.
        File[] out = new File(app().getMoviesPath()).listFiles();
        assertEquals(1, out.length);
        assertEquals("16", ffmpeg("ffprobe", "-v", "error", "-show_entries", "stream=width", "-of", "csv=p=0", out[0].getPath()));
        // Once compression has ended, back closes the screen without asking for confirmation.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
