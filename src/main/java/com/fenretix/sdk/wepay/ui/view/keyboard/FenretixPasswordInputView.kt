/*
 * Builds its whole layout in code as a vertical stack: title, message, a row of boxes and the
 * keypad rows. The typed digits are kept in password, which only setPassword assigns, and every
 * assignment redraws the boxes. Each key calls press, which appends or deletes; on the sixth digit
 * it calls the handler given to setOnSuccessHandler. The view does not clear itself after that
 * call, so the caller resets it with setPassword("").
 */
package com.fenretix.sdk.wepay.ui.view.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.fenretix.sdk.wepay.interfaces.WalletPay

/**
 * Six-digit pay password entry: title, message, six boxes showing a dot per digit typed, and a
 * keypad (digits shuffled when WalletPay's random keyboard is on). The handler hears the password
 * once six digits are in.
 */
class FenretixPasswordInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context).apply { gravity = Gravity.CENTER; textSize = 18f }
    private val messageView = TextView(context).apply { gravity = Gravity.CENTER }
    /**
     * Each box gets an equal share of the row width (width 0, weight 1) and a height of 120
     * pixels.
     */
    private val boxes = List(LENGTH) { TextView(context).apply { gravity = Gravity.CENTER; textSize = 22f } }
    private var password = ""
    private var successView: FenretixPasswordInputView? = null
    private var successHandler: FenretixPasswordInputSuccessHandler? = null

    companion object {
        const val LENGTH = 6
        const val DELETE = "删除"
    }

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(messageView)
        addView(LinearLayout(context).apply { boxes.forEach { addView(it, LayoutParams(0, 120, 1f)) } })
        // Ten keys: take(9) fills three rows of three, and the last row holds a disabled blank,
        // the tenth digit and the delete key. chunked(3) turns these into a 4x3 grid.
        val digits = (1..9).map { it.toString() } + "0"
        val keys = if (WalletPay.instance.isRandomKeyboard) digits.shuffled() else digits
        (keys.take(9) + listOf("", keys[9], DELETE)).chunked(3).forEach { row ->
            addView(LinearLayout(context).apply {
                row.forEach { key ->
                    addView(Button(context).apply {
                        text = key
                        // The blank key is disabled, so it never calls press.
                        isEnabled = key.isNotEmpty()
                        setOnClickListener { press(key) }
                    }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                }
            })
        }
    }

    private fun press(key: String) {
        if (key == DELETE) {
            setPassword(password.dropLast(1))
        } else if (password.length < LENGTH) {
            setPassword(password + key)
            // The handler receives the view registered with it, or this view when none was given.
            if (password.length == LENGTH) successHandler?.onSuccess(successView ?: this, password)
        }
    }

    fun setOnSuccessHandler(view: FenretixPasswordInputView, handler: FenretixPasswordInputSuccessHandler) {
        successView = view
        this.successHandler = handler
    }

    fun setMessageText(text: String) {
        messageView.text = text
    }

    fun setTitleText(text: String) {
        titleView.text = text
    }

    fun setPassword(password: String) {
        this.password = password
        boxes.forEachIndexed { i, box -> box.text = if (i < password.length) "●" else "" }
    }
}
