/*
 * Robolectric tests that drive the screenshot, large-file and similar-photo cleanup screens end to
 * end. Real files are written under the emulated external storage, each activity is built and its
 * background work awaited, then rows are clicked, dialogs confirmed, and file existence, list
 * counts and labels checked. reset records the threads alive before each test so that settle can
 * wait for threads created afterwards. It also clears the shared similar-photo state. Storage
 * access is granted per test, except in the test that checks the denial path.
 */
package com.brirato.wn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirato.wn.activity.LargeFileCleanupActivity;
import com.brirato.wn.activity.ScreenshotCleanupActivity;
import com.brirato.wn.activity.SimilarPhotosActivity;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CleanupJobTest {
    /**
     * Threads present when the test began; settle ignores these.
     */
    private Set<Thread> before;

    @Before
    public void reset() {
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // TransferState fields are static, so its similar-photo status and groups would otherwise
        // carry over between tests in the same JVM.
        TransferState.similarStatus = 0;
        TransferState.similarPhotoGroups.clear();
    }

    private static void grant() {
        // Granting through the shadow application lets the screens' permission checks pass without
        // a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the app's worker threads are done. */
    private void settle() throws InterruptedException {
        // Stops after three consecutive passes with no new Thread-* thread, or after 1000 passes,
        // which is about ten seconds of sleeps.
        for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++) {
            // Idling runs the work that worker threads posted to the main looper, such as
            // runOnUiThread results.
            shadowOf(Looper.getMainLooper()).idle();
            // A plain new Thread() gets a default name of Thread-N, which is how the app's workers
            // are spotted; any such thread still alive resets quiet to 0.
            quiet = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")) ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    /** 400 x 400: the search scales to that, and Robolectric's legacy graphics (Arm) keep pixels only unscaled. */
    private static File picture(File dir, String name, boolean reversed, int spot) throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // A two-channel gradient, reversed for the other kind, so unreversed pictures look alike
        // and a reversed one differs; at (0,0) the normal pixel is rgb(0,0,128) and the reversed
        // one rgb(255,255,128).
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) bitmap.setPixel(x, y, reversed ? Color.rgb(255 - x / 2, 255 - y / 2, 128) : Color.rgb(x / 2, y / 2, 128));
        // A single white pixel at spot makes each file differ while the image stays nearly the
        // same.
        bitmap.setPixel(spot, spot, Color.WHITE);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File sized(File file, long bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength yields a file of exactly the given size without writing any content.
            f.setLength(bytes);
        }
        return file;
    }

    private static View find(View view, String text) {
        // Matches only a shown TextView with exactly that text, searching depth first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View inDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that are no longer showing are skipped, so an earlier, dismissed dialog
            // cannot match.
            View found = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // A fixed 1080 x 1080 measure and layout makes the RecyclerView create the view holders
        // that findViewHolderForAdapterPosition needs.
        int size = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1080, 1080);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void screenshotsOfBothFoldersAreListedSelectedAndDeleted() throws Exception {
        grant();
        // The test expects the Screenshots folders under both DCIM and Pictures to be listed:
        // three files in all.
        File dcim = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots"), "a.png", false, 0);
        File pics = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots"), "b.png", true, 0);
        File third = picture(pics.getParentFile(), "c.png", true, 200);
        ScreenshotCleanupActivity a = Robolectric.buildActivity(ScreenshotCleanupActivity.class).setup().get();
        settle();
        RecyclerView grid = list(a, R.id.recycler_screenshot);
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView delete = a.findViewById(R.id.qtv_delete);
        View all = a.findViewById(R.id.qtv_all_check);
        // With nothing selected, delete only shows a warning dialog.
        delete.performClick();
        settle();
        assertNotNull(inDialog("未选择图片！"));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The label shows the selected count and the formatted sum of their sizes.
        assertEquals("删除1张(" + FileNameUtils.formatSize(dcim.length()) + ")", delete.getText().toString());
        all.performClick();
        assertEquals("删除3张(" + FileNameUtils.formatSize(dcim.length() + pics.length() + third.length()) + ")", delete.getText().toString());
        // A second select-all press clears the selection, and the label falls back to plain 删除.
        all.performClick();
        assertEquals("删除", delete.getText().toString());
        for (int round = 0; round < 2; round++) {
            // first the two top pictures, then the one left, whose label starts again from nothing
            list(a, R.id.recycler_screenshot);
            // Round 0 clicks positions 1 and then 0; round 1 clicks only position 0.
            for (int i = 1 - round; i >= 0; i--) grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            if (round == 1) {
                // Which of b.png or c.png remains depends on the list order, so the test takes
                // whichever still exists.
                File left = pics.exists() ? pics : third;
                assertEquals("删除1张(" + FileNameUtils.formatSize(left.length()) + ")", delete.getText().toString());
            }
            delete.performClick();
            settle();
            assertNotNull(inDialog("确定删除吗？"));
            inDialog("确定").performClick();
            settle();
            // Rows go from 3 to 1 after the first round and then to 0, with the label reset each
            // time.
            assertEquals(1 - round, grid.getAdapter().getItemCount());
            assertEquals("删除", delete.getText().toString());
        }
        assertFalse(dcim.exists() || pics.exists() || third.exists());
        assertNotNull(inDialog("删除成功~"));
        assertNotNull(find(a.findViewById(R.id.empty_view), "暂无手机截图"));
        // With an empty list, the delete and select-all controls are disabled.
        assertFalse(delete.isEnabled() || all.isEnabled());
    }

    @Test
    public void largeFilesFrom20MBAreListedShownAndDeleted() throws Exception {
        grant();
        File root = Environment.getExternalStorageDirectory();
        // 20 << 20 is 20,971,520 bytes, exactly 20 MB. small.zip at 19 MB must be left out, and so
        // must the hidden file despite its 30 MB.
        File big = sized(new File(root, "Movies/big.mp4"), 20 << 20);
        sized(new File(root, "small.zip"), 19 << 20);
        sized(new File(root, ".hidden.bin"), 30 << 20);
        LargeFileCleanupActivity a = Robolectric.buildActivity(LargeFileCleanupActivity.class).setup().get();
        settle();
        RecyclerView rows = list(a, R.id.recycler_large_file);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("big.mp4", text(row, R.id.tv_item1));
        // formatSize divides 20,971,520 by 1024 twice to reach 20, printed as 20 MB.
        assertEquals("20 MB", text(row, R.id.tv_item2));
        // Clicking the row opens a detail sheet with name and path, which tv_know closes.
        row.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("big.mp4", text(sheet.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("路径：\n" + big.getAbsolutePath(), text(sheet.getWindow().getDecorView(), R.id.tv_path));
        sheet.findViewById(R.id.tv_know).performClick();

        View all = a.findViewById(R.id.qtv_all_check);
        a.findViewById(R.id.qib_delete).performClick();
        settle();
        assertNotNull(inDialog("未选择文件！"));
        // Two select-all presses toggle it on and then off again.
        all.performClick();
        all.performClick();
        assertFalse(all.isSelected());
        // Checking the only row through its own button turns select-all on, because every row is
        // now selected.
        list(a, R.id.recycler_large_file).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.qib_item).performClick();
        assertTrue(all.isSelected());
        a.findViewById(R.id.qib_delete).performClick();
        settle();
        // The confirmation text includes the number of selected files.
        assertNotNull(inDialog("确定删除这1个文件吗？"));
        inDialog("确定").performClick();
        settle();
        assertFalse(big.exists());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertNotNull(inDialog("删除成功~"));
        assertNotNull(find(a.findViewById(R.id.empty_view), "暂无可清理的大文件"));
    }

    @Test
    public void nearIdenticalPhotosFormOneGroupAndSelectedOnesAreDeleted() throws Exception {
        grant();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        List<File> pictures = new ArrayList<>();
        // Three unreversed copies differing only in a white pixel at 0, 10 and 20 should form one
        // group; the reversed other.png should not join it.
        for (int i = 0; i < 3; i++) pictures.add(picture(dir, "same" + i + ".png", false, 10 * i));
        pictures.add(picture(dir, "other.png", true, 0));
        // the media store's images table, as the system would list these files
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(columns);
                // Files already deleted drop out of later queries; each row gives path, name,
                // size, width and height in that order.
                for (File f : pictures) if (f.exists()) rows.addRow(new Object[]{f.getPath(), f.getName(), f.length(), 400, 400});
                return rows;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String s, String[] args) { return 0; }
        });
        ActivityController<SimilarPhotosActivity> c = Robolectric.buildActivity(SimilarPhotosActivity.class).setup();
        settle();
        SimilarPhotosActivity a = c.get();
        // The scan indicator is hidden once the search has finished.
        assertFalse(a.findViewById(R.id.ll_scan).isShown());
        RecyclerView groups = list(a, R.id.recycler_similar_photos);
        assertEquals(1, groups.getAdapter().getItemCount());
        View row = groups.findViewHolderForAdapterPosition(0).itemView;
        // The group header shows the first picture's modification date as yyyy-M-dd.
        assertEquals(new SimpleDateFormat("yyyy-M-dd").format(new Date(pictures.get(0).lastModified())), text(row, R.id.qtv_item));
        RecyclerView photos = row.findViewById(R.id.recycler_item);
        assertEquals(3, photos.getAdapter().getItemCount());
        // Positions 0 and 1 are selected before the group is bound again.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        TextView delete = a.findViewById(R.id.qtv_delete);
        groups.getAdapter().notifyItemChanged(0); // bound again, as after scrolling off and back
        // Advancing the main looper by 100 ms runs the work posted by the rebind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rebound = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_item);
        // Clicking position 1 deselects it and leaves one picture, which proves both selections
        // survived the rebind.
        rebound.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("删除1张(" + FileNameUtils.formatSize(pictures.get(0).length()) + ")", delete.getText().toString());
        rebound.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("删除2张(" + FileNameUtils.formatSize(pictures.get(0).length() + pictures.get(1).length()) + ")", delete.getText().toString());
        // Here delete removes the two selected files without any dialog being confirmed.
        delete.performClick();
        settle();
        assertEquals(2, pictures.stream().filter(File::exists).count());
        // Only same2.png and other.png remain, and the empty text is shown.
        assertTrue(c.get().findViewById(R.id.tv_empty).isShown());
    }

    @Test
    public void emptyStorageShowsEachScreensEmptyState() throws Exception {
        // No files are written, so every screen has nothing to list.
        grant();
        ScreenshotCleanupActivity s = Robolectric.buildActivity(ScreenshotCleanupActivity.class).setup().get();
        LargeFileCleanupActivity l = Robolectric.buildActivity(LargeFileCleanupActivity.class).setup().get();
        SimilarPhotosActivity p = Robolectric.buildActivity(SimilarPhotosActivity.class).setup().get();
        settle();
        assertNotNull(find(s.findViewById(R.id.empty_view), "暂无手机截图"));
        assertFalse(s.findViewById(R.id.qtv_delete).isEnabled() || s.findViewById(R.id.qtv_all_check).isEnabled());
        assertNotNull(find(l.findViewById(R.id.empty_view), "暂无可清理的大文件"));
        assertFalse(l.findViewById(R.id.qib_delete).isEnabled() || l.findViewById(R.id.qtv_all_check).isEnabled());
        assertTrue(p.findViewById(R.id.tv_empty).isShown());
    }

    @Test
    public void withoutStorageAccessEachScreenOffersToGrantIt() throws Exception {
        // grant() is not called here, so each screen has to request MANAGE_EXTERNAL_STORAGE
        // itself.
        for (Class<? extends Activity> screen : Arrays.asList(ScreenshotCleanupActivity.class, LargeFileCleanupActivity.class, SimilarPhotosActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            settle();
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            assertEquals(Manifest.permission.MANAGE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
            // Reporting a denial makes the screen offer a 去授权 button, either in its layout or in a
            // dialog.
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            settle();
            // The button is looked for in the activity's own views first, then in the shown
            // dialogs.
            View grant = find(a.getWindow().getDecorView(), "去授权");
            (grant != null ? grant : inDialog("去授权")).performClick();
            // The grant button opens the app details settings page.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        }
    }
}
