package com.fenretix.sdk.wepay.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner shown while a request runs. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        // Back and outside taps cannot close it; it stays until dismissed in code.
        setCancelable(false)
    }
}
