/*
 * Shows the user's identity-verification details fetched through the WepayApi realNameInfo call,
 * and lets the user open UploadIdCardActivity to upload an ID card photo. setContentView inflates
 * the layout, wires the photo row's click and starts the first fetch. getUserInfo shows the
 * loading dialog, runs the request on the IO scheduler and fills the TextViews on the main thread.
 * When the upload screen returns RESULT_OK for UPDATE_DATA, onActivityResult fetches again so the
 * fields refresh. Request failures go to FailedFlowable; the success path hides the loading dialog
 * itself.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Intent
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.utlis.RequestIdUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class UserInfoActivity : BaseActivity() {
    var name = ""
    var isClick = false

    override fun initActionBar() {
        super.initActionBar()
        // Called after the base toolbar setup, so this title is set after whatever the base setup
        // does.
        findViewById<TextView>(R.id.webox_toolbar_name).text = "实名认证中心"
    }

    override fun setContentView() {
        // The layout must be set before the findViewById calls below; otherwise the lookups return
        // null and setting a listener would throw.
        setContentView(R.layout.webox_activity_user_info)
        name = Constants.REALNAME

        // Both business-code extras carry ACCESS_SAFETY, and isUserInfoActivityTo tells the upload
        // screen where it was opened from. Its result comes back to onActivityResult under
        // UPDATE_DATA.
        findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setOnClickListener {
            startActivityForResult(
                Intent(this@UserInfoActivity, UploadIdCardActivity::class.java).putExtra(
                    "currentBusinessCode",
                    AuthType.ACCESS_SAFETY.name
                ).putExtra(
                    "businessCode",
                    AuthType.ACCESS_SAFETY.name
                ).putExtra("isUserInfoActivityTo", true), UPDATE_DATA
            )
        }
        // The first load runs only after the click listener is in place.
        getUserInfo()
    }

    /**
     * Runs on the first layout and again after a successful upload. Each call shows the loading
     * dialog and builds a new request with RequestIdUtils.requestId.
     */
    private fun getUserInfo() {
        showLoadingDialog()
        // subscribeOn(io) keeps the network call off the UI thread. observeOn(mainThread) is
        // needed because the consumer touches views.
        RetrofitClient.instance.create(applicationContext, WepayApi::class.java)
            .realNameInfo(RequestBean.UserInfoRequest(RequestIdUtils.requestId))
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Consumer<Beans.UserInfoResult> {
                override fun accept(result: Beans.UserInfoResult) {
                    // The dialog is hidden before the status check, so it closes for any status. A
                    // status other than SUCCESS leaves the earlier field text unchanged.
                    hideLoadingDialog()
                    if (result.status == "SUCCESS") {

                        findViewById<TextView>(R.id.webox_tv_user_info_name).text =
                            result.nameDesc
                        findViewById<TextView>(R.id.webox_tv_user_info_nationality).text =
                            result.nationality
                        findViewById<TextView>(R.id.webox_tv_user_info_papers_type).text =
                            result.idCardType
                        findViewById<TextView>(R.id.webox_tv_user_info_id_card_name).text =
                            result.idCardNoDesc
                        // This is a three-way branch on idCardPicStatus. The two literal values it
                        // matches show the status text itself, in black or color_FF504D. Any other
                        // value, including null, shows a fixed prompt in color_888888. In every
                        // branch the validity line takes the same color as the photo line.
                        if (result.idCardPicStatus == "已上传") {//已上传
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).text =
                                result.idCardPicStatus
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setTextColor(
                                resources.getColor(
                                    R.color.black
                                )
                            )
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_period_of_validity).setTextColor(
                                resources.getColor(
                                    R.color.black
                                )
                            )
                        } else if (result.idCardPicStatus == "已过期") {
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).text =
                                result.idCardPicStatus
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setTextColor(
                                resources.getColor(
                                    R.color.color_FF504D
                                )
                            )
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_period_of_validity).setTextColor(
                                resources.getColor(
                                    R.color.color_FF504D
                                )
                            )
                        } else {
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).text =
                                "上传身份证照片"
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setTextColor(
                                resources.getColor(
                                    R.color.color_888888
                                )
                            )
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_period_of_validity).setTextColor(
                                resources.getColor(
                                    R.color.color_888888
                                )
                            )
                        }

                        // TextUtils.isEmpty is true for both null and "", so a missing validity
                        // shows the placeholder text. Otherwise the value is shown as returned.
                        if (android.text.TextUtils.isEmpty(result.idCardValidity)) {
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_period_of_validity).text =
                                "待完善"
                        } else {
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_period_of_validity).text =
                                result.idCardValidity
                        }
                    }
                }
            }, FailedFlowable(this))
    }

    /**
     * Only UPDATE_DATA with RESULT_OK triggers a reload. Cancelled results and other request codes
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            UPDATE_DATA -> if (resultCode == RESULT_OK) {
                getUserInfo()
            }
        }


    }

    companion object {
        /**
         * This request code links the upload launch to its result in onActivityResult.
         */
        const val UPDATE_DATA = 101
    }

}
