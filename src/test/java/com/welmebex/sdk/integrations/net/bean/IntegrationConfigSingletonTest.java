/*
 * Exercises the integration configuration object in four areas. Initialisation turns a theme
 * style, preset colours and an environment into the shared constants. Opening the wallet reaches
 * the home screen with a token or the face screen without one. A single operation reports its
 * status and data, and the keypad order follows the random-key flag. Most tests start from
 * config(), which resets the singleton and initialises it for merchant M1001 and wallet W2001;
 * each callback appends to heard, which JUnit creates anew for every test.
 */
package com.welmebex.sdk.integrations.net.bean;

import com.welmebex.sdk.integrations.IntegrationSupport;

import static com.welmebex.sdk.integrations.IntegrationSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.sdk.wepay.constant.Constants;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.ui.activity.FaceActivity;
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputView;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.ui.activity.IntegrationHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntegrationConfigSingletonTest extends IntegrationSupport {

    final List<String> heard = new ArrayList<>();

    @Test
    public void initWalletWithConfigSetsThemeColoursAndEnvironment() {
        // With no theme style set, init yields the colours asserted below, and the environment
        // reads pro.
        IntegrationConfigSingleton config = config(null);
        assertEquals("1.0.1", Constants.IntegrationSdkVersion);
        assertEquals("pro", WalletPay.Companion.getInstance().getEnvironment());
        assertEquals("#FF504D", config.getHomeBGColor());
        assertEquals("#FF504D", Constants.buttonColor);
        assertEquals("#FFF5F5F5", Constants.toolbarColor);
        assertEquals("#2C2C2C", Constants.toolbarTextColor);
        assertEquals("#FFFFFF", Constants.buttonTextColor);

        // colours set before init are kept; the others follow the theme; the environment is passed on
        config.setWalletThemeStyle(IntegrationHomeStyle.type_2);
        config.setEnvironment("qa");
        // After freeing, a toolbar colour set before the next init wins over the theme's, while
        // the button colour still takes type_2's #01D296.
        config.freeConfigSingleton();
        config.setToolbarBGColor("#123456");
        config.initWalletWithConfig("M1001", "W2001", null);
        assertEquals("qa", WalletPay.Companion.getInstance().getEnvironment());
        assertEquals("#01D296", config.getButtonBGColor());
        assertEquals("#123456", Constants.toolbarColor);

        config.setWalletThemeStyle(IntegrationHomeStyle.type_3);
        config.setEnvironment("staging");
        config.initWalletWithConfig("M1001", "W2001", null);
        // staging was set, yet pro is what reaches the wallet.
        assertEquals("pro", WalletPay.Companion.getInstance().getEnvironment());
        assertEquals("#01D296", config.getHomeBGColor());   // kept until freed
        // Without freeing, the type_2 home colour survived the type_3 init; once freed, type_3
        // gives #2A85F2 and the toolbar returns to its default grey.
        config.freeConfigSingleton();
        config.initWalletWithConfig("M1001", "W2001", null);
        assertEquals("#2A85F2", config.getHomeBGColor());
        assertEquals("#FFF5F5F5", config.getToolbarBGColor());
    }

    @Test
    public void evokeOpenWalletWithTokenDownloadsTheCertificateThenOpensHome() throws Exception {
        Activity host = host();
        IntegrationConfigSingleton.getInstance().destroy();
        IntegrationConfigSingleton config = IntegrationConfigSingleton.getInstance();
        config.setWalletThemeStyle(IntegrationHomeStyle.type_2);
        config.initWalletWithConfig("M1001", "W2001", "TK-AUTO-1");
        config.evokeOpenWallet(host, (status, data) -> heard.add(status));
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("SUCCESS"), heard);
        IntegrationHomeActivity home = next(host, IntegrationHomeActivity.class);
        // The recharge label takes type_2's #01D296, and the server now holds a certificate under
        // the merchant/wallet key.
        assertEquals(Color.parseColor("#01D296"), ((TextView) home.findViewById(R.id.home_recharge_text_view)).getCurrentTextColor());
        assertTrue(server.state.certificates.containsKey("M1001/W2001"));
    }

    @Test
    public void evokeOpenWalletFallsBackToManualDownloadAndReportsCancel() throws Exception {
        Activity host = host();
        config("TK-UNKNOWN").evokeOpenWallet(host, (status, data) -> heard.add(status + " " + data));
        // An unknown token fails the automatic download, so the test waits for the next started
        // screen rather than for the callback, which stays silent.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertTrue(heard.isEmpty());   // the automatic failure is not reported: manual download follows
        FaceActivity face = next(host, FaceActivity.class);
        // Backing out of the face screen reports CANCEL with its message as data, and nothing
        // further is started for the host.
        face.onBackPressed();
        assertEquals(List.of("CANCEL 用户取消"), heard);
        assertNull(shadowOf(host).getNextStartedActivity());

        // without a token the manual download starts at once
        config(null).evokeOpenWallet(host, (status, data) -> heard.add(status));
        next(host, FaceActivity.class);
    }

    @Test
    public void evokeOperationPassesItsTypeAndReportsStatusAndData() throws Exception {
        IntegrationConfigSingleton config = config(null);
        Activity host = host();
        config.evokeOperation(host, "TK-AUTO-1", "RECHARGE", (status, data) -> heard.add(status + " " + data));
        waitFor(() -> heard.size() == 1);
        config.evokeOperation(host, "TK-AUTO-1", "AUTO_CHECK_CER", (status, data) -> heard.add(status + " " + data));
        waitFor(() -> heard.size() == 2);
        // The seed's automatic-certificate token does not fit RECHARGE, so that call fails with
        // the server's message; AUTO_CHECK_CER succeeds with empty data, which leaves the trailing
        // space in the joined string.
        assertEquals(List.of("FAIL token与业务不符", "SUCCESS "), heard);
    }

    @Test
    public void setKeyRandomShufflesThePasswordKeypad() {
        IntegrationConfigSingleton config = config(null);
        Activity host = host();
        config.setKeyRandom(false);
        // The flag is read when a keypad view is built, so each check builds a new one;
        // unshuffled, the keys read row by row as 1234567890.
        assertEquals("1234567890", keys(new FenretixPasswordInputView(host)));
        config.setKeyRandom(true);
        String keys = keys(new FenretixPasswordInputView(host));
        assertNotEquals("1234567890", keys);
        // Ten distinct digits show that the shuffled keypad is a permutation of the same keys,
        // with none lost or repeated.
        assertEquals(10, keys.chars().distinct().count());
        config.setKeyRandom(false);
    }

    /**
     * Walks the keypad's LinearLayout rows and keeps only Button children, stripping every
     * non-digit from their labels so that other keys add nothing.
     */
    private static String keys(LinearLayout view) {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) view.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j) instanceof Button) keys.append(((Button) row.getChildAt(j)).getText().toString().replaceAll("\\D", ""));
                }
            }
        }
        return keys.toString();
    }
}
