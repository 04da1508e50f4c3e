package com.brirato.wn.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.brirato.wn.R;
import com.brirato.wn.adapter.TransmissionAdapter;
import com.brirato.wn.base.BaseActivity;
import com.brirato.wn.entity.event.SendFileEvent;
import com.brirato.wn.entity.event.TransmissionType;
import com.brirato.wn.transfer.TransferState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the progress of TransferState.selectedMedia. Started with the "send" extra it also starts
 * the transfer; otherwise it watches one already running.
 */
public final class TransmissionActivity extends BaseActivity {

    private TransmissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not again when the screen is recreated.
        if (savedInstanceState == null && getIntent().getBooleanExtra("send", false)) {
            // Started after super.onCreate, which registers this screen for events and creates the
            // adapter in initViews. The first progress events therefore find both. sendFiles runs
            // off the main thread, and its events are handled on the main thread below.
            new Thread(TransferState::sendFiles).start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transmission;
    }

    @Override
    protected void initViews() {
        // The screen is shown, so the result is reported here rather than by a toast.
        TransferState.notifyWhenSent = false;
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("发送文件");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        adapter = new TransmissionAdapter();
        RecyclerView recyclerView = findViewById(R.id.rv_transmission);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Sending goes on without this screen; TransferState toasts the result.
        TransferState.notifyWhenSent = true;
        super.onDestroy();
    }

    /**
     * An event with an index refreshes that row; one without ends the whole transfer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendFileEvent(SendFileEvent e) {
        // A non-negative index is a row position in the adapter.
        if (e.getIndex() >= 0) {
            adapter.notifyItemChanged(e.getIndex());
            return;
        }
        // TransferState empties the list right after this event.
        adapter.notifyDataSetChanged();
        // Not cancelable, so the only way out is the button, which also closes the screen.
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(e.getType() == TransmissionType.SUCCESS ? "发送完成~" : "发送失败！请检查两台设备是否在同一网络下！")
                .addAction("知道了", (dialog, index) -> {
                    dialog.dismiss();
                    finish();
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }
}
