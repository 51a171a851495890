/*
 * Unit-checks helpers used across the screens. These are the cashier input filter that keeps typed
 * amounts well formed and under a cap, the fen/yuan converters and number check, request ids, the
 * repeated-click guard, the status bar helper and the attributes of the home menu item layout.
 * filter() makes one InputFilter call the way an EditText would, with the current text as dest and
 * start..end as the span being replaced.
 */
package com.welmebex.sdk.integrations.utlis;

import static com.welmebex.sdk.integrations.IntegrationSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationAntiShake;
import com.welmebex.sdk.integrations.ui.other.IntegrationHomeItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntegrationUtilsTest {

    private static String filter(String dest, int start, int end, String typed) {
        CharSequence out = new IntegrationCashierInputFilter("100").filter(typed, 0, typed.length(), new SpannableStringBuilder(dest), start, end);
        // A null result means the filter accepts the typed text as it is, so that text is
        // returned; an empty result means the input is refused.
        return out == null ? typed : out.toString();
    }

    @Test
    public void cashierFilterKeepsAmountsWellFormedAndCapped() {
        // A leading point is completed to 0.
        assertEquals("0.", filter("", 0, 0, "."));
        assertEquals("0", filter("", 0, 0, "0"));
        assertEquals("", filter("0", 1, 1, "0"));          // no run of zeros
        assertEquals("", filter("1.23", 4, 4, "4"));       // two decimals at most
        assertEquals("", filter("1.2", 3, 3, "."));        // one point
        assertEquals("", filter("12", 2, 2, "a"));
        assertEquals("", filter("10", 2, 2, "1"));         // 101 is past the cap
        assertEquals("0", filter("10", 2, 2, "0"));        // 100 is the cap itself
        // Deleting the 5 from 5.20 would leave .20, so the filter returns 0 in place of the
        // deleted text, giving 0.20.
        assertEquals("0", filter("5.20", 0, 1, ""));       // deleting the leading digit keeps the zero
        // Deleting the trailing 0 of 5.20 is a plain deletion: the empty replacement stands and
        // 5.2 remains.
        assertEquals("", filter("5.20", 3, 4, ""));
    }

    @Test
    public void cashierFilterTakesStyledPointsPastesSelectionsAndItsOwnCap() {
        IntegrationCashierInputFilter hundred = new IntegrationCashierInputFilter("100");
        // Building a filter with cap 5 must not change the cap of the first one, so 50 still
        // passes the 100 filter.
        new IntegrationCashierInputFilter("5");            // another field's cap
        assertEquals("50", hundred.filter("50", 0, 2, new SpannableStringBuilder(""), 0, 0).toString());
        // A Spanned source is treated like plain text, and the point is still completed to 0.
        assertEquals("0.", hundred.filter(new SpannableStringBuilder("."), 0, 1, new SpannableStringBuilder(""), 0, 0).toString()); // styled
        assertEquals("", filter("", 0, 0, "1.2.3"));       // pasted
        assertEquals("", filter("1.2", 3, 3, "3.4"));
        // The check uses the text after replacement: 52 and 5 are both under 100, so the typed 5
        // is kept.
        assertEquals("5", filter("12", 0, 1, "5"));        // the typed digit replaces the selection
        assertEquals("5", filter("99", 0, 2, "5"));
    }

    @Test
    public void amountsRequestIdsAndRepeatedClicks() {
        // pointToYuan divides fen by 100 and keeps two decimals, so 5 gives 0.05; yuanToPoint goes
        // back, with 5. padded to 500.
        assertEquals("12.34", IntegrationValidateUtil.pointToYuan("1234"));
        assertEquals("0.05", IntegrationValidateUtil.pointToYuan("5"));
        assertEquals("0.00", IntegrationValidateUtil.pointToYuan(""));
        assertEquals("1234", IntegrationValidateUtil.yuanToPoint("12.34"));
        assertEquals("500", IntegrationValidateUtil.yuanToPoint("5."));
        assertEquals("0", IntegrationValidateUtil.yuanToPoint(""));
        // isDoubleOrFloat takes a number with a leading point, but not a lone point or the
        // exponent form.
        assertTrue(IntegrationValidateUtil.isDoubleOrFloat(".5"));
        assertFalse(IntegrationValidateUtil.isDoubleOrFloat("."));
        assertFalse(IntegrationValidateUtil.isDoubleOrFloat("1e5"));
        assertNotEquals(IntegrationValidateUtil.createRequestId(), IntegrationValidateUtil.createRequestId());

        // The guard keeps the last clicked view id in a static field, so it is reset first. A
        // click counts as repeated only for the same id within the interval.
        IntegrationAntiShake.lastViewId = 0;
        assertFalse(IntegrationAntiShake.check(1));
        assertTrue(IntegrationAntiShake.check(1));
        assertFalse(IntegrationAntiShake.check(2));
        // The click on 2 in between replaced the stored id, so 1 is not a repeat.
        assertFalse(IntegrationAntiShake.check(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the main looper's clock has moved on one second, the interval has passed and the
        // same id is allowed again.
        assertFalse(IntegrationAntiShake.check(1));
    }

    @Test
    public void statusBarAndHomeItemAttributes() {
        config(null);
        Activity activity = host();
        // With light set, the helper also sets the flag for dark status-bar icons.
        IntegrationStatusBarUtil.compat(activity, 0xFF123456, true);
        assertEquals(0xFF123456, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        IntegrationStatusBarUtil.compat(activity);
        // Without arguments the colour falls back to colorPrimaryDark.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());

        View home = LayoutInflater.from(activity).inflate(R.layout.activity_integration_home, null);
        // Both items take their settings from the home layout's XML attributes: the record item
        // has an icon and a divider, and the security item has neither, so its view without an
        // image shows instead.
        IntegrationHomeItemLayout trans = home.findViewById(R.id.trans_record_view), safe = home.findViewById(R.id.safe_set_view);
        assertEquals("交易记录", trans.getTitleText());
        assertEquals("交易记录", text(trans.findViewById(R.id.menu_item_text)));
        assertEquals(R.drawable.integration_icon_trans, trans.getIconImgId());
        assertEquals(View.VISIBLE, trans.findViewById(R.id.menu_item_icon_img_card).getVisibility());
        assertEquals(View.GONE, trans.findViewById(R.id.menu_item_icon_no_img).getVisibility());
        assertEquals(View.VISIBLE, trans.findViewById(R.id.integration_divide_line_view).getVisibility());
        assertEquals("安全设置", safe.getTitleText());
        assertEquals(View.GONE, safe.findViewById(R.id.menu_item_icon_img_card).getVisibility());
        assertEquals(View.VISIBLE, safe.findViewById(R.id.menu_item_icon_no_img).getVisibility());
        assertEquals(View.GONE, safe.findViewById(R.id.integration_divide_line_view).getVisibility());
    }
}
