package com.fenretix.sdk.wepay.net.bean

/**
 * Bodies of the wallet server calls; merchant, wallet and token travel as headers.
 */
class RequestBean {

    /**
     * Gson uses property names as JSON keys, so renaming a property changes the request body.
     */
    class DeleteCardRequest(val bindCardId: String?)

    class CheckTradePasswordRequest(val password: String)

    class AuthenticationIdNum(val idNum: String)

    class UserInfoRequest(val requestId: String)

    class IdCardPicSubmit(
        val requestId: String,
        val address: String?,
        val frontImage: String,
        val frontImageType: String,
        val birthday: String?,
        val backImage: String,
        val backImageType: String,
        val idCardNumber: String?,
        val issue: String?,
        val nation: String?,
        val period: String?,
        val sex: String?
    )

    /**
     * When sent from WalletPay.evoke, isPassword is false only for AUTO_CHECK_CER.
     */
    class AuthRequest(val tokenId: String?, val currentBusinessCode: String?, val businessCode: String?, val isPassword: Boolean)

    class CardListRequest(val requestId: String)

    class BindCardRequest(val cardNumber: String, val isForgetPassword: Boolean)

    class SetPasswordRequest(val originalPayPassWord: String?, val payPassword: String)

    /** side 1 is the portrait side, 2 the national emblem side; image is Base64. */
    class OcrRequest(val side: Int, val image: String)
}
