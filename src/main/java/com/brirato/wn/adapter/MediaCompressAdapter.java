/*
 * Shows video thumbnails with their durations, plus a progress label on the row last passed to
 * updateProgress. Only one position and one progress value are kept, so the label always reflects
 * the most recent call.
 */
package com.brirato.wn.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.brirato.wn.R;
import com.brirato.wn.entity.MediaModel;

import java.util.List;

public class MediaCompressAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    
    /**
     * Starts as NO_POSITION, so no row shows a label until the first update arrives.
     */
    private int compressingPosition = RecyclerView.NO_POSITION;
    private int progress;
    
    public MediaCompressAdapter(List<MediaModel> data) {
        super(R.layout.item_compress_vid, data);
    }
    
    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 qiv2Img = holder.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item.getPath()).into(qiv2Img);
        holder.setText(R.id.tv_item1, item.getDuration());
        int position = getItemPosition(item);
        TextView tvProgress = holder.getView(R.id.tv_item2);
        if (position == compressingPosition) {
            tvProgress.setVisibility(View.VISIBLE);
            // 100 and -100 are end states with their own fixed text. Any other value, for example
            // 42, is shown as a percentage ending in "42%".
            tvProgress.setText(progress == 100 ? "压缩完成~" : progress == -100 ? "压缩失败！" : "压缩中 " + progress + "%");
        } else {
            tvProgress.setVisibility(View.GONE);
        }
    }
    
    /**
     * Called once per progress step. It stores the position and value, then rebinds only that row
     * so convert redraws its label.
     */
    public void updateProgress(int position, int progress) {
        this.compressingPosition = position;
        this.progress = progress;
        notifyItemChanged(position);
    }
    
}
