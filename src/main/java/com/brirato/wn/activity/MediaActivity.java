/*
 * Hosts three tabbed pages for choosing what to send: two PickerFragment pages and one
 * ContactsFragment page. A picker reports its checked items through onMediaPicked, which copies
 * them into TransferState.selectedMedia and launches the scanner screen. A scanned address becomes
 * TransferState.remoteHost, and TransmissionActivity is then started with the send extra. A
 * cancelled or empty scan clears the shared selection again.
 */
package com.brirato.wn.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.brirato.wn.ContactsFragment;
import com.brirato.wn.PickerFragment;
import com.brirato.wn.R;
import com.brirato.wn.adapter.PagerFragmentAdapter;
import com.brirato.wn.base.BaseActivity;
import com.brirato.wn.base.BaseFragment;
import com.brirato.wn.entity.MediaModel;
import com.brirato.wn.transfer.TransferState;

import java.util.ArrayList;
import java.util.List;

/**
 * Send side: pick pictures, videos or contacts. Picked media go to the device whose address is
 * scanned next; contacts are sent by ContactsFragment itself.
 */
public final class MediaActivity extends BaseActivity {

    /**
     * Tab captions by page position. initViews adds the pages in this same order, so the
     * mediator's TITLES[position] lookup names each page correctly.
     */
    private static final String[] TITLES = {"图片", "视频", "联系人"};

    // 扫码结果回调需在创建阶段注册
    private final ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), it -> {
        if (it.getResultCode() == Activity.RESULT_OK && it.getData() != null) {
            String ipAddress = it.getData().getStringExtra("ipAddress");
            if (ipAddress != null && ipAddress.length() != 0) {
                TransferState.remoteHost = ipAddress;
                Intent intent = new Intent(this, TransmissionActivity.class);
                intent.putExtra("send", true);
                startActivity(intent);
                // Finishing drops this screen, so backing out of the progress screen does not
                // return to the picker.
                finish();
                return;
            }
        }
        // no address scanned: nothing is being sent
        TransferState.selectedMedia.clear();
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media;
    }

    @Override
    protected void initViews() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(PickerFragment.Companion.newInstance(TITLES[0], 1));
        fragments.add(PickerFragment.Companion.newInstance(TITLES[1], 2));
        fragments.add(ContactsFragment.Companion.newInstance(TITLES[2]));
        ViewPager2 pager = findViewById(R.id.vp2_media);
        pager.setAdapter(new PagerFragmentAdapter(this, fragments));
        new TabLayoutMediator((TabLayout) findViewById(R.id.tab_media), pager, (tab, position) -> tab.setText(TITLES[position])).attach();
    }

    /**
     * Called by PickerFragment with its checked items; the list is copied, then the receiver's QR
     * code is scanned.
     */
    public void onMediaPicked(int type, List<MediaModel> list) {
        // Clearing first replaces any earlier selection instead of appending to it. addAll copies
        // the items into the shared list, so later changes to the fragment's own list do not
        // change what is sent.
        TransferState.selectedMedia.clear();
        TransferState.selectedMedia.addAll(list);
        scanLauncher.launch(new Intent(this, ScanActivity.class));
    }
}
