package com.fenretix.sdk.wepay.net.bean

/** Server error codes of the password check: no pay password set, wrong pay password. */
enum class ErrorCode {
    /**
     * The names are the codes themselves, so they must match the server's text exactly.
     */
    EJ0000301, EJ0000302
}
