package com.fenretix.sdk.wepay.net.rxjava

import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.utlis.showToast
import io.reactivex.functions.Consumer

/**
 * Failure handler of the wallet screens' requests: hides the loading dialog and toasts the cause
 * (a refused request's message is the server's cause, see RetrofitClient).
 */
class FailedFlowable(private val activity: BaseActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        activity.hideLoadingDialog()
        // The dialog is hidden first; a throwable without a message shows the fixed fallback text.
        showToast(activity, t.message ?: "网络异常")
    }
}
