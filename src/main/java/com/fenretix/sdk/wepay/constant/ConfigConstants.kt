package com.fenretix.sdk.wepay.constant

/**
 * maxFileLength is 200 * 1024 = 204,800 bytes, typed Long by its suffix.
 */
object ConfigConstants {
    /** Largest size in bytes of an ID-card image sent to the server. */
    const val maxFileLength = 200 * 1024L
}
