package com.fenretix.sdk.wepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.ui.activity.AuthImageSourceActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import walletserver.WalletServer;

/** Shared steps of the wallet SDK tests (and base of those that reach the server): the stand-in server, the wallet of the call, waits, screens. */
public class WalletTests {

    /** The stand-in server of a test class extending this one: started before each test, stopped after. */
    protected WalletServer server;

    @Before
    public void startWalletServer() throws Exception {
        // Picasso's provider must exist before any screen loads a bank logo.
        Robolectric.setupContentProvider(PicassoProvider.class);  // Android creates the manifest's providers at start, Robolectric does not
        server = startServer();
    }

    @After
    public void stopWalletServer() {
        // Stops the server even when the test failed, so the next test can bind the same port.
        server.stop();
    }

    /** Starts the stand-in server on the port of the base-URL setting, with fresh seed state. */
    public static WalletServer startServer() throws Exception {
        // The port comes from the SDK's base-URL resource, so the SDK's requests reach this server
        // without any other setting.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.wepay_base_url_pro)).getPort();
        // Up to 100 retries 300 ms apart (about 30 s) before the BindException is rethrown.
        for (int attempt = 0; ; attempt++) {
            try {
                return WalletServer.start(port);
            } catch (BindException busy) {  // another build's tests may hold the port a moment
                if (attempt == 100) throw busy;
                Thread.sleep(300);
            }
        }
    }

    /** Makes the seed's wallet (or another) the one WalletPay calls for, with a callback that records what it hears. */
    public static List<String> useWallet(String walletId, String token) {
        // Each entry reads "code status data"; empty data leaves a trailing space, as in
        // "AUTO_CHECK_CER SUCCESS ".
        List<String> heard = new ArrayList<>();
        // The singleton is shared by every test in the JVM, so each test sets the wallet, token
        // and callback again.
        WalletPay pay = WalletPay.Companion.getInstance();
        pay.setMerchantId("M1001");
        pay.setWalletId(walletId);
        pay.setToken(token);
        pay.setWalletPayCallback((code, status, data) -> heard.add(code + " " + status + " " + data));
        return heard;
    }

    /**
     * Runs the main looper until the condition holds (Rx results arrive there), at most 30 s; the
     * simulated clock moves on too, for delayed work on other loopers (Picasso's dispatcher).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 30 s limit is wall time; the simulated clock moves only 20 ms per round.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Real sleep lets the server and background threads answer between rounds.
            Thread.sleep(20);
        }
    }

    /** Clicks the view and runs what the click posted (dialog buttons post their handling). */
    public static void click(View view) {
        // performClick alone leaves posted handlers unrun.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass replaces any component already in the intent, so a copied request intent can be
        // passed in as is.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The screen {@code from} started next, which must be of class {@code cls}, brought up with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns; use peekNextStartedActivity when
        // waiting, then this.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Picks one side of the ID card (1 portrait, 2 emblem) on the upload screen: through
     * AuthImageSourceActivity, a photo from the gallery and the server's OCR, back to the upload screen.
     */
    public static void pickSide(Activity upload, int side) throws Exception {
        // Any side other than 1 picks the emblem side.
        click(upload.findViewById(side == 1 ? R.id.upload_id_card_portrait_add_layout : R.id.upload_id_card_national_emblem_add_layout));
        // The result has to be fed back by hand: Robolectric does not deliver results between
        // separately built activities.
        Intent request = shadowOf(upload).getNextStartedActivityForResult().intent;
        Activity source = Robolectric.buildActivity(AuthImageSourceActivity.class, request).setup().get();
        click(source.findViewById(R.id.webox_auth_image_pick));
        Intent pick = shadowOf(source).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // One file per side, so the second pick does not overwrite the first.
        File photo = new File(source.getCacheDir(), "gallery" + side + ".png");
        Files.write(photo.toPath(), "a photo of the ID card".getBytes());
        shadowOf(source).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The source screen finishes only after the server has answered.
        waitFor(source::isFinishing);
        // Hands the source screen's result code and intent to the upload screen as its result.
        shadowOf(upload).receiveResult(request, shadowOf(source).getResultCode(), shadowOf(source).getResultIntent());
    }

    public static String text(Activity activity, int id) {
        // The id must name a TextView on the screen; otherwise this throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types digits on a password keypad inside {@code view}. */
    public static void type(View view, String digits) {
        // Each character needs a button with exactly that label, or the null from key throws on
        // click.
        for (char digit : digits.toCharArray()) key(view, String.valueOf(digit)).performClick();
    }

    private static Button key(View view, String label) {
        // Depth-first search; the first matching button in child order wins.
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        // No matching button anywhere below this view.
        return null;
    }
}
