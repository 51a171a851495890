/*
 * Tests the wallet home screen after openWallet(): the agreement links, a pull-to-refresh balance
 * reload, each menu entry starting its screen, and certificate deletion through the confirm
 * dialog. Started screens are read from the home screen's started-activity queue. Server state is
 * changed directly through wallet(server) before a reload.
 */
package com.welmebex.sdk.integrations.ui.activity;

import com.welmebex.sdk.integrations.IntegrationSupport;

import static com.welmebex.sdk.integrations.IntegrationSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.fenretix.sdk.wepay.ui.activity.BankCardActivity;
import com.fenretix.sdk.wepay.ui.activity.H5Activity;
import com.fenretix.sdk.wepay.ui.activity.UserInfoActivity;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.other.refreshLayout.IntegrationTwinklingRefreshLayout;
import com.welmebex.sdk.integrations.ui.view.IntegrationDeleteAlert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntegrationHomeActivityTest extends IntegrationSupport {

    @Test
    public void showsBalanceAndAgreementsAndReloadsOnPull() throws Exception {
        IntegrationHomeActivity home = openWallet();
        // The agreement titles load separately from the balance, so they are waited for on their
        // own.
        waitFor(() -> text(home, R.id.agreement_user_service_agreement).equals("《钱包用户服务协议》"));
        assertEquals("《钱包隐私政策》", text(home, R.id.agreement_user_privacy_agreement));
        assertEquals("钱包服务由商户M1001提供", text(home, R.id.agreement_tip));

        home.findViewById(R.id.agreement_user_service_agreement).performClick();
        Intent h5 = shadowOf(home).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("示例钱包用户服务协议", h5.getStringExtra("toolBarTitle"));
        // The agreement URL points at the local server's port and the merchant's path.
        assertEquals("http://localhost:" + server.port + "/agreement/M1001/service.html", h5.getStringExtra("url"));

        // The balance is held in hundredths: 100 shows as 1.00, just as the seeded 1288800 shows
        // as 12888.00.
        wallet(server).balance = 100;
        IntegrationTwinklingRefreshLayout refresh = home.findViewById(R.id.integration_home_refresh);
        drag(refresh, 50, 350);
        // The drag alone puts the layout into refreshing, and it is cleared by the time the new
        // balance shows.
        assertTrue(refresh.isRefreshing);
        waitFor(() -> text(home, R.id.home_wallet_balance).equals("1.00"));
        assertFalse(refresh.isRefreshing);
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        IntegrationHomeActivity home = openWallet();
        home.findViewById(R.id.home_recharge_view).performClick();
        next(home, IntegrationRechargeActivity.class);
        home.findViewById(R.id.home_recharge_view).performClick();   // a repeated click is ignored
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.home_withdraw_view).performClick();
        // Withdraw receives the balance as a string in hundredths: 12888.00 times 100.
        assertEquals("1288800", shadowOf(home).getNextStartedActivity().getStringExtra("balance"));
        home.findViewById(R.id.trans_record_view).performClick();
        next(home, IntegrationTransRecordActivity.class);
        home.findViewById(R.id.red_record_view).performClick();
        next(home, IntegrationRedDetailsActivity.class);
        home.findViewById(R.id.verify_name_view).performClick();
        IntegrationVerifyActivity verify = next(home, IntegrationVerifyActivity.class);
        assertEquals("*三", text(verify, R.id.integration_verify_name));
        assertEquals("1101**********1234", text(verify, R.id.integration_verify_card_no));

        home.findViewById(R.id.bank_record_view).performClick();
        // Bank card and safety settings start their screens after an asynchronous step, hence the
        // wait before taking them.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        next(home, BankCardActivity.class);
        home.findViewById(R.id.safe_set_view).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        next(home, UserInfoActivity.class);
        // Opening those two entries leaves two ACCESS_ tokens on the server.
        assertEquals(2, server.state.tokens.values().stream().filter(t -> t.business.startsWith("ACCESS_")).count());
    }

    @Test
    public void deletesTheCertificateAfterConfirmAndCloses() throws Exception {
        IntegrationHomeActivity home = openWallet();
        home.findViewById(R.id.integration_toolbar_delete_layout).performClick();
        // The delete item shows the shared IntegrationDeleteAlert dialog, and cancelling it keeps
        // the home screen open.
        assertEquals("删除数字证书后需要重新安装", text(IntegrationDeleteAlert.dialog.findViewById(R.id.integration_alert_title)));
        IntegrationDeleteAlert.dialog.findViewById(R.id.integration_alert_cancel).performClick();
        assertFalse(home.isFinishing());

        // Moves the main looper's clock on by a second before the same item is clicked again,
        // since an immediate repeat click is ignored, as the menu test shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.integration_toolbar_delete_layout).performClick();
        ((Button) IntegrationDeleteAlert.dialog.findViewById(R.id.integration_alert_delete)).performClick();
        assertEquals("数字证书删除成功", toast());
        assertTrue(home.isFinishing());
    }
}
