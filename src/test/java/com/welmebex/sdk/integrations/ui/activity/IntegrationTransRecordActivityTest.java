/*
 * Exercises the transaction record list and detail screens against the fake wallet server from
 * IntegrationSupport. record() appends TradeRecords to that server's store before a screen loads,
 * so the screens fetch them through their normal requests. The list test walks paging, the income
 * tab, the month picker, the type filter, opening a detail and deleting by long press. The detail
 * test checks which rows each trade type shows, and the last test checks that a month picked on a
 * recreated activity still reaches its tab fragments.
 */
package com.welmebex.sdk.integrations.ui.activity;

import com.welmebex.sdk.integrations.IntegrationSupport;

import static com.welmebex.sdk.integrations.IntegrationSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.ui.fragment.IntegrationTransRecordFragment;
import com.welmebex.sdk.integrations.ui.view.IntegrationDeleteAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import walletserver.WalletState.TradeRecord;

@RunWith(RobolectricTestRunner.class)
public class IntegrationTransRecordActivityTest extends IntegrationSupport {

    /**
     * The amount is in fen and is shown in yuan, so 100*i becomes i.00; the summary and serial
     * number are built from the id so that text on screen can be traced back to one record.
     */
    private TradeRecord record(String id, String type, String direction, long amount, String paymentType, String time) {
        TradeRecord r = new TradeRecord();
        r.tradeRecordId = id;
        r.tradeType = type;
        r.direction = direction;
        r.amount = amount;
        r.summary = "摘要" + id;
        r.paymentType = paymentType;
        r.bankName = "建设银行";
        r.bankCardNumber = "6217****0001";
        r.serialNumber = "S" + id;
        r.completeDateTime = time;
        wallet(server).tradeRecords.add(r);
        return r;
    }

    /**
     * Rows are bound only after the adapter updates, so the view holder is polled for before its
     * item view is returned.
     */
    private static View row(IntegrationTransRecordFragment fragment, int position) throws Exception {
        RecyclerView list = fragment.getView().findViewById(R.id.integration_trans_record_recycle);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTabsMonthsTypesPagesDeletesAndOpensDetails() throws Exception {
        openWallet();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // Creates 25 records, T910 to T934, all in the current month. Even i are income, which
        // gives 13 INCREASE records, and the minute i orders them so that T934 is the newest.
        for (int i = 10; i < 35; i++) record("T9" + i, "WEBOX_TRANSFER", i % 2 == 0 ? "INCREASE" : "DECREASE", 100 * i, "BALANCE", month + "-01 10:" + i + ":00");
        IntegrationTransRecordActivity records = start(IntegrationTransRecordActivity.class, new Intent());
        IntegrationTransRecordFragment all = records.tabFragmentList.get(0), income = records.tabFragmentList.get(1);
        assertEquals(month, text(records, R.id.integration_order_time_value));
        // The first page holds 20 records, the second load adds the remaining 5, and a third load
        // finds nothing and shows the end-of-list toast instead.
        waitFor(() -> all.tradeList.size() == 20);
        all.refreshLayout.startLoadMore();
        waitFor(() -> all.tradeList.size() == 25);
        all.refreshLayout.startLoadMore();
        waitFor(() -> "亲，到底了呀！！！".equals(toast()));
        // Row 0 is the newest record, T934 (3400 fen, income), and row 1 is T933, an expense, so
        // the sign follows the direction.
        assertEquals("摘要T934", text(row(all, 0).findViewById(R.id.adapter_trans_style)));
        assertEquals("+34.00", text(row(all, 0).findViewById(R.id.adapter_trans_amount)));
        assertEquals("-33.00", text(row(all, 1).findViewById(R.id.adapter_trans_amount)));

        ((ViewPager) records.findViewById(R.id.integration_order_view_pager)).setCurrentItem(1);
        // On the income tab its own fragment loads only INCREASE records, the 13 even-numbered
        // ones.
        waitFor(() -> income.tradeList.size() == 13);
        ((ViewPager) records.findViewById(R.id.integration_order_view_pager)).setCurrentItem(0);

        // the month picker runs from January 2020 to this month
        records.findViewById(R.id.integration_order_time_layout).performClick();
        assertEquals(2020, records.pvTime.yearPicker.getMinValue());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), records.pvTime.yearPicker.getMaxValue());
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, records.pvTime.monthPicker.getMaxValue());
        // The picker's date is set directly, and applyDate pushes it into the wheels before
        // submit, as a scroll would.
        records.pvTime.options.date.set(2025, Calendar.SEPTEMBER, 1);
        records.pvTime.applyDate();
        records.pvTime.submitButton.performClick();
        assertEquals("2025-09", text(records, R.id.integration_order_time_value));
        // The list reloads for the picked month; the count of two comes from the wallet server's
        // own records for it, which include the withdrawal T103.
        waitFor(() -> all.tradeList.size() == 2);

        // the type filter
        records.findViewById(R.id.integration_order_style_layout).performClick();
        RecyclerView styles = records.styleDialog.dialogView.findViewById(R.id.dialog_style_select_recyclerview);
        waitFor(() -> styles.findViewHolderForAdapterPosition(4) != null);
        // Position 4 of the type dialog is the withdraw type, shown as 提现 in the style field, and
        // it narrows the month to T103 alone.
        styles.findViewHolderForAdapterPosition(4).itemView.performClick();
        waitFor(() -> all.tradeList.size() == 1);
        assertEquals("提现", text(records, R.id.integration_order_style_value));
        assertEquals("T103", all.tradeList.get(0).getTradeRecordId());

        row(all, 0).performClick();
        // The row click passes the record's id and direction as extras.
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(IntegrationTransDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("T103", detail.getStringExtra("tradeRecordId"));
        assertEquals("DECREASE", detail.getStringExtra("direction"));

        // A long press opens the alert held in the static IntegrationDeleteAlert.dialog.
        // Confirming empties the local list, while the server only flags the record as deleted and
        // keeps it.
        row(all, 0).performLongClick();
        IntegrationDeleteAlert.dialog.findViewById(R.id.integration_alert_delete).performClick();
        waitFor(() -> "交易记录删除成功".equals(toast()));
        assertTrue(all.tradeList.isEmpty());
        assertTrue(wallet(server).tradeRecords.stream().anyMatch(r -> r.tradeRecordId.equals("T103") && r.deleted));
    }

    private IntegrationTransDetailActivity detail(String id, String direction) throws Exception {
        IntegrationTransDetailActivity detail = start(IntegrationTransDetailActivity.class,
                new Intent().putExtra("tradeRecordId", id).putExtra("direction", direction));
        // Detail data arrives asynchronously, so a filled time field marks the load as done.
        waitFor(() -> !text(detail, R.id.integration_trans_detail_time).isEmpty());
        return detail;
    }

    /**
     * Joins the amount with every listed row that is currently shown, separated by "|", so a
     * single string captures which rows a trade type hides.
     */
    private static String shown(IntegrationTransDetailActivity detail) {
        StringBuilder shown = new StringBuilder(text(detail, R.id.integration_trans_detail_amount));
        int[] rows = {R.id.integration_trans_detail_style, R.id.integration_trans_detail_product_name, R.id.integration_trans_detail_way_tip,
                R.id.integration_trans_detail_way, R.id.integration_trans_detail_bankcard_name, R.id.integration_trans_detail_arrival_amount};
        for (int id : rows) {
            View view = detail.findViewById(id);
            if (view.isShown()) shown.append("|").append(text(view));
        }
        return shown.toString();
    }

    @Test
    public void detailShowsTheFieldsOfItsTradeType() throws Exception {
        openWallet();
        record("T800", "WEBOX_APP_PAY_REFUND", "INCREASE", 990, "BANK_CARD", "2025-12-01 09:00:00");
        record("T801", "WEBOX_ONLINEPAY", "DECREASE", 1990, "BANK_CARD", "2025-12-02 09:00:00");
        // T100 to T105 come from the server's own data. Each expected string is the amount
        // followed by the visible rows; a red packet, for example, shows only its type.
        assertEquals("+5000.00|充值|交易方式|银行卡|农业银行", shown(detail("T100", "INCREASE")));
        assertEquals("+88.00|收到红包", shown(detail("T102", "INCREASE")));
        assertEquals("+30.00|转账退款|退款方式|余额", shown(detail("T105", "INCREASE")));
        // T800 was added above with 990 fen, so it shows +9.90, with its summary as the product
        // name and the bank name set by record().
        assertEquals("+9.90|快捷支付退款|摘要T800|退款方式|银行卡|建设银行", shown(detail("T800", "INCREASE")));
        assertEquals("-120.00|转账|交易方式|余额", shown(detail("T101", "DECREASE")));
        assertEquals("-19.90|网银支付|摘要T801|交易方式|银行卡|建设银行", shown(detail("T801", "DECREASE")));
        IntegrationTransDetailActivity withdraw = detail("T103", "DECREASE");
        // A withdrawal of 1001.00 also shows the arrival amount, 1000.00元, which is one yuan less.
        assertEquals("-1001.00|提现|交易方式|银行卡|农业银行|1000.00元", shown(withdraw));
        assertEquals("2025-09-30 09:00:45", text(withdraw, R.id.integration_trans_detail_time));
        assertEquals("S20250930103", text(withdraw, R.id.integration_trans_detail_water));

        // An unknown id must end with a toast and a dismissed loading dialog, not with a spinner
        // left open.
        IntegrationTransDetailActivity missing = start(IntegrationTransDetailActivity.class,
                new Intent().putExtra("tradeRecordId", "T0").putExtra("direction", "INCREASE"));
        waitFor(() -> "交易记录不存在".equals(toast()));
        assertFalse(missing.mDialog.isShowing());
    }

    @Test
    public void theMonthReachesTheTabsOfARecreatedScreen() throws Exception {
        openWallet();
        // recreate() replaces the activity and its fragments, so the picked month must reach the
        // new instance's tab fragments, not those of the destroyed one.
        ActivityController<IntegrationTransRecordActivity> screen = Robolectric.buildActivity(IntegrationTransRecordActivity.class).setup().recreate();
        IntegrationTransRecordActivity records = screen.get();
        // The picker is used only after every restored fragment has finished its first refresh, so
        // that load cannot overwrite the count checked below.
        waitFor(() -> records.getSupportFragmentManager().getFragments().stream().noneMatch(f -> ((IntegrationTransRecordFragment) f).refreshLayout.isRefreshing));
        records.findViewById(R.id.integration_order_time_layout).performClick();
        records.pvTime.options.date.set(2025, Calendar.SEPTEMBER, 1);
        records.pvTime.applyDate();
        records.pvTime.submitButton.performClick();
        waitFor(() -> records.tabFragmentList.get(0).tradeList.size() == 2);
    }
}
