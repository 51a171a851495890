/*
 * Lets the user pick an image of one ID-card side and copies it to a cache file. It sends the file
 * as Base64 to the ocr call, and on SUCCESS finishes with RESULT_OCR. The caller's request code
 * equals the side, so it can tell which side came back. A refusal toasts the cause and keeps the
 * screen open.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.utlis.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Picks a photo of one ID-card side (1 portrait, 2 national emblem), has the server read it, and
 * returns RESULT_OCR with the photo's path and the fields read, as UploadIdCardActivity expects.
 */
class AuthImageSourceActivity : BaseActivity() {

    companion object {
        /**
         * A result code of its own rather than RESULT_OK, which the caller checks for.
         */
        const val RESULT_OCR = 17
        private const val PICK_IMAGE = 1

        fun goAuthImageSourcePage(activity: Activity, side: Int) {
            // The side (1 or 2) also serves as the request code.
            activity.startActivityForResult(Intent(activity, AuthImageSourceActivity::class.java).putExtra("side", side), side)
        }
    }

    /**
     * Read from the intent on every access, and 1 when the extra is missing.
     */
    private val side get() = intent.getIntExtra("side", 1)

    override fun setContentView() {
        setContentView(R.layout.webox_activity_auth_image_source)
        findViewById<TextView>(R.id.webox_auth_image_pick).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = if (side == 1) "身份证人像面" else "身份证国徽面"
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, a missing URI or any other request code is ignored.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || uri == null) return
        // The file name follows the side, so the portrait and emblem images live in separate
        // files. Each new pick of the same side overwrites its file.
        val file = File(cacheDir, "id_card_$side.jpg")
        // The double-bang throws if the resolver gives no stream for the URI.
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        showLoadingDialog()
        RetrofitClient.instance.create(applicationContext, WepayApi::class.java)
            .ocr(RequestBean.OcrRequest(side, Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Beans.OcrResult> {
                override fun accept(t: Beans.OcrResult) {
                    hideLoadingDialog()
                    if (t.status != "SUCCESS") return showToast(this@AuthImageSourceActivity, t.cause)
                    val result = Intent().putExtra("image_path", file.path)
                    // The full OcrResult is parcelled into a bundle under "data".
                    val bundle = Bundle().apply { putParcelable("data", t) }
                    // Side 1 adds the card number and the front bundle. Every other side adds the
                    // validity period and the back bundle.
                    if (side == 1) result.putExtra("image_idNo", t.idCardNumber).putExtra("idNo_front_data", bundle)
                    else result.putExtra("image_id_period", t.period).putExtra("idNo_back_data", bundle)
                    setResult(RESULT_OCR, result)
                    finish()
                }
            }, FailedFlowable(this))
    }
}
