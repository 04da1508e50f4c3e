package com.brirato.wn.entity;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

/**
 * 媒体文件信息，由 RxFFmpeg 读出。bitRate 单位为 kb/s，读不到时为 0。
 */
public class RxFFmpegMediaInfo {
    private final String path;
    private final String info;
    private int bitRate;

    public RxFFmpegMediaInfo(String path) {
        this.path = path;
        info = RxFFmpegInvoke.getInstance().getMediaInfo(path);
        if (info == null) {
            return;
        }
        // The streams come first and the whole file's format last, so its bit rate wins.
        for (String line : info.split("\n")) {
            if (line.matches("bit_rate=\\d+")) {
                // Skips "bit_rate=" (9 chars) and turns b/s into kb/s: bit_rate=1411200 gives
                // 1411. A line like bit_rate=N/A does not match.
                bitRate = (int) (Long.parseLong(line.substring(9)) / 1000);
            }
        }
    }

    public int getBitRate() {
        return bitRate;
    }

    public void print() {
        System.out.println("media info of " + path + ":\n" + info);
    }
}
