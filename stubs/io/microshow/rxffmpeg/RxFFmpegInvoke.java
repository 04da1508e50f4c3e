/* Stand-in for RxFFmpeg's invoker: runs the host's ffmpeg / ffprobe (from PATH, or the system
   properties "rxffmpeg.ffmpeg" / "rxffmpeg.ffprobe") and reports ffmpeg's progress, read from the
   "Duration:" and "time=" of its log, as percent of the input. */
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

/**
 * Each subscription to runCommandRxJava starts a new ffmpeg process, reads its stderr one
 * character at a time, splits it into lines at CR or LF, and emits progress items. An exit code of
 * 0 completes the stream, and any other exit code fails it. Disposing the stream destroys the
 * process. Unlike RxFFmpeg's in-process native run, this stub gives no separate cancel signal.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs the command (its first word is "ffmpeg") on an io thread; results come on the main thread. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.create(new FlowableOnSubscribe<RxFFmpegProgress>() {
            @Override
            public void subscribe(FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
                List<String> args = new ArrayList<>(Arrays.asList(command));
                args.set(0, System.getProperty("rxffmpeg.ffmpeg", "ffmpeg"));
                // Inserted straight after the program name, -nostdin keeps ffmpeg from reading the
                // stdin pipe that ProcessBuilder opens for it.
                args.add(1, "-nostdin");
                final Process process = new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        process.destroy();
                    }
                });
                Reader log = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8);
                StringBuilder line = new StringBuilder();
                String lastLine = "";
                long duration = 0;
                int c;
                try {
                    while ((c = log.read()) != -1) {
                        if (c != '\r' && c != '\n') {
                            line.append((char) c);
                            continue;
                        }
                        if (line.length() == 0) {
                            continue;
                        }
                        lastLine = line.toString();
                        line.setLength(0);
                        if (duration == 0) {
                            duration = micros(lastLine, "Duration: ");
                        }
                        long time = micros(lastLine, "time=");
                        if (time > 0 && duration > 0) {
                            // Progress appears only once a Duration has been parsed. For example,
                            // Duration 00:01:40.00 is 100,000,000 microseconds, and
                            // time=00:00:25.00 is 25,000,000, which gives 25,000,000 * 100 /
                            // 100,000,000 = 25 percent.
                            emitter.onNext(new RxFFmpegProgress(RxFFmpegSubscriber.STATE_PROGRESS, (int) Math.min(100, time * 100 / duration), time));
                        }
                    }
                } catch (IOException e) {
                    // the log is closed when dispose() kills ffmpeg
                    lastLine = e.getMessage();
                }
                int exitCode;
                try {
                    exitCode = process.waitFor();
                } catch (InterruptedException e) {
                    // dispose() interrupts this thread: nobody listens any more
                    return;
                }
                if (exitCode == 0) {
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(new Exception(lastLine));
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
    }

    /** ffprobe's streams and format of the file as "key=value" lines (the format's last), or null. */
    public String getMediaInfo(String filePath) {
        try {
            Process process = new ProcessBuilder(System.getProperty("rxffmpeg.ffprobe", "ffprobe"), "-v", "error",
                    "-show_streams", "-show_format", "-of", "default=noprint_wrappers=1", filePath)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String info = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return process.waitFor() == 0 ? info : null;
        } catch (Exception e) {
            return null;
        }
    }

    // "HH:MM:SS.xx" after the key, in microseconds; 0 when absent
    private static long micros(String line, String key) {
        int start = line.indexOf(key);
        if (start < 0) {
            return 0;
        }
        start += key.length();
        int end = start;
        while (end < line.length() && "0123456789:.".indexOf(line.charAt(end)) >= 0) {
            end++;
        }
        String[] hms = line.substring(start, end).split(":");
        if (hms.length != 3) {
            return 0;
        }
        return (long) ((Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Double.parseDouble(hms[2])) * 1000000);
    }
}
