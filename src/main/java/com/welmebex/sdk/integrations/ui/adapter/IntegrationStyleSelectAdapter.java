/*
 * Shows trade-style options as single text rows. The selected one uses the configured button
 * colours and the others are white with red text. Tapping the text passes the row position to
 * IntegrationDialogInterface.onItemClicked. Selection lives in each TradeStyle's isSelected flag;
 * this adapter only reads it, so the listener must update the flags and refresh the list for the
 * highlight to move.
 */
package com.welmebex.sdk.integrations.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans;
import com.welmebex.sdk.integrations.ui.other.IntegrationDialogInterface;

import java.util.List;

public class IntegrationStyleSelectAdapter extends RecyclerView.Adapter<IntegrationStyleSelectAdapter.StyleViewHolder> {

    public Context context;
    public View rowView;
    public List<IntegrationResponseBeans.TradeStyle> list;
    public IntegrationDialogInterface listener;

    public IntegrationStyleSelectAdapter(Context context, List<IntegrationResponseBeans.TradeStyle> data, IntegrationDialogInterface listener) {
        this.context = context;
        this.list = data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StyleViewHolder holder, int position) {
        holder.setStyleRecordData(list.get(position));
        // The click is set on styleTV, not on itemView, so only taps on the text count; the
        // position is captured at bind time.
        holder.styleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(position);
            }
        });
    }

    @NonNull
    @Override
    public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // rowView is replaced on each call and keeps only the latest inflated row.
        rowView = LayoutInflater.from(context).inflate(R.layout.adapter_integration_style_select, parent, false);
        return new StyleViewHolder(rowView);
    }

    public class StyleViewHolder extends RecyclerView.ViewHolder {

        public TextView styleTV;

        public StyleViewHolder(View itemView) {
            super(itemView);

            styleTV = itemView.findViewById(R.id.adapter_style_text);
        }

        /**
         * The configured colours are parsed again from the config singleton on every bind, so a
         * config change shows up on the next bind.
         */
        public void setStyleRecordData(IntegrationResponseBeans.TradeStyle tradeStyle) {

            styleTV.setText(tradeStyle.getTitle());

            if (tradeStyle.isSelected()) {
                styleTV.setBackgroundColor(Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonBGColor()));
                styleTV.setTextColor(Color.parseColor(IntegrationConfigSingleton.getInstance().getButtonTextColor()));
            } else {
                // Both branches set the background and text colour, so a recycled holder never
                // keeps the selected look from an earlier row.
                styleTV.setBackgroundColor(Color.WHITE);
                styleTV.setTextColor(itemView.getResources().getColor(R.color.home_recharge_color_red));
            }
        }
    }
}
