/*
 * Builds and shows a new platform AlertDialog on each showMessage call, routing button clicks to
 * the listener. Without a listener, a click only closes the dialog.
 */
package com.fenretix.sdk.wepay.ui.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils

/** A message with a confirm button and, when cancelText is not empty, a cancel button. */
class Alert2ChooseDialog {

    interface OnConfirmClickListener {
        fun onCancelClick()
        fun onConfirmClick()
    }

    /**
     * The listener is read when a button is clicked, so one set after showMessage still hears the
     * click.
     */
    private var listener: OnConfirmClickListener? = null

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        this.listener = listener
    }

    fun showMessage(context: Context, msg: String?, cancelText: String, confirmText: String) {
        val builder = AlertDialog.Builder(context).setMessage(msg)
            .setPositiveButton(confirmText) { _, _ -> listener?.onConfirmClick() }
        if (!TextUtils.isEmpty(cancelText)) builder.setNegativeButton(cancelText) { _, _ -> listener?.onCancelClick() }
        builder.show()
    }
}
