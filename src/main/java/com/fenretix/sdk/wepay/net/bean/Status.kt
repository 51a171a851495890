package com.fenretix.sdk.wepay.net.bean

/** Result states reported through WalletPay's callback. */
enum class Status {
    /**
     * goAuth compares the server's status strings with these names; FAIL also covers errors raised
     * on this side.
     */
    SUCCESS, CANCEL, PROCESS, FAIL
}
