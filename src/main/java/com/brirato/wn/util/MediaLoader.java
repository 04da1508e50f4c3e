/*
 * Builds lists of MediaModel entries, either from the media store (images or videos) or from a
 * single directory listing. Each load runs on a new background thread and hands the finished list
 * to the listener through the activity's UI thread. The class also wraps deletion and
 * media-scanner refreshes, and formats durations. The query columns come in a fixed order (data,
 * name, size, width, height, then duration for videos), and the cursor reads them by those
 * indexes.
 */
package com.brirato.wn.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirato.wn.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 读取本地图片、视频。查询在子线程进行，结果在 UI 线程回调。
 */
public class MediaLoader {
    /**
     * The order here must match the cursor reads at indexes 0 to 4 in query.
     */
    private static final String[] IMAGE_COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
    /**
     * The image columns plus duration at index 5, which is read only when flag is 2.
     */
    private static final String[] VIDEO_COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION};

    /**
     * Called once per load on the UI thread, with an empty list when nothing is found or the
     * cursor is null.
     */
    public interface OnMediaLoadListener {
        void onLoaded(ArrayList<MediaModel> list);
    }

    public static void loadImages(Activity activity, OnMediaLoadListener listener) {
        // Image entries carry flag 0.
        query(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, listener);
    }

    public static void loadVideos(Activity activity, OnMediaLoadListener listener) {
        // Video entries carry flag 2, which also selects the duration column.
        query(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, listener);
    }

    /**
     * Newest first by date added. Videos also read their duration.
     */
    private static void query(Activity activity, Uri uri, int flag, OnMediaLoadListener listener) {
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            // No selection is given, so every row the provider returns is listed, newest
            // DATE_ADDED first.
            Cursor cursor = activity.getContentResolver().query(uri, flag == 2 ? VIDEO_COLUMNS : IMAGE_COLUMNS, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MediaModel model = new MediaModel();
                    model.setPath(cursor.getString(0));
                    model.setName(cursor.getString(1));
                    model.setSizeV(cursor.getLong(2));
                    // Both the raw byte count and its formatted text are stored.
                    model.setSize(FileNameUtils.formatSize(model.getSizeV()));
                    model.setWidth(cursor.getInt(3));
                    model.setHeight(cursor.getInt(4));
                    model.setFlag(flag);
                    if (flag == 2) {
                        model.setDurationV(cursor.getLong(5));
                        // The duration is stored raw in milliseconds and also as mm:ss or h:mm:ss
                        // text.
                        model.setDuration(formatTime((int) model.getDurationV()));
                    }
                    list.add(model);
                }
                // The cursor is closed after the loop, and the list is delivered even when the
                // cursor was null.
                cursor.close();
            }
            // Switching to the UI thread lets the listener touch views.
            activity.runOnUiThread(() -> listener.onLoaded(list));
        }).start();
    }

    /**
     * Lists the pictures directly inside dir (hidden files and folders skipped), sorted by time
     * modified, newest first when newestFirst is true.
     */
    public static void loadMedia(Activity activity, String dir, boolean newestFirst, OnMediaLoadListener listener) {
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            // listFiles returns null when dir is missing or is not a directory, which leaves the
            // list empty.
            File[] files = new File(dir).listFiles();
            if (files != null) {
                // Sorting happens before filtering, so directories and hidden files are sorted as
                // well but then skipped.
                Arrays.sort(files, (a, b) -> newestFirst
                        ? Long.compare(b.lastModified(), a.lastModified())
                        : Long.compare(a.lastModified(), b.lastModified()));
                for (File file : files) {
                    if (!file.isFile() || file.isHidden()) {
                        continue;
                    }
                    // inJustDecodeBounds reads only the header, filling outWidth and outHeight
                    // without allocating pixels; for a file that cannot be decoded they are -1.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    MediaModel model = new MediaModel();
                    model.setName(file.getName());
                    model.setPath(file.getAbsolutePath());
                    model.setSizeV(file.length());
                    model.setSize(FileNameUtils.formatSize(file.length()));
                    model.setWidth(options.outWidth);
                    model.setHeight(options.outHeight);
                    list.add(model);
                }
            }
            activity.runOnUiThread(() -> listener.onLoaded(list));
        }).start();
    }

    /**
     * Asks the media scanner to add, update or (for a deleted file) drop the entry for path.
     */
    public static void scanFile(Context context, String path) {
        // No MIME types and no completion callback are passed.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Deletes the file and lets the media scanner drop it from the media store.
     */
    public static void deleteMedia(Context context, String path) {
        // The delete result is ignored, and the scan runs either way.
        FileNameUtils.deleteFile(path);
        scanFile(context, path);
    }

    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour on; 65000 gives "01:05".
     */
    public static String formatTime(int millis) {
        // Integer division drops the leftover milliseconds; e.g. 3725000 gives 3725 s, shown as
        // 1:02:05.
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Below an hour, minutes are zero-padded to two digits.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
