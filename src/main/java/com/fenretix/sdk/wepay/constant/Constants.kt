package com.fenretix.sdk.wepay.constant

/**
 * Values shared by the wallet screens; the colours are filled by WalletPay.setColor.
 */
object Constants {
    @JvmField
    var IntegrationSdkVersion = ""

    /** Real name of the wallet's owner, as the real-name centre last showed it. */
    @JvmField
    var REALNAME = ""

    /**
     * Colours are strings in #RRGGBB or #AARRGGBB form; toolbarColor carries an explicit alpha of
     * FF.
     */
    @JvmField
    var buttonColor = "#2A85F2"

    @JvmField
    var buttonTextColor = "#FFFFFF"

    @JvmField
    var toolbarColor = "#FFF5F5F5"

    @JvmField
    var toolbarTextColor = "#2C2C2C"
}
