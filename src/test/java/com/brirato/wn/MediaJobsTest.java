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
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.wn.activity.PickerMediaActivity;
import com.brirato.wn.entity.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /** The device's media store: answers every query with the rows the test put in. */
    public static class Store extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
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

    private File dir;

    @Before
    public void setUp() {
        dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
        Store.rows.clear();
        Robolectric.setupContentProvider(Store.class, "media");
        ShadowDialog.reset();
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private MediaModel picture(String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        Store.rows.add(new Object[]{file.getPath(), name, file.length(), w, h, 0});
        MediaModel model = new MediaModel();
        model.setPath(file.getPath());
        model.setName(name);
        model.setWidth(w);
        model.setHeight(h);
        model.setSizeV(file.length());
        return model;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static String text(View view) {
        StringBuilder b = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(text(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }

    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : text(d.getWindow().getDecorView());
    }

    @Test
    public void pickPicturesWithinMinAndMaxHandsThemToTheCallback() throws Exception {
        grant();
        picture("a.jpg", 40, 30);
        picture("b.png", 20, 20);
        picture("c.jpg", 30, 40);
        ActivityController<ComponentActivity> host = Robolectric.buildActivity(ComponentActivity.class).create();
        List<MediaModel> got = new ArrayList<>();
        PickerMediaActivity.Launcher.launch(host.get(), 1, 2, 2, got::addAll);
        host.start().resume();
        Intent intent = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        await(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View next = picker.findViewById(R.id.top_bar_right_text);

        next.performClick();
        assertTrue(dialog(), dialog().contains("请选择图片"));
        grid.getChildAt(0).performClick();
        next.performClick();
        assertTrue(dialog(), dialog().contains("最少2张图片"));
        grid.getChildAt(2).performClick();
        grid.getChildAt(1).performClick();
        assertTrue(dialog(), dialog().contains("最多2张图片！"));
        next.performClick();

        assertTrue(picker.isFinishing());
        shadowOf(host.get()).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, got.size());
        assertTrue(got.get(0).getPath().endsWith("a.jpg") && got.get(1).getPath().endsWith("c.jpg"));
    }
}
