package com.fenretix.sdk.wepay.utlis

import java.util.UUID

object RequestIdUtils {
    /** A fresh id on each read. */
    val requestId: String
        get() = UUID.randomUUID().toString().replace("-", "")
}
