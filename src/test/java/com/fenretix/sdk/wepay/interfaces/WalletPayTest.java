/*
 * Drives WalletPay.evoke from a bare host activity against the wallet server that WalletTests
 * starts for each test. It checks which screen each business code opens and what the callback from
 * useWallet records for businesses that run in the background. Each test resets the instance to
 * merchant M1001, wallet W2001 and no token, then init binds it to the caller activity whose
 * started intents are inspected. Results arrive on the main looper, so waitFor polls the recorded
 * list, while server.state is seeded or read directly to prepare or check what the calls change.
 */
package com.fenretix.sdk.wepay.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenretix.sdk.wepay.WalletTests;
import com.fenretix.sdk.wepay.ui.activity.BankCardActivity;
import com.fenretix.sdk.wepay.ui.activity.FaceActivity;
import com.fenretix.sdk.wepay.ui.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import walletserver.WalletState;

@RunWith(RobolectricTestRunner.class)
public class WalletPayTest extends WalletTests {

    Activity caller;
    /**
     * The instance comes from getInstance, so setUp sets its wallet and callback again before each
     * test rather than relying on what earlier tests left.
     */
    WalletPay pay = WalletPay.Companion.getInstance();
    List<String> heard;

    @Before
    public void setUp() throws Exception {
        heard = WalletTests.useWallet("W2001", null);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Intents that evoke starts are looked up on this caller's shadow, so the activity given
        // to init is the one checked below.
        pay.init(caller);
    }

    @Test
    public void evokeOpensTheWalletScreens() {
        // Each screen-opening call is checked only by the class of the next intent started from
        // the caller, and getNextStartedActivity consumes it, so each assertion reads the intent
        // of the call just before it.
        pay.evoke("M1001", "W2001", "", "ACCESS_CARDlIST");
        assertEquals(BankCardActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        pay.evoke("M1001", "W2001", "", "ACCESS_SAFETY");
        assertEquals(UserInfoActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
        pay.evoke("M1001", "W2001", "TK-9", "MANUAL_CHECK_CER");
        Intent face = shadowOf(caller).getNextStartedActivity();
        assertEquals(FaceActivity.class.getName(), face.getComponent().getClassName());
        // The face screen gets the code twice, as businessCode and currentBusinessCode, plus the
        // token given to evoke.
        assertEquals("MANUAL_CHECK_CER", face.getStringExtra("businessCode"));
        assertEquals("MANUAL_CHECK_CER", face.getStringExtra("currentBusinessCode"));
        assertEquals("TK-9", face.getStringExtra("tokenId"));
    }

    @Test
    public void autoCertificateIsKeptUntilDeleted() throws Exception {
        // AUTO_CHECK_CER opens no screen. The recorded line is code, status and data joined by
        // spaces, so a success with empty data ends in a trailing space.
        pay.evoke("M1001", "W2001", "TK-AUTO-1", "AUTO_CHECK_CER");
        WalletTests.waitFor(() -> !heard.isEmpty());
        assertEquals("AUTO_CHECK_CER SUCCESS ", heard.get(0));
        assertTrue(server.state.certificates.containsKey("M1001/W2001"));
        // The first delete finds the kept certificate; the second on the same merchant and wallet
        // pair is expected to find nothing.
        assertTrue(pay.deleteCer(caller, "M1001", "W2001"));
        assertFalse(pay.deleteCer(caller, "M1001", "W2001"));
        // the token was spent: a second download is refused with the server's cause, and no certificate is kept
        pay.evoke("M1001", "W2001", "TK-AUTO-1", "AUTO_CHECK_CER");
        WalletTests.waitFor(() -> heard.size() == 2);
        assertEquals("AUTO_CHECK_CER FAIL token已使用", heard.get(1));
        assertFalse(pay.deleteCer(caller, "M1001", "W2001"));
    }

    @Test
    public void paymentCodeCarriesOutTheTokensOrder() throws Exception {
        // Order and token go straight into server state; the token ties order O1 to WITHHOLDING,
        // so evoking it as RECHARGE is refused and the balance is left untouched.
        WalletState.Order order = new WalletState.Order();
        order.orderId = "O1";
        order.walletId = "W2001";
        order.type = "WITHHOLDING";
        order.status = "PROCESS";
        order.amount = 50000;
        order.fee = 50;
        order.bindCardId = "C100";
        server.state.orders.put("O1", order);
        WalletState.Token token = new WalletState.Token();
        token.merchantId = "M1001";
        token.walletId = "W2001";
        token.business = "WITHHOLDING";
        token.orderId = "O1";
        server.state.tokens.put("TK-W1", token);
        pay.evoke("M1001", "W2001", "TK-W1", "RECHARGE");
        WalletTests.waitFor(() -> !heard.isEmpty());
        assertEquals("RECHARGE FAIL token与业务不符", heard.get(0));
        pay.evoke("M1001", "W2001", "TK-W1", "WITHHOLDING");
        WalletTests.waitFor(() -> heard.size() == 2);
        assertEquals("WITHHOLDING SUCCESS ", heard.get(1));
        // Amount plus fee is charged once: with a seed balance of 1288800, 1288800 - (50000 + 50)
        // = 1238750, and the order is marked SUCCESS in place.
        assertEquals(1288800 - 50050, server.state.wallets.get("W2001").balance);
        assertEquals("SUCCESS", order.status);
    }

    @Test
    public void unreachableServerReportsFail() throws Exception {
        // With the server stopped the request cannot be answered; only the code and the FAIL
        // status are checked, leaving the cause text free.
        server.stop();
        pay.evoke("M1001", "W2001", "TK-AUTO-1", "AUTO_CHECK_CER");
        WalletTests.waitFor(() -> !heard.isEmpty());
        assertTrue(heard.get(0), heard.get(0).startsWith("AUTO_CHECK_CER FAIL "));
    }
}
