/*
 * Runs a face-authentication screen as two fragment slots: the top one shows either a start page
 * or a result fragment, and the bottom one always holds a BottomButtonFragment that is told the
 * current state through an "extra_state" extra. The screen opens in the start state with the
 * launching intent's extras. onActivityResult then switches: RESULT_OK shows the result fragment,
 * and any other code goes back to the start page with the code attached under EXTRA_RESULT_CODE.
 * Fragment instances are created on first use and reused on later switches. Pressing back reports
 * a cancel to the WalletPay callback when a businessCode is present and updateCertificate is
 * absent.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.fragment.BottomButtonFragment
import com.fenretix.sdk.wepay.ui.fragment.ResultFragment
import com.fenretix.sdk.wepay.ui.fragment.StartPageFragment

@SuppressLint("Registered")
class FaceActivity : BaseActivity(){

    var currentBusinessCode = ""
    var businessCode = ""

    var mStartPageFragment: StartPageFragment? = null
    var mResultFragment: ResultFragment? = null
    var mBottomButtonFragment: BottomButtonFragment? = null

    /**
     * The state values are passed to switchFragment and forwarded unchanged to the bottom
     * fragment.
     */
    companion object{
        val STATE_START = 0
        var STATE_RESULT = 1
        var EXTRA_RESULT_CODE = "extra_result_code"

    }

    override fun setContentView() {
        setContentView(R.layout.webox_activity_face)

        // The start fragment is committed before the business codes are read. A missing extra
        // leaves its field empty.
        switchFragment(STATE_START, intent)

        currentBusinessCode = intent.getStringExtra("currentBusinessCode") ?: ""
        businessCode = intent.getStringExtra("businessCode") ?: ""

    }

    @SuppressLint("ResourceAsColor")
    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = "人像认证"
        super.initActionBar()
    }

    /**
     * Extras are merged into the fragment's existing arguments bundle, not swapped in. If the
     * data, its extras or the fragment's arguments are null, nothing is copied. Because fragments
     * are reused, keys from earlier switches stay unless overwritten; for example, an
     * extra_result_code left by a failed attempt is still there on a later start-page switch.
     */
    private fun setFragmentArguments(fragment: Fragment?, data: Intent?) {
        if (data == null) {
            return
        }
        val bundle = data.extras
        if (bundle != null && fragment != null) {
            val fragmentArguments = fragment.arguments
            if (fragmentArguments != null) {
                fragmentArguments.putAll(bundle)
            }
        }
    }

    /**
     * A state other than the two constants leaves the top slot unchanged but still replaces the
     * bottom slot.
     */
    private fun switchFragment(state: Int, data: Intent?) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        when (state) {
            STATE_START -> {
                if (mStartPageFragment == null) {
                    mStartPageFragment = StartPageFragment()
                }
                setFragmentArguments(mStartPageFragment, data)
                transaction.replace(R.id.layout_top, mStartPageFragment!!)
            }
            STATE_RESULT -> {
                if (mResultFragment == null) {
                    mResultFragment = ResultFragment()
                }
                setFragmentArguments(mResultFragment, data)
                transaction.replace(R.id.layout_top, mResultFragment!!)
            }
        }
        if (mBottomButtonFragment == null) {
            mBottomButtonFragment = BottomButtonFragment()
        }
        // A null data gets a fresh Intent so extra_state is always delivered; a non-null one is
        // changed in place, so the launch intent itself gains extra_state at startup.
        val extra = data ?: Intent()
        extra.putExtra("extra_state",state)
        setFragmentArguments(mBottomButtonFragment, extra)
        transaction.replace(R.id.layout_bottom, mBottomButtonFragment!!)
        // Allowing state loss lets this run from onActivityResult after the state has been saved;
        // the switch can be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var state: Int
        var resultData = data
        // The request code is ignored. A cancelled attempt (resultCode 0), for example, returns to
        // the start page with extra_result_code set to 0.
        if (resultCode != Activity.RESULT_OK) {
            state = STATE_START
            if (resultData == null) {
                resultData = Intent()
            }
            resultData.putExtra(EXTRA_RESULT_CODE, resultCode)
        } else {
            state = STATE_RESULT
        }
        switchFragment(state, resultData)
    }

    override fun onBackPressed() {
        // Both extras are read from the launching intent, not from the fields copied in
        // setContentView.
        if (!TextUtils.isEmpty(intent.getStringExtra("businessCode")) && TextUtils.isEmpty(intent.getStringExtra("updateCertificate"))) {
            WalletPay.instance.walletPayCallback?.callback(
                intent.getStringExtra("businessCode"),
                Status.CANCEL.name,
                "用户取消"
            )
        }
        super.onBackPressed()
    }

}
