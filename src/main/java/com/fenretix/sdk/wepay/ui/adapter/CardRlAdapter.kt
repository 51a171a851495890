/*
 * Renders a list of Card entries as bank-card tiles in a RecyclerView. AbsRVAdapter supplies
 * mContext, data and layoutInflater. onCreateViewHolder inflates each item into a CardHolder,
 * which looks up its child views once in init. onBindViewHolder hands the card at that position,
 * and the position itself, to bindData, which sets the logo, background and text.
 */
package com.fenretix.sdk.wepay.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.Card
import com.fenretix.sdk.wepay.net.bean.CardType
import com.squareup.picasso.Picasso

class CardRlAdapter(context: Context, data: List<Card>) :
    AbsRVAdapter<Card, CardRlAdapter.CardHolder>(context, data) {
    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // data must be non-null at bind time, or the !! throws. The position indexes straight into
        // that list.
        holder.bindData(mContext, data!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        val view = layoutInflater.inflate(R.layout.webox_item_card_rl, parent, false)
        //布局样式请根据项目需求自行编写
        return CardHolder(view)
    }

    /**
     * The views are assigned in init, which runs during construction, so the non-null vars are set
     * before bindData can be called.
     */
    class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var name: TextView
        var  type: TextView
        var  cardNumber: TextView
        var  bg: RelativeLayout
        var  iv: ImageView

        fun bindData(mContext: Context, card: Card, position: Int) {
            // A null or empty logo URL shows the bundled card icon instead of loading an image,
            // after cancelling a logo still loading into this recycled view.
            if (!TextUtils.isEmpty(card.bankLogoUrl)) {
                val bankLogoUrl: String? = card.bankLogoUrl
                // Passing a null callback means load success and failure are not reported back.
                Picasso.get().load(bankLogoUrl).into(iv, null)
            } else {
                Picasso.get().cancelRequest(iv)
                iv.setImageResource(R.mipmap.ic_card)
            }
            // Background cycles through three card images by position
            when (position % 3) {
                // For example, position 4 gives 4 % 3 = 1, which selects ic_bg2.
                0 -> bg.setBackgroundResource(R.mipmap.ic_bg1)
                1 -> bg.setBackgroundResource(R.mipmap.ic_bg2)
                2 -> bg.setBackgroundResource(R.mipmap.ic_bg3)
            }
            // Any bankCardType other than the DEBIT_CARD name, including null, gets the second
            // label.
            type.setText(if (CardType.DEBIT_CARD.name == card.bankCardType) "储蓄卡" else "信用卡")
            cardNumber.setText(card.bankCardNumberDesc)
            name.setText(card.bankName)
        }

        init {
            name = itemView.findViewById(R.id.name)
            type = itemView.findViewById(R.id.type)
            cardNumber = itemView.findViewById(R.id.card_number)
            bg = itemView.findViewById(R.id.bg)
            iv = itemView.findViewById(R.id.iv)
        }
    }
}
