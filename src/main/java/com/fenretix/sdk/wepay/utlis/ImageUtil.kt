package com.fenretix.sdk.wepay.utlis

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

object ImageUtil {

    /** JPEG bytes of the bitmap at the highest quality whose size is at most maxByteSize. */
    fun compressByQuality(bitmap: Bitmap, maxByteSize: Long): ByteArray {
        // Quality steps 100, 90 … 10, stopping at the first result that fits. If even quality 10
        // is too large, those bytes are still returned, so callers must check the size.
        var quality = 100
        var bytes: ByteArray
        do {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= 10
        } while (bytes.size > maxByteSize && quality > 0)
        return bytes
    }

    /**
     * NO_WRAP gives one line with no line breaks.
     */
    fun imageToBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
