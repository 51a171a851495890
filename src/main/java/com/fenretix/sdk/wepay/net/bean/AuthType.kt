package com.fenretix.sdk.wepay.net.bean

/** Business codes WalletPay.evoke takes. */
enum class AuthType {
    /**
     * Compared by name with evoke's code string, so renaming a constant changes the code that is
     * accepted.
     */
    AUTO_CHECK_CER, MANUAL_CHECK_CER, ACCESS_SAFETY, ACCESS_CARDlIST, RECHARGE, WITHHOLDING
}
