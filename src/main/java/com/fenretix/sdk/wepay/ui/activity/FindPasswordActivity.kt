/*
 * Starts payment-password recovery: the user types an ID number, the verify button is enabled only
 * while the field is non-empty, and a click sends the number to authSingleIdCardNo. When both the
 * auth status and the request status are SUCCESS, the activity's own intent is retargeted to
 * AddBankCardActivity with forget-password markers. Otherwise a dialog shows the server's cause.
 * An ActivityRefreshEvent naming this class with isFinish set closes the screen, so a later screen
 * in the flow can end it.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.utlis.showToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.webox_activity_find_password.*

class FindPasswordActivity : BaseActivity() {

    // Mirrors the text field and is updated on every text change; the click handler reads this
    // rather than the view.
    var idNum = ""

    // The enabled colours come from Constants strings through Color.parseColor, which throws
    // IllegalArgumentException for an unparseable colour; the disabled colours come from
    // resources.
    private fun setVerifyButtonEnabled(enabled: Boolean) {
        webox_btn_verify.isEnabled = enabled
        if (enabled) {
            webox_btn_verify.setBackgroundColor(Color.parseColor(Constants.buttonColor))
            webox_btn_verify.setTextColor(Color.parseColor(Constants.buttonTextColor))
        } else {
            webox_btn_verify.setBackgroundColor(this.resources.getColor(R.color.btnNoClick))
            webox_btn_verify.setTextColor(this.resources.getColor(R.color.white))
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text =  getString(R.string.title_retrieve_payment_password)
    }

    // Events for other activities, or ones without the finish flag, are ignored.
    override fun onEvent(event: ActivityRefreshEvent) {
        if(event.activity == FindPasswordActivity::class.java && event.isFinish){
            finish()
        }
    }

    override fun setContentView() {
        setContentView(R.layout.webox_activity_find_password)
        // Starts disabled, since nothing has been typed when the layout is first shown.
        setVerifyButtonEnabled(false)
        webox_edit_find_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // A null CharSequence skips the update. Whitespace counts as text, so a single
                    // space enables the button and would be sent.
                    idNum = if (it.isNotEmpty())
                        it.toString()
                    else ""

                    if (!TextUtils.isEmpty(idNum)) {
                        setVerifyButtonEnabled(true)
                    } else {
                        setVerifyButtonEnabled(false)
                    }
                }
            }

        })
        webox_btn_verify.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("AutoDispose", "CheckResult")
            override fun onClick(v: View?) {
                // Checked again at click time, with a toast instead of a request when empty.
                if (TextUtils.isEmpty(idNum)) {
                    showToast(this@FindPasswordActivity, this@FindPasswordActivity.getString(R.string.webox_hint_input_id_card))
                } else {
                    showLoadingDialog()
                    RetrofitClient.instance
                        .create(applicationContext, WepayApi::class.java)
                        .authSingleIdCardNo(RequestBean.AuthenticationIdNum(idNum))
                        .subscribeOn(Schedulers.io())   //线程调度
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Beans.AuthUser> {
                            override fun accept(t: Beans.AuthUser) {
                                hideLoadingDialog()
                                // Both authStatus and status must equal "SUCCESS"; a null in
                                // either takes the dialog branch.
                                if ("SUCCESS" == t.authStatus && "SUCCESS" == t.status) {
                                    // The activity's own intent is changed in place, so all extras
                                    // it was started with go on to AddBankCardActivity plus the
                                    // three added below. This screen stays open until a finishing
                                    // refresh event arrives.
                                    intent.setClass(applicationContext,AddBankCardActivity::class.java)
                                    startActivity(
                                        intent.putExtra("toolBarTitle", "添加或验证已绑银行卡")
                                            .putExtra("source", "forgetPassword")
                                            .putExtra("isForgetPassword", true)
                                    )
                                } else {
                                    // A null or empty cause falls back to the generic
                                    // unknown-error text, shown with a single confirm label.
                                    val msg = if (!TextUtils.isEmpty(t.cause)) t.cause else "未知异常"
                                    val dialog = Alert2ChooseDialog()
                                    dialog.showMessage(
                                        this@FindPasswordActivity,
                                        msg,
                                        "",
                                        "确定"
                                    )
                                }

                            }

                        }, FailedFlowable(this@FindPasswordActivity))
                }
            }

        })
    }
}
