/*
 * Collects photos of both sides of an ID card and submits them, along with recognised text, to the
 * wallet backend. Tapping an add area or a preview opens AuthImageSourceActivity with request code
 * 1 for the portrait side or 2 for the emblem side. onActivityResult stores the returned OcrResult
 * and shows the saved image as a preview. Submit proceeds only when both results are stored.
 * uploadIdCard then compresses and Base64-encodes both previews and posts them with fields from
 * both results. On SUCCESS, intent extras decide between the WalletPay callback,
 * UploadIdCardResultActivity or goAuth, and the screen finishes with RESULT_OK.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.ConfigConstants
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.utlis.ImageUtil
import com.fenretix.sdk.wepay.utlis.RequestIdUtils
import com.fenretix.sdk.wepay.utlis.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.FileInputStream
import kotlinx.android.synthetic.main.webox_activity_upload_id_card.*

class UploadIdCardActivity : BaseActivity() {

    // Read from the intent in setContentView, and empty when the extra is absent. After a
    // successful upload it is compared with AUTO_CHECK_CER to choose the next step.
    private var businessCode: String = ""
    var name = ""
    var isClick = false
    // Stored only when the front OCR returns an ID number. It supplies address, birthday, ID
    // number, nation and sex to the request.
    private var mFrontData: Beans.OcrResult? = null
    // Stored only when the back OCR returns a period. It supplies issue and period to the request.
    private var mBackData: Beans.OcrResult? = null
    // Path of the image last returned for this side. It is updated even when no ID number or
    // period came back, but it is only decoded when one did.
    private var mFrontPath: String = ""
    private var mBackPath: String = ""
    override fun initActionBar() {
        super.initActionBar()
        webox_toolbar_name.text = "上传身份证照片"
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_black_close)
        }
    }

    override fun setContentView() {
        setContentView(R.layout.webox_activity_upload_id_card)
        upload_id_card_top_tip.text = "根据《支付机构反洗钱和反恐怖融资管理办法》等法规要求，需上传本人身份证照片"
        upload_id_card_submit.setBackgroundColor(Color.parseColor(Constants.buttonColor))
        upload_id_card_submit.setTextColor(Color.parseColor(Constants.buttonTextColor))
        // Both the add area and the preview reopen the picker, so a side can be replaced. Request
        // code 1 routes the result to the portrait branch.
        upload_id_card_portrait_add_layout.setOnClickListener { AuthImageSourceActivity.goAuthImageSourcePage(this@UploadIdCardActivity, 1) }
        upload_id_card_portrait_img.setOnClickListener { AuthImageSourceActivity.goAuthImageSourcePage(this@UploadIdCardActivity, 1) }
        // Request code 2 routes the result to the emblem branch.
        upload_id_card_national_emblem_add_layout.setOnClickListener { AuthImageSourceActivity.goAuthImageSourcePage(this@UploadIdCardActivity, 2) }
        upload_id_card_national_emblem_img.setOnClickListener { AuthImageSourceActivity.goAuthImageSourcePage(this@UploadIdCardActivity, 2) }
        // The front is checked first, so when both sides are missing only the portrait-side toast
        // appears.
        upload_id_card_submit.setOnClickListener {
            when {
                mFrontData == null -> {
                    showToast(this, "请上传身份证人像面")
                }
                mBackData == null -> {
                    showToast(this, "请上传身份证国徽面")
                }
                else -> uploadIdCard()
            }
        }
        // This runs while the screen is being set up, before any click can reach uploadIdCard, so
        // the field is filled before it is compared.
        businessCode = intent.getStringExtra("businessCode") ?: ""

    }

    override fun fetchData() {

    }

    override fun onBackPressed() {
        // A cancel is reported only when a business code was passed and the screen was not opened
        // from the user-info flow. Back navigation proceeds in every case.
        if (!intent.getStringExtra("businessCode").isNullOrEmpty() && !intent.getBooleanExtra("isUserInfoActivityTo", false)) {
            WalletPay.instance.walletPayCallback?.callback(
                    intent.getStringExtra("businessCode"),
                    Status.CANCEL.name,
                    "用户取消"
            )
        }
        super.onBackPressed()
    }

    /**
     * 提交身份证
     */
    private fun uploadIdCard() {
        // The success consumer hides this dialog once the response arrives.
        showLoadingDialog()
        val frontPic = upload_id_card_portrait_img?.drawable
        // The cast needs the preview to hold a BitmapDrawable, which setImageBitmap in
        // onActivityResult provides. Each image is compressed against
        // ConfigConstants.maxFileLength before encoding.
        val frontCompress = ImageUtil.compressByQuality((frontPic as BitmapDrawable).bitmap, ConfigConstants.maxFileLength)
        val backPic = upload_id_card_national_emblem_img?.drawable
        val backCompress = ImageUtil.compressByQuality((backPic as BitmapDrawable).bitmap, ConfigConstants.maxFileLength)
        // The click handler calls this only after checking both results are non-null. Both images
        // are labelled "jpg".
        val idCardPicSubmit = RequestBean.IdCardPicSubmit(
                RequestIdUtils.requestId, mFrontData!!.address, ImageUtil.imageToBase64(frontCompress), "jpg", mFrontData!!.birthday, ImageUtil.imageToBase64(backCompress), "jpg", mFrontData!!.idCardNumber, mBackData!!.issue, mFrontData!!.nation, mBackData!!.period, mFrontData!!.sex)
        // The request runs on the IO scheduler and delivers its result on the main thread, so the
        // consumer can touch views and the dialog.
        RetrofitClient.instance.create(applicationContext, WepayApi::class.java)
                .idCardPicSubmit(idCardPicSubmit)
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Consumer<Beans.IdCardPicSubmitResult> {
                    override fun accept(result: Beans.IdCardPicSubmitResult) {
                        hideLoadingDialog()
                        // Any other orderStatus keeps the screen open and shows tipsMessage, so
                        // the user can retry.
                        if ("SUCCESS" == result.orderStatus) {
                            // For AUTO_CHECK_CER, success is reported straight to the callback and
                            // no further screen is opened.
                            if (businessCode == AuthType.AUTO_CHECK_CER.name) {
                                WalletPay.instance.walletPayCallback?.callback(businessCode, Status.SUCCESS.name, "")

                            } else {
                                if (intent.getBooleanExtra("isUserInfoActivityTo", false)) {
                                    // Reuses this screen's intent, extras included, retargeted at
                                    // the result screen.
                                    intent.setClass(this@UploadIdCardActivity, UploadIdCardResultActivity::class.java)
                                    startActivity(intent)
                                } else {
                                    // Otherwise the auth flow continues with the forwarded extras.
                                    // isPassword defaults to true when the extra is missing.
                                    WalletPay.instance.goAuth(
                                            intent.getStringExtra("tokenId"),
                                            intent.getStringExtra("currentBusinessCode"),
                                            intent.getStringExtra("businessCode"),
                                            intent.getBooleanExtra("isPassword", true))
                                }
                            }
                            // Runs after each of the three success branches, returning RESULT_OK
                            // to the caller.
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else
                            showToast(this@UploadIdCardActivity, result.tipsMessage)

                    }
                }, FailedFlowable(this))

    }

    // Receives picker results; the request code selects which side is updated.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                // RESULT_OCR is the result code these branches accept. Any other result, such as a
                // cancelled pick, leaves the stored data and image unchanged.
                if (resultCode == AuthImageSourceActivity.RESULT_OCR) {
                    val idNumber = data!!.getStringExtra("image_idNo")
                    // Example: a result with an empty image_idNo still replaces this path, while
                    // the data and preview keep their earlier values.
                    mFrontPath = data.getStringExtra("image_path")
                    val idNoFrontData = data.getBundleExtra("idNo_front_data")
                    // The trailing !! throws if the bundle or its "data" parcelable is missing, so
                    // a success result with an ID number must always carry the OCR data.
                    if (!TextUtils.isEmpty(idNumber)) mFrontData = idNoFrontData?.getParcelable<Beans.OcrResult>("data")!!

                    // The OCR data is kept only when an ID number was returned, the same case that
                    // sets the preview, so the submit checks pass only with the image view showing
                    // a bitmap.
                    if (!TextUtils.isEmpty(idNumber) && requestCode == 1) {
                        // The file at the returned path is decoded through a stream that use
                        // closes after reading.
                        upload_id_card_portrait_img.setImageBitmap(FileInputStream(mFrontPath).use { BitmapFactory.decodeStream(it) })
                        upload_id_card_portrait_img.visibility = View.VISIBLE
                    }
                }
            }
            2 -> {
                if (resultCode == AuthImageSourceActivity.RESULT_OCR) {
                    // The back side is keyed on the validity period rather than an ID number.
                    val period = data!!.getStringExtra("image_id_period")
                    mBackPath = data.getStringExtra("image_path")
                    val idNoBackData = data.getBundleExtra("idNo_back_data")
                    // As with the front, !! throws when the bundle or its parcelable is missing
                    // despite a non-empty period.
                    if (!TextUtils.isEmpty(period)) mBackData = idNoBackData?.getParcelable<Beans.OcrResult>("data")!!

                    // As with the front, the back OCR data is kept only when a period is returned,
                    // together with its preview.
                    if (!TextUtils.isEmpty(period) && requestCode == 2) {
                        upload_id_card_national_emblem_img.setImageBitmap(FileInputStream(mBackPath).use { BitmapFactory.decodeStream(it) })
                        upload_id_card_national_emblem_img.visibility = View.VISIBLE
                    }
                }
            }
            else -> {

            }

        }

    }

    // Enables or disables submit and swaps its colours to match the state.
    private fun btnNextIsClick(isClick: Boolean) {
        upload_id_card_submit.isEnabled = isClick
        if (isClick) {
            upload_id_card_submit.setBackgroundColor(Color.parseColor(Constants.buttonColor))
            upload_id_card_submit.setTextColor(Color.parseColor(Constants.buttonTextColor))
        } else {
            // The disabled state uses btnNoClick with white text instead of the configured
            // colours.
            upload_id_card_submit.setBackgroundColor(resources.getColor(R.color.btnNoClick))
            upload_id_card_submit.setTextColor(resources.getColor(R.color.white))
        }

    }
}
