/*
 * A screenshot grid where each tap toggles an image's selection and keeps a running total of the
 * selected files' sizes. After every change, the listener receives whether all images are
 * selected, the count, and that total. selectAll rebuilds both the list and the total from
 * scratch.
 */
package com.brirato.wn.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirato.wn.R;
import com.brirato.wn.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    
    private ScreenshotSelectListener selectListener;
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    /**
     * The sum of File.length over the selected items. File.length returns 0 for a missing file, so
     * such a file adds nothing.
     */
    private long totalSize = 0;
    public ScreenshotAdapter(List<MediaModel> data) {
        super(R.layout.item_screenshot, data);
        setOnItemClickListener(this);
    }
    
    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        ImageView ivPicture = holder.getView(R.id.iv_item1);
        Glide.with(getContext()).load(item.getPath()).into(ivPicture);
    
        ImageView ivSelect = holder.getView(R.id.iv_item2);
        ivSelect.setImageResource(selectedItems.contains(item) ? R.mipmap.ic_similar_photo_check_t : R.mipmap.ic_similar_photo_check_f);
    }
    
    public void selectAll(boolean select) {
        selectedItems.clear();
        // Reset before recomputing so that repeated calls do not count any file twice.
        totalSize = 0;
        if (select) {
            selectedItems.addAll(getData());
            for (MediaModel model : getData()) {
                totalSize += new File(model.getPath()).length();
            }
        }
        if (selectListener != null) {
            // When the data is empty, even selectAll(false) reports allSelected as true, because 0
            // equals getItemCount.
            selectListener.onSelectionChanged(selectedItems.size() == getItemCount(), selectedItems.size(), totalSize);
        }
        notifyDataSetChanged();
    }
    
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }
    
    public ScreenshotAdapter setSelectListener(ScreenshotSelectListener listener) {
        this.selectListener = listener;
        return this;
    }
    
    public interface ScreenshotSelectListener {
        void onSelectionChanged(boolean allSelected, int selectedCount, long totalSize);
    }
    
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            totalSize -= new File(item.getPath()).length();
            if (selectListener != null) {
                // Deselecting always reports false for allSelected.
                selectListener.onSelectionChanged(false, selectedItems.size(), totalSize);
            }
        } else {
            selectedItems.add(item);
            // For example, picking files of 1000 and 2500 bytes gives a total of 3500.
            totalSize += new File(item.getPath()).length();
            if (selectListener != null) {
                selectListener.onSelectionChanged(selectedItems.size() == getItemCount(), selectedItems.size(), totalSize);
            }
        }
        // Rebinding only this cell is enough to redraw its check icon.
        notifyItemChanged(position);
    }
}
