/*
 * Lists large files by name and size, with a check button on each row and a row tap that opens a
 * bottom sheet showing the file's name and full path. Selection lives only in selectedItems, and
 * convert reads it to pick each check icon, so selectAll rebinds the whole list to match. After
 * each single toggle, the optional listener hears whether every row is now selected.
 */
package com.brirato.wn.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.brirato.wn.R;
import com.brirato.wn.entity.LargeFileModel;

import java.util.ArrayList;
import java.util.List;

public class LargeFileAdapter extends BaseQuickAdapter<LargeFileModel, BaseViewHolder> implements OnItemClickListener {
    
    private LargeFileSelectListener selectListener;
    /**
     * Membership is tested with contains and remove, so LargeFileModel equality decides which rows
     * count as selected, and a selected row stays selected across rebinds.
     */
    private final ArrayList<LargeFileModel> selectedItems = new ArrayList<>();
    
    public LargeFileAdapter(List<LargeFileModel> data) {
        super(R.layout.item_large_file, data);
        // Registers this adapter as its own handler, so row clicks arrive in onItemClick.
        setOnItemClickListener(this);
    }
    
    @Override
    protected void convert(BaseViewHolder holder, LargeFileModel item) {
        holder.setText(R.id.tv_item1, item.getName());
        holder.setText(R.id.tv_item2, item.getSize());
        QMUIAlphaImageButton qibCheck = holder.getView(R.id.qib_item);
        qibCheck.setImageResource(selectedItems.contains(item) ? R.mipmap.ic_large_file_check_t : R.mipmap.ic_large_file_check_f);
        // The handler is set again on every bind, so a recycled view toggles the item it now
        // shows, not the one it showed before.
        qibCheck.setOnClickListener(v -> toggleSelection(item, qibCheck, v));
    }
    
    /**
     * Changes the icon in place instead of rebinding the row. Deselecting always reports false,
     * since at least one row is now off. Selecting reports true only when the count reaches
     * getItemCount, for example the third pick out of 3 rows.
     */
    private void toggleSelection(LargeFileModel item, QMUIAlphaImageButton qibCheck, View v) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            qibCheck.setImageResource(R.mipmap.ic_large_file_check_f);
            if (selectListener != null) {
                selectListener.onSelectionChanged(false);
            }
        } else {
            selectedItems.add(item);
            qibCheck.setImageResource(R.mipmap.ic_large_file_check_t);
            if (selectListener != null) {
                selectListener.onSelectionChanged(selectedItems.size() == getItemCount());
            }
        }
    }
    
    /**
     * Replaces the selection wholesale and redraws every row; this path does not call
     * selectListener.
     */
    public void selectAll(boolean select) {
        selectedItems.clear();
        if (select) {
            selectedItems.addAll(getData());
        }
        notifyDataSetChanged();
    }
    
    /**
     * Returns the live list rather than a copy, so a caller's changes show up on the next bind.
     */
    public ArrayList<LargeFileModel> getSelectedItems() {
        return selectedItems;
    }
    
    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public LargeFileAdapter setSelectListener(LargeFileSelectListener listener) {
        this.selectListener = listener;
        return this;
    }
    
    public interface LargeFileSelectListener {
        void onSelectionChanged(boolean isAllSelected);
    }
    
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        LargeFileModel item = getItem(position);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.CustomDialog);
        bottomSheetDialog.setContentView(R.layout.dialog_large_file);
        TextView tvName = bottomSheetDialog.findViewById(R.id.tv_name);
        if (tvName != null) {
            tvName.setText(item.getName());
        }
        TextView tvPath = bottomSheetDialog.findViewById(R.id.tv_path);
        if (tvPath != null) {
            tvPath.setText("路径：\n");
            tvPath.append(item.getPath());
        }
        TextView tvKnow = bottomSheetDialog.findViewById(R.id.tv_know);
        if (tvKnow != null) {
            tvKnow.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
            });
        }
        bottomSheetDialog.show();
    }
}
