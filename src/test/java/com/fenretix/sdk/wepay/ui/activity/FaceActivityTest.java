/*
 * Checks the face screen of the manual certificate flow, started as evoke would start it, with
 * both business codes and a null token. The liveness helper clicks the bottom button and takes the
 * request for the SDK's liveness activity. It then feeds a result code back while taking the
 * screen through pause, stop, restart and resume, as a return from another activity would. After a
 * passed check the button becomes a next step that finishes the screen and downloads the
 * certificate in the background. A failed or cancelled check shows a tip, and back reports a
 * cancel.
 */
package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WalletTests;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceActivityTest extends WalletTests {

    List<String> heard;
    ActivityController<FaceActivity> controller;
    FaceActivity face;

    @Before
    public void setUp() throws Exception {
        heard = WalletTests.useWallet("W2001", null);
        // init binds WalletPay to a host activity, which the intent below is then built from.
        WalletPay.Companion.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        controller = Robolectric.buildActivity(FaceActivity.class, new Intent(WalletPay.Companion.getInstance().getActivity(), FaceActivity.class)
                .putExtra("businessCode", "MANUAL_CHECK_CER").putExtra("currentBusinessCode", "MANUAL_CHECK_CER").putExtra("tokenId", (String) null));
        // setup runs create, start and resume, so the button text can be read at once.
        face = controller.setup().get();
    }

    /** Starts the liveness check from the bottom button; the face screen pauses, gets its result and resumes. */
    void liveness(int resultCode) {
        assertEquals("开始人像采集", WalletTests.text(face, R.id.webox_face_button));
        WalletTests.click(face.findViewById(R.id.webox_face_button));
        Intent check = shadowOf(face).getNextStartedActivityForResult().intent;
        assertEquals(SilentLivenessActivity.class.getName(), check.getComponent().getClassName());
        // The screen is stopped while the liveness activity is in front; receiveResult delivers
        // the code, and resume lets the screen show it.
        controller.pause().stop();
        shadowOf(face).receiveResult(check, resultCode, null);
        controller.restart().resume();
        // Idling runs work the result handling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkedFaceDownloadsTheCertificate() throws Exception {
        liveness(Activity.RESULT_OK);
        assertEquals("下一步", WalletTests.text(face, R.id.webox_face_button));
        WalletTests.click(face.findViewById(R.id.webox_face_button));
        // The screen finishes on the click itself, but the certificate download completes later,
        // so the callback is waited for.
        assertTrue(face.isFinishing());
        WalletTests.waitFor(() -> !heard.isEmpty());
        assertEquals("MANUAL_CHECK_CER SUCCESS ", heard.get(0));
        assertTrue(server.state.certificates.containsKey("M1001/W2001"));
    }

    @Test
    public void failedCheckShowsTheErrorAndBackCancels() throws Exception {
        // A detection failure puts the expected error code into the tip, and the same screen can
        // then run the check again.
        liveness(SilentLivenessActivity.RESULT_DETECT_FAIL);
        assertTrue(WalletTests.text(face, R.id.webox_face_tip).contains("人像采集失败（错误码 15）"));
        liveness(Activity.RESULT_CANCELED);
        assertTrue(WalletTests.text(face, R.id.webox_face_tip).contains("人像采集已取消"));
        face.onBackPressed();
        // The cancel is already recorded when back returns, so it is read without waiting, and no
        // certificate was stored.
        assertEquals("MANUAL_CHECK_CER CANCEL 用户取消", heard.get(0));
        assertTrue(server.state.certificates.isEmpty());
    }

    @Test
    public void withoutBusinessCodesTheScreenOpensAndBackReportsNothing() {
        // With no extras there is no business code, so back records nothing on the callback.
        FaceActivity bare = WalletTests.start(FaceActivity.class, new Intent());
        assertEquals("开始人像采集", WalletTests.text(bare, R.id.webox_face_button));
        bare.onBackPressed();
        assertTrue(heard.isEmpty());
    }
}
