/*
 * Plain holders the converter fills from server answers, plus two classes the app builds itself.
 * ResultPage is Serializable so that it can travel in an Intent or Bundle, and TradeStyle's
 * selected flag is its one changeable field. Answer classes have private fields with getters only
 * and no constructors, so their values come from deserialization writing the fields directly. A
 * field missing from an answer stays null; lists such as records and totalStatistics are then null
 * rather than empty.
 */
package com.welmebex.sdk.integrations.net.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers of IntegrationRequestApi, and the beans the screens pass around. Amounts are in fen,
 * times are "yyyy-MM-dd HH:mm:ss", statuses are Status names.
 */
public class IntegrationResponseBeans {

    /**
     * Texts come with matching links: userServiceAgreement with userServiceAgreementURL,
     * privacyPolicy with privacyPolicyURL, and website with websiteURL. statementInformation has
     * no link field.
     */
    public static class AgreementResult {
        private String status, userServiceAgreement, privacyPolicy, statementInformation, website;
        private String userServiceAgreementURL, privacyPolicyURL, websiteURL;

        public String getStatus() { return status; }
        public String getUserServiceAgreement() { return userServiceAgreement; }
        public String getPrivacyPolicy() { return privacyPolicy; }
        public String getStatementInformation() { return statementInformation; }
        public String getWebsite() { return website; }
        public String getUserServiceAgreementURL() { return userServiceAgreementURL; }
        public String getPrivacyPolicyURL() { return privacyPolicyURL; }
        public String getWebsiteURL() { return websiteURL; }
    }

    public static class CreateTokenResult {
        private String token;

        public String getToken() { return token; }
    }

    /** nameDesc and idCardNoDesc are masked for display. */
    public static class WalletQueryResult {
        /**
         * balance stays a String, so any arithmetic on it needs parsing first.
         */
        private String balance, nameDesc, idCardNoDesc;

        public String getBalance() { return balance; }
        public String getNameDesc() { return nameDesc; }
        public String getIdCardNoDesc() { return idCardNoDesc; }
    }

    public static class RechargeCreateResult {
        private String requestId, token;

        public String getRequestId() { return requestId; }
        public String getToken() { return token; }
    }

    public static class RechargeQueryResult {
        private String requestId, orderStatus, amount, bankName, bankCardNumber;

        public String getRequestId() { return requestId; }
        public String getOrderStatus() { return orderStatus; }
        public String getAmount() { return amount; }
        public String getBankName() { return bankName; }
        public String getBankCardNumber() { return bankCardNumber; }
    }

    /**
     * Adds nothing, so withdrawal and recharge query answers can be handled through
     * RechargeQueryResult alike.
     */
    public static class WithDrawQueryResult extends RechargeQueryResult {
    }

    /**
     * What the result page shows for a recharge (isCharge) or a withdrawal.
     */
    public static class ResultPage implements Serializable {
        /**
         * All fields are final and set once. The constructor checks nothing, so a null amount or
         * bank name stays null on the result page.
         */
        private final String state, amount, bankName, bankCardNumber;
        private final boolean isCharge;

        /**
         * The argument order (state, isCharge, amount, bankName, bankCardNumber) differs from the
         * field declaration. Three trailing Strings can be swapped without a compile error.
         */
        public ResultPage(String state, boolean isCharge, String amount, String bankName, String bankCardNumber) {
            this.state = state;
            this.isCharge = isCharge;
            this.amount = amount;
            this.bankName = bankName;
            this.bankCardNumber = bankCardNumber;
        }

        public String getState() { return state; }
        public boolean isCharge() { return isCharge; }
        public String getAmount() { return amount; }
        public String getBankName() { return bankName; }
        public String getBankCardNumber() { return bankCardNumber; }
    }

    /** Red-packet totals of one direction ("INCREASE" received, "DECREASE" sent). */
    public static class totalStatistics {
        private String direction, totalAmount, totalCount;

        public String getDirection() { return direction; }
        public String getTotalAmount() { return totalAmount; }
        public String getTotalCount() { return totalCount; }
    }

    public static class TradeRedPacketResult {
        /**
         * getTotalStatistics returns the list itself, so changing the returned list changes this
         * bean.
         */
        private ArrayList<totalStatistics> totalStatistics;

        public ArrayList<totalStatistics> getTotalStatistics() { return totalStatistics; }
    }

    /** refundType and paymentType: "BANK_CARD" or "BALANCE". */
    public static class TradeRecordDetailResult {
        private String amount, tradeType, direction, summary, bankName, bankCardNumber, refundType, paymentType;
        private String arrivalAmount, completeDateTime, requestId, serialNumber, remark;

        public String getAmount() { return amount; }
        public String getTradeType() { return tradeType; }
        public String getDirection() { return direction; }
        public String getSummary() { return summary; }
        public String getBankName() { return bankName; }
        public String getBankCardNumber() { return bankCardNumber; }
        public String getRefundType() { return refundType; }
        public String getPaymentType() { return paymentType; }
        public String getArrivalAmount() { return arrivalAmount; }
        public String getCompleteDateTime() { return completeDateTime; }
        public String getRequestId() { return requestId; }
        public String getSerialNumber() { return serialNumber; }
        public String getRemark() { return remark; }
    }

    /** A trade-type filter entry; an empty styleId means every type. */
    public static class TradeStyle {
        /**
         * title and styleId never change. Only selected changes, through setSelected, so a filter
         * list marks its choice by flipping these flags.
         */
        private final String title, styleId;
        private boolean selected;

        public TradeStyle(String title, String styleId, boolean selected) {
            this.title = title;
            this.styleId = styleId;
            this.selected = selected;
        }

        public String getTitle() { return title; }
        public String getStyleId() { return styleId; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }

    /** tips tells the fee the withdrawal costs. */
    public static class CaclArrivalAmountResult {
        /**
         * amount and arrivalAmount are both text; nothing here computes the difference between
         * them.
         */
        private String amount, arrivalAmount, tips;

        public String getAmount() { return amount; }
        public String getArrivalAmount() { return arrivalAmount; }
        public String getTips() { return tips; }
    }

    public static class CreateWithDrawOrderResult {
        private String requestId, token;

        public String getRequestId() { return requestId; }
        public String getToken() { return token; }
    }

    /** orderStatus: "SEND" still open, "SUCCESS" all taken, "TIMEOUT" expired. */
    public static class TradeRedBill {
        private String tradeRecordId, tradeType, completeDateTime, amount, direction, orderStatus;
        /**
         * Both counts are strings, for example "3" and "5"; nothing here compares or parses them.
         */
        private String redPacketReceiveCount, redPacketCount;

        public String getTradeRecordId() { return tradeRecordId; }
        public String getTradeType() { return tradeType; }
        public String getCompleteDateTime() { return completeDateTime; }
        public String getAmount() { return amount; }
        public String getDirection() { return direction; }
        public String getOrderStatus() { return orderStatus; }
        public String getRedPacketReceiveCount() { return redPacketReceiveCount; }
        public String getRedPacketCount() { return redPacketCount; }
    }

    public static class TradeRedBillResult {
        private List<TradeRedBill> records;

        public List<TradeRedBill> getRecords() { return records; }
    }

    public static class TradeRecordDeleteResult {
        /**
         * Holds only the ids the server reports, so a requested id missing from this list was not
         * confirmed as deleted.
         */
        private List<String> successRecordIds;

        public List<String> getSuccessRecordIds() { return successRecordIds; }
    }

    public static class TradeRecordBill {
        /**
         * Each row's tradeRecordId is the kind of value the TradeRecordDetail and
         * TradeRecordDelete requests carry. completeDateTime and amount stay text for display.
         */
        private String tradeRecordId, direction, tradeType, summary, completeDateTime, amount;

        public String getTradeRecordId() { return tradeRecordId; }
        public String getDirection() { return direction; }
        public String getTradeType() { return tradeType; }
        public String getSummary() { return summary; }
        public String getCompleteDateTime() { return completeDateTime; }
        public String getAmount() { return amount; }
    }

    public static class TradeRecordBillResult {
        private List<TradeRecordBill> records;

        public List<TradeRecordBill> getRecords() { return records; }
    }

}
