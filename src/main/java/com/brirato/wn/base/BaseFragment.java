/*
 * Base for pages. onCreateView inflates the subclass layout, onViewCreated calls initViews, and
 * the first onResume after each view creation calls loadData. The dataLoaded flag ties these
 * together: onResume sets it before loading, and onDestroyView clears it, so a page whose view is
 * rebuilt loads again. The loading and tip helpers reuse BaseActivity's dialog builders with the
 * context saved in onAttach.
 */
package com.brirato.wn.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * 页面基类：加载布局并初始化视图；页面首次显示时加载数据一次（视图重建后再次加载）。
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    private QMUITipDialog loadingDialog;
    private boolean dataLoaded;

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    /**
     * Runs once, when the page is first shown.
     */
    protected void loadData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            // Set first, so later resumes, such as returning from another screen, skip loading
            // until the view is destroyed.
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }

    public void showLoading(String message) {
        // Any loading dialog still open is closed first, so only one is shown.
        hideLoading();
        loadingDialog = BaseActivity.createLoading(mContext, message);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showErrorTip(View view, String tip) {
        BaseActivity.showTipDialog(mContext, view, QMUITipDialog.Builder.ICON_TYPE_FAIL, tip);
    }
}
