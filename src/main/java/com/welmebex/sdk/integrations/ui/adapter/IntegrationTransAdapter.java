/*
 * Binds trade records to rows with a summary, the completion time and a signed amount. The summary
 * starts as the server text; refunds get a "退款" prefix, and outgoing red-packet types replace it
 * with a fixed name. A tap passes the position to goToDetails and a long press passes it to
 * deleteAnItem, both through IntegrationTransInterface. The caller's list is used by reference.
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
import com.welmebex.sdk.integrations.ui.other.IntegrationTransInterface;
import com.welmebex.sdk.integrations.utlis.IntegrationValidateUtil;

import java.util.ArrayList;

public class IntegrationTransAdapter extends RecyclerView.Adapter<IntegrationTransAdapter.TransViewHolder> {

    public Context context;
    public View rowView;
    public ArrayList<IntegrationResponseBeans.TradeRecordBill> list;
    public IntegrationTransInterface listener;

    public IntegrationTransAdapter(Context context, ArrayList<IntegrationResponseBeans.TradeRecordBill> data, IntegrationTransInterface listener) {
        this.context = context;
        this.list = data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TransViewHolder holder, int position) {
        holder.setTransRecordData(list.get(position));
        // Both listeners are set again on each bind, so they report the position of the current
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.goToDetails(position);
            }
        });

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
    public TransViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // rowView keeps only the most recently inflated row.
        rowView = LayoutInflater.from(context).inflate(R.layout.adapter_integration_trans_record, parent, false);
        return new TransViewHolder(rowView);
    }

    public class TransViewHolder extends RecyclerView.ViewHolder {

        public TextView styleTV;
        public TextView timeTV;
        public TextView amountTV;

        public TransViewHolder(View itemView) {
            super(itemView);
            styleTV = itemView.findViewById(R.id.adapter_trans_style);
            timeTV = itemView.findViewById(R.id.adapter_trans_time);
            amountTV = itemView.findViewById(R.id.adapter_trans_amount);
        }

        //交易记录、红包记录
        public void setTransRecordData(IntegrationResponseBeans.TradeRecordBill model) {
            String tradeType = model.getTradeType();
            String summary = model.getSummary();

            // Only these two refund types are prefixed: a summary "x" becomes "退款-x", and an empty
            // one becomes just "退款".
            if (tradeType.equals("WEBOX_ONLINEPAY_REFUND") || tradeType.equals("WEBOX_APP_PAY_REFUND")) {
                if (TextUtils.isEmpty(model.getSummary())) {
                    summary = "退款";
                } else {
                    summary = "退款" + "-" + model.getSummary();
                }
            }

            // For outgoing rows the three red-packet types replace the summary with a fixed name.
            // Other outgoing types keep the server summary; unlike the red adapter, an unknown
            // type is not given the lucky-draw name.
            if (model.getDirection().equals("DECREASE")) {

                if (tradeType.equals("WEBOX_REDPACKET_ONE_TO_ONE")) {
                    summary = "一对一红包";
                } else if (tradeType.equals("WEBOX_REDPACKET_GROUP_NORMAL")) {
                    summary = "普通群红包";
                } else if (tradeType.equals("WEBOX_REDPACKET_GROUP_LUCK")) {
                    summary = "拼手气红包";
                }

            }

            styleTV.setText(summary);
            timeTV.setText(model.getCompleteDateTime());

            String yuanStr = IntegrationValidateUtil.pointToYuan(model.getAmount());

            // Red is set first and changed to black only for "DECREASE", so every bind sets a
            // colour and recycled rows keep none from before.
            amountTV.setTextColor(itemView.getResources().getColor(R.color.home_top_red));
            if (model.getDirection().equals("DECREASE")) {
                amountTV.setTextColor(itemView.getResources().getColor(R.color.black));
                // Outgoing amounts show a "-" prefix; every other direction gets "+", e.g. "+"
                // followed by the yuan text from pointToYuan.
                amountTV.setText("-" + yuanStr);
            } else {
                amountTV.setText("+" + yuanStr);
            }
        }
    }
}
