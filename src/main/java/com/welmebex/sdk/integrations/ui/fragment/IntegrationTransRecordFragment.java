/*
 * Shows a paged list of trade records filtered by direction, query month and trade type, with
 * pull-to-refresh, load-more, per-item deletion and a link to each record's detail page. Refresh
 * and load-more set pageIndex and call netRequestPageData, and parseRequestData merges each result
 * into tradeList, the list shared with transAdapter. Deletion goes through a confirm alert to
 * removePositionItem; on success it sends the host a code through changeValueToFragment and
 * removes the row. A change of month or type reloads at once when visible, otherwise on the next
 * lazy load. The host must be IntegrationTransRecordActivity because several steps cast
 * getActivity() to it.
 */
package com.welmebex.sdk.integrations.ui.fragment;

import android.content.Intent;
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
import com.welmebex.sdk.integrations.ui.activity.IntegrationTransDetailActivity;
import com.welmebex.sdk.integrations.ui.activity.IntegrationTransRecordActivity;
import com.welmebex.sdk.integrations.ui.adapter.IntegrationTransAdapter;
import com.welmebex.sdk.integrations.ui.other.IntegrationAlertInterface;
import com.welmebex.sdk.integrations.ui.other.IntegrationTransInterface;
import com.welmebex.sdk.integrations.ui.view.IntegrationDeleteAlert;
import com.welmebex.sdk.integrations.utlis.IntegrationToastUtil;
import com.welmebex.sdk.integrations.utlis.IntegrationValidateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import galdalin.sdk.integrations.RefreshListener;

public class IntegrationTransRecordFragment extends IntegrationBaseFragment {

    /** 传递的常亮。 */
    public static final String ARG_DIRECTION = "direction";
    public static final String ARG_QUERY_MONTH = "queryMonth";
    public static final String ARG_TRADE_TYPE = "tradeType";

    /**传递的具体值。 */
    public String direction;
    public String queryMonth;
    public String tradeType;

    /** 分页 */
    public int pageIndex;
    /**
     * Sent as a string; each page request asks for 20 records.
     */
    public String pageSize = "20";

    /** 不可见时是否待请求数据 */
    public boolean isRequestData = false;

    /** 刷新控件。*/
    public IntegrationTwinklingRefreshLayout refreshLayout;
    /**
     * Adapter over tradeList; every change to that list is followed by a notify call on this
     * adapter.
     */
    public IntegrationTransAdapter transAdapter;

    /** Page requests in flight, disposed when the fragment is destroyed. */
    public final CompositeDisposable pageRequests = new CompositeDisposable();

    /** 交易数据，刷新传递过来的。 */
    public final ArrayList<IntegrationResponseBeans.TradeRecordBill> tradeList = new ArrayList<>(0);


    /**
     * All three filters go into the arguments bundle, which survives recreation, and onCreate
     * copies them back into the fields.
     */
    public static IntegrationTransRecordFragment newInstance(String direction, String queryMonth, String tradeType) {
        IntegrationTransRecordFragment fragment = new IntegrationTransRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DIRECTION, direction);
        args.putString(ARG_QUERY_MONTH, queryMonth);
        args.putString(ARG_TRADE_TYPE, tradeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            direction = getArguments().getString(ARG_DIRECTION);
            queryMonth = getArguments().getString(ARG_QUERY_MONTH);
            tradeType = getArguments().getString(ARG_TRADE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integration_trans_record, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the host to be an IntegrationTransRecordActivity, which is then handed
        // to the wallet pay object.
        IntegrationConfigSingleton.getInstance().getWalletPay().init((IntegrationTransRecordActivity) getActivity());

        initOrderView();
    }

    @Override
    public void onLazyLoad(boolean isFirstLoad) {
        // The first visible load always refreshes; later ones refresh only when
        // changeQueryMonthOrTradeType set isRequestData while the fragment was hidden. The flag is
        // cleared afterwards so each pending change reloads once.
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

        // Example: a refresh resets the page to 1, and each load-more after it asks for the next
        // page (2, 3, ...), always with the current filters.
        netRequestPageData(isDown);
    }

    /**
     * 初始化refreshLayout。
     */
    private void initRefreshLayout() {
        refreshLayout = getView().findViewById(R.id.integration_trans_record_refresh);
        SinaRefreshView headerView = new SinaRefreshView(getContext(), null);
        headerView.setArrowResource(R.mipmap.integration_fresh_arrow);
        headerView.setTextColor(getResources().getColor(R.color.home_sep_red));
        refreshLayout.setHeaderView(headerView);
        LoadingView bottomView = new LoadingView(getContext(), null);
        refreshLayout.setBottomView(bottomView);
        // This class's own refreshLayout field hides the base class field, so this call is what
        // lets finishBaseLayout reach the view.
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
        RecyclerView recyclerView = getView().findViewById(R.id.integration_trans_record_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Both callbacks pass an adapter position that indexes tradeList as it is when the user
        // taps.
        transAdapter = new IntegrationTransAdapter(getContext(), tradeList, new IntegrationTransInterface() {

            @Override
            public void deleteAnItem(int position) {
                deleteTransItem(position);
            }

            @Override
            public void goToDetails(int position) {
                goToDetailPage(position);
            }
        });
        recyclerView.setAdapter(transAdapter);

        initRefreshLayout();
    }

    /**
     * 删除点击事件
     *
     * @param position 具体位置。
     */
    private void deleteTransItem(final int position) {

        IntegrationDeleteAlert.show(getContext(), "是否删除该记录？", new IntegrationAlertInterface() {

            @Override
            public void confirmAlert() {
                removePositionItem(position);
            }

        });
    }

    /**
     * 跳转到交易详情页。
     *
     * @param position 点击具体位置。
     */
    private void goToDetailPage(int position) {
        // The position indexes tradeList as it stands at the moment of the tap.
        IntegrationResponseBeans.TradeRecordBill item = tradeList.get(position);

        Intent intent = new Intent();
        // The detail page gets the record's id and the record's own direction, not this fragment's
        // direction filter.
        intent.putExtra("tradeRecordId", item.getTradeRecordId());
        intent.putExtra("direction", item.getDirection());
        intent.setClass(getContext(),IntegrationTransDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 解析网络的数据。
     *
     * @param isDown 是否是加载更多。
     * @param result 结果体。
     */
    private void parseRequestData(boolean isDown, IntegrationResponseBeans.TradeRecordBillResult result) {
        if (isDown) {
            // Example: with 40 rows shown and 20 new records, the new rows are reported as
            // inserted at positions 40 to 59.
            int beginSize = tradeList.size() ;
            // A missing or empty page keeps the list as it is and only shows the end-of-list
            // toast.
            if (result.getRecords() == null || result.getRecords().size() <= 0) {
                IntegrationToastUtil.showToast(getContext(),"亲，到底了呀！！！");
            } else {
                tradeList.addAll(result.getRecords());
                transAdapter.notifyItemRangeInserted(beginSize, result.getRecords().size());
            }
        } else {
            // A refresh drops every old row before adding the new page; with no records the list
            // is left empty.
            tradeList.clear();
            if (result.getRecords() != null && result.getRecords().size() > 0) {
                tradeList.addAll(result.getRecords());
            }

            transAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 改变交易类型和查询时间
     *
     * @param typeStr 交易类型
     * @param dateStr 时间
     */
    public void changeQueryMonthOrTradeType(String typeStr, String dateStr) {
        queryMonth = dateStr;
        tradeType = typeStr;

        // When hidden, the new filters are kept and the reload waits for the next onLazyLoad.
        if (getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        } else {
            isRequestData = true;
        }
    }

    /**
     * 删除一行成功后，页面的刷新。
     *
     * @param position 删除的位置。
     */
    private void deleteItemSuccessPostRefresh(int position, String tradeDirection) {
        IntegrationToastUtil.showToast(getContext(),"交易记录删除成功");

        IntegrationTransRecordActivity activity = ((IntegrationTransRecordActivity)getActivity());

        // Code sent to the host: if this fragment's direction filter is the empty string, a record
        // with direction DECREASE gives "2" and any other record gives "1"; any non-empty filter
        // gives "0". Example: filter "" and a DECREASE record send "2".
        activity.changeValueToFragment(direction.equals("")?
                (tradeDirection.equals("DECREASE")?"2":"1") :"0");

        // Removes the chosen record where it is now; after a refresh replaced the list it is not
        // found (-1) and nothing is removed.
        if (position >= 0) tradeList.remove(position);
        // Redraws every row, because the adapter is not told which position was removed.
        transAdapter.notifyDataSetChanged();
    }

    /**
     * 删除记录
     *
     * @param position 删除的位置
     */
    private void removePositionItem(final int position) {

        showLoadingDialog();
        // The record is captured before the request so the reply can be matched by id, and its
        // direction is kept for the code sent to the host.
        final IntegrationResponseBeans.TradeRecordBill bill = tradeList.get(position);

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
                                // The deletion succeeds only if the returned success ids contain
                                // this record's id; otherwise the row stays and a failure toast is
                                // shown.
                                if (result.getSuccessRecordIds().contains(bill.getTradeRecordId())) {
                                    // The position is looked up again because a refresh may have
                                    // replaced tradeList while the request ran.
                                    deleteItemSuccessPostRefresh(tradeList.indexOf(bill), bill.getDirection());
                                } else {
                                    IntegrationToastUtil.showToast(getContext(),"交易记录删除失败");
                                }
                            }
                        },
                        new FailedFlowable((IntegrationTransRecordActivity) getActivity(), IntegrationTransRecordFragment.this)
                );

    }


    /**
     * 网络请求页面数据
     */
    private void netRequestPageData(final boolean isDown) {

        // The dialog is hidden in the success callback; the failure path goes to FailedFlowable
        // together with this fragment.
        showLoadingDialog();

        String buildRequestId =  IntegrationValidateUtil.createRequestId();

        // Added to pageRequests so that onDestroy can dispose the call, and the request carries
        // page, size, month, trade type and direction.
        pageRequests.add(RetrofitClient.Companion.getInstance().create(getContext(), IntegrationRequestApi.class)
                .tradeRecordBill(new IntegrationRequestBean.TradeRecordBill(
                        buildRequestId,
                        String.valueOf(pageIndex),
                        pageSize,
                        queryMonth,
                        tradeType,
                        direction, true
                )).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<IntegrationResponseBeans.TradeRecordBillResult>() {

                            @Override
                            public void accept(IntegrationResponseBeans.TradeRecordBillResult result) throws Exception {
                                hideLoadingDialog();
                                // Ends the pull or load-more animation before the list contents
                                // change.
                                finishBaseLayout();

                                parseRequestData(isDown, result);
                            }
                        },
                        new FailedFlowable((IntegrationTransRecordActivity) getActivity(), IntegrationTransRecordFragment.this)
                ));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a page response still in flight from updating tradeList after
        // destruction.
        pageRequests.dispose();
    }
}
