/*
 * Checks the withdraw screen against the fake wallet server. The balance extra is in fen, each
 * amount is quoted for its fee before the confirm button enables, and confirming opens the result
 * screen and empties the wallet. The tests also cover an edit that invalidates a pending quote, a
 * quote the server refuses, the input cap at the available balance, and a late wallet callback
 * that carries no status.
 */
package com.welmebex.sdk.integrations.ui.activity;

import com.welmebex.sdk.integrations.IntegrationSupport;

import static com.welmebex.sdk.integrations.IntegrationSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans.ResultPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IntegrationWithDrawActivityTest extends IntegrationSupport {

    @Test
    public void withdrawsTheWholeBalanceAfterAQuote() throws Exception {
        openWallet();
        // 1288800 fen is 12888.00 yuan, which is both the amount shown as available and the cap on
        // input.
        IntegrationWithDrawActivity withdraw = start(IntegrationWithDrawActivity.class, new Intent().putExtra("balance", "1288800"));
        Button button = withdraw.findViewById(R.id.integration_with_draw_btn);
        assertEquals("可提现金额12888.00元", text(withdraw, R.id.with_draw_avail_balance));
        withdraw.findViewById(R.id.with_draw_all_btn).performClick();
        assertEquals("12888.00", text(withdraw, R.id.integration_with_draw_clear_input));
        // Filling in the amount turns the button off until the quote for that amount returns.
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        // The quote gives a fee of 12.88, so 12888.00 − 12.88 = 12875.12 reaches the card.
        assertEquals("确定（实际到账金额：12875.12元）", button.getText().toString());
        assertEquals("手续费12.88元", text(withdraw, R.id.with_draw_error_tip));

        button.performClick();
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        ResultPage page = (ResultPage) next(withdraw, IntegrationResultActivity.class).getIntent().getSerializableExtra("result");
        assertEquals("SUCCESS", page.getState());
        assertFalse(page.isCharge());
        // The result page carries the amount in fen as it was sent, and the server balance drops
        // to zero with a new withholding record.
        assertEquals("1288800", page.getAmount());
        assertEquals(0, wallet(server).balance);
        assertEquals("WEBOX_WITHHOLDING", wallet(server).tradeRecords.get(wallet(server).tradeRecords.size() - 1).tradeType);

        // a status the wallet leaves out (null) is no crash and no second result
        WalletPay.Companion.getInstance().getWalletPayCallback().callback("WITHHOLDING", null, "");
        assertNull(shadowOf(withdraw).getNextStartedActivity());
    }

    @Test
    public void anEditedAmountKeepsTheButtonOffUntilItsOwnQuote() throws Exception {
        openWallet();
        IntegrationWithDrawActivity withdraw = start(IntegrationWithDrawActivity.class, new Intent().putExtra("balance", "1288800"));
        EditText edit = withdraw.findViewById(R.id.integration_with_draw_clear_input);
        Button button = withdraw.findViewById(R.id.integration_with_draw_btn);
        type(edit, "15");
        waitFor(button::isEnabled);
        // Typing 0 turns the amount into 150; the quote for 15 no longer matches it, so the button
        // goes off at once.
        type(edit, "0");
        assertFalse(button.isEnabled());
        // the quote of 150 leaves, then the amount becomes 1 (at most the fee) before it returns
        shadowOf(withdraw.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        clear(edit);
        // An amount of 1.00 is not above the 1.00 fee, so the refusal text appears and the button
        // stays off.
        type(edit, "1");
        waitFor(() -> !text(withdraw, R.id.with_draw_error_tip).isEmpty());
        assertEquals("提现金额须大于手续费1.00元", text(withdraw, R.id.with_draw_error_tip));
        assertFalse(button.isEnabled());
    }

    @Test
    public void aFailedQuoteShowsItsMessageAndKeepsTheButtonOff() throws Exception {
        openWallet();
        IntegrationWithDrawActivity withdraw = start(IntegrationWithDrawActivity.class, new Intent().putExtra("balance", "1288800"));
        type(withdraw.findViewById(R.id.integration_with_draw_clear_input), "0.5");
        waitFor(() -> !text(withdraw, R.id.with_draw_error_tip).isEmpty());
        assertEquals("提现金额须大于手续费1.00元", text(withdraw, R.id.with_draw_error_tip));
        // The refusal message appears both in the tip row and as a toast.
        assertEquals("提现金额须大于手续费1.00元", toast());
        assertFalse(withdraw.findViewById(R.id.integration_with_draw_btn).isEnabled());

        // the cap is the available balance
        EditText edit = withdraw.findViewById(R.id.integration_with_draw_clear_input);
        clear(edit);
        type(edit, "12889");
        // 12889 is above the 12888.00 balance, so the filter refuses the last digit and 1288
        // remains.
        assertEquals("1288", edit.getText().toString());
    }
}
