/*
 * Holds the request bodies, one nested class per call, each extending Base so that every body
 * carries needSign next to its own fields. Fields are public and filled by the constructors. Every
 * value other than needSign is a String, so amounts, page numbers and months travel as text, and
 * no constructor checks format or range.
 */
package com.welmebex.sdk.integrations.net.bean;

/**
 * Request bodies of IntegrationRequestApi. Amounts are in fen. The trailing boolean of each
 * constructor is sent as needSign.
 */
public class IntegrationRequestBean {

    /**
     * needSign lives in the shared superclass, so every body has it without each class declaring
     * it.
     */
    public static class Base {
        public boolean needSign;

        public Base(boolean needSign) {
            this.needSign = needSign;
        }
    }

    public static class CreateToken extends Base {
        public String requestId, businessType;

        public CreateToken(String requestId, String businessType, boolean needSign) {
            super(needSign);
            this.requestId = requestId;
            this.businessType = businessType;
        }
    }

    /**
     * Adds no field of its own; IntegrationRequestApi also uses it as the agreement body.
     */
    public static class WalletQuery extends Base {
        public WalletQuery(boolean needSign) {
            super(needSign);
        }
    }

    public static class RechargeQuery extends Base {
        public String requestId;

        public RechargeQuery(String requestId, boolean needSign) {
            super(needSign);
            this.requestId = requestId;
        }
    }

    public static class RechargeCreate extends Base {
        /**
         * amount and currency are passed through untouched, so the caller formats the amount text.
         */
        public String requestId, amount, currency;

        public RechargeCreate(String requestId, String amount, String currency, boolean needSign) {
            super(needSign);
            this.requestId = requestId;
            this.amount = amount;
            this.currency = currency;
        }
    }

    /** Months as "yyyy-MM". */
    public static class TradeRedPacket extends Base {
        /**
         * The constructor does not check that startMonth comes before endMonth.
         */
        public String startMonth, endMonth;

        public TradeRedPacket(String startMonth, String endMonth, boolean needSign) {
            super(needSign);
            this.startMonth = startMonth;
            this.endMonth = endMonth;
        }
    }

    public static class TradeRecordDetail extends Base {
        public String tradeRecordId;

        public TradeRecordDetail(String tradeRecordId, boolean needSign) {
            super(needSign);
            this.tradeRecordId = tradeRecordId;
        }
    }

    /**
     * Holds only requestId and amount; currency and bindCardId come later with
     * CreateWithDrawOrder.
     */
    public static class CaclArrivalAmount extends Base {
        public String requestId, amount;

        public CaclArrivalAmount(String requestId, String amount, boolean needSign) {
            super(needSign);
            this.requestId = requestId;
            this.amount = amount;
        }
    }

    public static class CreateWithDrawOrder extends Base {
        public String requestId, amount, currency, bindCardId;

        public CreateWithDrawOrder(String requestId, String amount, String currency, String bindCardId, boolean needSign) {
            super(needSign);
            this.requestId = requestId;
            this.amount = amount;
            this.currency = currency;
            this.bindCardId = bindCardId;
        }
    }

    public static class WithDrawQuery extends Base {
        public String requestId;

        public WithDrawQuery(String requestId, boolean needSign) {
            super(needSign);
            this.requestId = requestId;
        }
    }

    public static class TradeRecordDelete extends Base {
        /**
         * Takes a single tradeRecordId, so deleting several records takes one request each.
         */
        public String requestId, tradeRecordId;

        public TradeRecordDelete(String requestId, String tradeRecordId, boolean needSign) {
            super(needSign);
            this.requestId = requestId;
            this.tradeRecordId = tradeRecordId;
        }
    }

    /** direction: "INCREASE" received, "DECREASE" sent. */
    public static class TradeRedBill extends Base {
        /**
         * Five String arguments come in a row, so the compiler cannot catch two of them swapped.
         * pageIndex and pageSize are text, for example "1" and "20".
         */
        public String requestId, pageIndex, pageSize, queryMonth, direction;

        public TradeRedBill(String requestId, String pageIndex, String pageSize, String queryMonth, String direction, boolean needSign) {
            super(needSign);
            this.requestId = requestId;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.queryMonth = queryMonth;
            this.direction = direction;
        }
    }

    /** An empty tradeType or direction does not filter. */
    public static class TradeRecordBill extends Base {
        public String requestId, pageIndex, pageSize, queryMonth, tradeType, direction;

        public TradeRecordBill(String requestId, String pageIndex, String pageSize, String queryMonth, String tradeType, String direction, boolean needSign) {
            super(needSign);
            this.requestId = requestId;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.queryMonth = queryMonth;
            this.tradeType = tradeType;
            this.direction = direction;
        }
    }

}
