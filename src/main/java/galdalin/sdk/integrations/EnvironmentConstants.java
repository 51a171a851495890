package galdalin.sdk.integrations;

/**
 * Names of the wallet server environments; WalletPay picks the base URL setting of each.
 */
public class EnvironmentConstants {

    public static final String DEV = "dev";

    public static final String QA = "qa";

    public static final String UAT = "uat";

    public static final String PRO = "pro";
}
