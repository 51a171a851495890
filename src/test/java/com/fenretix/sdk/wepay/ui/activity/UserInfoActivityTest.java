/*
 * Checks the identity screen against two seeded wallets: W2001's record fills every label, and a
 * tap on the photo label starts the upload screen for a result. W2002's expired photo turns that
 * label red and shows its validity period. Each test selects its wallet before starting the
 * activity, then polls the main looper until the asynchronously loaded text appears.
 */
package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WalletTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends WalletTests {

    /**
     * Reads the colour the photo label currently draws its text in; the two tests see it switch
     * between the grey and the red resource as the photo state changes.
     */
    int photoColour(Activity info) {
        return ((TextView) info.findViewById(R.id.webox_tv_user_info_id_card_photo)).getCurrentTextColor();
    }

    @Test
    public void showsTheRecordAndOpensTheUpload() throws Exception {
        WalletTests.useWallet("W2001", null);
        UserInfoActivity info = WalletTests.start(UserInfoActivity.class, new Intent());
        int period = R.id.webox_tv_user_info_id_card_period_of_validity;
        // The labels stay empty until the record arrives, so waiting for the period label keeps
        // the assertions below from reading them too early.
        WalletTests.waitFor(() -> WalletTests.text(info, period).length() > 0);
        assertEquals("*三", WalletTests.text(info, R.id.webox_tv_user_info_name));
        assertEquals("中国", WalletTests.text(info, R.id.webox_tv_user_info_nationality));
        assertEquals("身份证", WalletTests.text(info, R.id.webox_tv_user_info_papers_type));
        assertEquals("1101**********1234", WalletTests.text(info, R.id.webox_tv_user_info_id_card_name));
        assertEquals("上传身份证照片", WalletTests.text(info, R.id.webox_tv_user_info_id_card_photo));
        assertEquals(info.getColor(R.color.color_888888), photoColour(info));
        assertEquals("待完善", WalletTests.text(info, period));

        info.findViewById(R.id.webox_tv_user_info_id_card_photo).performClick();
        // The click uses startActivityForResult, so the intent is taken from the shadow's
        // for-result queue rather than from the plain started-activity queue.
        Intent upload = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(UploadIdCardActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("ACCESS_SAFETY", upload.getStringExtra("businessCode"));
        assertTrue(upload.getBooleanExtra("isUserInfoActivityTo", false));
        // the upload and the reload after it: UploadIdCardActivityTest
    }

    @Test
    public void expiredPhotoShowsRed() throws Exception {
        WalletTests.useWallet("W2002", null);
        UserInfoActivity info = WalletTests.start(UserInfoActivity.class, new Intent());
        WalletTests.waitFor(() -> WalletTests.text(info, R.id.webox_tv_user_info_id_card_photo).equals("已过期"));
        assertEquals(info.getColor(R.color.color_FF504D), photoColour(info));
        assertEquals("2008.03.01-2018.03.01", WalletTests.text(info, R.id.webox_tv_user_info_id_card_period_of_validity));
    }
}
