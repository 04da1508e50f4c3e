/*
 * Shows each media item queued for transfer with a thumbnail, a status label, a progress bar, the
 * transferred size and the total size. Status comes from TransferState.transmissionStatuses at the
 * item's position, and no status means the transfer has not started. Rows change on screen only
 * when the caller notifies the adapter after updating that shared state.
 */
package com.brirato.wn.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.brirato.wn.R;
import com.brirato.wn.entity.MediaModel;
import com.brirato.wn.entity.TransmissionStatusModel;
import com.brirato.wn.util.FileNameUtils;
import com.brirato.wn.transfer.TransferState;

/**
 * Backed directly by the shared TransferState.selectedMedia list, so changes made there appear in
 * this list.
 */
public class TransmissionAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    
     public TransmissionAdapter() {
        super(R.layout.item_transmission_media, TransferState.selectedMedia);
    }
    
    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 qiv2Img = holder.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item.getPath()).into(qiv2Img);
        ProgressBar progressBar = holder.getView(R.id.pb_item);
        // The bar's maximum is getSizeV cast to int, so status progress must use the same unit for
        // the bar to fill.
        progressBar.setMax((int) item.getSizeV());
        TextView tvAction = holder.getView(R.id.tv_item1);
        TextView tvTransferSize = holder.getView(R.id.tv_item2);
        // Statuses are looked up by position, so TransferState.transmissionStatuses must use the same
        // indexes as selectedMedia.
        TransmissionStatusModel transmissionStatus = TransferState.transmissionStatuses.get(getItemPosition(item));
        if (transmissionStatus != null) {
            switch (transmissionStatus.getType()) {
                // SENDING and PROGRESS share one label and show partial progress on the bar and as
                // a formatted size.
                case SENDING:
                case PROGRESS:
                    tvAction.setText(R.string.transmission2);
                    progressBar.setProgress(transmissionStatus.getProgress());
                    tvTransferSize.setText(FileNameUtils.formatSize(transmissionStatus.getProgress()));
                    break;
                case SUCCESS:
                    tvAction.setText(R.string.transmission3);
                    // Success fills the bar whatever progress was last reported, and shows the
                    // item's full size.
                    progressBar.setProgress(progressBar.getMax());
                    tvTransferSize.setText(item.getSize());
                    break;
                // Any other status type keeps the last progress but uses its own label.
                default:
                    tvAction.setText(R.string.transmission4);
                    progressBar.setProgress(transmissionStatus.getProgress());
                    tvTransferSize.setText(FileNameUtils.formatSize(transmissionStatus.getProgress()));
                    break;
            }
        } else {
            // With no status, the row shows the not-started label, an empty bar and a zero size.
            tvAction.setText(R.string.transmission1);
            progressBar.setProgress(0);
            tvTransferSize.setText(R.string._0kb);
        }
        holder.setText(R.id.tv_item3, item.getSize());
    
        TextView tvDuration = holder.getView(R.id.tv_item4);
        // Only items whose flag is 2 show a duration.
        if (item.getFlag() == 2) {
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(item.getDuration());
        } else {
            tvDuration.setVisibility(View.GONE);
        }
    }
    
}
