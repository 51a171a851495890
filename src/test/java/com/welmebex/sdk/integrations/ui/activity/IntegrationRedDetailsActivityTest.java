/*
 * Tests the red-packet details screen, with packet() seeding packets into wallet W2001 on the
 * server. The first test reads the totals of the received and sent tabs and pages the received
 * list. It then checks each sent status, deletes a sent packet by long click and changes month
 * through the time picker. The other tests bind the adapter directly for recycled rows, close each
 * delete dialog on its own, and pick a month on a recreated screen.
 */
package com.welmebex.sdk.integrations.ui.activity;

import com.welmebex.sdk.integrations.IntegrationSupport;

import static com.welmebex.sdk.integrations.IntegrationSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans.TradeRedBill;
import com.welmebex.sdk.integrations.ui.adapter.IntegrationRedAdapter;
import com.welmebex.sdk.integrations.ui.fragment.IntegrationRedFragment;
import com.welmebex.sdk.integrations.ui.view.IntegrationDeleteAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import walletserver.WalletState.RedPacket;

@RunWith(RobolectricTestRunner.class)
public class IntegrationRedDetailsActivityTest extends IntegrationSupport {

    /**
     * Each packet is a normal group packet of 100 hundredths (1.00) with the given direction,
     * status, received and total counts, and completion time.
     */
    private void packet(String id, String direction, String status, int receiveCount, int count, String time) {
        RedPacket p = new RedPacket();
        p.id = id;
        p.tradeType = "WEBOX_REDPACKET_GROUP_NORMAL";
        p.direction = direction;
        p.status = status;
        p.amount = 100;
        p.receiveCount = receiveCount;
        p.count = count;
        p.completeDateTime = time;
        wallet(server).redPackets.add(p);
    }

    private static String row(IntegrationRedFragment fragment, int position, int id) throws Exception {
        RecyclerView list = fragment.getView().findViewById(R.id.integration_red_record_recycle);
        list.scrollToPosition(position);
        // scrollToPosition only binds the row on a later layout pass, and until then the lookup
        // returns null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return text(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    @Test
    public void showsTotalsListsAndStatusesAndDeletes() throws Exception {
        openWallet();
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // Twenty-one received packets of 1.00 each, for i from 10 to 30, give the count of 21 and
        // the total of ¥ 21.00.
        for (int i = 10; i < 31; i++) packet("R9" + i, "INCREASE", "SUCCESS", 1, 1, month + "-02 10:" + i + ":00");
        // The sent list shows the newest first: R801 timed out with none taken, R802 timed out
        // with 3 of 10, R803 had all 10 taken and R804 is open at 2 of 5.
        packet("R801", "DECREASE", "TIMEOUT", 0, 10, month + "-01 10:04:00");
        packet("R802", "DECREASE", "TIMEOUT", 3, 10, month + "-01 10:03:00");
        packet("R803", "DECREASE", "SUCCESS", 10, 10, month + "-01 10:02:00");
        packet("R804", "DECREASE", "SEND", 2, 5, month + "-01 10:01:00");
        IntegrationRedDetailsActivity red = start(IntegrationRedDetailsActivity.class, new Intent());
        IntegrationRedFragment received = red.tabFragmentList.get(0), sent = red.tabFragmentList.get(1);
        waitFor(() -> text(red, R.id.red_packet_send_tip).equals("收到红包总数21个"));
        assertEquals("共收到", text(red, R.id.red_packet_tip));
        assertEquals("¥ 21.00", text(red, R.id.red_packet_amount));
        // The first page holds 20 rows, and loading more fetches the 21st.
        waitFor(() -> received.redList.size() == 20);
        received.refreshLayout.startLoadMore();
        waitFor(() -> received.redList.size() == 21);
        assertEquals("+1.00元", row(received, 0, R.id.adapter_red_income_amount));
        assertEquals("普通群红包", row(received, 0, R.id.adapter_red_style));

        ((ViewPager) red.findViewById(R.id.integration_red_details_viewPager)).setCurrentItem(1);
        assertEquals("共发出", text(red, R.id.red_packet_tip));
        assertEquals("发出红包总数4个", text(red, R.id.red_packet_send_tip));
        waitFor(() -> sent.redList.size() == 4);
        assertEquals("已过期", row(sent, 0, R.id.adapter_red_issue_status));
        assertEquals("已过期 3/10", row(sent, 1, R.id.adapter_red_issue_status));
        assertEquals("已被领完", row(sent, 2, R.id.adapter_red_issue_status));
        assertEquals("2/5", row(sent, 3, R.id.adapter_red_issue_status));
        assertEquals("1.00元", row(sent, 3, R.id.adapter_red_issue_amount));

        RecyclerView list = sent.getView().findViewById(R.id.integration_red_record_recycle);
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Long-clicking row 0 (R801) opens the delete dialog; confirming marks the packet deleted
        // on the server and the count drops from 4 to 3.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        IntegrationDeleteAlert.dialog.findViewById(R.id.integration_alert_delete).performClick();
        waitFor(() -> text(red, R.id.red_packet_send_tip).equals("发出红包总数3个"));
        assertEquals(3, sent.redList.size());
        assertTrue(wallet(server).redPackets.stream().anyMatch(p -> p.id.equals("R801") && p.deleted));

        // another month
        red.findViewById(R.id.integration_toolbar_time_layout).performClick();
        // Picks a month for which the seed holds one sent 200.00 packet; applyDate and the submit
        // click pass that month to the screen and its tabs.
        red.pvTime.options.date.set(2025, Calendar.OCTOBER, 1);
        red.pvTime.applyDate();
        red.pvTime.submitButton.performClick();
        waitFor(() -> text(red, R.id.red_packet_amount).equals("¥ 200.00"));
        waitFor(() -> sent.redList.size() == 1);
        assertEquals("200.00元", row(sent, 0, R.id.adapter_red_issue_amount));
        assertEquals("拼手气红包", row(sent, 0, R.id.adapter_red_style));
    }

    @Test
    public void recycledRowsShowTheirAmountsAndAMissingReceiveCountReadsExpired() {
        Gson gson = new Gson();
        IntegrationRedAdapter adapter = new IntegrationRedAdapter(host(), Arrays.asList(
                gson.fromJson("{tradeType:'T',amount:'100',direction:'INCREASE'}", TradeRedBill.class),
                gson.fromJson("{tradeType:'T',amount:'100',direction:'DECREASE',orderStatus:'TIMEOUT',redPacketCount:'10'}", TradeRedBill.class)), null);
        IntegrationRedAdapter.RedViewHolder holder = adapter.createViewHolder(new FrameLayout(host()), 0);
        // Binding an INCREASE row, then a DECREASE row, then the INCREASE row again into one
        // holder checks that views hidden for one direction come back for the other.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.issueAmountTV.getVisibility());
        assertEquals(View.VISIBLE, holder.issueStatusTV.getVisibility());
        // With no received count in the JSON, a timed-out packet reads just 已过期, with no n/m
        // suffix.
        assertEquals("已过期", text(holder.issueStatusTV));
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.incomeAmountTV.getVisibility());
    }

    @Test
    public void eachDeleteAlertClosesItself() {
        Activity host = host();
        IntegrationDeleteAlert.show(host, "1", () -> { });
        // dialog holds only the latest alert, so the first is captured before the second replaces
        // it; cancelling the first must close it and leave the second showing.
        AlertDialog first = IntegrationDeleteAlert.dialog;
        IntegrationDeleteAlert.show(host, "2", () -> { });
        AlertDialog second = IntegrationDeleteAlert.dialog;
        first.findViewById(R.id.integration_alert_cancel).performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void theMonthReachesTheTabsOfARecreatedScreen() throws Exception {
        openWallet();
        IntegrationRedDetailsActivity red = Robolectric.buildActivity(IntegrationRedDetailsActivity.class).setup().recreate().get();
        // Waits for every tab's first load to finish, so that the size check below sees only the
        // chosen month's data.
        waitFor(() -> red.getSupportFragmentManager().getFragments().stream().noneMatch(f -> ((IntegrationRedFragment) f).refreshLayout.isRefreshing));
        red.findViewById(R.id.integration_toolbar_time_layout).performClick();
        red.pvTime.options.date.set(2025, Calendar.OCTOBER, 1);
        red.pvTime.applyDate();
        red.pvTime.submitButton.performClick();
        waitFor(() -> red.tabFragmentList.get(0).redList.size() == 1);
    }
}
