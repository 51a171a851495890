/*
 * Binds red-packet bills to rows. Each row shows a packet-type name and the completion time, then
 * either an outgoing amount in black with a send status (direction "DECREASE") or an incoming "+"
 * amount in red. A long press passes the bound position to IntegrationRedInterface.deleteAnItem.
 * The adapter keeps the caller's list reference, so the caller owns changes to that list and the
 * matching notify calls.
 */
package com.welmebex.sdk.integrations.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans;
import com.welmebex.sdk.integrations.ui.other.IntegrationRedInterface;
import com.welmebex.sdk.integrations.utlis.IntegrationValidateUtil;

import java.util.List;

public class IntegrationRedAdapter extends RecyclerView.Adapter<IntegrationRedAdapter.RedViewHolder> {

    public Context context;
    /**
     * Overwritten on every onCreateViewHolder, so it holds only the last inflated row.
     */
    public View rowView;
    public List<IntegrationResponseBeans.TradeRedBill> list;
    public IntegrationRedInterface listener;

    public IntegrationRedAdapter(Context context, List<IntegrationResponseBeans.TradeRedBill> data, IntegrationRedInterface listener) {
        this.context = context;
        this.list = data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RedViewHolder holder, int position) {
        // The listener is set again on every bind, so it always reports this bind's position
        // rather than the one the holder showed before.
        holder.setRedRecordData(list.get(position));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.deleteAnItem(position);
                return true;
            }
        });
    }

    @NonNull
    @Override
    public RedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The layout is inflated from the adapter's context with attachToRoot false, since
        // RecyclerView attaches the row itself.
        rowView = LayoutInflater.from(context).inflate(R.layout.adapter_integration_red_record, parent, false);
        return new RedViewHolder(rowView);
    }

    public class RedViewHolder extends RecyclerView.ViewHolder {

        public TextView incomeAmountTV;
        public TextView styleTV;
        public TextView timeTV;
        public TextView issueAmountTV;
        public TextView issueStatusTV;

        public RedViewHolder(View itemView) {
            super(itemView);

            incomeAmountTV = itemView.findViewById(R.id.adapter_red_income_amount);
            styleTV = itemView.findViewById(R.id.adapter_red_style);
            timeTV = itemView.findViewById(R.id.adapter_red_time);
            issueAmountTV = itemView.findViewById(R.id.adapter_red_issue_amount);
            issueStatusTV = itemView.findViewById(R.id.adapter_red_issue_status);
        }

        public void setRedRecordData(IntegrationResponseBeans.TradeRedBill redRecord) {
            String tradeType = redRecord.getTradeType();
            // The type name comes from getWeboxName, whatever the direction.
            String redBillName = getWeboxName(tradeType);

            styleTV.setText(redBillName);
            timeTV.setText(redRecord.getCompleteDateTime());

            String amount = IntegrationValidateUtil.pointToYuan(redRecord.getAmount()) + "元";

            // Only the exact direction "DECREASE" counts as outgoing; any other value is shown as
            // income.
            if (redRecord.getDirection().equals("DECREASE")) {
                String status = getRedOrderStatus(redRecord);

                issueAmountTV.setText(amount);
                issueAmountTV.setVisibility(View.VISIBLE);
                issueAmountTV.setTextColor(itemView.getResources().getColor(R.color.black));

                issueStatusTV.setText(status);
                issueStatusTV.setVisibility(View.VISIBLE);
                // Each branch shows its own views and hides the other's, so a recycled holder keeps
                // nothing hidden from an earlier row.
                incomeAmountTV.setVisibility(View.GONE);
            } else {
                // Income rows get a "+" prefix and red text; the outgoing amount and status views
                // are hidden.
                incomeAmountTV.setText("+" + amount);
                incomeAmountTV.setVisibility(View.VISIBLE);
                incomeAmountTV.setTextColor(itemView.getResources().getColor(R.color.home_top_red));
                issueAmountTV.setVisibility(View.GONE);
                issueStatusTV.setVisibility(View.GONE);
            }
        }


        /**
         * Maps the order status to a label. TIMEOUT gives "expired", plus received/total when any
         * were received, e.g. "已过期 2/5". SUCCESS gives "all claimed". SEND gives the bare count,
         * e.g. "2/5". Any other status gives an empty label.
         */
        private String getRedOrderStatus(IntegrationResponseBeans.TradeRedBill redTransModel) {
            String status;
            if (redTransModel.getOrderStatus().equals("TIMEOUT")) {
                // A receive count of "0", empty or missing (null) reads as none received.
                if ("0".equals(redTransModel.getRedPacketReceiveCount()) || TextUtils.isEmpty(redTransModel.getRedPacketReceiveCount())) {
                    status = "已过期";
                } else {
                    status = "已过期 " + redTransModel.getRedPacketReceiveCount() + "/" + redTransModel.getRedPacketCount();
                }
            } else if (redTransModel.getOrderStatus().equals("SUCCESS")) {
                status = "已被领完";
            } else if (redTransModel.getOrderStatus().equals("SEND")) {
                status = redTransModel.getRedPacketReceiveCount() + "/" + redTransModel.getRedPacketCount();
            } else {
                status = "";
            }
            return status;
        }

        /**
         * Only the one-to-one and normal-group types get their own names; every other type,
         * including unknown ones, is labelled as a lucky-draw group packet.
         */
        private String getWeboxName(String tradeType) {
            String name;
            if (tradeType.equals("WEBOX_REDPACKET_ONE_TO_ONE")) {
                name = "一对一红包";
            } else if (tradeType.equals("WEBOX_REDPACKET_GROUP_NORMAL")) {
                name = "普通群红包";
            } else {
                name = "拼手气红包";
            }
            return name;
        }
    }
}
