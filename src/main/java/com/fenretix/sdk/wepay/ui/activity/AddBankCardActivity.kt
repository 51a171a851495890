/*
 * Sends bindCard with the card number and the recovery flag. On SUCCESS it opens SetPwdActivity in
 * forget-password mode or toasts success, then asks BankCardActivity through EventBus to reload
 * and closes. A request error goes to FailedFlowable, which hides the loading dialog and toasts
 * the message.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.utlis.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Binds a card by its number. With "isForgetPassword" (password recovery) the bound card proves
 * the owner: it then leads to setting a new pay password and closes FindPasswordActivity.
 */
class AddBankCardActivity : BaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.webox_activity_add_bank_card)
        findViewById<TextView>(R.id.webox_add_card_submit).setOnClickListener { bind() }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = intent.getStringExtra("toolBarTitle")
    }

    @SuppressLint("CheckResult")
    private fun bind() {
        // Spaces are removed, so a number typed in groups as "1234 5678" is sent as "12345678".
        val number = findViewById<EditText>(R.id.webox_add_card_number).text.toString().replace(" ", "")
        // An empty number returns before the loading dialog is shown or any request is made.
        if (number.isEmpty()) return showToast(this, "请输入银行卡号")
        val forgetPassword = intent.getBooleanExtra("isForgetPassword", false)
        showLoadingDialog()
        RetrofitClient.instance.create(applicationContext, WepayApi::class.java)
            .bindCard(RequestBean.BindCardRequest(number, forgetPassword))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Beans.BindCard> {
                override fun accept(t: Beans.BindCard) {
                    // Hidden before the status check so that both outcomes close the dialog.
                    hideLoadingDialog()
                    // A refusal toasts the server's cause and keeps the screen open for another
                    // try.
                    if (t.status != "SUCCESS") return showToast(this@AddBankCardActivity, t.cause)
                    if (forgetPassword) {
                        startActivity(Intent(this@AddBankCardActivity, SetPwdActivity::class.java).putExtra("source", "forgetPassword"))
                        EventBus.getDefault().post(ActivityRefreshEvent(FindPasswordActivity::class.java, true))
                    } else {
                        showToast(this@AddBankCardActivity, "绑定成功")
                    }
                    // BankCardActivity reloads its list in onEvent when the event names its class,
                    // which holds in both branches.
                    EventBus.getDefault().post(ActivityRefreshEvent(BankCardActivity::class.java, false))
                    finish()
                }
            }, FailedFlowable(this))
    }
}
