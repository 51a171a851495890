/*
 * Collects a new pay password twice through FenretixPasswordInputView and sends it with
 * WepayApi.setPassword. The input view calls onSuccess once for each full six-digit entry. The
 * field first keeps the first entry between the two calls, and restart clears it so that the next
 * entry counts as a first one again. A mismatch, or a server status other than SUCCESS, returns to
 * that state; a SUCCESS answer finishes the screen.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputSuccessHandler
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputView
import com.fenretix.sdk.wepay.utlis.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Sets a new pay password, typed twice; with source "update" the original password ("originalPayPassWord")
 * is sent along, otherwise (password recovery) the server relies on the recovery steps done before.
 */
class SetPwdActivity : BaseActivity(), FenretixPasswordInputSuccessHandler {

    private var first: String? = null
    private lateinit var input: FenretixPasswordInputView

    override fun setContentView() {
        setContentView(R.layout.webox_activity_set_pwd)
        input = findViewById(R.id.webox_set_pwd_input)
        // The input view itself is the view passed to onSuccess, and this activity is the handler.
        input.setOnSuccessHandler(input, this)
        restart()
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = "设置支付密码"
    }

    private fun restart() {
        first = null
        input.setPassword("")
        input.setMessageText("请设置6位数字支付密码")
    }

    @SuppressLint("CheckResult")
    override fun onSuccess(view: View, password: String) {
        // The boxes are emptied after every full entry, so the second entry, or a new attempt,
        // starts blank.
        input.setPassword("")
        // With no first entry yet, this one is stored and the repeat prompt is shown; run makes
        // the block's Unit the return value.
        val firstEntry = first ?: return run {
            first = password
            input.setMessageText("请再次输入支付密码")
        }
        if (firstEntry != password) {
            showToast(this, "两次输入的密码不一致")
            return restart()
        }
        // The old password is sent only when source is "update"; any other or missing source sends
        // null.
        val original = if (intent.getStringExtra("source") == "update") intent.getStringExtra("originalPayPassWord") else null
        showLoadingDialog()
        // The request runs on the io scheduler and its answer is handled on the main thread.
        // Errors go to FailedFlowable(this).
        RetrofitClient.instance.create(applicationContext, WepayApi::class.java)
            .setPassword(RequestBean.SetPasswordRequest(original, password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Beans.SetPassword> {
                override fun accept(t: Beans.SetPassword) {
                    hideLoadingDialog()
                    // Any status but "SUCCESS" shows the server's cause and starts over from the
                    // first entry.
                    if (t.status != "SUCCESS") {
                        showToast(this@SetPwdActivity, t.cause)
                        return restart()
                    }
                    showToast(this@SetPwdActivity, "支付密码设置成功")
                    finish()
                }
            }, FailedFlowable(this))
    }
}
