/*
 * Fragment that shows one picture, given as a path at construction, by loading it with Glide into
 * an image view. Views are found through a lazily created id-to-view map. onDestroyView clears
 * this map, so a recreated view hierarchy is searched again instead of returning views from the
 * old one.
 */
package com.brirato.wn;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brirato.wn.base.BaseFragment;

import java.util.HashMap;

public final class CompressPicFragment extends BaseFragment {
    private final String picPath;

    public CompressPicFragment(String pic) {
        picPath = pic;
    }

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.item_compress_pic;
    }

    @Override
    protected void loadData() {
        Glide.with(this).load(picPath).into((ImageView) this.findCachedView(ViewIds.compressPicImage));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        // Returns null while the fragment has no view; an id that is not found is stored as null
        // and looked up again on the next call.
        if ((view = (View) this.viewCache.get(id)) == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
