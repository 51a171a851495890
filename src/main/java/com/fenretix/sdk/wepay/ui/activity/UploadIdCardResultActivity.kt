/*
 * Confirmation screen that UploadIdCardActivity opens after a successful upload in the user-info
 * flow. It copies Constants.REALNAME into name and styles its complete button in the configured
 * colours.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.graphics.Color
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import kotlinx.android.synthetic.main.webox_activity_upload_id_card_result.*

class UploadIdCardResultActivity : BaseActivity() {

    var name = ""
    var isClick = false
    override fun initActionBar() {
        super.initActionBar()
        webox_toolbar_name.text = "上传身份证"
    }

    override fun setContentView() {
        setContentView(R.layout.webox_activity_upload_id_card_result)
        name = Constants.REALNAME
        upload_id_card_result_complete.setBackgroundColor(Color.parseColor(Constants.buttonColor))
        upload_id_card_result_complete.setTextColor(Color.parseColor(Constants.buttonTextColor))
        // The button only closes this screen; it returns no result and reports nothing to a
        // callback.
        upload_id_card_result_complete.setOnClickListener { finish() }
    }

}
