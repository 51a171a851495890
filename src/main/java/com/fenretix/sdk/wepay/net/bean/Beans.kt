package com.fenretix.sdk.wepay.net.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Answers of the wallet server; "status" is SUCCESS or FAIL, "cause" says why a call failed.
 */
class Beans {

    /**
     * Shared by the bindCard and unbind answers.
     */
    class BindCard(var status: String? = null, var cause: String? = null, var bindCardId: String? = null)

    class CheckPassword(
        var status: String? = null,
        var safeStatus: String? = null,
        var cause: String? = null,
        var code: String? = null
    )

    class AuthUser(var authStatus: String? = null, var status: String? = null, var cause: String? = null)

    class UserInfoResult(
        var status: String? = null,
        var nameDesc: String? = null,
        var nationality: String? = null,
        var idCardType: String? = null,
        var idCardNoDesc: String? = null,
        var idCardPicStatus: String? = null,
        var idCardValidity: String? = null
    )

    /**
     * Unlike the others, this answer has no status or cause field.
     */
    class IdCardPicSubmitResult(var orderStatus: String? = null, var tipsMessage: String? = null)

    /** The fields read from one side of an ID card: name side, or issuer and period on the emblem side. */
    class OcrResult(
        var status: String? = null,
        var cause: String? = null,
        var name: String? = null,
        var address: String? = null,
        var birthday: String? = null,
        var idCardNumber: String? = null,
        var nation: String? = null,
        var sex: String? = null,
        var issue: String? = null,
        var period: String? = null
    ) : Parcelable {
        /**
         * This order is the parcel layout: createFromParcel reads the same indices, so a new field
         * must be added at both places.
         */
        private fun fields() = arrayOf(status, cause, name, address, birthday, idCardNumber, nation, sex, issue, period)

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeStringArray(fields())

        override fun describeContents() = 0

        /**
         * Named CREATOR so the companion compiles to the static CREATOR field that Android looks
         * up.
         */
        companion object CREATOR : Parcelable.Creator<OcrResult> {
            override fun createFromParcel(source: Parcel): OcrResult {
                // Expects the ten entries that writeToParcel wrote; a shorter array throws out of
                // bounds.
                val values = source.createStringArray()!!
                return OcrResult(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], values[8], values[9])
            }

            override fun newArray(size: Int) = arrayOfNulls<OcrResult>(size)
        }
    }

    /** Outcome of the business bound to a token; a certificate business hands out the certificate. */
    class AuthResult(var status: String? = null, var cause: String? = null, var certificate: String? = null)

    /**
     * cards may be null; BankCardActivity then shows an empty list.
     */
    class CardList(var status: String? = null, var cause: String? = null, var cards: List<Card>? = null)

    class SetPassword(var status: String? = null, var cause: String? = null)
}
