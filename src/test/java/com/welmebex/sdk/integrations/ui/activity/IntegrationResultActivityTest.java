/*
 * Drives the result screen under Robolectric: each case starts it with a serialized ResultPage in
 * the "result" extra, then reads the title, tip text, tip colour, icon and detail rows it renders.
 * The charge flag picks charge or withdraw wording, and the state picks the icon and tip colour.
 * The home screen is opened first so that the intent from the complete button can be handed back
 * to it, which proves the home balance is fetched again from the fake wallet server.
 */
package com.welmebex.sdk.integrations.ui.activity;

import com.welmebex.sdk.integrations.IntegrationSupport;

import static com.welmebex.sdk.integrations.IntegrationSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans.ResultPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntegrationResultActivityTest extends IntegrationSupport {

    /**
     * The amount string is in fen, so 1250 renders as ¥12.50, and the bank name and card tail are
     * joined as name(tail).
     */
    private static IntegrationResultActivity show(String state, boolean isCharge) {
        return start(IntegrationResultActivity.class, new Intent().putExtra("result", new ResultPage(state, isCharge, "1250", "农业银行", "8901")));
    }

    private static void assertShows(IntegrationResultActivity result, String title, String tip, int image) {
        assertEquals(title, text(result, R.id.integration_toolbar_name));
        assertEquals(tip, text(result, R.id.integration_result_tip));
        // The icon is compared by the resource id the drawable was created from, which the
        // Robolectric shadow records.
        assertEquals(image, shadowOf(((ImageView) result.findViewById(R.id.integration_result_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheOutcomeAndReturnsToTheReloadedHome() throws Exception {
        IntegrationHomeActivity home = openWallet();
        IntegrationResultActivity result = show("SUCCESS", true);
        assertShows(result, "充值结果", "充值成功", R.mipmap.integration_sdk_success);
        assertEquals(Color.parseColor("#7ED321"), ((TextView) result.findViewById(R.id.integration_result_tip)).getCurrentTextColor());
        assertEquals("充值金额", text(result, R.id.integration_result_type));
        assertEquals("充值银行卡", text(result, R.id.integration_result_bank_tip));
        assertEquals("¥12.50", text(result, R.id.integration_result_amount));
        assertEquals("农业银行(8901)", text(result, R.id.integration_result_bank_value));
        assertShows(show("SUCCESS", false), "提现结果", "提现成功, 银行处理中", R.mipmap.integration_sdk_success);
        result = show("PROCESS", false);
        assertShows(result, "提现结果", "提现处理中", R.mipmap.integration_sdk_unknow);
        assertEquals(Color.parseColor("#F5A623"), ((TextView) result.findViewById(R.id.integration_result_tip)).getCurrentTextColor());
        assertEquals("到账银行卡", text(result, R.id.integration_result_bank_tip));
        result = show("FAIL", true);
        assertShows(result, "充值结果", "充值失败", R.mipmap.integration_sdk_fail);
        assertEquals(View.GONE, result.findViewById(R.id.integration_result_time).getVisibility());

        // The balance is changed in fen after home has loaded, so 0.05 can only appear if home
        // refetches after the complete click.
        wallet(server).balance = 5;
        result.findViewById(R.id.integration_result_complete).performClick();
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals(IntegrationHomeActivity.class.getName(), back.getComponent().getClassName());
        // Together these flags bring the existing home instance forward and hand it the intent
        // through onNewIntent instead of stacking a new home; the test calls onNewIntent itself
        // because Robolectric does not deliver it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        assertTrue(result.isFinishing());
        home.onNewIntent(back);
        waitFor(() -> text(home, R.id.home_wallet_balance).equals("0.05"));

        result = show("FAIL", false);
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back also leaves for home, carrying refresh=true; the false default makes a missing
        // extra fail the check.
        assertTrue(shadowOf(result).getNextStartedActivity().getBooleanExtra("refresh", false));
        assertTrue(result.isFinishing());
    }
}
