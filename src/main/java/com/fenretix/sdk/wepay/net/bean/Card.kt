package com.fenretix.sdk.wepay.net.bean

/** A bank card bound to the wallet, as the server lists it. */
class Card(
    var bindCardId: String? = null,
    var bankName: String? = null,
    var bankCardType: String? = null,
    var bankCardNumberDesc: String? = null,
    var bankLogoUrl: String? = null
)
