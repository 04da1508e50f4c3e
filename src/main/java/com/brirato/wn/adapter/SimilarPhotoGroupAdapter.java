/*
 * Lists groups of similar photos. Each row holds a horizontal child SimilarPhotoAdapter and a date
 * taken from the first photo's file modification time. One selection list and one byte total for
 * all groups live here. Child adapters report each toggle through updateSelection, which adjusts
 * both values and forwards the count and total to the group listener.
 */
package com.brirato.wn.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.brirato.wn.R;
import com.brirato.wn.entity.MediaModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SimilarPhotoGroupAdapter extends BaseQuickAdapter<ArrayList<MediaModel>, BaseViewHolder> {
    
    private GroupSelectListener groupSelectListener;
    /**
     * Spans every group, so each child strip is seeded with the whole selection.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    
    private long totalSize = 0;
    
    public SimilarPhotoGroupAdapter(List<ArrayList<MediaModel>> data) {
        super(R.layout.item_similar_photos, data);
    }
    
    public interface GroupSelectListener {
        void onGroupSelectionChanged(int selectedCount, long totalSize);
    }
    
    @Override
    protected void convert(BaseViewHolder holder, ArrayList<MediaModel> item) {
        RecyclerView recycler = holder.getView(R.id.recycler_item);
        // A new child adapter is built on every bind, so it is given this adapter's selection
        // again; a rebound row then shows and toggles its photos as they stand.
        SimilarPhotoAdapter itemAdapter = new SimilarPhotoAdapter(item);
        itemAdapter.selectedItems.addAll(selectedItems);
        itemAdapter.setSelectListener((wasSelected, model) -> updateSelection(wasSelected, model));
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(itemAdapter);
        ((SimpleItemAnimator) recycler.getItemAnimator()).setSupportsChangeAnimations(false);
    
        QMUIAlphaTextView qtvDate = holder.findView(R.id.qtv_item);
        Calendar calendar = Calendar.getInstance();
        // Each group needs at least one photo, because the date comes from get(0).
        calendar.setTimeInMillis(new File(item.get(0).getPath()).lastModified());
        // The pattern prints the month without padding and the day padded to two digits.
        qtvDate.setText(new SimpleDateFormat("yyyy-M-dd", Locale.CHINA).format(calendar.getTime()));
    }
    
    /**
     * For example, selecting photos of 2000 and 500 bytes reports count 2 and total 2500.
     * Deselecting the first then reports count 1 and total 500.
     */
    private void updateSelection(boolean wasSelected, MediaModel model) {
        if (wasSelected) {   // 已经选中了，则需要移除
            selectedItems.remove(model);
            totalSize -= new File(model.getPath()).length();
        } else {
            selectedItems.add(model);
            totalSize += new File(model.getPath()).length();
        }
        if (groupSelectListener != null) {
            groupSelectListener.onGroupSelectionChanged(selectedItems.size(), totalSize);
        }
    }
    
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }
    
    public SimilarPhotoGroupAdapter setGroupSelectListener(GroupSelectListener listener) {
        this.groupSelectListener = listener;
        return this;
    }
}
