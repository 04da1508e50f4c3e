/*
 * Feeds ViewPager2 from a fixed list of fragments: one page per entry, in list order.
 */
package com.brirato.wn.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.brirato.wn.base.BaseFragment;

import java.util.ArrayList;

public class PagerFragmentAdapter extends FragmentStateAdapter {
    
    private final ArrayList<BaseFragment> fragments;
    
    public PagerFragmentAdapter(FragmentActivity activity, ArrayList<BaseFragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }
    
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance for this position rather than building a new fragment.
        return fragments.get(position);
    }
    
    @Override
    public int getItemCount() {
        return fragments.size();
    }
    
}
