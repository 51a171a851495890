/*
 * Runs the app once under Robolectric and saves a PNG of each screen it reaches. The run plays the
 * Dart side's init calls, opens a web page, and places a video call that a second engine answers.
 * It then switches the call to voice and hangs up, and opens the wallet home through
 * IntegrationConfigSingleton. DartSide drives MainActivity's channels and drains the main looper.
 * The wallet server is started first and stopped last, because the wallet home fills its balance
 * from it.
 */
package com.FenmeTia.imx_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import com.welmebex.sdk.integrations.IntegrationSupport;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;
import com.welmebex.sdk.integrations.ui.activity.IntegrationHomeActivity;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import walletserver.WalletServer;

/**
 * Starts the program under Robolectric (`mvn -B test -Prun`): launches MainActivity, plays the Dart side's first
 * calls (the SDK inits, open a web page, start a call), opens the wallet as a host app does, with the wallet server
 * stand-in running, and writes a PNG of each screen it opens under target/run/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    private static void shot(View root, String name) throws Exception {
        // Draining the main looper first lets posted layout and view updates run before drawing.
        // Bitmap.createBitmap throws if the root view has zero width or height, so the view must
        // already be laid out.
        DartSide.idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/run/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + ": " + file.getAbsolutePath());
    }

    private static void shot(Activity activity, String name) throws Exception {
        // The root of the decor view covers the whole activity window, not just the content area.
        shot(activity.getWindow().getDecorView().getRootView(), name);
    }

    @Test
    public void run() throws Exception {
        // The server must be running before the wallet calls further down, and it is stopped only
        // after the wallet home has shown its balance.
        WalletServer server = IntegrationSupport.startServer();

        DartSide dart = new DartSide();
        for (String init : new String[]{"initUmengSdk", "initX5WebView", "initMobclick", "initCactus"})
            System.out.println(init + ": " + dart.call(init, null));
        shot(dart.activity, "1-main");

        System.out.println("openWebPage: " + dart.call("openWebPage", Map.of("webUrl", "www.example.org")));
        // Robolectric only records started activities, so the intent is taken from the shadow and
        // the page opens only when WebViewActivity is built from it.
        Intent web = shadowOf(dart.activity).getNextStartedActivity();
        shot(Robolectric.buildActivity(WebViewActivity.class, web).setup().get(), "2-web-page");

        // User 1 calls user 2 in room "run-room" as the caller (not receiving), with video.
        System.out.println("startCall: " + dart.call("startCall", DartSide.callArgs(1, 2, "run-room", false, true)));
        shot(DartSide.callWindow(), "3-video-call-waiting");
        // The other user answers: a second engine joins the room and publishes its stream.
        ZegoExpressEngine other = ZegoExpressEngine.createEngine(new ZegoEngineProfile(), null);
        // The answering engine publishes a stream named after its own user id, "2", which is the
        // id the call expects from the other side.
        other.loginRoom("run-room", new ZegoUser("2"), new ZegoRoomConfig());
        other.startPublishingStream("2");
        // Moving the clock forward 3 seconds lets the room and stream callbacks and the resulting
        // view changes run before the next screenshot.
        DartSide.idleFor(3_000);
        shot(DartSide.callWindow(), "4-video-call-answered");
        System.out.println("switchToVoice: " + dart.call("switchToVoice", null));
        shot(DartSide.callWindow(), "5-voice-call");
        System.out.println("hangUp: " + dart.call("hangUp", null));
        // The type 1 onAVChatEvent payloads are the end-of-call reports the platform sent to the
        // Dart side.
        System.out.println("Dart side received: " + dart.avChatEvents(1) + ", call states " + dart.events(MainActivity.CALL_STATE_CHANNEL));

        // The host opens the wallet as the README's example does: certificate check, then the wallet home.
        IntegrationConfigSingleton config = IntegrationConfigSingleton.getInstance();
        config.initWalletWithConfig("M1001", "W2001", "TK-AUTO-1");
        config.evokeOpenWallet(dart.activity, (status, data) -> System.out.println("evokeOpenWallet: " + status));
        // The wallet home is started only after the certificate check completes, so the loop waits
        // until an activity start has been recorded.
        IntegrationSupport.waitFor(() -> shadowOf(dart.activity).peekNextStartedActivity() != null);
        Activity home = Robolectric.buildActivity(IntegrationHomeActivity.class, shadowOf(dart.activity).getNextStartedActivity()).setup().get();
        // The balance view is empty until the server's reply has been applied, so the screenshot
        // waits for it to hold text.
        IntegrationSupport.waitFor(() -> !IntegrationSupport.text(home, com.welmebex.sdk.integrations.R.id.home_wallet_balance).isEmpty());
        shot(home, "6-wallet-home");
        server.stop();
    }
}
