package com.fenretix.sdk.wepay.ui.view.keyboard

import android.view.View

/** Told when all six digits of the pay password are in. */
interface FenretixPasswordInputSuccessHandler {
    /**
     * view is the view given to setOnSuccessHandler, or else the input itself; password has
     * exactly LENGTH digits.
     */
    fun onSuccess(view: View, password: String)
}
