/*
 * Receiving screen: shows the device's Wi-Fi IPv4 address as a QR code for a sender to scan,
 * starts the shared receive poll thread, and shows incoming file info in a scrolling log.
 * initViews asks for all-files storage access. Once access is held, initWaiting reads the address,
 * draws the QR code, starts the thread, restores any earlier log from TransferState and registers
 * the connectivity receiver. Receive events are handled on the main thread and appended to the
 * same log view. Views are looked up through findCachedViewById, and the screen shares
 * TransferState's static flags with the poll thread.
 */
package com.brirato.wn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.brirato.wn.R;
import com.brirato.wn.ViewIds;
import com.brirato.wn.entity.event.ReceiveFileEvent;
import com.brirato.wn.base.BaseActivity;
import com.brirato.wn.transfer.TransferState;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 等待连接界面
public final class WaitingConnectionActivity extends BaseActivity {

    /**
     * Set in initWaiting before the first refresh; refreshIpAddress does nothing while this is
     * still null.
     */
    private WifiManager wifiManager;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Keeps a second no-Wi-Fi dialog from stacking while one is open; it is cleared when the user
     * dismisses the dialog, so a later zero address can warn again.
     */
    private boolean ipHintShown;
    /**
     * Created on the first lookup and keyed by view id. A view that is not found is cached as
     * null, so the next call looks it up again.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waiting_connection;
    }

    /**
     * Every connectivity change redraws the QR code, so a receiver that joins a network later can
     * still be found. Registered once, though initWaiting runs again on each resume.
     */
    private void registerConnectivityReceiver() {
        if (connectivityReceiver != null) return;
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    refreshIpAddress();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Runs again whenever the permission check passes. The thread start and the receiver
     * registration each guard against a second run, while the QR code is simply redrawn.
     */
    private void initWaiting() {
        wifiManager = getSystemService(WifiManager.class);
        // wifiManager must be assigned first, or refreshIpAddress returns without drawing the QR
        // code.
        refreshIpAddress();
        startServerThread();
        // When transferStatus is 1 and the log is not yet showing, this swaps the waiting panel
        // for the log and fills it with the text TransferState kept, so reopening the screen
        // resumes the log.
        if (TransferState.transferStatus == 1) {
            if (findCachedViewById(ViewIds.sl_waiting_connection).getVisibility() != View.VISIBLE) {
                findCachedViewById(ViewIds.ll_waiting_connection).setVisibility(View.GONE);
                findCachedViewById(ViewIds.sl_waiting_connection).setVisibility(View.VISIBLE);
                ((TextView) findCachedViewById(ViewIds.tv_waiting_connection)).setText(TransferState.log);
                // Posted so the scroll runs after the new text is laid out; scrolling at once
                // would use the old content height.
                findCachedViewById(ViewIds.tv_waiting_connection).post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView) findCachedViewById(ViewIds.sl_waiting_connection)).fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
        registerConnectivityReceiver();
    }

    /**
     * The dialog can only be left through its buttons. Cancel closes this screen, while the other
     * button opens the permission settings page and leaves this screen open.
     */
    private void showPermissionDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setMessage("未授予存储权限，无法进行接收！是否需要去授权？");
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                finish();
            }
        });
        builder.addAction("去授权", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                com.hjq.permissions.XXPermissions.startPermissionActivity(WaitingConnectionActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        });
        builder.show();
    }

    /**
     * The static isReceiving flag allows only one poll thread per process, even if this screen
     * is opened again. The thread is never stopped.
     */
    private void startServerThread() {
        if (TransferState.isReceiving) return;
        TransferState.isReceiving = true;
        new Thread(ConnectionPollTask.instance).start();
    }

    private void refreshIpAddress() {
        if (wifiManager == null) {
            return;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // 获取32位整型IP地址
        int ipAddress = connectionInfo.getIpAddress();
        // 整型IP按小端序存放，最低字节是第一段
        String ipAddrStr = (ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "."
                + (ipAddress >> 24 & 0xff);

        String msg = "WaitingConnection: " + ipAddrStr;
        System.out.println(msg);

        // The QR code holds only the dotted address, drawn at size 800 in the primary colour, and
        // it replaces the previous image on each refresh.
        Bitmap bitmap = com.king.zxing.util.CodeUtils.createQRCode(ipAddrStr, 800, ContextCompat.getColor(this, R.color.colorPrimary));
        ((ImageView) findCachedViewById(ViewIds.iv_waiting_connection_qr)).setImageBitmap(bitmap);

        if (ipAddrStr.equals("0.0.0.0") && !ipHintShown) {
            ipHintShown = true;
            //弹出提示，没有连上wifi
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
            builder.setMessage("请连接发送设备热点或在同一无线网络下，否则无法传输！");
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.addAction("知道了", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    ipHintShown = false;
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Tells the shared transfer state this screen is gone. initViews clears the flag on the
        // next open.
        TransferState.notifyWhenReceived = true;
        super.onDestroy();
        // Unregisters only when registration happened, which needs storage access to have been
        // granted; unregistering a receiver that was never registered would throw.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    protected void initViews() {
        TransferState.notifyWhenReceived = false;
        ((QMUITopBarLayout) findCachedViewById(ViewIds.qtl_waiting_connection)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The banner and ad load before the permission request, so they appear even when access is
        // refused.
        showBannerAd((FrameLayout) findCachedViewById(ViewIds.fl_waiting_container));
        initAd();
        com.hjq.permissions.XXPermissions permissionHelper = com.hjq.permissions.XXPermissions.with(this);
        permissionHelper.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
        // Both the denied path and a partial grant end in the permission dialog; only a full grant
        // starts waiting.
        permissionHelper.request(new com.hjq.permissions.OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                com.hjq.permissions.OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                showPermissionDialog();
            }

            @Override
            public void onGranted(List<String> permissionsGranted, boolean allGranted) {
                if (allGranted) {
                    initWaiting();
                } else {
                    showPermissionDialog();
                }
            }
        });
    }

    /**
     * Rechecks storage access without prompting: if it is held, waiting starts or refreshes;
     * otherwise the permission dialog shows again.
     */
    @Override
    protected void checkPermissionAndLoad() {
        super.checkPermissionAndLoad();
        boolean granted = com.hjq.permissions.XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE");
        if (granted) {
            initWaiting();
        } else {
            showPermissionDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReceiveFileEvent(ReceiveFileEvent e) {
        // The first event swaps the waiting panel for the log and clears it. Once the log is
        // showing, including after initWaiting restored it, later events only append.
        if (findCachedViewById(ViewIds.sl_waiting_connection).getVisibility() != View.VISIBLE) {
            findCachedViewById(ViewIds.ll_waiting_connection).setVisibility(View.GONE);
            findCachedViewById(ViewIds.sl_waiting_connection).setVisibility(View.VISIBLE);
            ((TextView) findCachedViewById(ViewIds.tv_waiting_connection)).setText("");
        }
        ((TextView) findCachedViewById(ViewIds.tv_waiting_connection)).append(e.getInfo());
        findCachedViewById(ViewIds.tv_waiting_connection).post(new Runnable() {
            @Override
            public void run() {
                ((ScrollView) findCachedViewById(ViewIds.sl_waiting_connection)).fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    // 缓存 findViewById 的结果
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
