package com.brirato.wn.activity;

import com.brirato.wn.transfer.TransferState;

final class ConnectionPollTask implements Runnable {

    /**
     * A single shared instance. startServerThread runs it at most once per process.
     */
    public static final ConnectionPollTask instance = new ConnectionPollTask();

    @Override
    public void run() {
        // Loops forever with no exit. Any waiting or pacing is left to receiveFiles.
        while (true) {
            TransferState.receiveFiles();
        }
    }

}
