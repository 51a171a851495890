package com.welmebex.sdk.integrations;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenretix.sdk.wepay.WalletTests;
import com.welmebex.sdk.integrations.net.bean.IntegrationAntiShake;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;
import com.welmebex.sdk.integrations.ui.activity.IntegrationHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import walletserver.WalletServer;
import walletserver.WalletState;

/** Shared steps of the integration SDK tests: the stand-in server, the wallet opened, waits, screens. */
public class IntegrationSupport extends WalletTests {

    /** A fresh configuration for the seed's merchant M1001 and wallet W2001. */
    public static IntegrationConfigSingleton config(String token) {
        // Clears the view remembered by the anti-shake, so a first click on a view id clicked in
        // an earlier test is not dropped as a repeat.
        IntegrationAntiShake.lastViewId = 0;
        // The singleton is dropped before it is taken again, so theme colours and other settings
        // from an earlier test do not carry over.
        IntegrationConfigSingleton.getInstance().destroy();
        IntegrationConfigSingleton config = IntegrationConfigSingleton.getInstance();
        config.initWalletWithConfig("M1001", "W2001", token);
        return config;
    }

    /** The host app's screen that calls the SDK. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the wallet with the seed's automatic-certificate token and returns its home screen. */
    public static IntegrationHomeActivity openWallet() throws Exception {
        List<String> heard = new ArrayList<>();
        Activity host = host();
        config("TK-AUTO-1").evokeOpenWallet(host, (status, data) -> heard.add(status));
        // The home screen is only looked for once the status has been reported.
        waitFor(() -> !heard.isEmpty());
        IntegrationHomeActivity home = next(host, IntegrationHomeActivity.class);
        // The seed balance, 1288800 in cents, shows as "12888.00"; seeing it means the home data
        // has loaded.
        waitFor(() -> text(home, R.id.home_wallet_balance).equals("12888.00"));
        return home;
    }

    public static WalletState.Wallet wallet(WalletServer server) {
        return server.state.wallets.get("W2001");
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (Rx results arrive there), at most 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, while each pass moves the looper's clock by only 50 ms,
        // so the 30 s limit is real time.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives work on other threads real time to finish before the main looper runs again.
            Thread.sleep(10);
        }
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Types the characters one at a time, as a keyboard does (the input filters see each). */
    public static void type(EditText edit, String chars) {
        // Each character replaces the current selection, so the filters judge it against the text
        // already there, one keystroke at a time.
        for (char c : chars.toCharArray()) edit.getText().replace(edit.getSelectionStart(), edit.getSelectionEnd(), String.valueOf(c));
    }

    /** Deletes the text from its end, as the delete key does. */
    public static void clear(EditText edit) {
        while (edit.length() > 0) edit.getText().delete(edit.length() - 1, edit.length());
    }

    /** A slow finger drag over the view from one height to another (no fling). */
    public static void drag(View view, float fromY, float toY) {
        // Every event shares this down time. Ten moves 30 ms apart and the lift at 330 ms keep the
        // speed below a fling.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // From 50 to 350 each step moves 30 px: 80, 110 … 350.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, toY, 0));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
