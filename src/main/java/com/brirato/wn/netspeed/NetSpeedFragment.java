/*
 * Displays per-second receive and transmit byte deltas, all on the main thread. loadData records
 * baseline totals and schedules the sampler a second later. Each run of the sampler shows the
 * difference from the previous totals, stores the new totals and reposts itself, so the loop
 * continues until onDestroyView removes it. The sampler writes to the TextViews bound in
 * initViews.
 */
package com.brirato.wn.netspeed;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.brirato.wn.R;
import com.brirato.wn.base.BaseFragment;
import com.brirato.wn.util.FileNameUtils;

/**
 * Shows the device's current download and upload speed: the growth of the TrafficStats totals,
 * sampled once a second.
 */
public class NetSpeedFragment extends BaseFragment {

    /**
     * Bound to the main looper, so the sampler runs on the UI thread and may touch the views
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView downloadText;
    private TextView uploadText;
    private long lastRxBytes;
    private long lastTxBytes;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();
            // The growth over roughly one second is shown as a per-second rate; e.g. a total
            // rising from 1,000,000 to 1,524,288 shows 512 KB/s.
            downloadText.setText(FileNameUtils.formatSize(rx - lastRxBytes) + "/s");
            uploadText.setText(FileNameUtils.formatSize(tx - lastTxBytes) + "/s");
            lastRxBytes = rx;
            lastTxBytes = tx;
            // Reposting itself keeps sampling once a second until the callback is removed.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_net_speed;
    }

    @Override
    protected void initViews() {
        downloadText = requireView().findViewById(R.id.tv_download);
        uploadText = requireView().findViewById(R.id.tv_upload);
    }

    @Override
    protected void loadData() {
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastTxBytes = TrafficStats.getTotalTxBytes();
        handler.postDelayed(sampler, 1000);
    }

    @Override
    public void onDestroyView() {
        // Removing the pending sampler ends the self-reposting loop, so it no longer writes to the
        // views of a destroyed layout.
        handler.removeCallbacks(sampler);
        super.onDestroyView();
    }
}
