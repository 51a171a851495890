/*
 * Checks the user's payment password and, once the server accepts it, continues to a follow-up
 * flow picked by the integer sourceType extra: setting a new password (2), adding a bank card (1)
 * or unbinding a card (3). setContentView stores that extra in type and marks the window secure,
 * and fetchData and initActionBar branch on the stored value to pick the prompt, title and toolbar
 * text. When the input view reports a full password, onSuccess sends it to checkTradePassword on
 * an IO thread and handles the reply on the main thread. A rejected password shows the server's
 * cause, and one error code also offers a path to FindPasswordActivity.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.ErrorCode
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputSuccessHandler
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class CheckPwdActivity : BaseActivity(),
    FenretixPasswordInputSuccessHandler {

    /**
     * Defaults to 0 when the intent has no extras; only 1, 2 and 3 start a follow-up flow after a
     * successful check.
     */
    var type:Int = 0


    /**
     * Runs only for type 3 after a successful password check, while the loading dialog from
     * onSuccess is still showing. On success it hides that dialog, posts a refresh event aimed at
     * BankCardActivity with the flag set to true, and closes this screen; errors go to
     * FailedFlowable.
     */
    private fun unbind(){
        RetrofitClient.instance
            .create(applicationContext,WepayApi::class.java).apply {
                unbind(RequestBean.DeleteCardRequest(intent.getStringExtra("bindCardId")))
                    .subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(object : Consumer<Beans.BindCard> {
                        override fun accept(t: Beans.BindCard) {
                            hideLoadingDialog()
                            EventBus.getDefault().post(ActivityRefreshEvent(BankCardActivity::class.java, true))
                            finish()
                        }
                    }, FailedFlowable(this@CheckPwdActivity))
            }
    }

    @SuppressLint("ResourceAsColor")
    override fun fetchData() {
        // The input view is passed to its own handler setter, and this activity receives the
        // onSuccess callback.
        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input)
            .setOnSuccessHandler(this.findViewById(R.id.webox_checkPwd_pwd_input),this)
        // Types 1 to 3 get the identity-verification prompt; 0 and any other value get the plain
        // password prompt.
        var msg =
        if (type == 1 || type == 2 || type == 3){
            "请输入支付密码,以验证身份"
        }else{
            "请输入支付密码"
        }
        // Only types 1 and 3 get a non-empty title; type 2 and unknown types leave it blank.
        var title =
        when(type){
            2 -> {
                ""
            }
            1 -> {
                "添加银行卡"
            }
            3 -> {
                "解绑银行卡"
            }
            else -> ""
        }


        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setMessageText(msg)

        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setTitleText(title)


    }

    override fun setContentView() {
        if (intent.extras != null)
            // If extras exist but have no sourceType key, getInt returns 0, which falls into the
            // default branches.
            type = intent.extras!!.getInt("sourceType")
        // FLAG_SECURE is set before the layout is inflated, so the password screen is kept out of
        // screenshots and non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.webox_activity_check_pwd)
    }

    @SuppressLint("ResourceAsColor")
    override fun initActionBar() {
        // Types 1 and 3 leave the toolbar text empty because their branches do nothing; 0, 2 and
        // any other value get the identity-authentication title.
        var title = ""

        // Uses the type setContentView read, 0 when the intent has no extras.
        when(type){
            1 -> {
            }
            3 ->{
            }
            else -> {
                title = "身份认证"
            }
        }
        findViewById<TextView>(R.id.webox_toolbar_name).text = title
        super.initActionBar()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    //校验支付密码,成功后按 type 继续对应流程
    @SuppressLint("AutoDispose", "CheckResult")
    override fun onSuccess(view: View, password: String) {
        showLoadingDialog()
        // The field is cleared before the request, so a rejected password leaves an empty input
        // ready for another try.
        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setPassword("")
        RetrofitClient.instance.create(applicationContext, WepayApi::class.java)
            .checkTradePassword(RequestBean.CheckTradePasswordRequest(password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Beans.CheckPassword> {
                override fun accept(t: Beans.CheckPassword) {
                    // Both status and safeStatus must equal "SUCCESS"; any other value, including
                    // null, goes to the error branch.
                    if (t.status == "SUCCESS" && "SUCCESS" == t.safeStatus) {
                        // A type not listed here only closes the loading dialog on success.
                        when (type) {
                            2 -> {
                                hideLoadingDialog()
                                // The verified password goes on to SetPwdActivity as
                                // originalPayPassWord, along with source "update" and the same
                                // sourceType; this screen stays open underneath.
                                startActivity(
                                    Intent(applicationContext, SetPwdActivity::class.java)
                                        .putExtra("originalPayPassWord",password)
                                        .putExtra("source","update")
                                        .putExtra("sourceType", type)
                                )
                            }
                            1 -> {
                                hideLoadingDialog()
                                // This reuses and retargets the activity's own intent, so every
                                // incoming extra (bindCardId, sourceType and others) reaches
                                // AddBankCardActivity along with the two added here.
                                startActivity(
                                    intent.setClass(applicationContext,AddBankCardActivity::class.java)
                                        .putExtra("toolBarTitle", "添加银行卡")
                                        .putExtra("isForgetPassword", false)

                                )
                            }
                            3 -> {
                                // The loading dialog stays open here; unbind hides it when the
                                // delete request succeeds.
                                unbind()
                            }
                            else -> hideLoadingDialog()
                        }
                    } else {
                        hideLoadingDialog()
                        // A null or empty cause falls back to the generic unknown-error text.
                        val msg = if (!TextUtils.isEmpty(t.cause)) t.cause else "未知异常"
                        val dialog = Alert2ChooseDialog()
                        // The enum constant's name is compared with the response code string. Only
                        // this code gets the retry and forgot-password choice, and its confirm
                        // listener opens FindPasswordActivity while the cancel listener is empty.
                        if (ErrorCode.EJ0000302.name == t.code){
                            dialog.showMessage(
                                this@CheckPwdActivity,
                                msg,
                                "重试",
                                "忘记密码"
                            )
                            dialog.setOnConfirmClickListener(object : Alert2ChooseDialog.OnConfirmClickListener{
                                override fun onCancelClick() {
                                }

                                override fun onConfirmClick() {
                                    startActivity(
                                        Intent(this@CheckPwdActivity,FindPasswordActivity::class.java)
                                    )
                                }

                            })
                        }else{
                            // Every other failure shows the message with an empty first label and
                            // a single confirm label, and no listener is attached.
                            dialog.showMessage(
                                this@CheckPwdActivity,
                                msg,
                                "",
                                "确定"
                            )
                        }

                    }
                }
            }, FailedFlowable(this@CheckPwdActivity))

    }
}
