package galdalin.sdk.integrations;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the wallet server environments (WalletPay picks the base URL setting of each), and of
 * the trade types.
 */
public class EnvironmentConstants {

    public static final String DEV = "dev";

    public static final String QA = "qa";

    public static final String UAT = "uat";

    public static final String PRO = "pro";

    /** Display names of the trade types. */
    public static final Map<String, String> tradeStyles = new HashMap<>();

    static {
        // Keys and display names alternate, so the array must have an even length.
        String[] names = {"WEBOX_RECHARGE", "充值", "WEBOX_WITHHOLDING", "提现", "WEBOX_TRANSFER", "转账",
                "WEBOX_TRANSFER_REFUND", "转账退款", "WEBOX_REDPACKET_ONE_TO_ONE", "一对一红包",
                "WEBOX_REDPACKET_GROUP_NORMAL", "普通群红包", "WEBOX_REDPACKET_GROUP_LUCK", "拼手气红包",
                "WEBOX_REDPACKET_REFUND", "红包退款", "WEBOX_ONLINEPAY", "网银支付", "WEBOX_ONLINEPAY_REFUND", "网银支付退款",
                "WEBOX_APP_PAY", "快捷支付", "WEBOX_APP_PAY_REFUND", "快捷支付退款", "WEBOX_MERCHANT_RECHARGE", "企业付款",
                "SPLIT_PAYMENT", "分账入账", "SPLIT_REFUND_PAYMENT", "分账退款"};
        // Steps two at a time: an odd length would overrun at i + 1, and a repeated key keeps its
        // last name.
        for (int i = 0; i < names.length; i += 2) {
            tradeStyles.put(names[i], names[i + 1]);
        }
    }
}
