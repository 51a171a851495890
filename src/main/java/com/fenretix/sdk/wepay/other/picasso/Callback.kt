package com.fenretix.sdk.wepay.other.picasso

/** Told when an image load ends. */
interface Callback {
    fun onSuccess()
    fun onError(e: Exception)
}
