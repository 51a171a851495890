/*
 * Gives list fragments shared lazy loading, a way to end pull-to-refresh or load-more, and a
 * loading dialog. Subclasses implement onLazyLoad, which runs only when the fragment is both
 * visible by its user visible hint and past onActivityCreated. The first such call passes true and
 * later ones pass false. Subclasses register their refresh layout through setRefreshLayout so that
 * finishBaseLayout can end whichever gesture is running.
 */
package com.welmebex.sdk.integrations.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenretix.sdk.wepay.ui.view.dialog.LoadingDialog;
import com.welmebex.sdk.integrations.other.refreshLayout.IntegrationTwinklingRefreshLayout;

/**
 * fragment基类，用于封装一些公共代码。
 */
abstract public class IntegrationBaseFragment extends Fragment {

    /** 下拉刷新 和 加载更多的 view */
    public IntegrationTwinklingRefreshLayout refreshLayout;

    /** 是否已初始化完Layout */
    public boolean isPrepared;

    /** 是否懒加载过了 */
    public boolean isFragmentLazy;

    /** 网络加载中 */
    public LoadingDialog mDialog = null;

    /**
     * 设置上拉,下拉的控件。 如果需要使用上下拉的 Feature 则调用此方法设置。
     *
     * @param refreshLayout 刷新与加载更多控件。
     */
    public void setRefreshLayout(IntegrationTwinklingRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * 当 Fragment 可见性变化时回调。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before or after the view is ready, and lazyLoad checks both flags,
        // so a call made while not yet prepared does nothing.
        lazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog exists only from onCreate on; show and hide calls made before that find it
        // null and do nothing.
        mDialog = new LoadingDialog(getContext());
    }


    /**
     * 当 Fragment 被创建完成回调
     */
    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set here, after onViewCreated has run, so onLazyLoad can rely on the views
        // that subclasses set up there.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * 懒加载具体实现
     */
    private void lazyLoad() {
        if (getUserVisibleHint() && isPrepared && !isFragmentLazy) {
            isFragmentLazy = true;
            onLazyLoad(true);
        } else if (getUserVisibleHint() && isPrepared && isFragmentLazy) {
            onLazyLoad(false);
        }
    }

    /**
     * lazy, 执行数据加载。
     * @param isFirstLoad 是否第一次 lazy 加载，防止多次。
     */
    abstract public void onLazyLoad(boolean isFirstLoad);

    /**
     * 结束刷新或加载更多。
     */
    public void finishBaseLayout(){

        if (refreshLayout == null) return;

        // Only one state is finished per call; if both flags were set, refreshing is the one
        // ended.
        if (refreshLayout.isRefreshing){
            finishBaseRefresh();
        }else if (refreshLayout.isLoadingMore){
            finishBaseLoadMore();
        }
    }

    private void finishBaseRefresh(){
        refreshLayout.finishRefreshing();
    }

    private void finishBaseLoadMore(){
        refreshLayout.finishLoadmore();
    }

    /**
     * 隐藏加载中。
     */
    public void hideLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 显示加载中。
     */
    public void showLoadingDialog() {
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

}
