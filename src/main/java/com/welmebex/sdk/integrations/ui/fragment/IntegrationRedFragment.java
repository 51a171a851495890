/*
 * Shows a paged list of red bill records for one direction and query month, with pull-to-refresh,
 * load-more and per-item deletion. The refresh listener calls refreshOrLoadMoreTransPageData,
 * which sets pageIndex and calls netRequestPageData, and parseRequestData puts each result into
 * redList, the list shared with redAdapter. Deletion goes from the adapter callback through a
 * confirm alert to removePositionItem, whose success path removes the row and calls the host's
 * requestNetWork. A month change reloads at once when visible, or through isRequestData on the
 * next lazy load. The host must be IntegrationRedDetailsActivity, since several steps cast
 * getActivity() to it.
 */
package com.welmebex.sdk.integrations.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.wepay.net.client.RetrofitClient;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.api.IntegrationRequestApi;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;
import com.welmebex.sdk.integrations.net.bean.IntegrationRequestBean;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans;
import com.welmebex.sdk.integrations.net.rxjava.FailedFlowable;
import com.welmebex.sdk.integrations.other.refreshLayout.Footer.LoadingView;
import com.welmebex.sdk.integrations.other.refreshLayout.IntegrationTwinklingRefreshLayout;
import com.welmebex.sdk.integrations.other.refreshLayout.header.SinaRefreshView;
import com.welmebex.sdk.integrations.ui.activity.IntegrationRedDetailsActivity;
import com.welmebex.sdk.integrations.ui.adapter.IntegrationRedAdapter;
import com.welmebex.sdk.integrations.ui.other.IntegrationAlertInterface;
import com.welmebex.sdk.integrations.ui.other.IntegrationRedInterface;
import com.welmebex.sdk.integrations.ui.view.IntegrationDeleteAlert;
import com.welmebex.sdk.integrations.utlis.IntegrationToastUtil;
import com.welmebex.sdk.integrations.utlis.IntegrationValidateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import galdalin.sdk.integrations.RefreshListener;

public class IntegrationRedFragment extends IntegrationBaseFragment {

    /** 分页 */
    public int pageIndex;
    /**
     * Sent as a string, so each page asks for 20 records.
     */
    public String pageSize = "20";

    /** 不可见时是否待请求数据 */
    public boolean isRequestData = false;

    /**
     * Hides the base class field of the same name; both end up holding the same view once
     * initRefreshLayout runs.
     */
    public IntegrationTwinklingRefreshLayout refreshLayout;

    public IntegrationRedAdapter redAdapter;

    public static final String ARG_DIRECTION = "direction";
    public static final String ARG_QUERY_MONTH = "queryMonth";

    public String direction;
    public String queryMonth;
    /** Page requests in flight, disposed when the fragment is destroyed. */
    public final CompositeDisposable pageRequests = new CompositeDisposable();

    /**
     * Backing list handed to redAdapter; it is only changed in place and never reassigned, so the
     * adapter keeps reading the same list.
     */
    public final ArrayList<IntegrationResponseBeans.TradeRedBill> redList = new ArrayList<>(0);

    /**
     * The values go into the arguments bundle, which Android keeps when it recreates the fragment,
     * and onCreate reads them back from there.
     */
    public static IntegrationRedFragment newInstance(String direction, String queryMonth) {
        IntegrationRedFragment fragment = new IntegrationRedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DIRECTION, direction);
        args.putString(ARG_QUERY_MONTH, queryMonth);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            direction = getArguments().getString(ARG_DIRECTION);
            queryMonth = getArguments().getString(ARG_QUERY_MONTH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integration_red, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passes the host to the wallet pay object; the cast means the host must be an
        // IntegrationRedDetailsActivity.
        IntegrationConfigSingleton.getInstance().getWalletPay().init((IntegrationRedDetailsActivity) getActivity());

        initOrderView();
    }

    @Override
    public void onLazyLoad(boolean isFirstLoad) {
        // The first visible load always refreshes; later ones refresh only when changeQueryMonth
        // left a request pending. Example: the month changes while hidden, which sets
        // isRequestData, and the next time the fragment is shown this calls autoRefresh and clears
        // the flag.
        if (isFirstLoad || isRequestData) {
            refreshLayout.autoRefresh();
        }
        isRequestData = false;
    }

    /**
     * 网络请求分页数据。
     *
     * @param isDown 是否是加载更多。
     */
    private void refreshOrLoadMoreTransPageData(boolean isDown) {

        //如果是刷新，页数置 1 ，加载更多，页数 + 1
        if (isDown) pageIndex += 1;
        else pageIndex = 1;

        // Example: pageIndex starts at 0, a refresh sends page 1, and two load-mores after it send
        // pages 2 and 3.
        netRequestPageData(isDown);
    }

    /**
     * 初始化refreshLayout。
     */
    private void initRefreshLayout() {

        refreshLayout = getView().findViewById(R.id.integration_red_record_refresh);
        SinaRefreshView headerView = new SinaRefreshView(getContext(), null);
        headerView.setArrowResource(R.mipmap.integration_fresh_arrow);
        headerView.setTextColor(getResources().getColor(R.color.home_sep_red));
        refreshLayout.setHeaderView(headerView);
        LoadingView bottomView = new LoadingView(getContext(), null);
        refreshLayout.setBottomView(bottomView);
        // Registers the layout with the base class so that finishBaseLayout can end the refresh or
        // load-more when a page arrives.
        setRefreshLayout(refreshLayout);

        refreshLayout.setOnRefreshListener(new RefreshListener() {

            @Override
            public void onRefresh( IntegrationTwinklingRefreshLayout refreshLayout) {
                refreshOrLoadMoreTransPageData(false);
            }

            @Override
            public void onLoadMore( IntegrationTwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                refreshOrLoadMoreTransPageData(true);
            }
        });
    }

    /**
     * 初始化交易列表
     */
    private void initOrderView() {

        RecyclerView recyclerView = getView().findViewById(R.id.integration_red_record_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reports the tapped position; the record at that position is read only after
        // the user confirms the alert.
        redAdapter = new IntegrationRedAdapter(getContext(), redList, new IntegrationRedInterface() {

            @Override
            public void deleteAnItem(int position) {
                deleteTransItem(position);
            }

        });
        recyclerView.setAdapter(redAdapter);

        initRefreshLayout();
    }

    /**
     * 删除交易记录点击事件
     *
     * @param position 具体位置。
     */
    public void deleteTransItem(final int position) {

        IntegrationDeleteAlert.show(getContext(), "是否删除该记录？", new IntegrationAlertInterface() {

            @Override
            public void confirmAlert() {
                removePositionItem(position);
            }
        });
    }

    /**
     * 解析网络的数据。
     *
     * @param isDown 是否是加载更多。
     * @param result 结果体。
     */
    private void parseRequestData(boolean isDown, IntegrationResponseBeans.TradeRedBillResult result) {
        if (isDown) {
            // Example: with 20 rows shown and 20 new records, the new rows are reported as
            // inserted starting at position 20, covering positions 20 to 39.
            int beginSize = redList.size() ;
            // A missing or empty page leaves the list unchanged and only shows the end-of-list
            // toast.
            if (result.getRecords() == null || result.getRecords().size() <= 0) {
                IntegrationToastUtil.showToast(getContext(),"亲，到底了呀！！！");
            } else {
                redList.addAll(result.getRecords());
                redAdapter.notifyItemRangeInserted(beginSize, result.getRecords().size());
            }
        } else {

            // A refresh replaces every row; with no records the list ends up empty and the adapter
            // is told to redraw everything.
            redList.clear();
            if (result.getRecords() != null && result.getRecords().size() > 0) {
                redList.addAll(result.getRecords());
            }

            redAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据时间。
     *
     * @param dateStr 时间
     */
    public void changeQueryMonth(String dateStr) {
        queryMonth = dateStr;

        // A hidden fragment defers the reload until onLazyLoad runs the next time it becomes
        // visible.
        if (getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        } else {
            isRequestData = true;
        }
    }

    /**
     * 删除记录
     *
     * @param position 删除的位置
     */
    private void removePositionItem(final int position) {

        showLoadingDialog();
        // The record is captured now so the response can be matched by its id, even if the list
        // changes while the request runs.
        final IntegrationResponseBeans.TradeRedBill bill = redList.get(position);

        // Each request is sent with a fresh id from IntegrationValidateUtil.
        String requestId = IntegrationValidateUtil.createRequestId();

        RetrofitClient.Companion.getInstance().create(getContext(), IntegrationRequestApi.class)
                .tradeRecordDelete(new IntegrationRequestBean.TradeRecordDelete(requestId, bill.getTradeRecordId(), true) )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<IntegrationResponseBeans.TradeRecordDeleteResult>() {
                            @Override
                            public void accept(IntegrationResponseBeans.TradeRecordDeleteResult result) throws Exception {
                                hideLoadingDialog();
                                // The deletion counts only when the server lists this record's id
                                // among the successful ones; otherwise the row stays and a failure
                                // toast is shown.
                                if (result.getSuccessRecordIds().contains(bill.getTradeRecordId())) {
                                    // The position is looked up again because a refresh may have
                                    // replaced redList while the delete request ran.
                                    deleteItemSuccessPostRefresh(redList.indexOf(bill));
                                } else {
                                    IntegrationToastUtil.showToast(getContext(),"交易记录删除失败");
                                }
                            }
                        },
                        new FailedFlowable((IntegrationRedDetailsActivity) getActivity(), IntegrationRedFragment.this)
                );

    }

    /**
     * 删除一行成功后，页面的刷新。
     *
     * @param position 删除的位置。
     */
    private void deleteItemSuccessPostRefresh(int position) {

        IntegrationToastUtil.showToast(getContext(),"交易记录删除成功");

        IntegrationRedDetailsActivity activity = ((IntegrationRedDetailsActivity)getActivity());

        // Calls the host activity's requestNetWork before the local list is updated.
        activity.requestNetWork();

        // Removes the chosen record where it is now; after a refresh replaced the list it is not
        // found (-1) and nothing is removed.
        if (position >= 0) redList.remove(position);
        // Redraws every row, because the adapter is not told which row was removed.
        redAdapter.notifyDataSetChanged();
    }

    /**
     * 网络请求页面数据
     */
    private void netRequestPageData(final boolean isDown) {

        // The dialog is hidden in the success callback below; the failure path is passed to
        // FailedFlowable together with this fragment.
        showLoadingDialog();

        String buildRequestId =  IntegrationValidateUtil.createRequestId();

        // The subscription joins pageRequests so that onDestroy can dispose it and stop a late
        // response from reaching the fragment.
        pageRequests.add(RetrofitClient.Companion.getInstance().create(getContext(), IntegrationRequestApi.class)
                .tradeRedBill(new IntegrationRequestBean.TradeRedBill(
                        buildRequestId,
                        String.valueOf(pageIndex),
                        pageSize,
                        queryMonth,
                        direction, true
                )).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<IntegrationResponseBeans.TradeRedBillResult>() {

                            @Override
                            public void accept(IntegrationResponseBeans.TradeRedBillResult result) throws Exception {
                                hideLoadingDialog();
                                // Ends the pull or load-more animation before the list contents
                                // change.
                                finishBaseLayout();

                                parseRequestData(isDown, result);
                            }
                        },
                        new FailedFlowable((IntegrationRedDetailsActivity) getActivity(), IntegrationRedFragment.this)
                ));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops any page response still in flight from reaching parseRequestData.
        pageRequests.dispose();
    }
}
