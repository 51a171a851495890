/*
 * Static helpers shared across the SDK: screen size in pixels from the display metrics, mapping of
 * liveness ResultCode values to integer error codes, an AES-decrypting stream over a raw resource,
 * UTF-8 decoding, Picasso image loading with a placeholder, and a one-second click debounce.
 * Mutable state lives only in static fields, such as lastClickTime used by isRapidClick.
 */
package galdalin.sdk.integrations;

import android.content.Context;
import android.hardware.Camera;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class SdkUtils {

    public static long lastClickTime;
    public static Camera camera;
    public static ImageRequestHandler imageRequestHandler;

    public static int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Translates the vendor's result codes to this SDK's numbers, e.g. STID_E_TIMEOUT gives 9;
     * STID_E_HACK, STID_E_DETECT_FAIL and STID_E_CHECK_CONFIG_FAIL all give 15, any unlisted code
     * gives -1, and a null code throws NullPointerException from the enum switch.
     */
    public static int mapResultCode(ResultCode code) {
        switch (code){
            case STID_E_LICENSE_FILE_NOT_FOUND:
                return 4;
            case STID_E_LICENSE_EXPIRE:
                return 6;
            case STID_E_LICENSE_INVALID:
                return 8;
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                return 7;
            case STID_E_LICENSE_VERSION_MISMATCH:
                return 17;
            case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                return 18;
            case STID_E_MODEL_INVALID:
                return 10;
            case STID_E_MODEL_FILE_NOT_FOUND:
                return 11;
            case STID_E_MODEL_EXPIRE:
                return 13;
            case STID_E_API_KEY_INVALID:
                return 12;
            case STID_E_TIMEOUT:
                return 9;
            case STID_E_SERVER_ACCESS:
                return 14;
            case STID_E_HACK:
            case STID_E_DETECT_FAIL:
            case STID_E_CHECK_CONFIG_FAIL:
                return 15;
            case STID_E_NOFACE_DETECTED:
                return 16;
            case STID_E_FACE_COVERED:
                return 19;
            case STID_E_CALL_API_IN_WRONG_STATE:
                return 5;
            case STID_E_SERVER_TIMEOUT:
                return 20;
            case STID_E_INVALID_ARGUMENTS:
                return 21;
        }
        return -1;
    }

    /**
     * Returns a stream that decrypts as the caller reads, so the caller owns and must close it;
     * the key is Base64-decoded into an AES key spec. Any exception during setup is printed and
     * becomes a null return, so callers must check for null.
     */
    public static InputStream openEncryptedRawResource(Context context, int resId) {
        InputStream stream = null;
        try {
            stream = context.getResources().openRawResource(resId);
            String cryptoKey = "YOUR_BASE64_AES_KEY";
            byte[] key = Base64.decode(cryptoKey, Base64.NO_WRAP);//base64解码
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");//生成密钥
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            CipherInputStream cipherInputStream = new CipherInputStream(stream, cipher);//构建解密流并返回
            return cipherInputStream;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null for null input, otherwise decodes the bytes as UTF-8.
     */
    public static String bytesToString(byte[] bytes) {
        return bytes == null?null:new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Throws if placeholderResId is 0. The load is started with no callback.
     */
    public static void showPlaceholderImage(String url, int placeholderResId, ImageView imageView) {
        Picasso.get().load(url).placeholder(placeholderResId).into(imageView, null);
    }

    /**
     * A click is rapid when it comes under 1000 ms after the last accepted one, and rapid clicks
     * don't move lastClickTime. E.g. accepted at 5000, a click at 5500 returns true, one at 6200
     * returns false and becomes the new reference.
     */
    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        if ((time - lastClickTime) < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
