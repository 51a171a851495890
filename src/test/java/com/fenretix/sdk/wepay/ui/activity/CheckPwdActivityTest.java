/*
 * Checks the payment-password screen for each sourceType it is started with, against seed wallet
 * W2001, whose password the tests take to be 135790. The check helper starts the screen and types
 * six digits on its keypad. A right password leads to AddBankCardActivity for sourceType 1 and to
 * SetPwdActivity for 2, while a wrong password, or a wallet with none, shows an alert. Screens
 * opened next are waited for with peekNextStartedActivity, which leaves the intent in place for
 * next() to take.
 */
package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WalletTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckPwdActivityTest extends WalletTests {

    @Before
    public void setUp() throws Exception {
        WalletTests.useWallet("W2001", null);
    }

    /**
     * No submit button is pressed: the typed digits alone are expected to send the check, so
     * callers only wait afterwards.
     */
    CheckPwdActivity check(int sourceType, String password) {
        CheckPwdActivity check = WalletTests.start(CheckPwdActivity.class, new Intent().putExtra("sourceType", sourceType));
        WalletTests.type(check.findViewById(R.id.webox_checkPwd_pwd_input), password);
        return check;
    }

    @Test
    public void rightPasswordAddsACard() throws Exception {
        CheckPwdActivity check = check(1, "135790");
        // Peek rather than get, because getNextStartedActivity would consume the intent that
        // next() must read.
        WalletTests.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        AddBankCardActivity add = WalletTests.next(check, AddBankCardActivity.class);
        assertEquals("添加银行卡", WalletTests.text(add, R.id.webox_toolbar_name));
        ((android.widget.EditText) add.findViewById(R.id.webox_add_card_number)).setText("6217001234567890123");
        add.findViewById(R.id.webox_add_card_submit).performClick();
        WalletTests.waitFor(add::isFinishing);
        // cards.get(2) is the third card, added after the two seeded ones; its bin keys the
        // server's bank table, which must give the expected bank name.
        assertEquals("建设银行", server.state.banks.get(server.state.wallets.get("W2001").cards.get(2).bin).bankName);
    }

    @Test
    public void rightPasswordLeadsToANewPassword() throws Exception {
        CheckPwdActivity check = check(2, "135790");
        WalletTests.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        SetPwdActivity set = WalletTests.next(check, SetPwdActivity.class);
        // SetPwdActivity receives the verified old password as an extra.
        assertEquals("135790", set.getIntent().getStringExtra("originalPayPassWord"));
        // Two entries make one attempt: 246801 then 246802 differ and toast a mismatch, and the
        // pair 246802, 246802 below is accepted.
        WalletTests.type(set.findViewById(R.id.webox_set_pwd_input), "246801");
        WalletTests.type(set.findViewById(R.id.webox_set_pwd_input), "246802");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        WalletTests.type(set.findViewById(R.id.webox_set_pwd_input), "246802");
        WalletTests.type(set.findViewById(R.id.webox_set_pwd_input), "246802");
        WalletTests.waitFor(set::isFinishing);
        // the new password works, the old one no longer does
        CheckPwdActivity again = check(1, "246802");
        WalletTests.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        check(1, "135790");
        WalletTests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void wrongPasswordOffersPasswordRecovery() throws Exception {
        CheckPwdActivity check = check(3, "111111");
        WalletTests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The wrong-password alert offers a retry on its negative button, while its positive
        // button opens password recovery.
        assertEquals("支付密码错误，请重试", shadowOf(dialog).getMessage().toString());
        assertEquals("重试", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        WalletTests.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        WalletTests.next(check, FindPasswordActivity.class);
        // A wrong password under sourceType 3 unbinds nothing: both seeded cards remain.
        assertEquals(2, server.state.wallets.get("W2001").cards.size());
    }

    @Test
    public void walletWithoutPasswordGetsOnlyTheCause() throws Exception {
        // W2002 is taken to be a seeded wallet without a payment password; setting it after the
        // base setUp points this check at it.
        WalletTests.useWallet("W2002", null);
        CheckPwdActivity check = check(1, "123456");
        WalletTests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("尚未设置支付密码", shadowOf(dialog).getMessage().toString());
        // Here the retry button is not shown, and the positive button starts no screen.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        WalletTests.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(null, shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void withoutExtrasTheRightPasswordOnlyClosesTheSpinner() throws Exception {
        // Without extras the toolbar shows the default title, and a right password starts nothing;
        // only the progress dialog closes.
        CheckPwdActivity check = WalletTests.start(CheckPwdActivity.class, new Intent());
        assertEquals("身份认证", WalletTests.text(check, R.id.webox_toolbar_name));
        WalletTests.type(check.findViewById(R.id.webox_checkPwd_pwd_input), "135790");
        WalletTests.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(check).getNextStartedActivity());
    }
}
