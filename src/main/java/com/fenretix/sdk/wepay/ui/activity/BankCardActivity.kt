/*
 * Shows the wallet's bank cards in a RecyclerView. fetchData posts cardList with RequestIdUtils'
 * request id and refills the shared list. Tapping a row opens CheckPwdActivity with sourceType 3
 * and that card's bindCardId, and the add button opens it with sourceType 1. onEvent reloads the
 * list when an event names this class.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.Card
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.adapter.CardRlAdapter
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.utlis.RequestIdUtils
import com.fenretix.sdk.wepay.utlis.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The wallet's bank cards: adding one and tapping one (to unbind it) go through the password check;
 * the list reloads when an ActivityRefreshEvent names this screen.
 */
class BankCardActivity : BaseActivity() {

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private val cards = ArrayList<Card>()
    private lateinit var list: RecyclerView

    override fun setContentView() {
        setContentView(R.layout.webox_activity_bank_card)
        list = findViewById(R.id.webox_bank_card_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = CardRlAdapter(this, cards)
        // A listener is set on each row as it attaches. The position is looked up at click time,
        // so a recycled view opens the card it currently shows.
        list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) = view.setOnClickListener {
                startActivity(
                    Intent(this@BankCardActivity, CheckPwdActivity::class.java).putExtra("sourceType", 3)
                        .putExtra("bindCardId", cards[list.getChildAdapterPosition(view)].bindCardId)
                )
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        findViewById<View>(R.id.webox_bank_card_add).setOnClickListener {
            startActivity(Intent(this, CheckPwdActivity::class.java).putExtra("sourceType", 1))
        }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = "银行卡"
    }

    @SuppressLint("CheckResult", "NotifyDataSetChanged")
    override fun fetchData() {
        showLoadingDialog()
        RetrofitClient.instance.create(applicationContext, WepayApi::class.java)
            .cardList(RequestBean.CardListRequest(RequestIdUtils.requestId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Beans.CardList> {
                override fun accept(t: Beans.CardList) {
                    hideLoadingDialog()
                    // A refusal toasts the cause and leaves the current list on screen.
                    if (t.status != "SUCCESS") return showToast(this@BankCardActivity, t.cause)
                    cards.clear()
                    // A null card list from the server shows as an empty list.
                    cards.addAll(t.cards ?: emptyList())
                    list.adapter!!.notifyDataSetChanged()
                }
            }, FailedFlowable(this))
    }

    override fun onEvent(event: ActivityRefreshEvent) {
        // Only events for BankCardActivity reload the list. The event's second flag is not read
        // here.
        if (event.activity == BankCardActivity::class.java) fetchData()
    }
}
