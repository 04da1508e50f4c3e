/*
 * A horizontal strip of the photos in one group. A tap flips a photo's selection, redraws its
 * check icon, and passes the listener the photo and its state before the click. selectedItems is
 * package-visible so the group adapter can prefill it with photos already chosen before the strip
 * is attached.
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

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    
    private SimilarPhotoSelectListener selectListener;
    /**
     * Package-private so SimilarPhotoGroupAdapter can add to it directly. contains relies on
     * MediaModel equality.
     */
    final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    
     public SimilarPhotoAdapter(List<MediaModel> data) {
        super(R.layout.item_similar_photo, data);
        setOnItemClickListener(this);
    }
    
    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        ImageView ivPicture = holder.getView(R.id.iv_item1);
        ImageView ivSelect = holder.getView(R.id.iv_item2);
        Glide.with(getContext()).load(item.getPath()).into(ivPicture);
        ivSelect.setImageResource(selectedItems.contains(item) ? R.mipmap.ic_similar_photo_check_t : R.mipmap.ic_similar_photo_check_f);
    }
    
    public SimilarPhotoAdapter setSelectListener(SimilarPhotoSelectListener listener) {
        this.selectListener = listener;
        return this;
    }
    
    public interface SimilarPhotoSelectListener {
        // wasSelected is true when the item was selected before the click and has now been deselected
        void onItemSelected(boolean wasSelected, MediaModel model);
    }
    
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            if (selectListener != null) {
                // Passes true because the item was in the list before this click.
                selectListener.onItemSelected(true, item);
            }
        } else {
            selectedItems.add(item);
            if (selectListener != null) {
                // Passes false because the item has just been added.
                selectListener.onItemSelected(false, item);
            }
        }
        notifyItemChanged(position);
    }
}
