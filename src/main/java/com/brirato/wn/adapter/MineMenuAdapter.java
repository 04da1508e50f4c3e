/*
 * A menu list whose row labels come from a parallel itemNames array indexed by adapter position,
 * not from the Integer items.
 */
package com.brirato.wn.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brirato.wn.R;

import java.util.List;

public class MineMenuAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    
    private String[] itemNames;
    
    public MineMenuAdapter(List<Integer> data) {
        super(R.layout.item_mine, data);
    }
    
    public MineMenuAdapter(List<Integer> data, String[] itemNames) {
        super(R.layout.item_mine, data);
        this.itemNames = itemNames;
    }
    
  
    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
    }
    
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super runs first so the base binding completes, and then the label is set. This needs
        // itemNames to hold an entry for each position, which only the two-argument constructor
        // supplies.
        super.onBindViewHolder(holder, position);
    
        holder.setText(R.id.tv_item, itemNames[position]);
    }
}
