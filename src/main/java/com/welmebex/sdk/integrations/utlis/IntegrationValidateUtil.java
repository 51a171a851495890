package com.welmebex.sdk.integrations.utlis;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Request ids, and amounts between fen (what the server counts in) and yuan (what the screens
 * show).
 */
public class IntegrationValidateUtil {

    public static final Pattern NUMBER = Pattern.compile("[0-9]+(\\.[0-9]*)?|\\.[0-9]+");

    /** A new 32-character id for each request. */
    public static String createRequestId() {
        // A UUID's 36 characters minus its 4 hyphens leave 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** "1234" fen gives "12.34"; an empty value gives "0.00". */
    public static String pointToYuan(String point) {
        if (TextUtils.isEmpty(point)) {
            return "0.00";
        }
        // "1234.5" gives "12.35" by rounding half up. Text that is not a number throws
        // NumberFormatException.
        return new BigDecimal(point).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "12.34" yuan gives "1234"; text that is no amount gives "0". */
    public static String yuanToPoint(String yuan) {
        if (!isDoubleOrFloat(yuan)) {
            return "0";
        }
        // "12.345" gives "1235". A sign is not matched, so "-1" gives "0".
        return new BigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /** Digits with at most one decimal point, such as "12", "12.", "12.5" or ".5". */
    public static boolean isDoubleOrFloat(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

}
