package com.fenretix.sdk.wepay.net.rxjava

import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.utlis.showToast
import com.google.gson.JsonParser
import io.reactivex.functions.Consumer
import retrofit2.HttpException

/**
 * Failure handler of the wallet screens' requests: hides the loading dialog and toasts the cause
 * (the server's "cause" for an HTTP error, else the exception's message).
 */
class FailedFlowable(private val activity: BaseActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        activity.hideLoadingDialog()
        val cause = (t as? HttpException)?.response()?.errorBody()?.string()?.let {
            runCatching { JsonParser.parseString(it).asJsonObject.get("cause").asString }.getOrNull()
        }
        showToast(activity, cause ?: t.message ?: "网络异常")
    }
}
