/*
 * Checks the ID-card upload screen, with both photo sides picked from the gallery and read by the
 * server's OCR through WalletTests.pickSide. Where an upload leads depends on the extras. From the
 * real-name centre it ends on a result screen and updates that centre. With a certificate business
 * code it reports to the callback or goes on to download the certificate. Without one it only
 * stores the photo. The remaining tests cover a missing side, a card read for someone other than
 * the wallet's owner, and a side read without a validity period.
 */
package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WalletTests;
import com.fenretix.sdk.wepay.interfaces.WalletPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadIdCardActivityTest extends WalletTests {

    List<String> heard;

    @Before
    public void setUp() throws Exception {
        // heard keeps every report made during a test, so the two uploads in one test appear at
        // indexes 0 and 1.
        heard = WalletTests.useWallet("W2001", null);
    }

    /** Picks both sides and submits; returns the upload screen once it finished. */
    UploadIdCardActivity upload(Intent intent) throws Exception {
        // Both sides are picked before submit. The wait on finishing is needed because the upload
        // and the server's check run asynchronously, and the helper requires RESULT_OK.
        UploadIdCardActivity upload = WalletTests.start(UploadIdCardActivity.class, intent);
        WalletTests.pickSide(upload, 1);
        WalletTests.pickSide(upload, 2);
        WalletTests.click(upload.findViewById(R.id.upload_id_card_submit));
        WalletTests.waitFor(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        return upload;
    }

    @Test
    public void fromTheRealNameCentreTheUploadEndsOnTheResultScreen() throws Exception {
        UserInfoActivity info = WalletTests.start(UserInfoActivity.class, new Intent());
        WalletTests.click(info.findViewById(R.id.webox_tv_user_info_id_card_photo));
        // The upload is started for a result from the info screen; copying that request keeps
        // whatever extras the centre put in it.
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        UploadIdCardActivity upload = upload(new Intent(request));
        // The server stores the photo with the validity period it read, in dotted start-end form.
        assertEquals("2016.05.01-2036.05.01", server.state.wallets.get("W2001").idCardPhoto.period);
        UploadIdCardResultActivity result = WalletTests.next(upload, UploadIdCardResultActivity.class);
        WalletTests.click(result.findViewById(R.id.upload_id_card_result_complete));
        assertTrue(result.isFinishing());
        // The upload's result is handed back to the info screen by hand, and that screen then
        // shows the photo as uploaded, in black.
        shadowOf(info).receiveResult(request, shadowOf(upload).getResultCode(), null);
        WalletTests.waitFor(() -> WalletTests.text(info, R.id.webox_tv_user_info_id_card_photo).equals("已上传"));
        assertEquals(info.getColor(R.color.black), ((TextView) info.findViewById(R.id.webox_tv_user_info_id_card_photo)).getCurrentTextColor());
        // No business code was given, so the callback heard nothing.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void inACertificateFlowTheUploadReportsOrCarriesOn() throws Exception {
        // With AUTO_CHECK_CER the success is already recorded when the upload finishes, so heard
        // is read without waiting; with MANUAL_CHECK_CER, a certificate download follows and its
        // report comes later.
        upload(new Intent().putExtra("businessCode", "AUTO_CHECK_CER"));
        assertEquals("AUTO_CHECK_CER SUCCESS ", heard.get(0));
        WalletPay.Companion.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        upload(new Intent().putExtra("businessCode", "MANUAL_CHECK_CER").putExtra("currentBusinessCode", "MANUAL_CHECK_CER"));
        WalletTests.waitFor(() -> heard.size() == 2);
        assertEquals("MANUAL_CHECK_CER SUCCESS ", heard.get(1));
        assertTrue(server.state.certificates.containsKey("M1001/W2001"));
    }

    @Test
    public void missingSideIsAskedForAndBackReportsCancel() throws Exception {
        UploadIdCardActivity upload = WalletTests.start(UploadIdCardActivity.class, new Intent().putExtra("businessCode", "RECHARGE"));
        WalletTests.click(upload.findViewById(R.id.upload_id_card_submit));
        // Submit checks the portrait side first, then the emblem side, on the screen itself: each
        // toast is there right after the click, and no photo reaches the server.
        assertEquals("请上传身份证人像面", ShadowToast.getTextOfLatestToast());
        WalletTests.pickSide(upload, 1);
        WalletTests.click(upload.findViewById(R.id.upload_id_card_submit));
        assertEquals("请上传身份证国徽面", ShadowToast.getTextOfLatestToast());
        assertNull(server.state.wallets.get("W2001").idCardPhoto);
        upload.onBackPressed();
        // Back reports CANCEL with the business code the screen was given, here RECHARGE.
        assertEquals("RECHARGE CANCEL 用户取消", heard.get(0));
    }

    @Test
    public void anotherPersonsCardIsRefused() throws Exception {
        // The sides are read while the wallet holds a different ID number, which is put back
        // before submit. The submit then refuses the card with a toast, the screen stays open and
        // nothing is reported.
        server.state.wallets.get("W2001").idCardNo = "110101199003075678";
        UploadIdCardActivity upload = WalletTests.start(UploadIdCardActivity.class, new Intent().putExtra("businessCode", "AUTO_CHECK_CER"));
        WalletTests.pickSide(upload, 1);
        WalletTests.pickSide(upload, 2);
        server.state.wallets.get("W2001").idCardNo = "110101199003071234";
        WalletTests.click(upload.findViewById(R.id.upload_id_card_submit));
        WalletTests.waitFor(() -> "身份证号码与实名信息不符".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!upload.isFinishing() && heard.isEmpty());
    }

    @Test
    public void withoutBusinessCodeASideReadWithoutPeriodIsAskedForAgain() throws Exception {
        // With no period on the wallet, the emblem side is read without one; without a business
        // code the screen asks for that side again and no photo is stored.
        server.state.wallets.get("W2001").period = null;
        UploadIdCardActivity upload = WalletTests.start(UploadIdCardActivity.class, new Intent());
        WalletTests.pickSide(upload, 1);
        WalletTests.pickSide(upload, 2);
        WalletTests.click(upload.findViewById(R.id.upload_id_card_submit));
        assertEquals("请上传身份证国徽面", ShadowToast.getTextOfLatestToast());
        assertNull(server.state.wallets.get("W2001").idCardPhoto);
    }
}
