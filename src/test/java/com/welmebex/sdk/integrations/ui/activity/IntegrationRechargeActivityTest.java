/*
 * Tests the recharge screen after openWallet(). It covers the amount field's input filter and
 * button state, a successful recharge that opens the result screen, a payment the wallet keeps
 * reporting as in process, and an order the server refuses. result() waits for the next started
 * screen and returns the ResultPage it received under the result extra.
 */
package com.welmebex.sdk.integrations.ui.activity;

import com.welmebex.sdk.integrations.IntegrationSupport;

import static com.welmebex.sdk.integrations.IntegrationSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans.ResultPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class IntegrationRechargeActivityTest extends IntegrationSupport {

    private ResultPage result(IntegrationRechargeActivity recharge) throws Exception {
        waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        return (ResultPage) next(recharge, IntegrationResultActivity.class).getIntent().getSerializableExtra("result");
    }

    @Test
    public void filtersTheAmountThenRechargesAndShowsTheResult() throws Exception {
        openWallet();
        IntegrationRechargeActivity recharge = start(IntegrationRechargeActivity.class, new Intent());
        EditText edit = recharge.findViewById(R.id.integration_recharge_clear_input);
        Button button = recharge.findViewById(R.id.integration_recharge_btn);
        type(edit, ".");
        // The filter turns a lone point into 0., drops a second leading zero, refuses a third
        // decimal and refuses a tenth digit, capping the amount at nine digits.
        assertEquals("0.", edit.getText().toString());
        clear(edit);
        type(edit, "00");
        assertEquals("0", edit.getText().toString());
        clear(edit);
        type(edit, "1.234");
        assertEquals("1.23", edit.getText().toString());
        clear(edit);
        type(edit, "9999999999");
        assertEquals("999999999", edit.getText().toString());
        clear(edit);
        assertFalse(button.isEnabled());
        assertEquals(recharge.getResources().getColor(R.color.with_draw_enabled_color), ((ColorDrawable) button.getBackground()).getColor());

        type(edit, "12.5");
        assertTrue(button.isEnabled());
        // Any amount enables the button in the theme's button colour, #FF504D for the default
        // style.
        assertEquals(Color.parseColor("#FF504D"), ((ColorDrawable) button.getBackground()).getColor());
        button.performClick();
        ResultPage page = result(recharge);
        assertEquals("SUCCESS", page.getState());
        assertTrue(page.isCharge());
        // 12.5 is sent in hundredths as 1250, and the server adds exactly that to the seeded
        // 1288800, giving 1290050.
        assertEquals("1250", page.getAmount());
        assertEquals("农业银行", page.getBankName());
        assertEquals("8901", page.getBankCardNumber());
        assertEquals(1288800 + 1250, wallet(server).balance);

        // a status the wallet leaves out (null) is no crash and no second result
        WalletPay.Companion.getInstance().getWalletPayCallback().callback("RECHARGE", null, "");
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void pollsAWalletStillProcessingUntilTheBudgetRunsOut() throws Exception {
        openWallet();
        // the wallet reports the payment as still processing and the order stays open
        server.post("wepay/auth", call -> WalletServer.answer("status", "PROCESS"));
        IntegrationRechargeActivity recharge = start(IntegrationRechargeActivity.class, new Intent());
        type(recharge.findViewById(R.id.integration_recharge_clear_input), "8");
        recharge.findViewById(R.id.integration_recharge_btn).performClick();
        assertEquals("PROCESS", result(recharge).getState());
        // By the time the PROCESS result shows, the poll count has run down to zero, and no money
        // has moved.
        assertEquals(0, recharge.maxCount);
        assertEquals(1288800, wallet(server).balance);
    }

    @Test
    public void aRefusedOrderShowsTheServersCause() throws Exception {
        openWallet();
        // With no bound cards, the server refuses the order and its message reaches a toast; the
        // progress dialog closes and no result screen opens.
        wallet(server).cards.clear();
        IntegrationRechargeActivity recharge = start(IntegrationRechargeActivity.class, new Intent());
        type(recharge.findViewById(R.id.integration_recharge_clear_input), "8");
        recharge.findViewById(R.id.integration_recharge_btn).performClick();
        waitFor(() -> "请先绑定银行卡".equals(toast()));
        assertFalse(recharge.mDialog.isShowing());
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }
}
