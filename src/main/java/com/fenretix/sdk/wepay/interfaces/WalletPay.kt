package com.fenretix.sdk.wepay.interfaces

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.ui.activity.BankCardActivity
import com.fenretix.sdk.wepay.ui.activity.FaceActivity
import com.fenretix.sdk.wepay.ui.activity.UserInfoActivity
import galdalin.sdk.integrations.EnvironmentConstants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Entry of the wallet SDK: keeps the calling activity, the callback, the environment, the colours and
 * the merchant, wallet and token of the current call; evoke opens a wallet screen or carries out the
 * business bound to a token.
 */
class WalletPay {

    interface WalletPayCallback {
        fun callback(requestCode: String?, status: String?, data: String?)
    }

    companion object {
        /**
         * A single shared instance; RetrofitClient reads its environment and ids on every request.
         */
        val instance = WalletPay()

        /** SharedPreferences file holding the certificates, one per merchant and wallet. */
        const val CERTIFICATES = "wepay_certificates"
    }

    var activity: Activity? = null
    var walletPayCallback: WalletPayCallback? = null
    /**
     * Any value other than DEV, QA or UAT selects the production base URL in RetrofitClient.
     */
    var environment: String = EnvironmentConstants.PRO
    var isRandomKeyboard = false
    var merchantId: String? = null
    var walletId: String? = null
    var token: String? = null

    /**
     * Must run before evoke or goAuth, which throw while activity is null.
     */
    fun init(activity: Activity) {
        this.activity = activity
    }

    fun setIsRandomKeyboard(random: Boolean) {
        isRandomKeyboard = random
    }

    /**
     * Writes the process-wide Constants, so these colours apply to wallet screens built
     * afterwards.
     */
    fun setColor(buttonBGColor: String, toolbarBGColor: String, buttonTextColor: String, toolbarTextColor: String) {
        Constants.buttonColor = buttonBGColor
        Constants.toolbarColor = toolbarBGColor
        Constants.buttonTextColor = buttonTextColor
        Constants.toolbarTextColor = toolbarTextColor
    }

    fun evoke(merchantId: String?, walletId: String?, token: String?, code: String) {
        // Stored before anything else, because the headers of every later request read these
        // fields.
        this.merchantId = merchantId
        this.walletId = walletId
        this.token = token
        val activity = activity!!
        when (code) {
            // Codes are matched against enum names, so ACCESS_CARDlIST must keep its spelling.
            AuthType.ACCESS_CARDlIST.name -> activity.startActivity(Intent(activity, BankCardActivity::class.java))
            AuthType.ACCESS_SAFETY.name -> activity.startActivity(Intent(activity, UserInfoActivity::class.java))
            AuthType.MANUAL_CHECK_CER.name -> activity.startActivity(
                Intent(activity, FaceActivity::class.java).putExtra("businessCode", code)
                    .putExtra("currentBusinessCode", code).putExtra("tokenId", token)
            )
            else -> goAuth(token, code, code, code != AuthType.AUTO_CHECK_CER.name)
        }
    }

    /**
     * Asks the server to carry out the business bound to the token and reports its status; a
     * certificate the server hands out is kept for the current merchant and wallet.
     */
    @SuppressLint("CheckResult")
    fun goAuth(tokenId: String?, currentBusinessCode: String?, businessCode: String?, isPassword: Boolean) {
        val context = activity!!.applicationContext
        RetrofitClient.instance.create(context, WepayApi::class.java)
            .auth(RequestBean.AuthRequest(tokenId, currentBusinessCode, businessCode, isPassword))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A certificate is stored only on success, so a failure leaves any earlier one in
                // place.
                if (it.status == Status.SUCCESS.name && it.certificate != null) {
                    certificates(context).edit().putString(certificateKey(merchantId, walletId), it.certificate).apply()
                }
                // A null cause reaches the callback as an empty string.
                walletPayCallback?.callback(businessCode, it.status, it.cause ?: "")
            }, { walletPayCallback?.callback(businessCode, Status.FAIL.name, it.message) })
    }

    /** Removes the certificate of the merchant and wallet; true when there was one. */
    fun deleteCer(activity: Activity, merchantId: String?, walletId: String?): Boolean {
        val prefs = certificates(activity)
        val key = certificateKey(merchantId, walletId)
        // Checked first so the return value tells whether anything was removed.
        if (!prefs.contains(key)) return false
        prefs.edit().remove(key).apply()
        return true
    }

    private fun certificates(context: Context) = context.getSharedPreferences(CERTIFICATES, Context.MODE_PRIVATE)

    /**
     * Null ids become the text "null": a null merchant and wallet give the key "null/null".
     */
    private fun certificateKey(merchantId: String?, walletId: String?) = "$merchantId/$walletId"
}
