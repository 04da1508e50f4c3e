package com.brirato.wn.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * 文件名、目录和大小的工具方法
 */
public class FileNameUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Returns true when the directory exists afterwards.
     */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // Check first, since mkdirs returns false for a directory that already exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * A new unique name without extension, e.g. for a compressed copy.
     */
    public static String generateFileName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Bytes as text with at most two decimals, e.g. 6291456 gives "6 MB".
     */
    public static String formatSize(long size) {
        double value = size;
        int unit = 0;
        // Stops at TB. Sizes below 1024, negative ones included, stay in B.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // #.## drops trailing zeros: 1536 gives "1.5 KB".
        return new DecimalFormat("#.##").format(value) + " " + UNITS[unit];
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
