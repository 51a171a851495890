/*
 * Covers SdkUtils: result-code mapping, Picasso placeholders, the rapid-click guard, byte
 * decoding, reading an encrypted raw resource and the screen size.
 */
package galdalin.sdk.integrations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.squareup.picasso.PicassoProvider;
import com.welmebex.sdk.integrations.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    @Test
    @Config(qualifiers = "w400dp-h700dp-mdpi")
    public void helpersMapCodesLoadPlaceholdersAndMeasure() {
        assertEquals(4, SdkUtils.mapResultCode(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND));
        // Two different failure codes share 15, and OK maps to -1.
        assertEquals(15, SdkUtils.mapResultCode(ResultCode.STID_E_HACK));
        assertEquals(15, SdkUtils.mapResultCode(ResultCode.STID_E_DETECT_FAIL));
        assertEquals(21, SdkUtils.mapResultCode(ResultCode.STID_E_INVALID_ARGUMENTS));
        assertEquals(-1, SdkUtils.mapResultCode(ResultCode.OK));

        Application app = RuntimeEnvironment.getApplication();
        ImageView image = new ImageView(app);
        // Picasso takes its context from this provider, so it must be set up before the first
        // load.
        Robolectric.setupContentProvider(PicassoProvider.class);
        SdkUtils.showPlaceholderImage("http://localhost:1/logo.png", R.mipmap.integration_sdk_unknow, image);
        // The placeholder is set at once, before the load from the local URL can fail.
        assertEquals(R.mipmap.integration_sdk_unknow, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Picasso refuses a zero placeholder id with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SdkUtils.showPlaceholderImage("http://localhost:1/logo.png", 0, image));

        // lastClickTime is static, so it is reset before checking that an immediate second call
        // counts as rapid.
        SdkUtils.lastClickTime = 0;
        assertFalse(SdkUtils.isRapidClick());
        assertTrue(SdkUtils.isRapidClick());

        assertEquals("钱包", SdkUtils.bytesToString("钱包".getBytes(StandardCharsets.UTF_8)));
        assertNull(SdkUtils.bytesToString(null));
        // the key is still the placeholder, which is no AES key
        assertNull(SdkUtils.openEncryptedRawResource(app, R.mipmap.integration_sdk_fail));

        assertEquals(400, SdkUtils.getScreenWidth(app));
        assertEquals(700, SdkUtils.getScreenHeight(app));
    }
}
