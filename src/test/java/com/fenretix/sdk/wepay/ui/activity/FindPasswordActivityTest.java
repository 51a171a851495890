/*
 * Checks password recovery for seed wallet W2001: an ID number verified by the server, then a bank
 * card, then a new password. verify types the number and presses the button. A match leads to
 * AddBankCardActivity in forget-password mode, whose accepted card finishes both screens and opens
 * SetPwdActivity. The other tests show what stops the path: an empty field, a wrong ID, and a card
 * submitted without a prior ID check.
 */
package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WalletTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest extends WalletTests {

    FindPasswordActivity find;

    @Before
    public void setUp() throws Exception {
        WalletTests.useWallet("W2001", null);
        find = WalletTests.start(FindPasswordActivity.class, new Intent());
    }

    void verify(String idNumber) {
        ((EditText) find.findViewById(R.id.webox_edit_find_password)).setText(idNumber);
        find.findViewById(R.id.webox_btn_verify).performClick();
    }

    @Test
    public void rightIdLeadsThroughACardToANewPassword() throws Exception {
        verify("110101199003071234");
        // Peek leaves the intent for next() to consume.
        WalletTests.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        AddBankCardActivity add = WalletTests.next(find, AddBankCardActivity.class);
        assertTrue(add.getIntent().getBooleanExtra("isForgetPassword", false));
        assertEquals("添加或验证已绑银行卡", WalletTests.text(add, R.id.webox_toolbar_name));
        ((EditText) add.findViewById(R.id.webox_add_card_number)).setText("6228480012345678901");
        add.findViewById(R.id.webox_add_card_submit).performClick();
        WalletTests.waitFor(add::isFinishing);
        // Accepting the card also finishes the recovery screen that started it.
        assertTrue(find.isFinishing());
        SetPwdActivity set = WalletTests.next(add, SetPwdActivity.class);
        // Twelve digits typed in one go are the same six twice, entry and confirmation, so the
        // stored password becomes 975310.
        WalletTests.type(set.findViewById(R.id.webox_set_pwd_input), "975310975310");
        WalletTests.waitFor(set::isFinishing);
        assertEquals("975310", server.state.wallets.get("W2001").payPassword);
    }

    @Test
    public void emptyOrWrongIdGoesNoFurther() throws Exception {
        // The empty field is caught on the screen itself: the toast is there right after the
        // click, without waiting for the server.
        find.findViewById(R.id.webox_btn_verify).performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        verify("110101199003070000");
        WalletTests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("身份证号码与实名信息不符", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(find).getNextStartedActivity());
        // a wrong ID opens no password recovery
        assertEquals(0, server.state.wallets.get("W2001").recoveryStep);
    }

    @Test
    public void cardAloneDoesNotOpenPasswordReset() throws Exception {
        // Started straight in forget-password mode with no ID check: the server refuses the card,
        // nothing opens, and the seeded password 135790 is unchanged.
        AddBankCardActivity add = WalletTests.start(AddBankCardActivity.class, new Intent().putExtra("isForgetPassword", true));
        ((EditText) add.findViewById(R.id.webox_add_card_number)).setText("6228480012345678901");
        add.findViewById(R.id.webox_add_card_submit).performClick();
        WalletTests.waitFor(() -> "请先验证身份证号码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(add).getNextStartedActivity());
        assertEquals("135790", server.state.wallets.get("W2001").payPassword);
    }
}
