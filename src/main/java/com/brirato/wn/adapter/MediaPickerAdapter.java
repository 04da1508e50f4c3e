/*
 * A grid of pickable media where a tap toggles an item in selectedItems, up to maxCount. A radio
 * button in each cell mirrors that list. convert reads the selection on each bind, and onItemClick
 * changes it and then rebinds only the tapped cell. Cells whose flag is not 0 also show a
 * duration.
 */
package com.brirato.wn.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.brirato.wn.R;
import com.brirato.wn.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    /**
     * The upper bound on selected items, fixed at construction; with 0, no item can ever be added.
     */
    private final int maxCount;
    public MediaPickerAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }
    
    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 qiv2Img = holder.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item.getPath()).into(qiv2Img);
    
        RadioButton rbSelect = holder.getView(R.id.rb_item);
        rbSelect.clearFocus();
        // The checked state is recomputed from selectedItems on every bind, so a recycled cell
        // never keeps the previous item's check.
        rbSelect.setChecked(selectedItems.contains(item));
        
        TextView tvDuration = holder.getView(R.id.tv_item);
        if (item.getFlag() == 0) {
            tvDuration.setVisibility(View.GONE);
        } else {
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(item.getDuration());
        }
    }
    
    /**
     * The live list, in the order the items were tapped.
     */
    public ArrayList<MediaModel> getSelectedMedia() {
        return selectedItems;
    }
    
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            // A full selection blocks adding but not removing. With maxCount 9 and 9 chosen,
            // tapping a chosen item still deselects it, while tapping a new one shows the limit
            // dialog. The dialog's wording depends on whether the item's flag is 0.
            if (selectedItems.size() < maxCount) {
                selectedItems.add(item);
            } else {
                String suffix = item.getFlag() == 0 ? "张图片" : "个视频";
                new QMUIDialog.MessageDialogBuilder(getContext())
                        .setMessage("最多" + maxCount + suffix + "！")
                        .addAction("确定", (dialog, index) -> dialog.dismiss())
                        .show();
                // Returns before notifyItemChanged because the selection did not change.
                return;
            }
        }
        notifyItemChanged(position);
    }
    
}
