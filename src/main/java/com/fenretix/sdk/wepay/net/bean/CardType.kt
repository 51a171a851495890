/*
 * Two kinds of bank card: debit and credit.
 */
package com.fenretix.sdk.wepay.net.bean

enum class CardType {
    DEBIT_CARD, CREDIT_CARD
}
