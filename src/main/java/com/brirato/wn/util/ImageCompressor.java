/*
 * Decodes a picture file, scales it by a factor and writes it to outPath in the given format and
 * quality, reporting success as a boolean.
 */
package com.brirato.wn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * 图片压缩：按比例缩放后以指定格式和质量写出
 */
public class ImageCompressor {

    /**
     * Returns false when the picture cannot be read or the output cannot be written.
     */
    public static boolean compress(String srcPath, float scale, Bitmap.CompressFormat format, int quality, String outPath) {
        Bitmap source = BitmapFactory.decodeFile(srcPath);
        if (source == null) {
            return false;
        }
        // Each side is rounded and kept at least 1 pixel, because createScaledBitmap rejects a
        // zero size; e.g. 3000 x 2000 at scale 0.25 gives 750 x 500.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            return scaled.compress(format, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both bitmaps are recycled whether the write succeeded, returned false or threw.
            scaled.recycle();
            source.recycle();
        }
    }
}
